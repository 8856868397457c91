/*
 * Builds small jbox2d worlds with CollisionListener as the contact listener and checks the flags
 * it leaves in BodyData, then Slingshot's touch handling and ColoredBox's state changes. body()
 * makes bare bodies of a given type, and steps() advances the world at 60 steps per second. The
 * renderer is created without a surface only so that the game objects have an adManager with
 * sounds loaded.
 */
package com.SynoRel.knock_down_angrychicken;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;
import android.view.MotionEvent;

import com.SynoRel.knock_down_angrychicken.physics.BodyData;
import com.SynoRel.knock_down_angrychicken.physics.BoundaryWalls;
import com.SynoRel.knock_down_angrychicken.physics.CollisionListener;
import com.SynoRel.knock_down_angrychicken.physics.ColoredBox;
import com.SynoRel.knock_down_angrychicken.physics.GroundTiles;
import com.SynoRel.knock_down_angrychicken.physics.Platform;
import com.SynoRel.knock_down_angrychicken.physics.Slingshot;
import com.SynoRel.knock_down_angrychicken.scene.GameScene;

import org.jbox2d.callbacks.ContactImpulse;
import org.jbox2d.collision.shapes.CircleShape;
import org.jbox2d.collision.shapes.PolygonShape;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyDef;
import org.jbox2d.dynamics.BodyType;
import org.jbox2d.dynamics.World;
import org.junit.Before;
import org.junit.Test;

/** The collision flags, the slingshot's pull and the crates' breaking, in a real jbox2d world. */
public class PhysicsTest extends AppHost {
    private World world;

    @Before
    public void world() {
        // Gravity points along +y, down the screen, and true lets resting bodies sleep.
        world = new World(new Vec2(0, 10), true);
        world.setContactListener(new CollisionListener());
        renderer = new GameRenderer(context());
        renderer.adManager.loadSounds(3);
        // zoom is static and may be left set by another test.
        GameScene.zoom = 1;
    }

    private Body body(int type, float x, float y, boolean round) {
        BodyDef def = new BodyDef();
        // Types 0 and 1, chicken and box, move; ground, platform, trunk and walls are static.
        def.type = type == 0 || type == 1 ? BodyType.DYNAMIC : BodyType.STATIC;
        def.position.set(x, y);
        Body body = world.createBody(def);
        if (round) {
            CircleShape circle = new CircleShape();
            circle.m_radius = 0.4f;
            body.createFixture(circle, 1);
        } else {
            PolygonShape box = new PolygonShape();
            // The ground, type 4, is 40 wide and 1 high so every test body lands on it; other
            // boxes are 1 by 1, and circles are 0.8 across.
            box.setAsBox(type == 4 ? 20 : 0.5f, 0.5f);
            body.createFixture(box, 1);
        }
        body.setUserData(new BodyData(type));
        return body;
    }

    private static BodyData data(Body body) {
        return (BodyData) body.getUserData();
    }

    private void steps(int count) {
        for (int i = 0; i < count; i++) {
            // Each step is 1/60 s with 6 velocity and 2 position iterations, so 60 steps simulate
            // one second.
            world.step(1 / 60f, 6, 2);
        }
    }

    @Test
    public void contactsFlagTheChickenAndTheBoxes() {
        // The ground's top is at y 9.5: the chicken falls onto it, low rests on it, high is pushed
        // up onto low, and hit falls onto the chicken.
        body(4, 0, 10, false);
        Body chicken = body(0, -5, 8, true);
        Body low = body(1, 5, 9, false);
        Body high = body(1, 5, 7.5f, false);
        Body hit = body(1, -5, 6, false);
        steps(60);

        assertTrue(data(chicken).touching);
        assertTrue(data(chicken).onGround);
        assertTrue(data(chicken).impactPending);
        assertTrue(data(low).touchingHazard);
        assertTrue(data(low).otherImpactPending);
        // box on box marks the first body of the contact only
        assertTrue(data(low).boxPairImpactPending || data(high).boxPairImpactPending);
        // A box resting only on another box is not marked as touching a hazard.
        assertFalse(data(high).touchingHazard);
        assertTrue(data(hit).chickenImpactPending);

        // Once lifted clear of everything, the box's contacts end within two steps and both flags
        // read false.
        low.setTransform(new Vec2(15, 2), 0);
        steps(2);
        assertFalse(data(low).touchingHazard);
        assertFalse(data(low).wallContact);
    }

