/*
 * Draws one textured rectangle at a given position, with a fixed size chosen by type. The
 * constructor builds interleaved vertex data and an index buffer, then loads the texture from a
 * resource through the renderer. Each frame, draw feeds both buffers, the renderer's shared
 * matrices and its shader locations to GLES20. release deletes the texture.
 */
package com.SynoRel.knock_down_angrychicken.objects;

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

public class TexturedSprite {
    private FloatBuffer vertexBuffer;
    private ShortBuffer indexBuffer;
    /**
     * Two triangles, 0-1-2 and 0-2-3, cover the four corners of the quad.
     */
    private short[] indices = {0, 1, 2, 0, 2, 3};
    private PointF position;
    private float alpha = 1;
    private int[] textureIds = new int[1];
    private int textureResId;

    /**
     * Picks the quad size: 0 spans 1024 by 512 units and 1 spans 512 by 256.
     */
    private int type = 0;

    public TexturedSprite(GameRenderer renderer, int type, PointF position, int textureResId, float alpha) {
        this.position = position;
        this.type = type;
        this.alpha = alpha;
        this.textureResId = textureResId;
        // Each vertex is five floats: x, y, z, then u, v. Both quads stretch from the origin into
        // negative x and y, so the translation in draw moves that origin corner. Only types 0 and
        // 1 build vertexBuffer, and draw reads it.
        switch (type) {
            case 0:
                float data[] = {-1024, 0, 0, 1, 0, -1024, -512, 0, 1, 1, 0, -512, 0, 0, 1, 0, 0, 0, 0, 0};
                vertexBuffer = ByteBuffer.allocateDirect(data.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
                vertexBuffer.put(data).position(0);
                break;
            case 1:
                float data1[] = {-512, 0, 0, 1, 0, -512, -256, 0, 1, 1, 0, -256, 0, 0, 1, 0, 0, 0, 0, 0};
                vertexBuffer = ByteBuffer.allocateDirect(data1.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
                vertexBuffer.put(data1).position(0);
                break;
        }

        indexBuffer = ByteBuffer.allocateDirect(indices.length * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
        indexBuffer.put(indices).position(0);
        loadTexture(renderer);
    }

    public void loadTexture(GameRenderer renderer) {
        // Stores the GL name returned for the decoded bitmap in the single texture slot that draw
        // binds and release deletes.
        textureIds[0] = TextureLoader.loadTexture(BitmapFactory.decodeResource(renderer.context.getResources(), textureResId));

    }

    public void draw(GameRenderer renderer) {
        // The stride of 20 bytes is one whole vertex. Moving the buffer to float 3 makes the
        // second pointer start at the u, v of the first vertex.
        vertexBuffer.position(0);
        GLES20.glVertexAttribPointer(renderer.positionLocation, 3, GLES20.GL_FLOAT, false, 5 * 4, vertexBuffer);
        vertexBuffer.position(3);
        GLES20.glVertexAttribPointer(renderer.texCoordsLocation, 2, GLES20.GL_FLOAT, false, 5 * 4, vertexBuffer);
        GLES20.glUniform1f(renderer.alphaLocation, alpha);
        Matrix.setIdentityM(renderer.modelMatrix, 0);
        // The position is negated in the translation, so a sprite at (100, 50) is shifted by
        // (-100, -50) before the view and projection matrices apply. The z of 1 moves it one unit
        // along z.
        Matrix.translateM(renderer.modelMatrix, 0, -position.x, -position.y, 1);
        // The result is projection × view × model, built in the renderer's shared scratch
        // matrices, which every draw call overwrites.
        Matrix.multiplyMM(renderer.viewModelMatrix, 0, renderer.viewMatrix, 0, renderer.modelMatrix, 0);
        Matrix.multiplyMM(renderer.tempMatrix, 0, renderer.projectionMatrix, 0, renderer.viewModelMatrix, 0);
        GLES20.glUniformMatrix4fv(renderer.matrixLocation, 1, false, renderer.tempMatrix, 0);
        // Blending is on only for this draw call and is switched off right after it.
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[0]);
        GLES20.glUniform1i(renderer.textureLocation, 0);
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, indices.length, GLES20.GL_UNSIGNED_SHORT, indexBuffer);
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    public void release() {
        // Frees the single GL texture created by loadTexture.
        GLES20.glDeleteTextures(1, textureIds, 0);
    }

}
