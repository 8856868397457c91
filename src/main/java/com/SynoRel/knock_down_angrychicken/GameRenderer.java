/*
 * Runs the game on a GL surface: each frame advances three layered states and then draws them.
 * screenState picks the base screen, popupState picks an overlay above it, and adState picks an
 * in-game ad popup above both. updateState, drawScreen and onTouchEvent all handle the three
 * layers in that order. Screens and popups are built by the create methods and released by the
 * destroy methods as the states change, and a recreated surface reloads whichever are live. A back
 * press is stored as a flag that the next updateState consumes, and the viewport letterboxes a
 * fixed 800x480 design area.
 */
package com.SynoRel.knock_down_angrychicken;

import android.content.Context;
import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;

import com.SynoRel.knock_down_angrychicken.physics.BallInHand;
import com.SynoRel.knock_down_angrychicken.physics.CueBall;
import com.SynoRel.knock_down_angrychicken.physics.ColoredBox;
import com.SynoRel.knock_down_angrychicken.physics.ImpactDot;
import com.SynoRel.knock_down_angrychicken.ui.menu.LevelThumb;
import com.SynoRel.knock_down_angrychicken.ui.menu.SoundCache;
import com.SynoRel.knock_down_angrychicken.level.LevelProgress;
import com.SynoRel.knock_down_angrychicken.media.AdManager;
import com.SynoRel.knock_down_angrychicken.scene.CreditScreen;
import com.SynoRel.knock_down_angrychicken.scene.AdPopup;
import com.SynoRel.knock_down_angrychicken.scene.GameScreenBase;
import com.SynoRel.knock_down_angrychicken.scene.HelpPopup;
import com.SynoRel.knock_down_angrychicken.scene.LevelSelectScreen;
import com.SynoRel.knock_down_angrychicken.scene.PopupMenu;
import com.SynoRel.knock_down_angrychicken.scene.GameScene;
import com.SynoRel.knock_down_angrychicken.scene.QuitDialog;
import com.SynoRel.knock_down_angrychicken.scene.MainMenu;