    @Test
    public void anImpactTakesOnlyItsOwnContactsPoints() {
        body(0, 0, 0, true);
        // The circle's edge is at 0.4 and the box's at 0.35, so they overlap by 0.05 and form one
        // contact with a single point.
        Body box = body(1, 0.85f, 0, false);
        steps(2);
        ContactImpulse impulse = new ContactImpulse();
        impulse.normalImpulses[0] = 1;
        // jbox2d hands every contact the same impulse object: slot 1 is left from a two-point one
        impulse.normalImpulses[1] = 50;
        // Called directly with the crafted impulse; only as many slots as the contact has points
        // are counted, so the box gets 1, not a value that includes the 50.
        new CollisionListener().postSolve(world.getContactList(), impulse);
        assertEquals(1, data(box).chickenImpactImpulse, 0);
    }

    @Test
    public void leavingAWallMarksTheChickenAndTheBox() {
        // The wall is at x 0, with the chicken on its left and the box on its right, each sent
        // toward it at 5 per second; 90 steps give a second and a half to hit it and part.
        body(5, 0, 0, false);
        Body chicken = body(0, -1.2f, 0, true);
        Body box = body(1, 1.2f, 0, false);
        chicken.setLinearVelocity(new Vec2(5, 0));
        box.setLinearVelocity(new Vec2(-5, 0));
        steps(90);
        assertTrue(data(chicken).wallContact);
        assertTrue(data(box).wallContact);
    }

    @Test
    public void theSlingshotPullsWithinItsLimitsAndReleasesOnce() {
        Slingshot sling = new Slingshot(renderer, new PointF(0, 0), world);
        PointF pouch = sling.pouchPosition;
        // 130 points from the pouch is too far to grab it, so no drag starts.
        sling.onTouch(MotionEvent.ACTION_DOWN, new PointF(pouch.x + 130, pouch.y));
        assertFalse(sling.dragging);

        sling.onTouch(MotionEvent.ACTION_DOWN, new PointF(pouch.x + 5, pouch.y));
        assertTrue(sling.dragging);
        // A grab 5 away already reads 15 and a pull to 100 reads 75, so the pull stays between 15
        // and 75 and the bird sits at the clamped distance.
        assertEquals(15, sling.pullDistance, 0.001);
        sling.onTouch(MotionEvent.ACTION_MOVE, new PointF(pouch.x + 100, pouch.y));
        assertEquals(75, sling.pullDistance, 0.001);
        assertEquals(pouch.x + 75, sling.birdPosition.x, 0.001);
        sling.onTouch(MotionEvent.ACTION_MOVE, new PointF(pouch.x + 40, pouch.y + 30));
        // (40, 30) is 50 away, inside the limits, so it is kept as is.
        assertEquals(50, sling.pullDistance, 0.001);
        // pulled straight down the band gives at most 27
        sling.onTouch(MotionEvent.ACTION_MOVE, new PointF(pouch.x, pouch.y + 50));
        assertEquals(27, sling.pullDistance, 0.001);
        assertFalse(sling.released);

        sling.onTouch(MotionEvent.ACTION_UP, new PointF(pouch.x, pouch.y + 50));
        // Release comes only on ACTION_UP, which also ends the drag.
        assertTrue(sling.released);
        assertFalse(sling.dragging);
    }

    @Test
    public void aCrateBreaksOnlyAfterLyingOnTheGroundAndVanishesAtAWall() {
        // In screen points: ground from y 420 down, a platform at (600, 250) and walls for an
        // 800-wide screen. The crates start above the ground, on the platform, and left of the
        // screen moving left.
        new GroundTiles(renderer, world, new PointF(0, 420), new PointF(800, 480));
        new Platform(renderer, new PointF(600, 250), 1, world);
        new BoundaryWalls(world, new PointF(0, 0), 800);
        ColoredBox grounded = new ColoredBox(renderer, new PointF(200, 380), 0, world);
        ColoredBox onPlatform = new ColoredBox(renderer, new PointF(600, 200), 1, world);
        ColoredBox thrown = new ColoredBox(renderer, new PointF(-40, 300), 2, world);
        ((Body) field(thrown, "body")).setLinearVelocity(new Vec2(-8, 0));

        int updates = 0;
        // Each pass steps the world once and updates the crates, at most 300 times; thrown stops
        // being updated once it leaves state 0.
        while (grounded.state == 0 && updates < 300) {
            steps(1);
            grounded.update(renderer.adManager);
            onPlatform.update(renderer.adManager);
            if (thrown.state == 0) {
                thrown.update(renderer.adManager);
            }
            updates++;
        }
        assertEquals(1, grounded.state);
        // More than five updates means the crate has to lie on the ground for a while before it
        // breaks, rather than breaking on landing.
        assertTrue(updates > 5);
        assertEquals(2, thrown.state);
        // 25 more updates take the grounded crate from state 1 to 2, while the crate on the
        // platform never leaves 0.
        for (int i = 0; i < 25; i++) {
            grounded.update(renderer.adManager);
            onPlatform.update(renderer.adManager);
        }
        assertEquals(2, grounded.state);
        assertEquals(0, onPlatform.state);
    }
}
