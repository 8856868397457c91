/*
 * An invisible rectangular hit zone: checkTouch latches pressed when a point lies strictly inside
 * origin to origin plus size, isPressed reads the flag and reset clears it.
 */
package com.SynoRel.knock_down_angrychicken.ui.menu;

import android.graphics.PointF;

import com.SynoRel.knock_down_angrychicken.GameRenderer;

public class TouchArea {
	private PointF origin;
	private PointF size;
	private boolean pressed = false;

	public TouchArea(GameRenderer renderer, PointF origin, PointF size) {
		this.origin = origin;
		this.size = size;
	}

	public boolean isPressed() {
		return pressed;
	}

	public void reset() {
		pressed = false;
	}

	public void checkTouch(PointF coords) {
		if (coords.x > origin.x && coords.x < origin.x + size.x
				&& coords.y > origin.y && coords.y < origin.y + size.y)
			pressed = true;
	}
}
