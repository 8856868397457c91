/*
 * Builds and runs an overlay popup whose buttons depend on popupType. Type 1 adds three star
 * SoundCache sprites and, before the last level, a next button; type 2 offers only level and
 * refresh; type 3 adds play, help and a sound toggle. The constructor creates the sprites, and
 * load must give them textures before draw. handleTouch passes events to the type's buttons only
 * while the popup is open. Each frame update turns at most one button press into a public flag for
 * the owner, closes the popup for any press except the sound toggle, and resets the buttons.
 * release frees what the type created.
 */
package com.SynoRel.knock_down_angrychicken.scene;

import android.graphics.PointF;
import android.view.MotionEvent;

import com.SynoRel.knock_down_angrychicken.GameRenderer;
import com.SynoRel.knock_down_angrychicken.R;
import com.SynoRel.knock_down_angrychicken.objects.TexturedSprite;
import com.SynoRel.knock_down_angrychicken.physics.ToggleButton;
import com.SynoRel.knock_down_angrychicken.ui.menu.Button;
import com.SynoRel.knock_down_angrychicken.ui.menu.ButtonSprite;
import com.SynoRel.knock_down_angrychicken.ui.menu.LevelNumber;
import com.SynoRel.knock_down_angrychicken.ui.menu.SoundCache;

public class PopupMenu
{
	private GameRenderer game;
	private TexturedSprite cover;
	private TexturedSprite background;
	private LevelNumber levelNumber;

	private Button refreshButton;
	private Button levelButton;
	private Button nextButton;
	private Button playButton;
	private ButtonSprite helpButton;
	private ToggleButton soundToggle;
	/**
	 * Filled only for type 1; the other types leave these entries null.
	 */
	private SoundCache[] stars = new SoundCache[3];

	private boolean open = false;
	/**
	 * Reference point for the layout; the positions of the buttons, stars and level number are
	 * offsets from it.
	 */
	private PointF center = new PointF(144, 112);
	/**
	 * Decides which buttons exist and is checked in every method; only 1, 2 and 3 create anything.
	 */
	private int type;

	/**
	 * Set for one frame by update when the matching button was pressed, and cleared at the start
	 * of the next update.
	 */
	public boolean helpPressed = false;
	public boolean levelPressed = false;
	public boolean nextPressed = false;
	public boolean playPressed = false;
	public boolean refreshPressed = false;

