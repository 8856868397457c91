/*
 * Carries per-body flags that the contact callbacks set during a world step and that the game
 * objects read afterwards. Each pending flag marks that its impulse field holds an unread value,
 * so a reader takes the flag and its impulse together.
 */
package com.SynoRel.knock_down_angrychicken.physics;

/**
 * User data of every JBox2D body. type is 0 chicken, 1 box, 2 platform, 3 trunk, 4 ground and
 * 5 walls. CollisionListener sets the flags and impulses; CueBall and ColoredBox read and clear
 * them.
 */
public class BodyData {
    /**
     * Set only at construction, with no setter, so a body's role never changes.
     */
    private int type;

    public boolean touching = false;
    public boolean onGround = false;
    public boolean wallContact = false;
    public boolean touchingHazard = false;

    // a chicken striking ground, platform or trunk
    public boolean impactPending = false;
    public float impactImpulse = 0;
    // a chicken striking a box
    public boolean chickenImpactPending = false;
    public float chickenImpactImpulse = 0;
    // a box striking a box
    public boolean boxPairImpactPending = false;
    public float boxPairImpulse = 0;
    // a box striking ground, platform or trunk
    public boolean otherImpactPending = false;
    public float otherImpactImpulse = 0;

    public BodyData(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
