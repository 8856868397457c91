/*
 * Shows a full-screen ad image with two touch regions, a close area and a store area. handleTouch
 * records lifted touches into the areas, and update, called each frame after it, reads and resets
 * them. A close press sets finished for that frame and stops further touch handling, while a store
 * press starts a view intent through the renderer's context.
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

public class AdPopup {
	private GameRenderer renderer;
	private TexturedSprite background;
	private TouchArea closeArea, marketArea;
	private boolean active = true;
	public boolean finished = false;
	private PointF origin = new PointF(0, 0);
	private int adType = 0;
	private static int instances = 0;
	
	public AdPopup(GameRenderer renderer) {
		this.renderer = renderer;
		instances++;
		switch(adType) {
		case 0:
			// The sprite and both touch areas are placed from origin, so moving origin moves all
			// three together.
			background = new TexturedSprite(renderer, 0, origin, 
					R.drawable.ad_marbles_dynamic, 1);
			closeArea = new TouchArea(renderer, new PointF(origin.x + 715, origin.y + 4), 
					new PointF(80, 80));
			marketArea = new TouchArea(renderer, new PointF(origin.x + 186, origin.y + 377), 
					new PointF(430, 100));
			break;

		default:
			break;
		}
	}

	public void update() {
		// finished is true only for the one update after close is pressed, so callers must check
		// it every frame.
		finished = false;
		if (closeArea.isPressed()) {
			finished = true;
			active = false;
			closeArea.reset();
		}
		else if (marketArea.isPressed()) {
			marketArea.reset();
			
			Uri uri = null;
			
			switch(adType) {
			case 0:
				uri = Uri.parse("market://details?id=com.example.tankwarbattle");
				break;
			default:
				break;
			}
			
			renderer.context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
		}
	}

	public void draw(GameRenderer renderer) {
		background.draw(renderer);
	}

	public void handleTouch(MotionEvent e) {
		if (active && e.getAction() == MotionEvent.ACTION_UP) {
			// The renderer has already scaled the event in place, for the transition popup that
			// lies under the ad.
			PointF touch = new PointF(e.getX(), e.getY());
			closeArea.checkTouch(touch);
			marketArea.checkTouch(touch);
		}
	}

	public void release() {
		background.release();
	}
}
