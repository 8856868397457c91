/*
 * Plays level 1 through taps, drags and stepped frames on the game that AppHost hosts, then checks
 * the scene, the popups, saved progress, played sounds and the ad views. The helpers stack:
 * openLevelOne goes from the main menu into the level, playLevelOne also closes the help so the
 * scene runs, shoot pulls the pouch, and awaitNextChicken and awaitEnd step frames until the next
 * chicken can aim or the level is over. renderer, view and game are inherited fields, so every
 * helper acts on the game they hold at that moment.
 */
package com.SynoRel.knock_down_angrychicken;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.SynoRel.knock_down_angrychicken.level.LevelProgress;
import com.SynoRel.knock_down_angrychicken.scene.GameScene;
import com.SynoRel.knock_down_angrychicken.scene.LevelSelectScreen;
import com.SynoRel.knock_down_angrychicken.scene.PopupMenu;
import com.SynoRel.knock_down_angrychicken.ui.menu.LevelThumb;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowSoundPool;

/**
 * Playing level 1: real shots from the slingshot's pouch at (145, 187), the popups, progress,
 * sound and the in-game ads.
 */
public class PlayTest extends AppHost {
    /**
     * screen() gives 2 for level select and 3 in play; popup() gives 0 for none, and pause, win
     * and failure all show TRANSITION_POPUP, told apart by levelPopup().getType() as 3, 1 and 2.
     */
    private static final int LEVEL_SELECT = 2, PLAY_SCREEN = 3;
    private static final int TRANSITION_POPUP = 1, HELP_POPUP = 3;

    private GameScene scene() {
        return field(renderer, "playScreen");
    }

    private PopupMenu levelPopup() {
        return field(renderer, "levelTransitionPopup");
    }

    private ShadowSoundPool sounds() {
        return shadowOf(renderer.adManager.soundPool);
    }

    /** Main menu, Play, the first tile; level 1 opens paused behind the help popup. */
    private void openLevelOne() {
        tap(607, 219);
        tap(130, 70);
        assertEquals(PLAY_SCREEN, screen());
    }

    private void playLevelOne() {
        openLevelOne();
        // (547, 339) closes the help popup, leaving the scene in state 1, the state in which the
        // tests shoot.
        tap(547, 339);
        assertEquals(1, scene().getState());
    }

    /** Pulls the pouch to (x, y) and lets go. */
    private void shoot(float x, float y) {
        // The launch goes away from the pull: (220, 187) pulls right and sends the chicken left,
        // while (79, 204) pulls left and down.
        drag(145, 187, x, y);
        frames(1);
    }

    private void awaitNextChicken() {
        // Capped at 300 frames, so a chicken that never gets ready fails the assert instead of
        // hanging the test.
        for (int i = 0; i < 300 && !(Boolean) field(scene(), "canAim"); i++) {
            frames(1);
        }
        assertTrue(field(scene(), "canAim"));
    }

    private void awaitEnd() {
        // Capped at 600 frames for state 3, the finished level; one extra frame then runs before
        // callers read the popup.
        for (int i = 0; i < 600 && scene().getState() != 3; i++) {
            frames(1);
        }
        assertEquals(3, scene().getState());
        frames(1);
    }

    /** Every chicken is pulled to the right and flies out through the left wall. */
    private void loseLevelOne() {
        // Four shots, each after the first waiting for the next chicken, shoot every chicken away
        // before awaitEnd expects the loss.
        for (int shot = 0; shot < 4; shot++) {
            if (shot > 0) {
                awaitNextChicken();
            }
            shoot(220, 187);
        }
        awaitEnd();
    }

