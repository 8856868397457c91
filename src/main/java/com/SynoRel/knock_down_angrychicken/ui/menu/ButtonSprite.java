/*
 * Draws a textured square button with GLES20 and records taps on it. The constructor picks the
 * quad geometry and hit size from type, builds the two-triangle index buffer, then uploads the
 * texture named by resId. draw points the renderer's position and texture-coordinate attributes at
 * the interleaved vertices, sets alpha and the projection-view-model matrix, and draws with
 * blending on only for this call. checkTouch latches pressed, isPressed reads it and reset clears
 * it; release deletes the texture.
 */
package com.SynoRel.knock_down_angrychicken.ui.menu;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.view.MotionEvent;

import com.SynoRel.knock_down_angrychicken.GameRenderer;
import com.SynoRel.knock_down_angrychicken.TextureLoader;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class ButtonSprite {
	private float alpha = 1;
	private PointF position;
	private PointF size;
	private boolean pressed = false;
	private int[] texture;
	private FloatBuffer vertices;
	private int type;
	private ShortBuffer indexBuffer;
	/**
	 * Two triangles, 0-1-2 and 0-2-3, share the 0-2 diagonal and together cover the four corners
	 * of the quad.
	 */
	private short[] indexArray = new short[] { 0, 1, 2, 0, 2, 3 };
	private int resId;

	public ButtonSprite(GameRenderer renderer, int type, PointF position,
			int resId) {
		texture = new int[1];

		this.type = type;
		this.position = position;
		this.resId = resId;

		// Each vertex is five floats, x, y, z, u, v. Type 1 is a 64 by 64 quad with a 64 by 64 hit
		// box; type 2 is a 128 by 128 quad with a 76 by 76 hit box. Any other type leaves vertices
		// and size null.
		switch (type) {
		case 1:
			float ldata[] = { -64, 0, 0, 1, 0, -64, -64, 0, 1, 1, 0, -64, 0, 0,
					1, 0, 0, 0, 0, 0 };
			vertices = ByteBuffer.allocateDirect(ldata.length * 4)
					.order(ByteOrder.nativeOrder()).asFloatBuffer();
			vertices.put(ldata).position(0);
			size = new PointF(64, 64);
			break;
		case 2:
			float mdata[] = { -128, 0, 0, 1, 0, -128, -128, 0, 1, 1, 0, -128,
					0, 0, 1, 0, 0, 0, 0, 0 };
			vertices = ByteBuffer.allocateDirect(mdata.length * 4)
					.order(ByteOrder.nativeOrder()).asFloatBuffer();
			vertices.put(mdata).position(0);
			size = new PointF(76, 76);
			break;
		}

		indexBuffer = ByteBuffer.allocateDirect(indexArray.length * 2)
				.order(ByteOrder.nativeOrder()).asShortBuffer();
		indexBuffer.put(indexArray).position(0);

		loadTexture(renderer);
	}

	public void loadTexture(GameRenderer renderer) {
		Bitmap bitmap = BitmapFactory.decodeResource(renderer.context
				.getResources(), resId);
		texture[0] = TextureLoader.loadTexture(bitmap);
	}

	public boolean isPressed() {
		return pressed;
	}

	public void reset() {
		pressed = false;
	}

	/**
	 * Only a lift can set pressed. Strict bounds, so edges miss, and pressed stays set until reset.
	 */
	public void checkTouch(int action, PointF touchCoord) {
		// With position (100, 200) and type 1, an ACTION_UP at (130, 230) sets pressed, one at
		// (164, 230) does not, and an ACTION_DOWN anywhere changes nothing.
		if (action == MotionEvent.ACTION_UP && touchCoord.x > position.x
				&& touchCoord.x < position.x + size.x
				&& touchCoord.y > position.y
				&& touchCoord.y < position.y + size.y)
			pressed = true;
	}

	public void draw(GameRenderer renderer) {
		// The 20-byte stride steps over one whole vertex; moving the buffer to float 3 before the
		// second call makes texture coordinates start at the first vertex's u.
		vertices.position(0);
		GLES20.glVertexAttribPointer(renderer.positionLocation, 3,
				GLES20.GL_FLOAT, false, 5 * 4, vertices);
		vertices.position(3);
		GLES20.glVertexAttribPointer(renderer.texCoordsLocation, 2,
				GLES20.GL_FLOAT, false, 5 * 4, vertices);

		GLES20.glUniform1f(renderer.alphaLocation, alpha);

		// Draw button
		Matrix.setIdentityM(renderer.modelMatrix, 0);
		// Quad corners lie in negative x and y and the translation uses the negated position; the
		// products below form projection times view times model.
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
	}
}
