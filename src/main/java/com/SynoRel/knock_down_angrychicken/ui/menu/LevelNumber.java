/*
 * Draws one fixed 128 by 64 textured quad at a given position, using the renderer's shader slots
 * and shared matrices. The constructor builds the vertex and index buffers once and loads the
 * texture. draw rebinds both attribute pointers, sets alpha and the transform, and draws two
 * triangles with blending on.
 */
package com.SynoRel.knock_down_angrychicken.ui.menu;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.SynoRel.knock_down_angrychicken.GameRenderer;
import com.SynoRel.knock_down_angrychicken.TextureLoader;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class LevelNumber {
	/**
	 * Two triangles over the four corners, 0-1-2 and 0-2-3, shared by all instances.
	 */
	static private short[] indices = {0, 1, 2, 0, 2, 3};
	private PointF position;
	private int textureResId;
	private int[] textureIds = new int[1];
	private FloatBuffer vertexBuffer;
	private ShortBuffer indexBuffer;
	private float alpha = 1;
	
	public LevelNumber(GameRenderer renderer, PointF position, int textureResId) {
		this.position = position;
		this.textureResId = textureResId;

        float []vertices = {
                -128, 0,      0, 1, 0,
                -128, -64, 0, 1, 1,
                0, -64,  0, 0, 1,
                0, 0,            0, 0, 0
        };

        // The buffer must be direct and in native order for glVertexAttribPointer; its size is 20
        // floats at 4 bytes each.
        vertexBuffer = ByteBuffer.allocateDirect(vertices.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        vertexBuffer.put(vertices).position(0);

        indexBuffer = ByteBuffer.allocateDirect(indices.length * 2)
                .order(ByteOrder.nativeOrder())
                .asShortBuffer();
        indexBuffer.put(indices).position(0);

        loadTexture(renderer);
	}
	
	public void loadTexture(GameRenderer renderer) {
		Bitmap bitmap = BitmapFactory.decodeResource(renderer.context.getResources(),
        textureResId);
		textureIds[0] = TextureLoader.loadTexture(bitmap);
	}
	
	public void draw(GameRenderer renderer) {
		// The position must be reset before each pointer call because the second call leaves the
		// buffer at offset 3.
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

        // Blending is on only around this draw and is turned off afterwards, so later draws start
        // with it off.
        GLES20.glEnable(GLES20.GL_BLEND);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[0]);
		GLES20.glUniform1i(renderer.textureLocation, 0);

		GLES20.glDrawElements(GLES20.GL_TRIANGLES, indices.length, 
				GLES20.GL_UNSIGNED_SHORT, indexBuffer);
		
		GLES20.glDisable(GLES20.GL_BLEND);
	}
	
	/**
	 * Deletes only the texture; the buffers are left to the garbage collector.
	 */
	public void release() {
        GLES20.glDeleteTextures(1, textureIds, 0);
	}
}