    @Test
    public void aWinByRealShotsGivesStarsThatAreSavedAndUnlockTheNextLevel() {
        startGame();
        playLevelOne();
        // Sixty frames before the first shot and 300 after it space out the two shots that clear
        // the level.
        frames(60);
        shoot(79, 204);
        frames(300);
        shoot(75, 192);
        awaitEnd();

        assertEquals(2, scene().getResult());
        assertEquals(3, scene().starCount);
        assertTrue(sounds().wasResourcePlayed(R.raw.win));
        assertEquals(TRANSITION_POPUP, popup());
        assertEquals(1, levelPopup().getType());
        // A new LevelProgress read from the context checks what was saved, not only the renderer's
        // copy: best score 3 for level 1, level 2 unlocked, level 3 still locked.
        LevelProgress stored = new LevelProgress(context());
        assertEquals(3, stored.levels[0].bestScore);
        assertFalse(stored.levels[1].locked);
        assertTrue(stored.levels[2].locked);

        // (258, 326) leads to level select, whose tiles must already show the new score and the
        // opened level.
        tap(258, 326);
        assertEquals(LEVEL_SELECT, screen());
        List<?> tiles = field(field(renderer, "levelSelectionScreen"), "tiles");
        assertEquals(3, ((com.SynoRel.knock_down_angrychicken.level.LevelData) field(tiles.get(0), "level")).bestScore);
        assertFalse(((LevelThumb) tiles.get(1)).isLocked());
    }

    @Test
    public void shootingEveryChickenAwayLosesAndTheFailurePopupLeadsBack() {
        startGame();
        playLevelOne();
        loseLevelOne();

        // Result 1 is the loss, against 2 for the win above; level 1's best score stays 0.
        assertEquals(1, scene().getResult());
        assertTrue(sounds().wasResourcePlayed(R.raw.lose));
        assertEquals(2, levelPopup().getType());
        assertEquals(0, renderer.levelManager.levels[0].bestScore);
        tap(338, 326);
        assertEquals(LEVEL_SELECT, screen());
    }

    @Test
    public void thePausePopupOpensByButtonOrBackAndItsButtonsWork() {
        startGame();
        playLevelOne();
        // The pause button at (750, 40) shows the pause popup and holds the scene in state 2 until
        // (563, 312) resumes it.
        tap(750, 40);
        assertEquals(TRANSITION_POPUP, popup());
        assertEquals(3, levelPopup().getType());
        assertEquals(2, scene().getState());
        tap(563, 312);
        assertEquals(0, popup());
        assertEquals(1, scene().getState());

        // Back shows the same popup; (448, 249) saves sound off at once and keeps the popup open,
        // and (358, 249) swaps it for the help.
        back();
        assertEquals(3, levelPopup().getType());
        tap(448, 249);
        assertFalse(new LevelProgress(context()).isSoundOn());
        assertEquals(TRANSITION_POPUP, popup());
        tap(358, 249);
        assertEquals(HELP_POPUP, popup());
        tap(547, 339);
        assertEquals(1, scene().getState());

        back();
        tap(408, 326);
        assertEquals(0, popup());
        assertEquals(1, scene().getState());
        back();
        tap(258, 326);
        assertEquals(LEVEL_SELECT, screen());

        // Reopening the tile shows the help again; after it is closed, two presses of back lead
        // from play to level select.
        tap(130, 70);
        tap(547, 339);
        back();
        back();
        assertEquals(LEVEL_SELECT, screen());
    }

