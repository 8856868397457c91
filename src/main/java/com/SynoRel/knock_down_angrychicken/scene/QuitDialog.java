/*
 * Shows a two-button popup over a full-screen cover. handleTouch tests finger releases against two
 * square regions, and updateButtons turns a detected press into a flag that lasts one call. After
 * either press touchable is cleared and never set back here, so each instance answers only once.
 */
package com.SynoRel.knock_down_angrychicken.scene;

import android.graphics.PointF;
import android.view.MotionEvent;

import com.SynoRel.knock_down_angrychicken.GameRenderer;
import com.SynoRel.knock_down_angrychicken.R;
import com.SynoRel.knock_down_angrychicken.objects.TexturedSprite;
import com.SynoRel.knock_down_angrychicken.ui.menu.TouchArea;

public class QuitDialog {
	private GameRenderer engine;
	private TouchArea leftButton;
	private TouchArea rightButton;
	private PointF position;
	private TexturedSprite cover;
	private TexturedSprite popupBg;
    private boolean touchable = true;
	public boolean rightPressed = false;
	public boolean leftPressed = false;

	public QuitDialog(GameRenderer engine) {
		this.engine = engine;
		// The popup's corner; both button regions are placed relative to it.
		this.position = new PointF(150, 170);

		cover = new TexturedSprite(engine, 0, new PointF(0, 0), R.drawable.transparent_cover, 1.0f);
		popupBg = new TexturedSprite(engine, 1, position, R.drawable.quit_popup_bg, 1.0f);
		// The left region starts 10 units left of the popup and the right one 422 units right,
		// both 80 down and 90 by 90 in size.
		leftButton = new TouchArea(engine, new PointF(this.position.x -10, this.position.y + 80), new PointF(90, 90));
		rightButton = new TouchArea(engine, new PointF(this.position.x + 422, this.position.y + 80), new PointF(90, 90));
	}

	public void load(GameRenderer engine) {
		cover.loadTexture(engine);
		popupBg.loadTexture(engine);
	}

	public void updateButtons() {
        // Reset each call so the owner sees a press only on the update that detected it.
        rightPressed = false;
        leftPressed = false;
		if (leftButton.isPressed()) {
                    leftPressed = true;
            touchable = false;
            leftButton.reset();
		}
		if (rightButton.isPressed()) {
                    rightPressed = true;
            touchable = false;
            rightButton.reset();
		}
	}

	public void draw(GameRenderer engine) {
		// The cover is drawn before the popup so the popup appears on top of it.
		cover.draw(engine);
		popupBg.draw(engine);
	}

	public void handleTouch(MotionEvent e) {
            if (touchable) {
		if (e.getAction() == MotionEvent.ACTION_UP) {
                    engine.scaleTouchEvent(e);
                    PointF point = new PointF(e.getX(), e.getY());
                    leftButton.checkTouch(point);
					rightButton.checkTouch(point);
		}
            }
	}
	
	public void dispose() {
	    popupBg.release();
	    cover.release();
	}
}
