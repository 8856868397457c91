/*
 * Runs the start screen. handleTouch tests each finger release against three invisible hit regions
 * and a sound toggle. updateButtons, called afterwards each frame, turns the presses it finds into
 * flags or immediate actions. Play and options presses also clear touchable, and more-games opens
 * an external view intent through the activity context.
 */
package com.SynoRel.knock_down_angrychicken.scene;

import android.content.Intent;
import android.graphics.PointF;
import android.net.Uri;
import android.view.MotionEvent;

import com.SynoRel.knock_down_angrychicken.GameRenderer;
import com.SynoRel.knock_down_angrychicken.R;
import com.SynoRel.knock_down_angrychicken.objects.TexturedSprite;
import com.SynoRel.knock_down_angrychicken.ui.menu.TouchArea;
import com.SynoRel.knock_down_angrychicken.physics.ToggleButton;

public class MainMenu {
	private GameRenderer engine;
	private TexturedSprite background;
    private TouchArea playButton;
	private TouchArea optionsButton;
    private TouchArea moreGamesButton;
    private ToggleButton soundToggle;
    /**
     * Public so the owner can turn input back on, since this class only ever clears it.
     */
    public boolean touchable = true;
    public boolean optionsPressed = false;
    public boolean playPressed = false;

	public MainMenu(GameRenderer engine) {
		this.engine = engine;
		background = new TexturedSprite(engine, 0, new PointF(0, 0), R.drawable.start_screen_bg, 1.0f);
		playButton = new TouchArea(engine, new PointF(507, 179), new PointF(200, 80));
		optionsButton = new TouchArea(engine, new PointF(522, 283), new PointF(164, 64));
		moreGamesButton = new TouchArea(engine, new PointF(524, 361), new PointF(164, 60));

		// Starts in the saved sound state so the icon matches the stored setting.
		soundToggle = new ToggleButton(engine, 2, new PointF(718,10), engine.levelManager.isSoundOn(), R.drawable.sound_on_button, R.drawable.sound_off_button);
	}

	public void load(GameRenderer engine) {
		background.loadTexture(engine);
		soundToggle.loadTextures(engine);
	}

	public void updateButtons() {
        // Cleared on every call, so each flag is true only for the update in which its press was
        // found; the owner must read them after this call.
        playPressed = false;
        optionsPressed = false;
        if (playButton.isPressed()) {
                            // play button pressed
                            playPressed = true;
                            touchable = false;
                            playButton.reset();
		}
		if (optionsButton.isPressed()) {
                            // options button pressed
                            optionsPressed = true;
                            touchable = false;
                            optionsButton.reset();
		}
		if (moreGamesButton.isPressed()) {
			// send an Intent to open the more games page
			moreGamesButton.reset();
			Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/dev?id=DEVELOPER_ID"));
			engine.context.startActivity(myIntent);
		}
		if (soundToggle.isPressed()) {
			// change the state of the sound option
			soundToggle.resetPress();
			// The toggle's state at this point decides both the stored setting and whether
			// background music plays or stops.
			if (soundToggle.isOn()) {
				engine.levelManager.setSoundOn(true);
				engine.adManager.playMusic(R.raw.background);
			} else {
				engine.levelManager.setSoundOn(false);
				engine.adManager.stopMusic();
			}
		}
	}

	/**
	 * Only the background and toggle are drawn; the three TouchAreas have no image of their own.
	 */
	public void draw(GameRenderer engine) {
		background.draw(engine);
		soundToggle.draw(engine);
	}

	public void handleTouch(MotionEvent e) {
            if (touchable) {
		// Only releases are tested, so a tap counts when the finger lifts; scaleTouchEvent is
		// applied to e before its coordinates are read.
		if (e.getAction() == MotionEvent.ACTION_UP) {
                    engine.scaleTouchEvent(e);
                    PointF point = new PointF(e.getX(), e.getY());
                    playButton.checkTouch(point);
					optionsButton.checkTouch(point);
					moreGamesButton.checkTouch(point);
					soundToggle.onTouch(e.getAction(), point);
		}
            }
	}
	
	public void dispose() {
	    background.release();
	    soundToggle.deleteTextures();
	}
}