	public PopupMenu(GameRenderer renderer, int popupType, int levelIndex, int starCount)
	{
		this.game = renderer;
		this.type = popupType;

		cover = new TexturedSprite(renderer, 0, new PointF(0, 0), R.drawable.transparent_cover, 1);

		switch (type)
		{
		case 1:
			background = new TexturedSprite(renderer, 1, new PointF(144, 112), R.drawable.popup_level_completed_bg, 1);

			for (int i = 0; i < 3; i++)
			{
				boolean earned = false;

				// The first starCount stars are earned; with starCount 2, stars 0 and 1 are earned
				// and star 2 is not. They sit at x = 296, 376 and 456, with y = 200.
				if (i < starCount)
				{
					earned = true;
				}

				stars[i] = new SoundCache(renderer, new PointF(this.center.x + 152 + i * 80, this.center.y + 88), earned);
			}

			// no "next" button after the last level
			if (levelIndex < (renderer.levelManager.levels.length - 1))
			{
				// With a next button, the level and refresh buttons sit at x = 194 and 344, and
				// the next button sits beside them at x = 499.
				levelButton = new Button(renderer, new PointF(this.center.x + 50, this.center.y + 182), R.drawable.level_button);
				refreshButton = new Button(renderer, new PointF(this.center.x + 200, this.center.y + 182), R.drawable.refresh_button);
				nextButton = new Button(renderer, new PointF(this.center.x + 355, this.center.y + 168), R.drawable.next_button);
			}
			else
			{
				// Without a next button, the two remaining buttons move to x = 274 and 434.
				levelButton = new Button(renderer, new PointF(this.center.x + 130, this.center.y + 182), R.drawable.level_button);
				refreshButton = new Button(renderer, new PointF(this.center.x + 290, this.center.y + 182), R.drawable.refresh_button);
			}

			break;
		case 2:
			background = new TexturedSprite(renderer, 1, new PointF(144, 112), R.drawable.popup_level_failed_bg, 1);

			levelButton = new Button(renderer, new PointF(this.center.x + 130, this.center.y + 182), R.drawable.level_button);
			refreshButton = new Button(renderer, new PointF(this.center.x + 290, this.center.y + 182), R.drawable.refresh_button);

			break;
		case 3:
			background = new TexturedSprite(renderer, 1, new PointF(144, 112), R.drawable.popup_level_paused_bg, 1);

			levelButton = new Button(renderer, new PointF(this.center.x + 50, this.center.y + 182), R.drawable.level_button);
			refreshButton = new Button(renderer, new PointF(this.center.x + 200, this.center.y + 182), R.drawable.refresh_button);
			playButton = new Button(renderer, new PointF(this.center.x + 355, this.center.y + 168), R.drawable.play_button);
			helpButton = new ButtonSprite(renderer, 1, new PointF(this.center.x + 182, this.center.y + 105), R.drawable.help_button);
			// Starts from the saved sound setting, so the toggle shows the current state.
			soundToggle = new ToggleButton(renderer, 1, new PointF(this.center.x + 272, this.center.y + 105), renderer.levelManager.isSoundOn(),
					R.drawable.sound_on_small_button, R.drawable.sound_off_small_button);

			break;
		}

		int[] numberDrawables = new int[] { R.drawable.level_num_1, R.drawable.level_num_2, R.drawable.level_num_3, R.drawable.level_num_4, R.drawable.level_num_5,
				R.drawable.level_num_6, R.drawable.level_num_7, R.drawable.level_num_8, R.drawable.level_num_9, R.drawable.level_num_10,
				R.drawable.level_num_11, R.drawable.level_num_12, R.drawable.level_num_13, R.drawable.level_num_14, R.drawable.level_num_15,
				R.drawable.level_num_16, R.drawable.level_num_17, R.drawable.level_num_18, R.drawable.level_num_19, R.drawable.level_num_20,
				R.drawable.level_num_21, R.drawable.level_num_22 };
		// levelIndex is zero-based, so index 0 shows the first number image; the table holds 22
		// entries.
		levelNumber = new LevelNumber(renderer, new PointF(this.center.x - 7, this.center.y + 18), numberDrawables[levelIndex]);

		this.open = true;
	}

	public void load(GameRenderer renderer)
	{
		cover.loadTexture(renderer);
		background.loadTexture(renderer);
		// Called for every type, not only the type that shows stars.
		SoundCache.loadTextures(renderer);

		// The null checks skip the buttons this type did not create.
		if (refreshButton != null)
		{
			refreshButton.loadTexture(renderer);
		}

		if (levelButton != null)
		{
			levelButton.loadTexture(renderer);
		}

		if (nextButton != null)
		{
			nextButton.loadTexture(renderer);
		}

		if (playButton != null)
		{
			playButton.loadTexture(renderer);
		}

		if (helpButton != null)
		{
			helpButton.loadTexture(renderer);
		}

		if (soundToggle != null)
		{
			soundToggle.loadTextures(renderer);
		}

		levelNumber.loadTexture(renderer);
	}

	public int getType()
	{
		return this.type;
	}

	/**
	 * Lets the owner reopen the popup; handleTouch ignores events while it is closed.
	 */
	public void setOpen(boolean isOpen)
	{
		this.open = isOpen;
	}

