/*
 * Draws small dot sprites that all share one static 8x8 quad and two textures, kept alive by a
 * reference count. The first constructor builds the buffers and loads the textures; each later one
 * only raises the count and takes the next texture from a static toggle. draw places the dot using
 * GameScene's camera target and zoom, writing into the renderer's shared matrices. Each
 * constructed dot needs one matching release call, which frees the shared resources when the count
 * reaches zero; releaseAll frees them at once.
 */
package com.SynoRel.knock_down_angrychicken.physics;

import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.SynoRel.knock_down_angrychicken.GameRenderer;
import com.SynoRel.knock_down_angrychicken.R;
import com.SynoRel.knock_down_angrychicken.TextureLoader;
import com.SynoRel.knock_down_angrychicken.scene.GameScene;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class ImpactDot {
	/**
	 * The caller's PointF is stored by reference, so later changes to it move the dot.
	 */
	public PointF position;
	private float alpha = 1.0f;
	/**
	 * Counts live dots; the static buffers and textures exist only while it is above zero.
	 */
	private static int refCount = 0;
	private static FloatBuffer vertexBuffer;
	private static ShortBuffer indexBuffer;
	private static int[] textureIds;
	/**
	 * Toggle shared by all dots: the first dot gets 1 (small_dot), the second 0 (large_dot), the
	 * third 1 again, and so on.
	 */
	private static int variant = 0;
	private int variantIndex;
	
	
	
	public ImpactDot(GameRenderer gameRenderer, PointF position) {
		refCount++;
		this.position = position;
		
		// alternate between the large and the small dot texture
		if (variant < 1) {
			variant++;
		} else {
			variant = 0;
		}
		
		variantIndex = variant;
		// Only the first live dot builds the shared resources; after the count falls back to zero,
		// the next dot rebuilds them.
		if (refCount == 1) {
			// The quad spans -4..4 on both axes, with 5 floats per vertex: position, then u, v.
			float vertices[] = { -4.0f, 4.0f, 0.0f, 1.0f, 0.0f,
										    -4.0f, -4.0f, 0.0f, 1.0f, 1.0f,
										    4.0f, -4.0f, 0.0f, 0.0f, 1.0f,
										    4.0f, 4.0f, 0.0f, 0.0f, 0.0f };
			vertexBuffer = ByteBuffer.allocateDirect(vertices.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
			vertexBuffer.put(vertices).position( 0 );

			short indices[] = { 0, 1, 2, 0, 2, 3 };
			indexBuffer = ByteBuffer.allocateDirect(indices.length * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
			indexBuffer.put(indices).position( 0 );
			textureIds = new int[2];
			loadTextures(gameRenderer);
		}
	}
	
	/**
	 * The static buffers and textures are null once the count reaches zero, so this works only
	 * while at least one dot is still counted.
	 */
	public void draw(GameRenderer gameRenderer) {
		vertexBuffer.position( 0 );
		GLES20.glVertexAttribPointer( gameRenderer.positionLocation, 3,  GLES20.GL_FLOAT, false, 5 * 4, vertexBuffer ); 		
		vertexBuffer.position( 3 );
		GLES20.glVertexAttribPointer( gameRenderer.texCoordsLocation, 2, GLES20.GL_FLOAT, false, 5 * 4, vertexBuffer );
		
		GLES20.glUniform1f(gameRenderer.alphaLocation, alpha);
		
		Matrix.setIdentityM(gameRenderer.modelMatrix, 0);
		// The dot's position is scaled by zoom to match the scaleM below; the camera target is
		// added unscaled.
		Matrix.translateM(gameRenderer.modelMatrix, 0, -(GameScene.cameraTarget.x  + position.x * GameScene.zoom),
													   -(GameScene.cameraTarget.y  + position.y * GameScene.zoom),
														1.0f);

		Matrix.multiplyMM(gameRenderer.viewModelMatrix, 0, gameRenderer.viewMatrix, 0, gameRenderer.modelMatrix, 0);
		Matrix.multiplyMM(gameRenderer.tempMatrix, 0, gameRenderer.projectionMatrix, 0, gameRenderer.viewModelMatrix, 0);
		
		Matrix.scaleM(gameRenderer.tempMatrix, 0, GameScene.zoom, GameScene.zoom, 0);
		
		GLES20.glUniformMatrix4fv(gameRenderer.matrixLocation, 1, false, gameRenderer.tempMatrix, 0);

		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glActiveTexture( GLES20.GL_TEXTURE0 );
		GLES20.glBindTexture( GLES20.GL_TEXTURE_2D, textureIds[variantIndex] );
		GLES20.glUniform1i( gameRenderer.textureLocation, 0);
		GLES20.glDrawElements( GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, indexBuffer );
		GLES20.glDisable(GLES20.GL_BLEND);
	}

	public static void release() {
		// The guard stops the count from going negative, and only the call that reaches zero
		// deletes the resources.
		if (refCount > 0 && --refCount == 0) {
			deleteTextures();
		}
	}
	
	public static void releaseAll() {
		// Drops every reference at once, whatever the count was.
		if (refCount != 0) {
			refCount=0;
			deleteTextures();
		}
	}
	
	/**
	 * The nulls make the next constructor, seeing a count of 1, rebuild everything.
	 */
	private static void deleteTextures() {
		GLES20.glDeleteTextures(2, textureIds, 0);
		vertexBuffer = null;
		indexBuffer = null;
		textureIds = null;
	}
	
	public static void loadTextures(GameRenderer gameRenderer) {
		// textureIds is null when the count is zero, so loading is skipped then.
		if (refCount > 0) {
			textureIds[0] =  TextureLoader.loadTexture( BitmapFactory.decodeResource(gameRenderer.context.getResources(), R.drawable.large_dot));
			textureIds[1] =  TextureLoader.loadTexture( BitmapFactory.decodeResource(gameRenderer.context.getResources(), R.drawable.small_dot));
		}
	}
	
	
}
