/*
 * Shows the level-select grid as pages that scroll sideways, and turns drags into page snaps and
 * taps into a chosen level or a back request. The constructor lays out one LevelThumb per level,
 * and load must run before draw to give them textures. Each frame the owner calls update and draw
 * and passes touches to handleTouch. Dragging moves the shared static scrollOffset directly;
 * snapToPage then hands it to a ScrollAnimation, which update applies until it finishes. A tile
 * tap or a back press clears active so later touches are ignored, and the owner reads
 * getSelectedLevel or the one-frame backPressed flag.
 */
package com.SynoRel.knock_down_angrychicken.scene;

import android.graphics.PointF;
import android.view.MotionEvent;

import com.SynoRel.knock_down_angrychicken.GameRenderer;
import com.SynoRel.knock_down_angrychicken.R;
import com.SynoRel.knock_down_angrychicken.animation.ScrollAnimation;
import com.SynoRel.knock_down_angrychicken.objects.TexturedSprite;
import com.SynoRel.knock_down_angrychicken.ui.menu.ButtonSprite;
import com.SynoRel.knock_down_angrychicken.ui.menu.LevelThumb;
import com.SynoRel.knock_down_angrychicken.level.LevelData;

import java.util.ArrayList;

public class LevelSelectScreen
{
	/**
	 * Resting scroll position of page 0; page p rests at x = 80 - 800 * p.
	 */
	public static final PointF focusPoint = new PointF(80, 20);
	/**
	 * Static, so every instance shares it; the constructor resets it to focusPoint.
	 */
	public static PointF scrollOffset = new PointF();

	private GameRenderer game;
	private TexturedSprite background;
	private ButtonSprite backButton;
	private ScrollAnimation scrollAnimation;

	private float lastTouchX;
	private boolean active = false;
	public boolean backPressed = false;

	private ArrayList<LevelThumb> tiles = new ArrayList<LevelThumb>();
	/**
	 * Id of the finger that is dragging, or -1 when no finger is tracked.
	 */
	private int pointerId = -1;
	private int pageCount = 0;
	private int pageIndex = 0;
	private int lastIndex;
	private int selectedLevel = -1;

	public LevelSelectScreen(GameRenderer gameRenderer, LevelData[] levels)
	{
		game = gameRenderer;

		background = new TexturedSprite(gameRenderer, 0, new PointF(0, 0), R.drawable.level_selection_background, 1);
		backButton = new ButtonSprite(gameRenderer, 2, new PointF(20, 400), R.drawable.back_button);

		scrollOffset.x = focusPoint.x;
		scrollOffset.y = focusPoint.y;

		int[] numberDrawables = new int[] { R.drawable.level_num_1, R.drawable.level_num_2, R.drawable.level_num_3, R.drawable.level_num_4, R.drawable.level_num_5,
				R.drawable.level_num_6, R.drawable.level_num_7, R.drawable.level_num_8, R.drawable.level_num_9, R.drawable.level_num_10,
				R.drawable.level_num_11, R.drawable.level_num_12, R.drawable.level_num_13, R.drawable.level_num_14, R.drawable.level_num_15,
				R.drawable.level_num_16, R.drawable.level_num_17, R.drawable.level_num_18, R.drawable.level_num_19, R.drawable.level_num_20,
				R.drawable.level_num_21, R.drawable.level_num_22 };

		// 15 tiles per page (3 rows of 5), pages are 800 units apart
		for (int i = 0; i < levels.length; i++)
		{
			LevelData levelData = levels[i];

			PointF position = new PointF();
			// Example for i = 17: page 1, column 2 and row 0 give x = 800 + 260 = 1060 and y = 0;
			// for i = 7, x = 260 and y = 130. i / 15 is already integer division, so floor changes
			// nothing.
			position.x = (float) ((Math.floor(i / 15)) * 800 + 130 * (i % 5));
			position.y = (float) (Math.floor((float) ((i % 15) / 5)) * 130);

			// Each level takes its number image by index, so the list covers at most 22 levels.
			tiles.add(new LevelThumb(gameRenderer, position, levelData, numberDrawables[i]));

			// Counts one page for each started block of 15, so 22 levels give 2 pages.
			if ((i % 15) == 0)
			{
				++pageCount;
			}
		}

		this.active = true;
	}

	public void load(GameRenderer renderer)
	{
		background.loadTexture(renderer);
		backButton.loadTexture(renderer);

		LevelThumb.loadThumbnails(renderer);

		for (int i = 0; i < tiles.size(); ++i)
		{
			tiles.get(i).loadNumber(renderer);
		}
	}

	public int getSelectedLevel()
	{
		return selectedLevel;
	}

