/*
 * Draws a help panel over a transparent full-screen cover, with a close area placed inside the
 * panel. handleTouch scales each lifted touch and checks it against the close area. update turns a
 * press into a one-frame closed flag, stops touch handling, and advances the help sprite every
 * frame.
 */
package com.SynoRel.knock_down_angrychicken.scene;

import android.graphics.PointF;
import android.view.MotionEvent;

import com.SynoRel.knock_down_angrychicken.GameRenderer;
import com.SynoRel.knock_down_angrychicken.R;
import com.SynoRel.knock_down_angrychicken.objects.TexturedSprite;
import com.SynoRel.knock_down_angrychicken.ui.menu.HelpPopupSprite;
import com.SynoRel.knock_down_angrychicken.ui.menu.TouchArea;

public class HelpPopup {
	private GameRenderer renderer;
	private TexturedSprite cover, popupBg;
	private HelpPopupSprite helpSprite;
	private TouchArea closeArea;
	private boolean active = false;
	public boolean closed = false;
	/**
	 * Top-left of the panel; the close area and the help sprite are placed as offsets from it.
	 */
	private PointF position = new PointF(200, 112);

	public HelpPopup(GameRenderer renderer) {
		this.renderer = renderer;
		cover = new TexturedSprite(renderer, 0, new PointF(0, 0), 
				R.drawable.transparent_cover, 1);
		popupBg = new TexturedSprite(renderer, 1, position, 
				R.drawable.help_popup_bg, 1);
		closeArea = new TouchArea(renderer, new PointF(position.x + 312, position.y + 192), 
				new PointF(70, 70));
		helpSprite = new HelpPopupSprite(renderer, new PointF(position.x + 0, position.y + 27));
		
		active = true;
	}

	public void update() {
		closed = false;
		if (closeArea.isPressed()) {
			closed = true;
			active = false;
			closeArea.reset();
		}
		helpSprite.update();
	}

	public void draw(GameRenderer renderer) {
		// The cover is drawn first so the panel and help sprite appear above it.
		cover.draw(renderer);
		popupBg.draw(renderer);
		helpSprite.draw(renderer);
	}

	public void handleTouch(MotionEvent e) {
		if (active && e.getAction() == MotionEvent.ACTION_UP) {
			renderer.scaleTouchEvent(e);
			closeArea.checkTouch(new PointF(e.getX(), e.getY()));
		}
	}

	public void release() {
		popupBg.release();
		cover.release();
		helpSprite.release();
	}
}
