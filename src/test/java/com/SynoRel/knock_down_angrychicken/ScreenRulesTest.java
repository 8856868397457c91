/*
 * Checks three rules apart from play: ScrollAnimation's timing, level select's paging and tap
 * rule, and the renderer's mapping of surface touches into the 800x480 game. The first and last
 * build their objects directly; the middle one drives the running game through AppHost.
 */
package com.SynoRel.knock_down_angrychicken;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;
import android.view.MotionEvent;

import com.SynoRel.knock_down_angrychicken.animation.ScrollAnimation;
import com.SynoRel.knock_down_angrychicken.scene.LevelSelectScreen;

import org.junit.Test;

/** The scroll animation, level select's page snap and tap, and the renderer's letterbox. */
public class ScreenRulesTest extends AppHost {

    @Test
    public void aScrollAnimationEndsExactlyAtItsTarget() throws InterruptedException {
        // Judging by the sleeps, the third argument is the length in milliseconds and the fourth
        // the delay: 40 ms in, the values lie between start and target, and 120 ms in, past the
        // length, they must equal the targets exactly.
        ScrollAnimation animation = new ScrollAnimation(new float[] {0, 10}, new float[] {100, -10}, 100, 0);
        Thread.sleep(40);
        animation.update();
        assertFalse(animation.finished);
        assertTrue(animation.values[0] > 0 && animation.values[0] < 100);
        Thread.sleep(80);
        animation.update();
        assertTrue(animation.finished);
        assertArrayEquals(new float[] {100, -10}, animation.values, 0);

        ScrollAnimation delayed = new ScrollAnimation(new float[] {0}, new float[] {10}, 10, 100);
        Thread.sleep(50);
        delayed.update();
        assertEquals(0, delayed.values[0], 0);
    }

    @Test
    public void levelSelectSnapsToAPageAndTakesOnlyAShortDragAsATap() {
        startGame();
        tap(607, 219);
        LevelSelectScreen select = field(renderer, "levelSelectionScreen");

        // A 300-pixel drag to the left snaps to page 1, the last, at the scroll offset of -720
        // asserted below.
        drag(600, 300, 300, 300);
        frames(10);
        assertEquals(1, (int) field(select, "pageIndex"));
        // dragging on past the last page stays on it, and the release is no tap
        drag(420, 80, 300, 80);
        frames(10);
        assertEquals(1, (int) field(select, "pageIndex"));
        assertEquals(-720, LevelSelectScreen.scrollOffset.x, 0.001);
        drag(300, 300, 600, 300);
        frames(10);
        assertEquals(0, (int) field(select, "pageIndex"));

        // a drag that snaps is no tap, even when released over an open tile
        drag(90, 70, 160, 70);
        frames(1);
        assertEquals(2, screen());
        assertEquals(-1, select.getSelectedLevel());
        frames(10);
        drag(130, 70, 100, 70);
        frames(1);
        assertEquals(3, screen());
    }

    @Test
    public void theGameIsLetterboxedAndTouchesMappedBackTo800x480() {
        // The centre of a 1920x1080 surface must map to (400, 240), the centre of the game.
        GameRenderer wide = new GameRenderer(context());
        wide.onSurfaceChanged(null, 1920, 1080);
        PointF point = wide.getScaledTouchLocation(960, 540);
        assertEquals(400, point.x, 0.001);
        assertEquals(240, point.y, 0.001);

        GameRenderer tall = new GameRenderer(context());
        tall.onSurfaceChanged(null, 800, 600);
        MotionEvent event = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 400, 300, 0);
        // On an 800x600 surface the event is rewritten in place, and (400, 300) is expected back
        // unchanged.
        tall.scaleTouchEvent(event);
        assertEquals(400, event.getX(), 0.001);
        assertEquals(300, event.getY(), 0.001);
    }
}