    /** A two-finger event: both pointers at (x0, y) and (x1, y). */
    private void pinch(int action, float x0, float x1, float y) {
        // Built by hand, since tap and drag send one pointer; ids 0 and 1 stay fixed across calls,
        // so down, moves and up belong to the same two fingers.
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = i == 0 ? x0 : x1;
            coords[i].y = y;
        }
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        view.onTouchEvent(event);
        event.recycle();
    }

    @Test
    public void pinchZoomsTheCameraInToItsLimitAndADragPansIt() {
        startGame();
        renderer.levelManager.unlockLevel(1);
        tap(607, 219);
        tap(260, 70);
        assertEquals(0.64f, GameScene.zoom, 0.0001);

        touch(MotionEvent.ACTION_DOWN, 100, 400);
        // The second finger goes down as pointer index 1, shifted into the action by
        // ACTION_POINTER_INDEX_SHIFT; the moves spread the fingers from 100 to 300 apart, and zoom
        // is expected to stop at 1.
        pinch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 200, 400);
        for (int step = 1; step <= 5; step++) {
            pinch(MotionEvent.ACTION_MOVE, 100 - 20 * step, 200 + 20 * step, 400);
        }
        pinch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0, 300, 400);
        touch(MotionEvent.ACTION_UP, 0, 400);
        assertEquals(1f, GameScene.zoom, 0.0001);

        // At zoom 1 the target follows the finger: the drag by (-100, 20) takes (-200, -50) to
        // (-300, -30), while 600 more to the right leaves x at 0, its cap.
        GameScene.cameraTarget.set(-200, -50);
        drag(700, 450, 600, 470);
        assertEquals(-300, GameScene.cameraTarget.x, 0.001);
        assertEquals(-30, GameScene.cameraTarget.y, 0.001);
        drag(100, 450, 700, 450);
        assertEquals(0, GameScene.cameraTarget.x, 0.001);
    }

    @Test
    public void aSecondGameStartedWhileALevelIsOpenLeavesBothPlayable() {
        startGame();
        playLevelOne();
        // Back leaves the first game on its pause popup before a second game starts; swapping
        // renderer and view then picks which game each tap reaches.
        back();
        GameRenderer first = renderer;
        GameSurfaceView firstView = view;
        startGame();
        GameRenderer second = renderer;
        GameSurfaceView secondView = view;

        renderer = first;
        view = firstView;
        tap(258, 326);
        assertEquals(LEVEL_SELECT, screen());
        renderer = second;
        view = secondView;
        playLevelOne();
        frames(5);
        assertEquals(1, scene().getState());
    }

    @Test
    public void levelOneStartsPausedBehindTheAnimatedHelp() {
        startGame();
        openLevelOne();
        assertEquals(HELP_POPUP, popup());
        assertEquals(2, scene().getState());
        Object help = field(field(renderer, "helpPopup"), "helpSprite");
        frames(25);
        assertTrue((int) field(help, "frame") > 0);

        tap(547, 339);
        assertEquals(0, popup());
        assertNull(field(renderer, "helpPopup"));
        assertEquals(1, scene().getState());
    }

    @Test
    public void musicLoopsAndEffectsPlayOnlyWhileSoundIsOn() {
        startGame();
        assertTrue(music().isLooping());
        playLevelOne();
        shoot(145, 112);
        assertTrue(sounds().wasResourcePlayed(R.raw.shoot));
        for (int i = 0; i < 100 && !sounds().wasResourcePlayed(R.raw.ground_hit); i++) {
            frames(1);
        }
        assertTrue(sounds().wasResourcePlayed(R.raw.ground_hit));

        back();
        // With sound switched off from the pause popup, music() gives null, and the controller's
        // pause and resume must not bring the music back.
        tap(448, 249);
        assertNull(music());
        controller.pause();
        controller.resume();
        assertNull(music());
        tap(563, 312);
        sounds().clearPlayed();
        awaitNextChicken();
        shoot(220, 187);
        assertFalse(sounds().wasResourcePlayed(R.raw.shoot));
    }

    @Test
    public void finishedLevelsAskForAnInterstitialThenShowTheInGameAd() {
        setNetwork(true);
        ExitpageSearchAppActivity.admobFacebookFlag = "1";
        ExitpageSearchAppActivity.admobBannerId = "b1";
        ExitAdHelper.interstitialAd = null;
        startGame();
        View banner = ((LinearLayout) game.findViewById(R.id.layout_ads)).getChildAt(0);
        playLevelOne();
        loseLevelOne();
        assertNotNull(ExitAdHelper.interstitialAd);
        // After the first finished level adState stays 0, and the banner shows at the top centre.
        assertEquals(0, (int) field(renderer, "adState"));
        assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL,
                ((FrameLayout.LayoutParams) game.findViewById(R.id.layout_ads).getLayoutParams()).gravity);
        assertEquals(View.VISIBLE, banner.getVisibility());

        tap(498, 326);
        assertEquals(1, scene().getState());
        assertEquals(View.GONE, banner.getVisibility());
        loseLevelOne();
        // After the second finished level adState turns 1, the in-game ad is up and the banner
        // stays hidden.
        assertEquals(1, (int) field(renderer, "adState"));
        assertEquals(View.GONE, banner.getVisibility());
        // the failure popup's level button lies under the ad, and takes no tap
        tap(338, 326);
        assertEquals(PLAY_SCREEN, screen());
        // (755, 44) closes the in-game ad, setting adState back to 0 and showing the banner again.
        tap(755, 44);
        assertEquals(0, (int) field(renderer, "adState"));
        assertEquals(View.VISIBLE, banner.getVisibility());
    }
}
