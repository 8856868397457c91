/*
 * Drives GameActivity through the renderer's screens by tapping at points on the 800x480 surface,
 * and checks screenState, popupState, the music player and the ad layout. The tapped points are
 * where the buttons lie on that surface, and the checked values are read from the renderer's
 * private fields.
 */
package com.SynoRel.knock_down_angrychicken;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.SynoRel.knock_down_angrychicken.level.LevelProgress;
import com.SynoRel.knock_down_angrychicken.scene.GameScene;
import com.SynoRel.knock_down_angrychicken.scene.LevelSelectScreen;
import com.SynoRel.knock_down_angrychicken.scene.MainMenu;
import com.SynoRel.knock_down_angrychicken.ui.menu.CreditsSprite;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The game activity, its main menu, the quit dialog, the credits and level select. */
public class GameTest extends AppHost {
    /**
     * The renderer's screenState values for its four screens.
     */
    private static final int MAIN_MENU = 0, CREDIT_SCREEN = 1, LEVEL_SELECT = 2, PLAY_SCREEN = 3;

    private LinearLayout ads() {
        return game.findViewById(R.id.layout_ads);
    }

    @Test
    public void theGameStartsOnTheMainMenuWithMusicThatStopsOnPause() {
        startGame();
        assertEquals(MAIN_MENU, screen());
        assertTrue(field(renderer, "startScreen") instanceof MainMenu);
        assertEquals(0, ads().getChildCount());
        // On the main menu the ad layout sits at bottom left; the credits screen moves it to
        // bottom right.
        assertEquals(Gravity.BOTTOM | Gravity.START, ((FrameLayout.LayoutParams) ads().getLayoutParams()).gravity);
        assertTrue(music().isPlaying());

        // Pausing releases the player, so music() is null; resuming creates a new one, which
        // plays.
        controller.pause();
        assertNull(music());
        controller.resume();
        assertTrue(music().isPlaying());
    }

    @Test
    public void withoutGles2TheGameFinishesItself() {
        // 0x10000 is GLES 1.0; create() alone is enough for the activity to finish itself.
        setGlesVersion(0x10000);
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).create().get();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void onlineTheBannerFollowsTheFlag() {
        setNetwork(true);
        ExitpageSearchAppActivity.admobFacebookFlag = "1";
        ExitpageSearchAppActivity.admobBannerId = "b1";
        startGame();
        assertTrue(ads().getChildAt(0) instanceof com.google.android.gms.ads.AdView);

        ExitpageSearchAppActivity.admobFacebookFlag = "0";
        // Cleared first so that the assertion below shows this start created the interstitial,
        // with flag "0" choosing Facebook.
        ExitAdHelper.interstitialAd = null;
        startGame();
        assertTrue(ads().getChildAt(0) instanceof com.facebook.ads.AdView);
        assertTrue(ExitAdHelper.interstitialAd != null);
    }

    @Test
    public void theMainMenuOpensLevelSelectCreditsMoreGamesAndTogglesSound() {
        startGame();
        // The menu buttons sit near x 605, at y 219 for level select, 315 for credits and 391 for
        // more games; (750, 40) toggles sound.
        tap(607, 219);
        assertEquals(LEVEL_SELECT, screen());
        back();
        tap(604, 315);
        assertEquals(CREDIT_SCREEN, screen());
        back();
        tap(606, 391);
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://play.google.com/store/apps/dev?id=DEVELOPER_ID", intent.getDataString());

        tap(750, 40);
        // The setting is persisted, since a new LevelProgress reads it back, and turning it off
        // stops and releases the music.
        assertFalse(new LevelProgress(context()).isSoundOn());
        assertNull(music());
        tap(750, 40);
        assertTrue(new LevelProgress(context()).isSoundOn());
        assertTrue(music().isPlaying());
    }

    @Test
    public void backOpensTheQuitDialogWhoseLeftButtonOrASecondBackQuits() {
        startGame();
        back();
        // Popup 2 is the quit dialog; its right button at (617, 295) closes it and makes the menu
        // touchable again, and its left one at (185, 295) quits.
        assertEquals(2, popup());
        tap(617, 295);
        assertEquals(0, popup());
        assertFalse(game.isFinishing());
        MainMenu menu = field(renderer, "startScreen");
        assertTrue(menu.touchable);

        back();
        tap(185, 295);
        assertTrue(game.isFinishing());
        assertNull(music());

        startGame();
        back();
        back();
        // A back press while the dialog is open quits as well.
        assertTrue(game.isFinishing());
    }

    @Test
    public void theCreditsScrollWrapFollowADragAndGoBack() {
        startGame();
        tap(604, 315);
        assertEquals(Gravity.BOTTOM | Gravity.END, ((FrameLayout.LayoutParams) ads().getLayoutParams()).gravity);
        CreditsSprite credits = field(field(renderer, "creditScreen"), "credits");
        float y = credits.position.y;
        frames(3);
        assertTrue(credits.position.y < y);
        // Once the credits are scrolled above the top by their own depth, the next frame wraps
        // them to the bottom, below 470.
        credits.position.y = -credits.layerDepth;
        frames(1);
        assertTrue(credits.position.y > 470);

        y = credits.position.y;
        touch(MotionEvent.ACTION_DOWN, 400, 300);
        touch(MotionEvent.ACTION_MOVE, 400, 250);
        frames(2);
        // While held, the credits follow the finger exactly: a move 50 points up gives y - 50
        // after two frames, with no scrolling of their own.
        assertEquals(y - 50, credits.position.y, 0.001);
        touch(MotionEvent.ACTION_UP, 400, 250);

        // (50, 430) is the credits' back button; a back press does the same.
        tap(50, 430);
        assertEquals(MAIN_MENU, screen());
        tap(604, 315);
        back();
        assertEquals(MAIN_MENU, screen());
    }

    @Test
    public void levelSelectHas22TilesOnTwoPagesAndOpensOnlyUnlockedLevels() {
        startGame();
        tap(607, 219);
        LevelSelectScreen select = field(renderer, "levelSelectionScreen");
        assertEquals(22, ((List<?>) field(select, "tiles")).size());

        drag(600, 300, 300, 300);
        frames(10);
        // A 300-point drag to the left moves a whole page, from 80 to 80 - 800 = -720, once ten
        // frames let it settle; dragging back returns it to 80.
        assertEquals(-720, LevelSelectScreen.scrollOffset.x, 0.001);
        drag(300, 300, 600, 300);
        frames(10);
        assertEquals(80, LevelSelectScreen.scrollOffset.x, 0.001);

        // Only the first level is open in a new game, so the tile at (260, 70) leaves the screen
        // on level select, while the one at (130, 70) opens the play screen.
        tap(260, 70);
        frames(1);
        assertEquals(LEVEL_SELECT, screen());
        back();
        assertEquals(MAIN_MENU, screen());

        tap(607, 219);
        tap(130, 70);
        assertEquals(PLAY_SCREEN, screen());
        GameScene scene = field(renderer, "playScreen");
        // The play screen is given levels[0], the first level.
        assertEquals(renderer.levelManager.levels[0], field(scene, "level"));
    }
}
