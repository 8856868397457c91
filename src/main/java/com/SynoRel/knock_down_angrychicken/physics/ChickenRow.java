/*
 * Holds the queue of chickens waiting to be thrown, drawn on a rail 36 px apart, one fewer than
 * the number of bricks. popChicken hands out the front chicken and starts a slide animation.
 * animate, called each frame, moves the new front chicken along that slide, chains the rest behind
 * it and resizes the rail to match.
 */
package com.SynoRel.knock_down_angrychicken.physics;

import android.graphics.PointF;

import com.SynoRel.knock_down_angrychicken.GameRenderer;
import com.SynoRel.knock_down_angrychicken.animation.ScrollAnimation;
import com.SynoRel.knock_down_angrychicken.level.Brick;

import java.util.ArrayList;

/** Row of remaining chickens
 * that slides along when one is removed */
public class ChickenRow {
    private ArrayList<BallInHand> chickens = new ArrayList<BallInHand>();
    private BallInHandBack rail;
    private ScrollAnimation slideAnimation;
    public PointF position;

    public ChickenRow(GameRenderer gr, PointF pos, Brick[] bricks) {
        position = pos;
        // Rail is 22 px plus 36 px per gap between chickens; for example, 4 bricks give 3 chickens
        // and a rail 94 px wide.
        rail = new BallInHandBack(gr, pos, 22 + 36 * (bricks.length - 1));

        // Loop starts at 1, so bricks.length - 1 chickens are made; the first sits 27, 20 px from
        // the row origin.
        for (int i = 1; i < bricks.length; i++) {
            chickens.add(new BallInHand(gr, new PointF(position.x + 27 + 36 * (i - 1), position.y + 20)));
        }
    }

    public void load(GameRenderer gr) {
        rail.loadTextures(gr);
        BallInHand.loadTexture(gr);
    }

    public BallInHand popChicken() {
        if (chickens.size() > 0) {
            // Only the second chicken is animated, sliding 36 px into the first slot; animate
            // derives the others from it. With one chicken left, no slide starts.
            if (chickens.size() > 1) {
                BallInHand next = chickens.get(1);
                slideAnimation = new ScrollAnimation(new float[] {next.position.x},
                    new float[] {next.position.x - 36}, 500, 0);
            }
            return chickens.remove(0);
        } else {
            return null;
        }
    }

    public void animate() {
        if (slideAnimation != null) {
            slideAnimation.update();
            // Update position of chickens
            for (int i = 0; i < chickens.size(); i++) {
                BallInHand chicken = chickens.get(i);
                if (i == 0) {
                    chicken.position.x = slideAnimation.values[0];
                } else {
                    // Followers are placed 36 px after the previous chicken rather than animated
                    // one by one.
                    chicken.position.x = chickens.get(i - 1).position.x + 36;
                }
            }
            // Update length of rail
            rail.setWidth(chickens.get(chickens.size() - 1).position.x
                + 27 - position.x);

            // Clearing the finished animation stops repositioning until the next pop.
            if (slideAnimation.finished) slideAnimation = null;
        }
    }

    public void draw(GameRenderer gr) {
        // Rail is hidden once the row is empty.
        if (chickens.size() > 0) rail.draw(gr);
        for (int i = 0; i < chickens.size(); i++) {
            chickens.get(i).draw(gr);
        }
    }

    /**
     * Releases the rail and every remaining chicken, front first, and leaves the list empty.
     */
    public void clear() {
        rail.release();
        while (chickens.size() > 0) {
            chickens.get(0).release();
            chickens.remove(0);
        }
    }
}
