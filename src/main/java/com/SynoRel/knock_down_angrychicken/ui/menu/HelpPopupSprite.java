/*
 * Shows an animated help popup by copying one cell at a time from a sprite sheet into a GL
 * texture. The sheet bitmap is decoded once and kept; update counts calls and, every 30 calls,
 * steps through 10 cells of 400 by 200 laid out 5 across and 2 down, wrapping back to 0. Each step
 * rebuilds the texture through updateFrame, which draw then renders on a 512 by 256 quad. release
 * frees the texture and recycles the sheet, so update must not follow it.
 */
package com.SynoRel.knock_down_angrychicken.ui.menu;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.SynoRel.knock_down_angrychicken.GameRenderer;
import com.SynoRel.knock_down_angrychicken.R;
import com.SynoRel.knock_down_angrychicken.TextureLoader;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class HelpPopupSprite {
	private float alpha = 1.f;

	private int frame = 0;
	/**
	 * Starts at 10, so the first frame change comes after 20 update calls rather than 30.
	 */
	private int frameTimer = 10;
	private int frameWidth = 400;
	private int frameHeight = 200;
	private int columns = 5;
	private int rows = 2;
	private int[] texture;
	private Bitmap sheet;

	private short[] indexArray = new short[] { 0, 1, 2, 0, 2, 3 };
	private PointF position;
	private FloatBuffer vertices;
	private ShortBuffer indexBuffer;

	public HelpPopupSprite(GameRenderer renderer, PointF position) {
		texture = new int[1];

		this.position = position;

		float vertexData[] = new float[] { -512, 0, 0, 1, 0, -512, -256, 0, 1,
				1, 0, -256, 0, 0, 1, 0, 0, 0, 0, 0 };
		vertices = ByteBuffer.allocateDirect(vertexData.length * 4)
				.order(ByteOrder.nativeOrder()).asFloatBuffer();
		vertices.put(vertexData).position(0);

		indexBuffer = ByteBuffer.allocateDirect(indexArray.length * 2)
				.order(ByteOrder.nativeOrder()).asShortBuffer();
		indexBuffer.put(indexArray).position(0);

		sheet = BitmapFactory.decodeResource(renderer.context.getResources(),
				R.drawable.help_popup_sprite);

		updateFrame();
	}

	public void update() {
		frameTimer++;
		if (frameTimer >= 30) {
			frameTimer = 0;
			frame++;
			if (frame == rows * columns)
				frame = 0;
			updateFrame();
		}
	}

	private void updateFrame() {
		// Frees the previous frame's texture before a new one is made; on the first call the id is
		// 0, which GL ignores.
		GLES20.glDeleteTextures(1, texture, 0);

		// Frame 7, for example, gives x = 2 * 400 = 800 and y = 1 * 200 = 200, so the source is
		// the rectangle from (800, 200) to (1200, 400).
		int x = ((frame % columns) * frameWidth);
		int y = ((frame / columns) * frameHeight);

		Rect sourceRect = new Rect(x, y, x + frameWidth, y + frameHeight);
		Rect destRect = new Rect(0, 0, frameWidth, frameHeight);

		// The cell goes into the top-left 400 by 200 of a 512 by 256 bitmap; the rest stays
		// transparent and is drawn as part of the quad.
		Bitmap frameTex = Bitmap.createBitmap(512, 256, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(frameTex);
		c.drawBitmap(sheet, sourceRect, destRect, null);

		texture[0] = TextureLoader.loadTexture(frameTex);
	}

	public void draw(GameRenderer renderer) {
		vertices.position(0);
		GLES20.glVertexAttribPointer(renderer.positionLocation, 3,
				GLES20.GL_FLOAT, false, 5 * 4, vertices);
		vertices.position(3);
		GLES20.glVertexAttribPointer(renderer.texCoordsLocation, 2,
				GLES20.GL_FLOAT, false, 5 * 4, vertices);

		GLES20.glUniform1f(renderer.alphaLocation, alpha);

		// Draw popup
		Matrix.setIdentityM(renderer.modelMatrix, 0);
		Matrix.translateM(renderer.modelMatrix, 0, -position.x, -position.y, 1);

		Matrix.multiplyMM(renderer.viewModelMatrix, 0, renderer.viewMatrix, 0,
				renderer.modelMatrix, 0);
		Matrix.multiplyMM(renderer.tempMatrix, 0, renderer.projectionMatrix, 0,
				renderer.viewModelMatrix, 0);

		GLES20.glUniformMatrix4fv(renderer.matrixLocation, 1, false,
				renderer.tempMatrix, 0);

		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture[0]);
		GLES20.glUniform1i(renderer.textureLocation, 0);

		GLES20.glDrawElements(GLES20.GL_TRIANGLES, indexArray.length,
				GLES20.GL_UNSIGNED_SHORT, indexBuffer);

		GLES20.glDisable(GLES20.GL_BLEND);
	}

	public void release() {
		GLES20.glDeleteTextures(1, texture, 0);
		sheet.recycle();
	}
}
