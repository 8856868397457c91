/*
 * Tests LevelProgress's stored best scores, locks and starting scales; a second instance on the
 * same context shows what the first one persisted.
 */
package com.SynoRel.knock_down_angrychicken;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.SynoRel.knock_down_angrychicken.level.LevelProgress;

import org.junit.Test;

public class LevelProgressTest extends AppHost {

    @Test
    public void onlyAHigherScoreIsKeptAndUnlockingOnlyMovesForward() {
        LevelProgress progress = new LevelProgress(context());
        assertFalse(progress.levels[0].locked);
        assertTrue(progress.levels[1].locked);

        progress.saveLevelScore(0, 2);
        progress.saveLevelScore(0, 1);
        assertEquals(2, progress.levels[0].bestScore);
        // Unlocking level 3 opens every level up to it, and the later unlockLevel(1) relocks
        // nothing.
        progress.unlockLevel(3);
        progress.unlockLevel(1);
        progress.saveLevelScore(5, 3);

        LevelProgress reloaded = new LevelProgress(context());
        assertEquals(2, reloaded.levels[0].bestScore);
        for (int i = 0; i <= 3; i++) {
            assertFalse(reloaded.levels[i].locked);
        }
        assertTrue(reloaded.levels[4].locked);
        // a score stored for a level that is not open yet is not read
        assertEquals(0, reloaded.levels[5].bestScore);
    }

    @Test
    public void eachLevelStartsAtTheScaleThatFitsItOnTheScreen() {
        LevelProgress progress = new LevelProgress(context());
        // fitScale differs by level, 1 for the first and 0.64 for the second, and each level
        // starts with scale equal to fitScale and zoom at 1.
        assertEquals(1f, progress.levels[0].fitScale, 0.0001);
        assertEquals(0.64f, progress.levels[1].fitScale, 0.0001);
        assertEquals(480f / 573, progress.levels[9].fitScale, 0.0001);
        assertEquals(progress.levels[9].fitScale, progress.levels[9].scale, 0);
        assertEquals(1f, progress.levels[9].zoom, 0);
    }
}
