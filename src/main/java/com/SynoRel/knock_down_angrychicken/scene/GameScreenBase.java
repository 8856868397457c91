/*
 * Shows a background and, once startLeaving is called, counts 50 update calls before setting
 * finished.
 */
package com.SynoRel.knock_down_angrychicken.scene;

import android.graphics.PointF;

import com.SynoRel.knock_down_angrychicken.GameRenderer;
import com.SynoRel.knock_down_angrychicken.R;
import com.SynoRel.knock_down_angrychicken.objects.TexturedSprite;

public class GameScreenBase {

	private GameRenderer renderer;
	private TexturedSprite background;
	private boolean leaving = false;
	public boolean finished = false;
	private int countdown = 50;

	public GameScreenBase(GameRenderer renderer) {
		this.renderer = renderer;
		this.background = new TexturedSprite(renderer, 0, 
				new PointF(0, 0), R.drawable.leaving_screen_bg, 1);
	}
	
	public void startLeaving() {
		leaving = true;
	}

	public void update() {
		if (leaving) {
			// finished is set when the count hits exactly zero, so with 50 the 50th update after
			// startLeaving sets it.
			countdown--;
			if (countdown == 0) {
				finished = true;
			}
		}
	}

	public void draw(GameRenderer renderer) {
		background.draw(renderer);
	}
}
