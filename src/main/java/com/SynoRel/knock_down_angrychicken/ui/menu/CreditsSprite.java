/*
 * Draws the credits screen as two textured quads: a 512 by 128 logo, and a 512 by 1024 block of
 * names directly below it, both placed from one public position. The constructor builds both
 * interleaved vertex buffers and one index buffer shared by the two quads, then loads the two
 * textures. draw repeats the attribute, matrix and texture setup for each quad in turn and leaves
 * blending off when done; release deletes both textures.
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

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class CreditsSprite {
	/**
	 * Public and read on every draw, so changing it moves the logo and the names together.
	 */
	public PointF position;
	public float layerDepth;

	private FloatBuffer logoVertices;
	private FloatBuffer namesVertices;
	private ShortBuffer indexBuffer;
	private int[] textures;
	private float alpha;

	public CreditsSprite(GameRenderer renderer, PointF position) {
		textures = new int[2];

		alpha = 1;
		layerDepth = 1142;
		this.position = position;

		// Define vertices
		float logoVerts[] = new float[] { -512, 0, 0, 1, 0, -512, -128, 0, 1,
				1, 0, -128, 0, 0, 1, 0, 0, 0, 0, 0 };
		// Five floats per vertex, x, y, z, u, v, with corners running from -512 to 0 in x and -128
		// to 0 in y.
		logoVertices = ByteBuffer.allocateDirect(logoVerts.length * 4)
				.order(ByteOrder.nativeOrder()).asFloatBuffer();
		logoVertices.put(logoVerts).position(0);

		// Same layout as the logo quad but 1024 units tall.
		float namesVerts[] = new float[] { -512, 0, 0, 1, 0, -512, -1024, 0, 1,
				1, 0, -1024, 0, 0, 1, 0, 0, 0, 0, 0 };
		namesVertices = ByteBuffer.allocateDirect(namesVerts.length * 4)
				.order(ByteOrder.nativeOrder()).asFloatBuffer();
		namesVertices.put(namesVerts).position(0);

		// Init indexes
		short[] indexes = new short[] { 0, 1, 2, 0, 2, 3 };
		// One index buffer serves both quads because both list their four corners in the same
		// order.
		indexBuffer = ByteBuffer.allocateDirect(indexes.length * 2)
				.order(ByteOrder.nativeOrder()).asShortBuffer();

		indexBuffer.put(indexes).position(0);

		loadTextures(renderer);
	}

	public void loadTextures(GameRenderer renderer) {
		// Slot 0 holds the logo and slot 1 the names; draw binds them by these indexes.
		Bitmap bitmap = BitmapFactory.decodeResource(renderer.context
				.getResources(), R.drawable.credit_logo);
		textures[0] = TextureLoader.loadTexture(bitmap);

		bitmap = BitmapFactory.decodeResource(renderer.context.getResources(),
				R.drawable.credit_names);
		textures[1] = TextureLoader.loadTexture(bitmap);
	}

	public void draw(GameRenderer renderer) {
		logoVertices.position(0);
		GLES20.glVertexAttribPointer(renderer.positionLocation, 3,
				GLES20.GL_FLOAT, false, 5 * 4, logoVertices);
		// Texture coordinates begin three floats into each 20-byte vertex.
		logoVertices.position(3);
		GLES20.glVertexAttribPointer(renderer.texCoordsLocation, 2,
				GLES20.GL_FLOAT, false, 5 * 4, logoVertices);

		GLES20.glUniform1f(renderer.alphaLocation, alpha);

		// Draw logo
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
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
		GLES20.glUniform1i(renderer.textureLocation, 0);

		GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT,
				indexBuffer);

		// Draw names
		namesVertices.position(0);
		// The attribute pointers still refer to the logo buffer, so they must be re-pointed before
		// the second draw.
		GLES20.glVertexAttribPointer(renderer.positionLocation, 3,
				GLES20.GL_FLOAT, false, 5 * 4, namesVertices);
		namesVertices.position(3);
		GLES20.glVertexAttribPointer(renderer.texCoordsLocation, 2,
				GLES20.GL_FLOAT, false, 5 * 4, namesVertices);

		GLES20.glUniform1f(renderer.alphaLocation, alpha);

		Matrix.setIdentityM(renderer.modelMatrix, 0);
		// The extra 128 is the logo's height: with position (0, 0) the logo is translated by 0 and
		// the names by -128 in y, so the names start where the logo ends.
		Matrix.translateM(renderer.modelMatrix, 0, -position.x, -position.y
				- 128, 1);

		Matrix.multiplyMM(renderer.viewModelMatrix, 0, renderer.viewMatrix, 0,
				renderer.modelMatrix, 0);
		Matrix.multiplyMM(renderer.tempMatrix, 0, renderer.projectionMatrix, 0,
				renderer.viewModelMatrix, 0);

		GLES20.glUniformMatrix4fv(renderer.matrixLocation, 1, false,
				renderer.tempMatrix, 0);

		// Blending is still on from the logo pass; it is turned off once, after both quads.
		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[1]);
		GLES20.glUniform1i(renderer.textureLocation, 0);

		GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT,
				indexBuffer);

		GLES20.glDisable(GLES20.GL_BLEND);
	}

	public void release() {
		GLES20.glDeleteTextures(2, textures, 0);
	}
}
