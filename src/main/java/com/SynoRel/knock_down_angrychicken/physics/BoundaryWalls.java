/*
 * Builds one static Box2D body at the given origin and gives it two tall box fixtures, one on each
 * side, as side walls. It tags the body with BodyData 5 so collision code can recognise it. Pixel
 * values are divided by 30 to get physics units, and destroy removes the body from the same world.
 */
package com.SynoRel.knock_down_angrychicken.physics;

import android.graphics.PointF;

import org.jbox2d.collision.shapes.PolygonShape;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyDef;
import org.jbox2d.dynamics.FixtureDef;
import org.jbox2d.dynamics.World;

public class BoundaryWalls {
    private Body body;
    private PointF position;

    public BoundaryWalls(World w, PointF pos, float len) {
        position = pos;

        // Set origin
        BodyDef bodyDef = new BodyDef();
        bodyDef.position.set(position.x/30, position.y/30);
        body = w.createBody(bodyDef);

        // Create left wall
        PolygonShape dynamicBox = new PolygonShape();
        // Left wall has half-extents 10 by 1000 px and is centred 90 px left of the origin.
        dynamicBox.setAsBox(10f/30, 1000f/30, new Vec2(-90f/30, 0), 0);
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = dynamicBox;
        body.createFixture(fixtureDef);

        // Create right wall
        dynamicBox = new PolygonShape();
        // Right wall is twice as thick and centred len+100 px right of the origin; for example,
        // len 600 puts it at 700 px, about 23.3 world units.
        dynamicBox.setAsBox(20f/30, 1000f/30, new Vec2((len+100)/30, 0), 0);
        fixtureDef.shape = dynamicBox;
        body.createFixture(fixtureDef);

        // Set user data
        BodyData dat = new BodyData(5);
        body.setUserData(dat);
    }

    public void destroy(World w) {
        w.destroyBody(body);
    }
}