	public void update()
	{
		// Cleared every frame, so backPressed stays true only for the frame in which the press was
		// found.
		this.backPressed = false;

		if (scrollAnimation != null)
		{
			scrollAnimation.update();
			scrollOffset.x = scrollAnimation.values[0];

			if (scrollAnimation.finished)
			{
				scrollAnimation = null;
			}
		}

		int i = this.pageIndex * 15;
		// Last tile index of the current page, clipped to the end of the list; with 22 tiles on
		// page 1 this is 21, not 29.
		this.lastIndex = (tiles.size() > (i + 15)) ? (i + 15 - 1) : tiles.size() - 1;

		// Stops scanning once a level is chosen, so the first unlocked pressed tile on the current
		// page wins.
		while (this.selectedLevel == -1 && i <= this.lastIndex)
		{
			LevelThumb thumb = tiles.get(i);

			if (!thumb.isLocked() && thumb.isPressed())
			{
				this.selectedLevel = i;
				thumb.resetTouch();
				this.active = false;
			}

			i++;
		}

		if (backButton.isPressed())
		{
			this.backPressed = true;
			backButton.reset();
			this.active = false;
		}
	}

	public void draw(GameRenderer renderer)
	{
		background.draw(renderer);

		for (int i = 0; i < tiles.size(); ++i)
		{
			LevelThumb thumb = tiles.get(i);
			float screenX = scrollOffset.x + thumb.getPosition().x;

			// Skips tiles whose screen x, scrollOffset plus the tile x, lies outside -100 to 800.
			if (screenX > -100 && screenX < 800)
			{
				thumb.draw(renderer);
			}
		}

		backButton.draw(renderer);
	}

	public void handleTouch(MotionEvent event)
	{
		if (!this.active)
		{
			return;
		}

		int actionIndex = ((event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT);
		PointF touch;

		int tileIndex;

		switch (event.getAction() & MotionEvent.ACTION_MASK)
		{
		case MotionEvent.ACTION_DOWN:
			lastTouchX = game.getScaledTouchLocation(event.getX(), event.getY()).x;
			pointerId = event.getPointerId(0);
			return;

		case MotionEvent.ACTION_UP:
			break;

		case MotionEvent.ACTION_MOVE:
			if (pointerId != -1)
			{
				int pointerIndex = event.findPointerIndex(pointerId);
				touch = game.getScaledTouchLocation(event.getX(pointerIndex), event.getY(pointerIndex));
				// Adds how far the finger moved since the last event, so the pages follow the
				// drag.
				scrollOffset.x += touch.x - lastTouchX;
				lastTouchX = touch.x;
				return;
			}

			break;

		case MotionEvent.ACTION_CANCEL:
			snapToPage();
			pointerId = -1;
			return;

		case MotionEvent.ACTION_POINTER_UP:
			// When the tracking finger lifts while another stays down, tracking moves to the other
			// finger (index 1 if index 0 lifted, else 0), and lastTouchX is reset so the page does
			// not jump.
			if (event.getPointerId(actionIndex) == pointerId)
			{
				int newIndex = (actionIndex == 0) ? 1 : 0;
				lastTouchX = game.getScaledTouchLocation(event.getX(newIndex), event.getY(newIndex)).x;
				pointerId = event.getPointerId(newIndex);
			}

			return;

		default:
			return;
		}

		// release: either snap to a page or pass the tap to the tiles of the current page
		if (pointerId != -1 && !snapToPage())
		{
			// A release within 40 units of the rest position counts as a tap. The thumbs get the
			// touch in page-local coordinates, while the back button gets screen coordinates.
			int pointerIndex = event.findPointerIndex(pointerId);
			touch = game.getScaledTouchLocation(event.getX(pointerIndex), event.getY(pointerIndex));

			PointF localTouch = new PointF(touch.x - scrollOffset.x, touch.y - scrollOffset.y);

			tileIndex = this.pageIndex * 15;
			this.lastIndex = (tiles.size() > (tileIndex + 15)) ? (tileIndex + 15 - 1) : tiles.size() - 1;

			while (tileIndex <= lastIndex)
			{
				LevelThumb thumb = tiles.get(tileIndex);

				if (!thumb.isLocked())
				{
					thumb.checkTouch(localTouch);
				}
				tileIndex++;
			}

			backButton.checkTouch(event.getAction(), touch);
		}

		// Any release, cancel or untracked move ends tracking.
		pointerId = -1;
	}

	// Changes page if dragged far enough and animates back to the page's resting position
	private boolean snapToPage()
	{
		boolean snapped = false;

		// Distance of the scroll from the page's rest position; on page 0 with scrollOffset.x = 20
		// it is 80 - 20 = 60 > 40, so page 1 is chosen and the animation targets -720. On the last
		// page the index stays the same but true is still returned, so the release is not treated
		// as a tap.
		if (focusPoint.x - this.pageIndex * 800 - scrollOffset.x > 40)
		{
			if (this.pageIndex < (this.pageCount - 1))
			{
				++this.pageIndex;
			}
			snapped = true;
		}
		else if (focusPoint.x - this.pageIndex * 800 - scrollOffset.x < -40)
		{
			if (this.pageIndex > 0)
			{
				--this.pageIndex;
			}
			snapped = true;
		}

		// An animation starts even when the page did not change, which pulls small drags back to
		// the rest position.
		scrollAnimation = new ScrollAnimation(new float[] { scrollOffset.x }, new float[] { focusPoint.x - this.pageIndex * 800 }, 100, 0);

		return snapped;
	}

	public void release()
	{
		background.release();
		backButton.release();

		// Disposes and removes tiles from the front until the list is empty.
		while (tiles.size() > 0)
		{
			tiles.get(0).dispose();
			tiles.remove(0);
		}
	}
}
