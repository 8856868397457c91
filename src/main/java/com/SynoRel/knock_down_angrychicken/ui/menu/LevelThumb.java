/*
 * Draws one level tile on the level-select screen and records touches on it. The GL buffers and
 * four textures (background, lock, lit star, unlit star) are static and shared: the constructor
 * counts instances, the first one builds them, and dispose or releaseAll frees them when the count
 * reaches 0. Each unlocked level also owns a number texture. draw shifts the tile by
 * LevelSelectScreen.scrollOffset and renders the background or lock quad, then for unlocked levels
 * the number and three stars; checkTouch latches touched and resetTouch clears it.
 */
package com.SynoRel.knock_down_angrychicken.ui.menu;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.SynoRel.knock_down_angrychicken.GameRenderer;
import com.SynoRel.knock_down_angrychicken.R;
import com.SynoRel.knock_down_angrychicken.TextureLoader;
import com.SynoRel.knock_down_angrychicken.level.LevelData;
import com.SynoRel.knock_down_angrychicken.scene.LevelSelectScreen;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class LevelThumb {
	/**
	 * Number of live instances; the shared buffers and textures exist only while it is above 0.
	 */
	private static int refCount = 0;
	private static FloatBuffer quadLarge;
	private static FloatBuffer quadMedium;
	private static FloatBuffer quadSmall;
	private static ShortBuffer indexBuffer;
	/**
	 * Indexes 0 to 3 hold background, lock, lit star and unlit star, in the order loadThumbnails
	 * fills them.
	 */
	private static int[] thumbTextures;

	private int resId;
	private int[] numberTexture;

	private float alpha = 1;
	private PointF position;
	/**
	 * Hit box of 100 by 100, smaller than the 128 by 128 quad drawn for the tile.
	 */
	private PointF size = new PointF(100, 100);
	private boolean touched = false;
	private LevelData level;

	public LevelThumb(GameRenderer renderer, PointF position, LevelData level,
			int resId) {
		refCount++;

		numberTexture = new int[1];
		this.position = position;
		this.level = level;
		this.resId = resId;

		// A level locked at construction gets no number texture, leaving numberTexture[0] at 0;
		// draw and dispose read level.locked afresh on each call.
		if (!level.locked)
			loadNumber(renderer);

		// Shared buffers and textures are created by the first instance
		if (refCount == 1) {
			// Vertices are x, y, z, u, v. Large is 128 by 128, medium 128 by 64 and small 32 by
			// 32, each with corners running from minus its size up to 0.
			float largeQuad[] = new float[] { -128, 0, 0, 1, 0, -128, -128, 0,
					1, 1, 0, -128, 0, 0, 1, 0, 0, 0, 0, 0 };
			quadLarge = ByteBuffer.allocateDirect(largeQuad.length * 4)
					.order(ByteOrder.nativeOrder()).asFloatBuffer();
			quadLarge.put(largeQuad).position(0);

			float mediumQuad[] = new float[] { -128, 0, 0, 1, 0, -128, -64, 0,
					1, 1, 0, -64, 0, 0, 1, 0, 0, 0, 0, 0 };
			quadMedium = ByteBuffer.allocateDirect(mediumQuad.length * 4)
					.order(ByteOrder.nativeOrder()).asFloatBuffer();
			quadMedium.put(mediumQuad).position(0);

			float smallQuad[] = new float[] { -32, 0, 0, 1, 0, -32, -32, 0, 1,
					1, 0, -32, 0, 0, 1, 0, 0, 0, 0, 0 };
			quadSmall = ByteBuffer.allocateDirect(smallQuad.length * 4)
					.order(ByteOrder.nativeOrder()).asFloatBuffer();
			quadSmall.put(smallQuad).position(0);

			short[] indexes = new short[] { 0, 1, 2, 0, 2, 3 };
			indexBuffer = ByteBuffer.allocateDirect(indexes.length * 2)
					.order(ByteOrder.nativeOrder()).asShortBuffer();
			indexBuffer.put(indexes).position(0);

			thumbTextures = new int[4];
			loadThumbnails(renderer);
		}
	}

	public static void releaseAll() {
		if (refCount != 0) {
			// Zeroing the count first makes later dispose calls skip the shared release, though
			// each still deletes its own number texture.
			refCount = 0;
			releaseTextures();
		}
	}

	private static void releaseTextures() {
		GLES20.glDeleteTextures(4, thumbTextures, 0);

		// With these fields null, the next constructor sees a count of 1 and rebuilds them all.
		thumbTextures = null;

		quadLarge = null;
		quadSmall = null;
		quadMedium = null;

		indexBuffer = null;
	}

	public static void loadThumbnails(GameRenderer renderer) {
		// Does nothing while no instance exists, since thumbTextures is null then.
		if (refCount > 0) {
			Bitmap bitmap = BitmapFactory.decodeResource(renderer.context
					.getResources(), R.drawable.level_thumb_bg);
			thumbTextures[0] = TextureLoader.loadTexture(bitmap);

			bitmap = BitmapFactory.decodeResource(renderer.context
					.getResources(), R.drawable.level_thumb_lock);
			thumbTextures[1] = TextureLoader.loadTexture(bitmap);

			bitmap = BitmapFactory.decodeResource(renderer.context
					.getResources(), R.drawable.level_thumb_on_star);
			thumbTextures[2] = TextureLoader.loadTexture(bitmap);

			bitmap = BitmapFactory.decodeResource(renderer.context
					.getResources(), R.drawable.level_thumb_off_star);
			thumbTextures[3] = TextureLoader.loadTexture(bitmap);
		}
	}

	public void loadNumber(GameRenderer renderer) {
		if (!level.locked) {
			Bitmap bitmap = BitmapFactory.decodeResource(renderer.context
					.getResources(), resId);
			numberTexture[0] = TextureLoader.loadTexture(bitmap);
		}
	}

	public PointF getPosition() {
		return position;
	}

	public boolean isPressed() {
		return touched;
	}

	public boolean isLocked() {
		return level.locked;
	}

	public void resetTouch() {
		touched = false;
	}

	public void checkTouch(PointF coords) {
		// Compares against position without scrollOffset, unlike draw, and accepts any touch
		// action; a point exactly on an edge misses.
		if (coords.x > position.x && coords.x < position.x + size.x
				&& coords.y > position.y && coords.y < position.y + size.y)
			touched = true;
	}

	public void draw(GameRenderer renderer) {
		GLES20.glUniform1f(renderer.alphaLocation, alpha);

		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);

		// Placement is the tile position plus the shared scroll offset: position (100, 50) with
		// offset (-40, 0) draws at (60, 50).
		PointF p = new PointF(LevelSelectScreen.scrollOffset.x + position.x,
				LevelSelectScreen.scrollOffset.y + position.y);

		quadLarge.position(0);
		GLES20.glVertexAttribPointer(renderer.positionLocation, 3,
				GLES20.GL_FLOAT, false, 5 * 4, quadLarge);
		quadLarge.position(3);
		GLES20.glVertexAttribPointer(renderer.texCoordsLocation, 2,
				GLES20.GL_FLOAT, false, 5 * 4, quadLarge);

		Matrix.setIdentityM(renderer.modelMatrix, 0);
		Matrix.translateM(renderer.modelMatrix, 0, -p.x, -p.y, 1);

		Matrix.multiplyMM(renderer.viewModelMatrix, 0, renderer.viewMatrix, 0,
				renderer.modelMatrix, 0);
		Matrix.multiplyMM(renderer.tempMatrix, 0, renderer.projectionMatrix, 0,
				renderer.viewModelMatrix, 0);

		GLES20.glUniformMatrix4fv(renderer.matrixLocation, 1, false,
				renderer.tempMatrix, 0);

		// A locked tile shows only the lock texture, with no number or stars.
		if (level.locked)
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, thumbTextures[1]);
		else
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, thumbTextures[0]);
		GLES20.glUniform1i(renderer.textureLocation, 0);

		GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT,
				indexBuffer);

		if (!level.locked) {
			quadMedium.position(0);
			GLES20.glVertexAttribPointer(renderer.positionLocation, 3,
					GLES20.GL_FLOAT, false, 5 * 4, quadMedium);
			quadMedium.position(3);
			GLES20.glVertexAttribPointer(renderer.texCoordsLocation, 2,
					GLES20.GL_FLOAT, false, 5 * 4, quadMedium);

			Matrix.setIdentityM(renderer.modelMatrix, 0);
			// The number quad is placed at (p.x - 10, p.y + 20) and negated the same way as the
			// tile.
			Matrix.translateM(renderer.modelMatrix, 0, -(p.x - 10), -(p.y + 20),
					1);

			Matrix.multiplyMM(renderer.viewModelMatrix, 0, renderer.viewMatrix, 0,
					renderer.modelMatrix, 0);
			Matrix.multiplyMM(renderer.tempMatrix, 0,
					renderer.projectionMatrix, 0, renderer.viewModelMatrix, 0);

			GLES20.glUniformMatrix4fv(renderer.matrixLocation, 1, false,
					renderer.tempMatrix, 0);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, numberTexture[0]);
			GLES20.glUniform1i(renderer.textureLocation, 0);
			GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6,
					GLES20.GL_UNSIGNED_SHORT, indexBuffer);
		}

		if (!level.locked) {
			for (int i = 0; i < 3; i++) {
				quadSmall.position(0);
				GLES20.glVertexAttribPointer(renderer.positionLocation, 3,
						GLES20.GL_FLOAT, false, 5 * 4, quadSmall);
				quadSmall.position(3);
				GLES20.glVertexAttribPointer(renderer.texCoordsLocation, 2,
						GLES20.GL_FLOAT, false, 5 * 4, quadSmall);

				Matrix.setIdentityM(renderer.modelMatrix, 0);
				// Stars step 25 units in x and 4 in y: i = 0, 1, 2 sit at offsets (25, 102), (50,
				// 98) and (75, 94) from p.
				Matrix.translateM(renderer.modelMatrix, 0, -(p.x + 25 + i * 25),
						-(p.y + (102 - i * 4)), 1);

				Matrix.multiplyMM(renderer.viewModelMatrix, 0, renderer.viewMatrix,
						0, renderer.modelMatrix, 0);
				Matrix
						.multiplyMM(renderer.tempMatrix, 0,
								renderer.projectionMatrix, 0,
								renderer.viewModelMatrix, 0);

				GLES20.glUniformMatrix4fv(renderer.matrixLocation, 1, false,
						renderer.tempMatrix, 0);
				// The first level.bestScore stars get the lit texture. With 2 stars, i = 0 and 1 are
				// lit and i = 2 is unlit; 3 or more lights all three.
				if (i < level.bestScore)
					GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,
							thumbTextures[2]);
				else
					GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,
							thumbTextures[3]);
				GLES20.glUniform1i(renderer.textureLocation, 0);
				GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6,
						GLES20.GL_UNSIGNED_SHORT, indexBuffer);
			}
		}

		GLES20.glDisable(GLES20.GL_BLEND);
	}

	public void dispose() {
		if (!level.locked)
			GLES20.glDeleteTextures(1, numberTexture, 0);

		// The count check stops a decrement below 0 after releaseAll, and only the decrement that
		// reaches 0 frees the shared data.
		if (refCount > 0 && --refCount == 0)
			releaseTextures();
	}
}