	public void update()
	{
		// Cleared first, so each flag reports only presses found in this frame.
		this.helpPressed = false;
		this.levelPressed = false;
		this.nextPressed = false;
		this.playPressed = false;
		this.refreshPressed = false;

		switch (type)
		{
		case 1:
			// The else-if chain takes one press per frame, in the order level, refresh, next. The
			// resets below then drop any other pending press.
			if (levelButton.isPressed())
			{
				this.levelPressed = true;
				this.open = false;
			}
			else if (refreshButton.isPressed())
			{
				this.refreshPressed = true;
				this.open = false;
			}
			else if (nextButton != null && nextButton.isPressed())
			{
				this.nextPressed = true;
				this.open = false;
			}

			levelButton.reset();
			refreshButton.reset();

			if (nextButton != null)
			{
				nextButton.reset();
			}

			break;
		case 2:
			if (levelButton.isPressed())
			{
				this.levelPressed = true;
				this.open = false;
			}
			else if (refreshButton.isPressed())
			{
				this.refreshPressed = true;
				this.open = false;
			}

			levelButton.reset();
			refreshButton.reset();

			break;
		case 3:
			if (levelButton.isPressed())
			{
				this.levelPressed = true;
				this.open = false;
			}
			else if (refreshButton.isPressed())
			{
				this.refreshPressed = true;
				this.open = false;
			}
			else if (playButton.isPressed())
			{
				this.playPressed = true;
				this.open = false;
			}
			else if (helpButton.isPressed())
			{
				this.helpPressed = true;
				this.open = false;
			}
			else if (soundToggle.isPressed())
			{
				// The sound toggle saves the new setting and starts or stops the background music,
				// and unlike the other buttons it leaves the popup open. Its press is cleared here
				// by resetPress rather than by the resets below.
				soundToggle.resetPress();

				if (soundToggle.isOn())
				{
					game.levelManager.setSoundOn(true);
					game.adManager.playMusic(R.raw.background);
				}
				else
				{
					game.levelManager.setSoundOn(false);
					game.adManager.stopMusic();
				}
			}

			levelButton.reset();
			refreshButton.reset();
			playButton.reset();
			helpButton.reset();

			break;
		}
	}

	public void draw(GameRenderer renderer)
	{
		// Drawn in this order each frame: cover, background, level number, then the items of the
		// type.
		cover.draw(renderer);
		background.draw(renderer);
		levelNumber.draw(renderer);

		switch (type)
		{
		case 1:
			for (int i = 0; i < 3; ++i)
			{
				stars[i].draw(renderer);
			}

			refreshButton.draw(renderer);
			levelButton.draw(renderer);

			if (nextButton != null)
			{
				nextButton.draw(renderer);
			}

			break;
		case 2:
			refreshButton.draw(renderer);
			levelButton.draw(renderer);

			break;
		case 3:
			levelButton.draw(renderer);
			refreshButton.draw(renderer);
			playButton.draw(renderer);
			helpButton.draw(renderer);
			soundToggle.draw(renderer);

			break;
		}
	}

	public void handleTouch(MotionEvent event)
	{
		if (this.open)
		{
			switch (type)
			{
			case 1:
				refreshButton.handleTouch(event);
				levelButton.handleTouch(event);

				if (nextButton != null)
				{
					nextButton.handleTouch(event);
				}

				break;
			case 2:
				refreshButton.handleTouch(event);
				levelButton.handleTouch(event);

				break;
			case 3:
				levelButton.handleTouch(event);
				refreshButton.handleTouch(event);
				playButton.handleTouch(event);
				// Help and the sound toggle get the event action and the raw coordinates of the
				// first pointer, while the other buttons take the whole event.
				helpButton.checkTouch(event.getAction(), new PointF(event.getX(), event.getY()));
				soundToggle.onTouch(event.getAction(), new PointF(event.getX(), event.getY()));

				break;
			}
		}
	}

	public void release()
	{
		cover.release();
		background.release();
		levelNumber.release();

		// Frees only what the constructor made for this type; for type 1 the stars are also set to
		// null.
		switch (type)
		{
		case 1:
			refreshButton.release();
			levelButton.release();

			if (nextButton != null)
			{
				nextButton.release();
			}

			for (int i = 0; i < 3; i++)
			{
				stars[i].release();
				stars[i] = null;
			}

			break;
		case 2:
			refreshButton.release();
			levelButton.release();

			break;
		case 3:
			playButton.release();
			refreshButton.release();
			levelButton.release();
			helpButton.release();
			// The toggle frees its two textures through deleteTextures.
			soundToggle.deleteTextures();

			break;
		}
	}
}
