/*
 * Draws a 128 by 128 quad showing one of two textures, star_on or star_off, chosen for each
 * instance by starOn. The vertex buffer, index buffer and both textures are static and are built
 * by the first instance only, while refCount counts live instances. dispose lowers the count and
 * frees the shared data at zero, while release frees it at once whatever the count. loadTextures
 * reloads both textures while any instance exists.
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

public class SoundCache {
	private PointF position;
	private	float alpha = 1;
	private boolean starOn = false;
	// Buffers and textures are shared by all instances and freed when the last one is disposed
	private static FloatBuffer vertexBuffer;
	private static ShortBuffer indexBuffer;
	private static int[] textureIds;
	private static int refCount = 0;
	
	/**
	 * refCount is raised before the check, so only the instance that takes it from 0 to 1 builds
	 * the shared data.
	 */
	public SoundCache(GameRenderer renderer, PointF position, boolean starOn) {
		refCount++;
		this.position = position;
		this.starOn = starOn;
		if (refCount == 1) {
	        float []vertices = {
	                -128, 0,      0, 1, 0,
	                -128, -128, 0, 1, 1,
	                0, -128,  0, 0, 1,
	                0, 0,            0, 0, 0
	        };

	        vertexBuffer = ByteBuffer.allocateDirect(vertices.length * 4)
	                .order(ByteOrder.nativeOrder())
	                .asFloatBuffer();
	        vertexBuffer.put(vertices).position(0);

	        short[] indices = {0, 1, 2, 0, 2, 3};
	        indexBuffer = ByteBuffer.allocateDirect(indices.length * 2)
	                .order(ByteOrder.nativeOrder())
	                .asShortBuffer();
	        indexBuffer.put(indices).position(0);
	        
	        // Index 0 holds the on texture and index 1 the off texture; draw picks one by starOn.
	        textureIds = new int[2];
	        loadTextures(renderer);
		}
	}
	
	public static void loadTextures(GameRenderer renderer) {
		// With no live instances textureIds may be null, so the reload is skipped.
		if (refCount > 0) {
			Bitmap bitmap = BitmapFactory.decodeResource(renderer.context.getResources(),
					R.drawable.star_on);
			textureIds[0] = TextureLoader.loadTexture(bitmap);
			
			bitmap = BitmapFactory.decodeResource(renderer.context.getResources(),
					R.drawable.star_off);
			textureIds[1] = TextureLoader.loadTexture(bitmap);
		}
	}

	/**
	 * The count is set to zero before deleting, so later dispose calls see 0 and do nothing, and
	 * the next constructor rebuilds everything.
	 */
	public static void release() {
		if (refCount != 0) {
			refCount = 0;
			deleteTextures();
		}
	}
	
	private static void deleteTextures() {
        GLES20.glDeleteTextures(2, textureIds, 0);
        // Nulling the statics drops the shared data; a new first instance allocates fresh buffers
        // and textures.
        vertexBuffer = null;
        indexBuffer = null;
        textureIds = null;
	}

	public void draw(GameRenderer renderer) {
		vertexBuffer.position(0);
        GLES20.glVertexAttribPointer(renderer.positionLocation, 3, GLES20.GL_FLOAT, false, 
                                     5 * 4, vertexBuffer);

        vertexBuffer.position(3);
        GLES20.glVertexAttribPointer(renderer.texCoordsLocation, 2, GLES20.GL_FLOAT, false, 
                                     5 * 4, vertexBuffer);

        GLES20.glUniform1f(renderer.alphaLocation, alpha);
        
		Matrix.setIdentityM(renderer.modelMatrix, 0);
        Matrix.translateM(renderer.modelMatrix, 0, -position.x, -position.y, 1);
        Matrix.multiplyMM(renderer.viewModelMatrix, 0, renderer.viewMatrix, 0, renderer.modelMatrix, 0); 
        Matrix.multiplyMM(renderer.tempMatrix, 0, renderer.projectionMatrix, 0, renderer.viewModelMatrix, 0); 
        GLES20.glUniformMatrix4fv(renderer.matrixLocation, 1, false, renderer.tempMatrix, 0);

        GLES20.glEnable(GLES20.GL_BLEND);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        if (starOn) {
        	GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[0]);
        }
        else {
        	GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[1]);
        }
		GLES20.glUniform1i(renderer.textureLocation, 0);

		// Six indices draw the two triangles of the quad.
		GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, 
				GLES20.GL_UNSIGNED_SHORT, indexBuffer);
		
		GLES20.glDisable(GLES20.GL_BLEND);
	}

	public void dispose() {
		// The refCount > 0 guard stops extra dispose calls from driving the count negative; for
		// example, three instances need three disposes before deletion.
		if (refCount > 0 && --refCount == 0) {
			deleteTextures();
		}
	}
}
