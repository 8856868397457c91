/*
 * Runs the credits screen: a background, a back button and a credits sprite that scrolls upward by
 * itself and can be dragged with one finger. handleTouch follows a single pointer id and moves the
 * credits by the change in scaled y between events. It passes that pointer's lift to the back
 * button, and update then turns a press into a one-frame backPressed and stops touch handling.
 * Both scrolling and dragging wrap between y 480 and minus layerDepth.
 */
package com.SynoRel.knock_down_angrychicken.scene;

import android.graphics.PointF;
import android.view.MotionEvent;

import com.SynoRel.knock_down_angrychicken.GameRenderer;
import com.SynoRel.knock_down_angrychicken.R;
import com.SynoRel.knock_down_angrychicken.objects.TexturedSprite;
import com.SynoRel.knock_down_angrychicken.ui.menu.ButtonSprite;
import com.SynoRel.knock_down_angrychicken.ui.menu.CreditsSprite;

public class CreditScreen {
	private GameRenderer renderer;
	private TexturedSprite background;
	private CreditsSprite credits;
	private ButtonSprite backButton;
	private boolean active = true;
	public boolean backPressed = false;
	private float lastTouchY;
	/**
	 * Id of the pointer dragging the credits, or -1 when none; automatic scrolling runs only while
	 * it is -1.
	 */
	private int pointerId = -1;
	
	public CreditScreen(GameRenderer renderer) {
		this.renderer = renderer;
		
		background = new TexturedSprite(renderer, 0, 
				new PointF(0, 0), R.drawable.credit_background, 1);
		backButton = new ButtonSprite(renderer, 2, 
				new PointF(20, 400), R.drawable.back_button);
		credits = new CreditsSprite(renderer, new PointF(144, 176));
	}

	public void load(GameRenderer renderer) {
		background.loadTexture(renderer);
		backButton.loadTexture(renderer);
		credits.loadTextures(renderer);
	}

	public void update() {
		backPressed = false;
		if (backButton.isPressed()) {
			backPressed = true;
			active = false;
			backButton.reset();
		}
		// Credits scroll up on their own and wrap around while not dragged
		if (pointerId == -1) {
			credits.position.y -= 1;
			if (credits.position.y < -credits.layerDepth) {
				credits.position.y = 480;
			}
		}
	}

	public void draw(GameRenderer renderer) {
		background.draw(renderer);
		credits.draw(renderer);
		backButton.draw(renderer);
	}

	public void handleTouch(MotionEvent e) {
		if (active) {
			int pointerIndex, actionIndex;
			switch (e.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_MOVE:
				if (this.pointerId != -1) {
					pointerIndex = e.findPointerIndex(this.pointerId);
					PointF location = renderer.getScaledTouchLocation(e.getX(pointerIndex), 
							e.getY(pointerIndex));
					// Example: last y 200 and now 190 gives y = -10, moving the credits up 10
					// units unless that would cross a wrap limit.
					float y = location.y - lastTouchY;
					if (credits.position.y + y > 480) {
						credits.position.y = -credits.layerDepth;
					}
					else if (credits.position.y + y < -credits.layerDepth) {
						credits.position.y = 480;
					}
					else {
						credits.position.y += y;
					}
					// Stored after each move so the next delta is measured from this event, not
					// from where the touch began.
					lastTouchY = location.y;
				}
				break;

			case MotionEvent.ACTION_UP:
				if (this.pointerId != -1) {
					pointerIndex = e.findPointerIndex(this.pointerId);
					// Only the followed pointer's lift is tested against the back button.
					backButton.checkTouch(e.getAction(), 
							renderer.getScaledTouchLocation(e.getX(pointerIndex), e.getY(pointerIndex)));
					this.pointerId = -1;
				}
				break;

			case MotionEvent.ACTION_CANCEL:
				this.pointerId = -1;
				break;

			case MotionEvent.ACTION_DOWN:
				lastTouchY = renderer.getScaledTouchLocation(e.getX(), e.getY()).y;
				this.pointerId = e.getPointerId(0);
				break;

			case MotionEvent.ACTION_POINTER_UP:
				actionIndex = (e.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> 
				MotionEvent.ACTION_POINTER_INDEX_SHIFT;
				if (e.getPointerId(actionIndex) == this.pointerId) {
					// When the dragging finger lifts, another pointer takes over; its y becomes
					// the new reference so the credits do not jump.
					actionIndex = actionIndex == 0 ? 1 : 0;
					lastTouchY = renderer.getScaledTouchLocation(e.getX(actionIndex), 
							e.getY(actionIndex)).y;
					this.pointerId = e.getPointerId(actionIndex);
				}
				break;
			}
		}
	}

	public void release() {
		background.release();
		backButton.release();
		credits.release();
	}
}
