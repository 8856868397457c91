/*
 * Turns Box2D contact events into flags on the BodyData attached to each body, which game objects
 * such as CueBall read and reset during their update. A contact counts only when both bodies carry
 * BodyData. The type codes of the pair decide which body gets a flag and which flag it gets.
 * beginContact and endContact track ground, hazard and wall contact. postSolve records the
 * strongest normal impulse of a contact as a pending impact on the matching body. Within each
 * chain of checks at most one branch fires, so the order of the checks decides precedence.
 */
package com.SynoRel.knock_down_angrychicken.physics;

import org.jbox2d.callbacks.ContactImpulse;
import org.jbox2d.callbacks.ContactListener;
import org.jbox2d.collision.Manifold;
import org.jbox2d.dynamics.contacts.Contact;

public class CollisionListener implements ContactListener {
    public void beginContact(Contact contact) {
        BodyData userDataA = (BodyData) contact.m_fixtureA.m_body.getUserData();
        BodyData userDataB = (BodyData) contact.m_fixtureB.m_body.getUserData();
        // A pair is ignored if either body lacks user data.
        if (userDataA != null && userDataB != null) {
            // A type-0 body on either side is handled first. When one matches, the type 1 and 4
            // checks are skipped, and if both bodies are type 0 only body A is flagged.
            if (userDataA.getType() == 0) {
                userDataA.touching = true;
                userDataA.onGround = true;
            } else if (userDataB.getType() == 0) {
                userDataB.touching = true;
                userDataB.onGround = true;
            } else if (userDataA.getType() == 1 && userDataB.getType() == 4) {
                userDataA.touchingHazard = true;
            } else if (userDataB.getType() == 1 && userDataA.getType() == 4) {
                userDataB.touchingHazard = true;
            }
        }
    }

    public void endContact(Contact contact) {
        BodyData userDataA = (BodyData) contact.m_fixtureA.m_body.getUserData();
        BodyData userDataB = (BodyData) contact.m_fixtureB.m_body.getUserData();
        if (userDataA != null && userDataB != null) {
            // Any contact ending clears onGround for a type-0 body, even if that body still
            // touches something else.
            if (userDataA.getType() == 0) {
                userDataA.onGround = false;
            } else if (userDataB.getType() == 0) {
                userDataB.onGround = false;
            }
            // This chain is separate from the one above. A type-0 or type-1 body gets wallContact
            // set when its contact with a type-5 body ends, not when it begins. A type-1 body
            // leaving a type-4 body has touchingHazard cleared.
            if (userDataA.getType() == 0 && userDataB.getType() == 5) {
                userDataA.wallContact = true;
            } else if (userDataB.getType() == 0 && userDataA.getType() == 5) {
                userDataB.wallContact = true;
            } else if (userDataA.getType() == 1 && userDataB.getType() == 4) {
                userDataA.touchingHazard = false;
            } else if (userDataB.getType() == 1 && userDataA.getType() == 4) {
                userDataB.touchingHazard = false;
            } else if (userDataA.getType() == 1 && userDataB.getType() == 5) {
                userDataA.wallContact = true;
            } else if (userDataB.getType() == 1 && userDataA.getType() == 5) {
                userDataB.wallContact = true;
            }
        }
    }

    public void preSolve(Contact contact, Manifold manifold) {
    }

    public void postSolve(Contact contact, ContactImpulse contactImpulse) {
        BodyData userDataA = (BodyData) contact.m_fixtureA.m_body.getUserData();
        BodyData userDataB = (BodyData) contact.m_fixtureB.m_body.getUserData();
        if (userDataA != null && userDataB != null) {
            // Keeps the largest normal impulse of this contact's points; the array is shared, and
            // its slots past them hold another contact's. It starts at 0, so negative values
            // never count.
            float maxImpulse = 0;
            // pointCount is the number of manifold points Box2D filled for this contact, at most
            // two.
            for (int i = 0; i < contact.getManifold().pointCount; i++) {
                if (maxImpulse < contactImpulse.normalImpulses[i]) {
                    maxImpulse = contactImpulse.normalImpulses[i];
                }
            }
            // Type 0 meeting type 1 flags a chicken impact on the type-1 body. Each postSolve
            // overwrites the stored impulse, so the reader sees the latest value, not a sum.
            if (userDataA.getType() == 0 && userDataB.getType() == 1) {
                userDataB.chickenImpactPending = true;
                userDataB.chickenImpactImpulse = maxImpulse;
            } else if (userDataA.getType() == 1 && userDataB.getType() == 0) {
                userDataA.chickenImpactPending = true;
                userDataA.chickenImpactImpulse = maxImpulse;
            } else if (userDataA.getType() == 0 && (userDataB.getType() == 4 || userDataB.getType() == 2 || userDataB.getType() == 3)) {
                userDataA.impactPending = true;
                userDataA.impactImpulse = maxImpulse;
            } else if ((userDataA.getType() == 4 || userDataA.getType() == 2 || userDataA.getType() == 3) && userDataB.getType() == 0) {
                userDataB.impactPending = true;
                userDataB.impactImpulse = maxImpulse;
            } else if (userDataA.getType() == 1 && userDataB.getType() == 1) {
                userDataA.boxPairImpactPending = true;
                userDataA.boxPairImpulse = maxImpulse;
            } else if (userDataA.getType() == 1 && (userDataB.getType() == 4 || userDataB.getType() == 2 || userDataB.getType() == 3)) {
                userDataA.otherImpactPending = true;
                userDataA.otherImpactImpulse = maxImpulse;
            } else if ((userDataA.getType() == 4 || userDataA.getType() == 2 || userDataA.getType() == 3) && userDataB.getType() == 1) {
                userDataB.otherImpactPending = true;
                userDataB.otherImpactImpulse = maxImpulse;
            }
        }
    }

}
