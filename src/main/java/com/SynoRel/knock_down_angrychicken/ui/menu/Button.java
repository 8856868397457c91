/*
 * Draws a textured 128 by 64 quad with OpenGL ES 2.0 and records whether a lifted touch landed
 * inside its rectangle. The constructor fills direct buffers with interleaved positions and
 * texture coordinates and loads the texture. draw binds these to the renderer's shared attribute,
 * uniform and matrix slots. isPressed stays true until reset is called.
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

public class Button {
	static private short[] indices = {0, 1, 2, 0, 2, 3};
	private PointF position;
	private int textureResId;
	private int[] textureIds = new int[1];
	private FloatBuffer vertexBuffer;
	private ShortBuffer indexBuffer;
	private float alpha = 1;
	private PointF size = new PointF(128, 64);
	private boolean pressed = false; 
	
	public Button(GameRenderer renderer, PointF position, int textureResId) {
		this.position = position;
		this.textureResId = textureResId;

        // Each vertex is x, y, z, u, v; the quad spans from minus size to 0, and u runs from 1 at
        // the left edge to 0 at the right.
        float []vertices = {
                -size.x, 0,      0, 1, 0,
                -size.x, -size.y, 0, 1, 1,
                0, -size.y,  0, 0, 1,
                0, 0,            0, 0, 0
        };

        // The buffer must be direct and in native order for GLES20 to read it; 20 floats at 4
        // bytes each take 80 bytes.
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
	
	public boolean isPressed() {
		return pressed;
	}
	
	public void reset() {
		pressed = false;
	}

	public void handleTouch(MotionEvent e) {
		if (e.getAction() == MotionEvent.ACTION_UP) {
			// The bounds are strict, so a touch exactly on an edge does not count; coordinates are
			// used as the event gives them.
			if (e.getX() > position.x && e.getX() < position.x + size.x && 
					e.getY() > position.y && e.getY() < position.y + size.y) {
				pressed = true;
			}
		}
	}

	public void draw(GameRenderer renderer) {
		vertexBuffer.position(0);
        GLES20.glVertexAttribPointer(renderer.positionLocation, 3, GLES20.GL_FLOAT, false, 
                                     5 * 4, vertexBuffer);

        // A stride of 20 bytes steps over each vertex's five floats, and offset 3 starts the
        // texture attribute at u.
        vertexBuffer.position(3);
        GLES20.glVertexAttribPointer(renderer.texCoordsLocation, 2, GLES20.GL_FLOAT, false, 
                                     5 * 4, vertexBuffer);

        GLES20.glUniform1f(renderer.alphaLocation, alpha);
        
		Matrix.setIdentityM(renderer.modelMatrix, 0);
        // The model matrix translates by the negated position, then view and projection are
        // applied into tempMatrix; these shared renderer arrays are overwritten on every draw.
        Matrix.translateM(renderer.modelMatrix, 0, -position.x, -position.y, 1);
        Matrix.multiplyMM(renderer.viewModelMatrix, 0, renderer.viewMatrix, 0, renderer.modelMatrix, 0); 
        Matrix.multiplyMM(renderer.tempMatrix, 0, renderer.projectionMatrix, 0, renderer.viewModelMatrix, 0); 
        GLES20.glUniformMatrix4fv(renderer.matrixLocation, 1, false, renderer.tempMatrix, 0);

        GLES20.glEnable(GLES20.GL_BLEND);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[0]);
		GLES20.glUniform1i(renderer.textureLocation, 0);

		GLES20.glDrawElements(GLES20.GL_TRIANGLES, indices.length, 
				GLES20.GL_UNSIGNED_SHORT, indexBuffer);
		
		GLES20.glDisable(GLES20.GL_BLEND);
	}
	
	public void release() {
        GLES20.glDeleteTextures(1, textureIds, 0);
	}
}