import java.util.Date;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GameRenderer implements GLSurfaceView.Renderer
{
    /**
     * Shader handles, set only in onSurfaceCreated once the program is built. They are public so
     * that draw code handed this renderer can bind attributes and uniforms.
     */
    public int alphaLocation;
    public int texCoordsLocation;
    public int positionLocation;
    public int textureLocation;
    public int matrixLocation;
    public int programId;

    /**
     * Values for screenState, which decides which base screen updates, draws and receives touches.
     */
    private static final int MAIN_MENU = 0;
    private static final int CREDIT_SCREEN = 1;
    private static final int LEVEL_SELECT = 2;
    private static final int PLAY_SCREEN = 3;
    private static final int EXIT_SCREEN = 4;

    /**
     * Values for popupState, the overlay layer handled after the base screen.
     */
    private static final int NO_POPUP = 0;
    private static final int TRANSITION_POPUP = 1;
    private static final int QUIT_POPUP = 2;
    private static final int HELP_POPUP = 3;

    private static final int NO_AD = 0;
    private static final int MID_AD = 1;

    private int tickCounter = 0;
    /**
     * Raw surface size from the last onSurfaceChanged. surfaceWidth and surfaceHeight instead hold
     * the scaled design area.
     */
    private int viewHeight = 480;
    private int viewWidth = 800;

    /**
     * Starts at 4, so the first level end shows an interstitial and sets it to 5, and the second
     * opens the in-game ad popup and resets it to 0. After that, five interstitials come before
     * each popup.
     */
    private int adCounter = 4;
    /**
     * Set by onBackPressed and cleared at the end of every updateState, so each press is seen by
     * at most one tick.
     */
    private boolean backPressed = false;

    private Long frameTimePrev = new Date().getTime();

    public Context context;
    public LevelProgress levelManager;
    public AdManager adManager;
    private int currentLevel = 0;

    /**
     * Shared matrix arrays, public for draw code. projectionMatrix is set in onSurfaceChanged and
     * viewMatrix in onSurfaceCreated.
     */
    public float[] modelMatrix = new float[16];
    public float[] projectionMatrix = new float[16];
    public float[] tempMatrix = new float[16];
    public float[] viewMatrix = new float[16];
    // view * model, kept apart so that projection * it can go to tempMatrix without overlap
    public float[] viewModelMatrix = new float[16];

    private MainMenu startScreen;
    private CreditScreen creditScreen;
    private GameScene playScreen;
    private LevelSelectScreen levelSelectionScreen;
    private PopupMenu levelTransitionPopup;
    private QuitDialog quitPopup;
    private HelpPopup helpPopup;
    private AdPopup adPopup;
    private GameScreenBase exitScreen;

    private int screenState = MAIN_MENU;
    private int popupState = NO_POPUP;
    private int adState = NO_AD;

    /**
     * Letterbox geometry: the on-screen size of the 800x480 area, its pixel offset and the pixels
     * per design unit. Touch scaling reuses offsetX and scale.
     */
    private int surfaceHeight = 480;
    private int surfaceWidth = 800;
    private int offsetX = 0;
    private int offsetY = 0;
    private float scale = 1.0f;

    /**
     * The static clear and release calls run first, before the level progress, ad manager and exit
     * screen are built. Screens are built later, in onSurfaceCreated.
     */
    public GameRenderer(Context ctx)
    {
        context = ctx;

        CueBall.clearAll();
		BallInHand.clearAll();
		ColoredBox.releaseResources();
		ImpactDot.releaseAll();
		LevelThumb.releaseAll();
		SoundCache.release();

		levelManager= new LevelProgress(ctx);
		adManager = new AdManager(this);
		exitScreen=new GameScreenBase(this);
    }
	
    public void onSurfaceCreated(GL10 unused, EGLConfig config)
    {
        Log.w("sbg","onSurfaceCreated");
        surfaceCreatedCount++;
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);

        // LEQUAL lets a later draw at the same depth overwrite an earlier one, so layers drawn at
        // equal depth follow draw order.
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        GLES20.glDepthFunc(GLES20.GL_LEQUAL);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        // The camera is set only here, so every draw shares one fixed view.
        Matrix.setLookAtM(viewMatrix, 0, 0.0f, -480.0f, -5.0f, 0.0f, -480.0f, 1.0f, 0.0f, 1.0f, 0.0f);

        // Create program
        final String vertex_shader = "attribute vec4 a_position;"
                + "attribute vec2 a_texCoords;"
                + "uniform mat4 u_VPMatrix;"
                + "varying vec2 v_texCoords;"
                + "void main()"
                + "{"
                + "gl_Position = u_VPMatrix * a_position;"
                + "v_texCoords = a_texCoords;"
                + "}";
        // An alpha below 1 fades only texels that are not already fully transparent, and 1.0 draws
        // the texture unchanged. For example, a texel alpha of 0.8 with a_alpha 0.5 comes out as
        // 0.4.
        final String frag_shader = "precision mediump float;"
                + "precision mediump float;"
                + "varying vec2 v_texCoords;"
                + "uniform sampler2D u_texId;"
                + "uniform float a_alpha;"
                + "void main()"
                + "{"
                + "gl_FragColor = texture2D(u_texId, v_texCoords);"
                + "if(a_alpha < 1.0 && gl_FragColor.w > 0.0){"
                + "gl_FragColor.w = gl_FragColor.w * a_alpha;"
                + "}"
                + "}";
        programId = TextureLoader.createProgram(vertex_shader, frag_shader);

        // Reference vars
        positionLocation = GLES20.glGetAttribLocation(programId, "a_position");
        alphaLocation = GLES20.glGetUniformLocation(programId, "a_alpha");
        texCoordsLocation = GLES20.glGetAttribLocation(programId, "a_texCoords");
        textureLocation = GLES20.glGetUniformLocation(programId, "u_texId");
        matrixLocation = GLES20.glGetUniformLocation(programId, "u_VPMatrix");

        // The program and both attribute arrays are enabled once here, not on every draw.
        GLES20.glUseProgram(programId);

        GLES20.glEnableVertexAttribArray(positionLocation);
        GLES20.glEnableVertexAttribArray(texCoordsLocation);

        // The first creation builds the main menu. A later creation means the GL context was
        // recreated, so the live screen and popup are reloaded through load instead of rebuilt,
        // which keeps their game state. The exit screen and the help popup are not reloaded.
        if(surfaceCreatedCount == 1)
        {
            createStartScreen();
        } else {
            switch(screenState)
            {
                case MAIN_MENU:
                    startScreen.load(this);
                    break;
                case CREDIT_SCREEN:
                    creditScreen.load(this);
                    break;

                case LEVEL_SELECT:
                    levelSelectionScreen.load(this);
                    break;

                case PLAY_SCREEN:
                    playScreen.load(this);
                    break;

                case EXIT_SCREEN:
                    break;
            }

            switch(popupState)
            {
                case NO_POPUP:
                    break;
                case TRANSITION_POPUP:
                    levelTransitionPopup.load(this);
                    break;

                case QUIT_POPUP:
                    quitPopup.load(this);
                    break;

                case HELP_POPUP:
                    break;
            }

        }
    }

    public void onSurfaceChanged(GL10 unused, int width, int height)
    {
        Log.w("sbg","onSurfaceChanged");
        surfaceWidth = width;
        viewWidth = width;
        surfaceHeight = height;
        viewHeight = height;

        // Example: 1920x1080 has ratio 1.78, which is at least 1.67, so scale is 2.25, the area is
        // 1800 wide and offsetX is 60, giving a bar of 60 pixels on each side.
        final float surfaceAspectRatio = (float)width / height;
        final float viewAspectRatio = 800.0f / 480.0f;

        if(surfaceAspectRatio >= viewAspectRatio)
        {
            //Device aspect ratio is same as or wider than 800/480
            scale = height / 480.0f;
            surfaceWidth = (int)(scale * 800.0f);
            offsetX = (int)((width - (scale * 800.0f)) / 2);
            offsetY = 0;
        } else {
            // Example: 1280x1024 gives scale 1.6, an area 768 high and offsetY 256. GL viewport y
            // counts from the bottom, so the area sits at the top with the bar below, and that is
            // why touch y needs no offset.
            offsetX = 0;
            scale = width / 800.0f;
            surfaceHeight = (int)(scale * 480.0f);
            offsetY = (int)(height-(scale * 480.0f));
        }
        // Set the OpenGL viewport to the scaled 800*480 area.
        GLES20.glViewport(offsetX, offsetY, surfaceWidth, surfaceHeight);
        GLES20.glScissor(offsetX, 0, surfaceWidth, surfaceHeight);

        // Draw code always works in 800x480 units, whatever the device size.
        Matrix.orthoM(projectionMatrix, 0, 0.0f, 800, 0.0f, 480, 1.0f, 10.0f);
    }

    /**
     * Stops the music and, only on the play screen, pauses the game.
     */
    public void onPause()
    {
        Log.d("sbg","onSurfaceChanged");
        adManager.stopMusic();
        // playScreen exists only while on the play screen, so it is paused only there.
        if(screenState == PLAY_SCREEN){
            playScreen.pause();
        }
    }

    public void playBackgroundMusic()
    {
        // No music is started on the exit screen.
        if(screenState != EXIT_SCREEN) {
            adManager.playMusic(R.raw.background);
        }
    }
    public void onDrawFrame(GL10 unused)
    {
        // Fixed 20 ms step: one update and one draw, then either sleep off the spare time or run
        // extra updates without drawing to catch up.
        final long startTime = System.currentTimeMillis();
        int iterations = 0;

        updateState();
        drawScreen();

        // Example: a frame that took 12 ms sleeps 8 ms.
        long sleepDeficit = 20 - (System.currentTimeMillis() - startTime);
        if(sleepDeficit > 0) {
            try {
                Thread.sleep(sleepDeficit);
            } catch (InterruptedException expt){}
        }

        // Example: a 65 ms frame starts at -45 and reaches -25, -5 and then 15, so it runs three
        // extra updates. The cap of five allows at most six updates per drawn frame.
        while((sleepDeficit < 0) && (iterations < 5)) {
            sleepDeficit += 20;
            iterations++;

            updateState();
        }
    }

    private void createStartScreen()
    {
        Log.w("sbg","createStartScreen");
        // Every method that changes the banner casts context, so the renderer must be built with a
        // GameActivity.
        startScreen = new MainMenu(this);
		((GameActivity)context).setAdGravity(Gravity.BOTTOM | Gravity.START);
    }

    private void destroyStartScreen()
    {
        Log.w("sbg","destroyStartScreen");
        startScreen.dispose();
        startScreen = null;
    }

    private void createCreditScreen()
    {
        Log.w("sbg","createCreditScreen");
        creditScreen = new CreditScreen(this);
		((GameActivity)context).setAdGravity(Gravity.BOTTOM | Gravity.END);
    }

    private void destroyCreditScreen()
    {
        Log.w("sbg","destroyCreditScreen");
        creditScreen.release();
        creditScreen = null;
    }

    private void createPlayScreen()
    {
        Log.w("sbg","createPlayScreen");
        playScreen = new GameScene(this);
        // A level select screen is also built here, because onLevelButtonSelection destroys one
        // before it builds a fresh one.
        playScreen.loadLevel(levelManager.levels[currentLevel]);
		levelSelectionScreen = new LevelSelectScreen(this, levelManager.levels);
		
        // Level 0 starts paused under the help popup, which keeps the banner; any other level
        // hides the banner.
        if(currentLevel == 0)
        {
            playScreen.pause();
            createHelpPopup();
			popupState = HELP_POPUP;
        } else {
			((GameActivity)context).setAdVisible(false);
		}
    }

    private void destroyPlayScreen()
    {
        Log.w("sbg","destroyPlayScreen");
        playScreen.dispose();
        playScreen = null;
    }

    private void createLevelSelectionScreen()
    {
        Log.w("sbg","createLevelSelectionScreen");
        levelSelectionScreen = new LevelSelectScreen(this, levelManager.levels);
		
		((GameActivity)context).setAdGravity(Gravity.BOTTOM | Gravity.END);
    }

    private void destroyLevelSelectionScreen()
    {
		Log.w("sbg","destroyLevelSelectionScreen");
        levelSelectionScreen.release();
        levelSelectionScreen = null;
    }

    private void createLevelTransitionPopup()
    {
		Log.w("sbg","createLevelTransitionPopup");
        // popup types: 1 = success, 2 = failure, 3 = solution
        if(playScreen.getState() == 2)
        {
            levelTransitionPopup = new PopupMenu(this, 3, currentLevel, 0);
        } else if(playScreen.getResult() == 2) {
            levelTransitionPopup = new PopupMenu(this, 1, currentLevel, playScreen.starCount);
        } else {
            levelTransitionPopup = new PopupMenu(this, 2, currentLevel, 0);
        }
		((GameActivity)context).setAdGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		
        // The banner is shown only when the in-game ad popup is not covering the screen; under
        // the ad, the popup takes no touches until the ad closes.
        if(adState == NO_AD) {
			((GameActivity)context).setAdVisible(true);
        } else {
            levelTransitionPopup.setOpen(false);
        }
    }

    private void destroyLevelTransitionPopup()
    {
		Log.w("sbg","createLevelTransitionPopup");
        levelTransitionPopup.release();
        levelTransitionPopup = null;
    }

    private void createQuitPopup()
    {
		Log.w("sbg","createQuitPopup");
        quitPopup = new QuitDialog(this);
    }

    private void destroyQuitPopup()
    {
		Log.w("sbg","destroyQuitPopup");
        quitPopup.dispose();
        quitPopup = null;
    }

    private void createHelpPopup()
    {
		Log.w("sbg","createHelpPopup");
        helpPopup = new HelpPopup(this);
		((GameActivity)context).setAdGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
    }

    private void destroyHelpPopup()
    {
		Log.w("sbg","destroyHelpPopup");
        helpPopup.release();
        helpPopup = null;
		((GameActivity)context).setAdVisible(false);
    }

    private void createAdPopup()
    {
		Log.w("sbg","createAdPopup");
        adPopup = new AdPopup(this);
		 ((GameActivity)context).setAdVisible(false);
    }

    private void destroyAdPopup()
    {
		Log.w("sbg","destroyAdPopup");
        adPopup.release();
        adPopup = null;
		((GameActivity)context).setAdVisible(true);
    }

    /**
     * The caller must set popupState itself. The level select screen destroyed here is the one
     * built in createPlayScreen.
     */
    private void onLevelButtonSelection()
    {
		Log.w("sbg","onLevelButtonSelection");
        destroyPlayScreen();
        destroyLevelSelectionScreen();
        createLevelSelectionScreen();
        screenState = LEVEL_SELECT;
    }

    /**
     * Music stops before the activity finishes.
     */
    private void exitGame()
    {
		Log.w("sbg","exitGame");
		
        adManager.stopMusic();
		((GameActivity)context).finish();
    }

    private void updateState()
    {
		switch(screenState)
		{
        case MAIN_MENU:
            startScreen.updateButtons();

            // backPressed is cleared here so that the quit popup's own back check, later in this
            // same tick, does not exit at once.
            if(startScreen.touchable && backPressed) {
                backPressed = false;
                startScreen.touchable = false;
                createQuitPopup();
                popupState = QUIT_POPUP;
            }

            // The next screen is built before the old one is disposed and before the state switch,
            // so no tick sees a null screen.
            if(startScreen.playPressed)
            {
                createLevelSelectionScreen();
                screenState = LEVEL_SELECT;
                destroyStartScreen();
            } else if(startScreen.optionsPressed) {
                createCreditScreen();
                screenState = CREDIT_SCREEN;
                destroyStartScreen();
            }
            break;

        case CREDIT_SCREEN:
            creditScreen.update();

            if(backPressed || creditScreen.backPressed) {
                createStartScreen();
                screenState = MAIN_MENU;
                destroyCreditScreen();
                break;
            }
            break;

        case LEVEL_SELECT:
            try {
                levelSelectionScreen.update();
                // The early return skips popup and ad handling for this tick, and backPressed was
                // already cleared.
                if(backPressed || levelSelectionScreen.backPressed){
                    backPressed = false;
                    createStartScreen();
                    screenState = MAIN_MENU;
                    destroyLevelSelectionScreen();
                    return;
                }
                else if(levelSelectionScreen.getSelectedLevel() > -1) {
                    currentLevel = levelSelectionScreen.getSelectedLevel();
                    destroyLevelSelectionScreen();
                    createPlayScreen();
                    screenState = PLAY_SCREEN;
                }
            }
            catch (Exception e) 
			{
				return;
			}
			
            break;

        case PLAY_SCREEN:
            // The popup is built lazily by the popup switch below, in this same tick.
            if(backPressed && popupState == NO_POPUP) {
                playScreen.pause();
                popupState = TRANSITION_POPUP;
                backPressed = false;
            }
            playScreen.update();
            // This runs once per level end, because popupState leaves NO_POPUP straight away.
            if(popupState == NO_POPUP && (playScreen.getState() == 3 || playScreen.getState() == 2))
			{
				if(playScreen.getState() == 3) 
				{
					showFullScreenAd();
					if(playScreen.getResult() == 2)
					{
						levelManager.saveLevelScore(currentLevel,playScreen.starCount);
						// Example: with 10 levels, finishing level 9 unlocks nothing.
						if(currentLevel < levelManager.levels.length-1)
							levelManager.unlockLevel(currentLevel+1);
					}
				}
				
                popupState = TRANSITION_POPUP;
                break;
            }
            // falls through into the exit screen update

        case EXIT_SCREEN:
            exitScreen.update();
            if(exitScreen.finished){
                exitGame();
            }
            break;
		}
		
        switch(popupState)
		{
		case NO_POPUP:
			break;
			
		case TRANSITION_POPUP:
			// Built on the first tick after popupState becomes TRANSITION_POPUP, whichever path
			// set it.
			if(levelTransitionPopup==null)createLevelTransitionPopup();
			// Back is ignored while the ad popup is up, and the ad layer below handles it instead.
			if(backPressed && adState == NO_AD){
				onLevelButtonSelection();
				backPressed=false;
				destroyLevelTransitionPopup();
				popupState=NO_POPUP;
			} else {
				levelTransitionPopup.update();

				switch(levelTransitionPopup.getType()) {
                case 2: // failure
                    if(levelTransitionPopup.levelPressed) {
                        onLevelButtonSelection();
                        popupState = NO_POPUP;
                    } else if(levelTransitionPopup.refreshPressed) {
                        playScreen.reset();
                        playScreen.loadLevel(levelManager.levels[currentLevel]);
                        popupState = NO_POPUP;
						((GameActivity)context).setAdVisible(false);
                    }
                    break;

                case 1: // success
                    if(levelTransitionPopup.levelPressed) {
                        onLevelButtonSelection();
                        popupState = NO_POPUP;
                    } else if(levelTransitionPopup.refreshPressed) {
                        playScreen.reset();
                        playScreen.loadLevel(levelManager.levels[currentLevel]);
                        popupState = NO_POPUP;
						((GameActivity)context).setAdVisible(false);
                    } else if(levelTransitionPopup.nextPressed) {
                        playScreen.reset();
                        // On the last level, next replays that level.
                        if(currentLevel < (levelManager.levels.length - 1)) {
                            currentLevel++;
                        }
                        playScreen.loadLevel(levelManager.levels[currentLevel]);
                        popupState = NO_POPUP;
						((GameActivity)context).setAdVisible(false);
                    }
                    break;

                case 3: // solution
                    if(levelTransitionPopup.levelPressed) {
                        onLevelButtonSelection();
                        popupState = NO_POPUP;
                    }
                    if (levelTransitionPopup.refreshPressed) {
                        playScreen.reset();
                        playScreen.loadLevel(levelManager.levels[currentLevel]);
                        popupState = NO_POPUP;
						((GameActivity)context).setAdVisible(false);
                    } else if(levelTransitionPopup.playPressed) {
                        playScreen.resume();
                        popupState = NO_POPUP;
						((GameActivity)context).setAdVisible(false);
                    } else if(levelTransitionPopup.helpPressed) {
                        createHelpPopup();
						popupState = HELP_POPUP;
                    }
                    break;
				}
				
				// The popup is disposed after any press; the branch above has already set the next
				// popupState.
				if(levelTransitionPopup.levelPressed || levelTransitionPopup.refreshPressed || levelTransitionPopup.nextPressed ||
						levelTransitionPopup.playPressed || levelTransitionPopup.helpPressed) {
					destroyLevelTransitionPopup();
				}
			}
			break;
			
		case QUIT_POPUP:
			quitPopup.updateButtons();
			// A back press or the left button ends the game, and the right button closes the popup
			// and makes the menu touchable again.
			if(backPressed || quitPopup.leftPressed) {
				exitGame();
				return;
			} else if(quitPopup.rightPressed) {
                popupState=NO_POPUP;
                destroyQuitPopup();
                startScreen.touchable=true;
			}
			break;
			
		case HELP_POPUP:
			helpPopup.update();
            if(helpPopup.closed){
                popupState=NO_POPUP;
                  destroyHelpPopup();
                  // Help is only opened from play, so playScreen exists here.
                  playScreen.resume();
            }
			break;
		}
		
		switch (adState){
		case NO_AD:
			break;
		case MID_AD:
			adPopup.update();
            // Closing the ad restores the banner and lets the waiting transition popup take
            // touches again.
            if(backPressed || adPopup.finished){
                backPressed=false;
                destroyAdPopup();
                adState=NO_AD;
                if(popupState==TRANSITION_POPUP && levelTransitionPopup!=null){
                    levelTransitionPopup.setOpen(true);
                }
            }
			break;
		}
        // A back press that no layer consumed is dropped here, so it cannot act on a later tick.
        backPressed = false;
    }

    private void drawScreen()
    {
        // The base screen, the popup and the ad are drawn in that order, so each layer covers the
        // one before it.
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

        switch(screenState)
        {
        case MAIN_MENU:
            startScreen.draw(this);
            break;
        case CREDIT_SCREEN:
            creditScreen.draw(this);
            break;

        case LEVEL_SELECT:
            levelSelectionScreen.draw(this);
            break;

        case PLAY_SCREEN:
            playScreen.draw(this);
            break;

        case EXIT_SCREEN:
            exitScreen.draw(this);

        }

        switch(popupState)
        {
        case NO_POPUP:
            break;
        case TRANSITION_POPUP:
            levelTransitionPopup.draw(this);
            break;

        case QUIT_POPUP:
            quitPopup.draw(this);
            break;

        case HELP_POPUP:
            helpPopup.draw(this);
        }

        switch(adState)
        {
        case NO_AD:
            break;
        case MID_AD:
            adPopup.draw(this);
            break;
        }
    }

    public void onTouchEvent(MotionEvent event)
    {
        switch(screenState)
        {
            case MAIN_MENU:
                if(startScreen != null)
                    startScreen.handleTouch(event);
                break;

            case CREDIT_SCREEN:
                if(creditScreen != null)
                    creditScreen.handleTouch(event);
                break;

            case LEVEL_SELECT:
                if(levelSelectionScreen != null)
				{
                    levelSelectionScreen.handleTouch(event);
				}
                break;

            case PLAY_SCREEN:
                // The play screen gets touches only in state 1.
                if(playScreen != null && playScreen.getState() == 1)
                    playScreen.handleTouch(event);

		}

		switch(popupState) {
            case NO_POPUP:
                break;
            case TRANSITION_POPUP:
                if(levelTransitionPopup != null) {
					// scaleTouchEvent changes the event itself, so the quit and ad handlers after
					// it get scaled coordinates too.
					scaleTouchEvent(event);
                    levelTransitionPopup.handleTouch(event);
				}
                break;

            case QUIT_POPUP:
                break;

            case HELP_POPUP:
                if(helpPopup != null)
				{
                    helpPopup.handleTouch(event);
				}

                break;
        }

		// The quit popup receives touches whenever it exists, whatever popupState is.
		if(quitPopup != null)
			quitPopup.handleTouch(event);

        switch(adState) {
            case NO_AD:
                break;

            case MID_AD:
                adPopup.handleTouch(event);
                break;
		}
    }

	/*
	Scales a touch event location to the coordinates for an 800*480 surface, removing any black bars.
	Updates the current event location.
	*/
	public void scaleTouchEvent(final MotionEvent event)
	{
		Log.w("sbg","scaleTouchEvent");
		// Example: on 1920x1080, a touch at (1020, 540) becomes (426.7, 240).
		event.setLocation((event.getX() - offsetX) / scale,event.getY() / scale);
	}
	
	/*
	Returns a scaled PointF of the input touch event location scaled to the coordinates for an 800*480 surface, removing any black bars.
	*/
	public PointF getScaledTouchLocation(final float evX, final float evY)
	{
		Log.w("sbg","getScaledTouchLocation");
		return new PointF((evX - offsetX) / scale,evY / scale);
	}
	
    public void onInterstitialAdClosed()
    {
		Log.w("sbg","onInterstitialAdClosed");
        // A closed interstitial has an effect only on the exit screen.
        if(screenState == EXIT_SCREEN) {
            exitScreen.startLeaving();
        }
    }

    public void onBackPressed()
    {
		Log.w("sbg","onBackPressed");
        backPressed=true;
    }

    private void showFullScreenAd() {
		Log.d("GL2GameSurfaceRenderer","showFullScreenAd");
        // Counter 5 opens the in-game ad popup and resets to 0; counts 0..4 show an interstitial
        // and count up. The transition popup under the ad takes no touches: it is closed here, or
        // when it is built.
        if(adCounter == 5) {
            if(popupState == TRANSITION_POPUP && levelTransitionPopup != null) {
                levelTransitionPopup.setOpen(false);
            }
            createAdPopup();
            adState = MID_AD;
            adCounter = 0;
        } else {
            ((GameActivity)context).showInterstitial();
            adCounter++;
        }
    }
	
	/**
	 * Counts onSurfaceCreated calls, so that only the first one builds the start screen.
	 */
	private int surfaceCreatedCount = 0;
}
