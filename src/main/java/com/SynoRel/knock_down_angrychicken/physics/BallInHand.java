/*
 * Draws a 32 by 32 textured square at a position, and every instance shares one vertex buffer,
 * index buffer and texture held in static fields. A static instance count governs that shared
 * data. The first constructor builds the buffers and loads the texture. release decrements the
 * count and frees everything when it reaches zero, while clearAll resets the count and frees at
 * once. loadTexture is static, so the shared texture can be reloaded while instances exist.
 */
package com.SynoRel.knock_down_angrychicken.physics;

import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.SynoRel.knock_down_angrychicken.R;
import com.SynoRel.knock_down_angrychicken.GameRenderer;
import com.SynoRel.knock_down_angrychicken.TextureLoader;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class BallInHand {

    private static FloatBuffer vertexBuffer;
    private static ShortBuffer indexBuffer;
    public PointF position;
    private float alpha = 1;
    private static int[] textureIds;
    /**
     * Number of live instances. The static buffers and textureIds exist only while it is above 0.
     */
    private static int instanceCount = 0;

    public BallInHand(GameRenderer renderer, PointF initPosition) {
        instanceCount++;

        position = initPosition;

        // Only the first instance builds the shared data and later ones reuse it, so draw works on
        // any instance while the count stays above 0.
        if (instanceCount == 1) {
            // Square centred on the origin, 16 units each way, stored as x, y, z, u, v per vertex.
            float data[] = {-16, 16, 0, 1, 0, -16, -16, 0, 1, 1, 16, -16, 0, 0, 1, 16, 16, 0, 0, 0};
            vertexBuffer = ByteBuffer.allocateDirect(data.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            vertexBuffer.put(data).position(0);
            short[] indices = {0, 1, 2, 0, 2, 3};
            indexBuffer = ByteBuffer.allocateDirect(indices.length * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
            indexBuffer.put(indices).position(0);
            textureIds = new int[1];
            loadTexture(renderer);
        }
    }

    public static void clearAll() {
        // When nothing is live the arrays are already null, so the guard skips deleting textures
        // again.
        if (instanceCount != 0) {
            instanceCount = 0;
            releaseResources();
        }
    }

    private static void releaseResources() {
        GLES20.glDeleteTextures(1, textureIds, 0);
        vertexBuffer = null;
        indexBuffer = null;
        textureIds = null;
    }

    public static void loadTexture(GameRenderer renderer) {
        // Skipped when there are no instances, because textureIds is null then.
        if (instanceCount > 0) {
            textureIds[0] = TextureLoader.loadTexture(BitmapFactory.decodeResource(renderer.context.getResources(), R.drawable.ball_in_hand));
        }
    }

    public void draw(GameRenderer renderer) {
        vertexBuffer.position(0);
        GLES20.glVertexAttribPointer(renderer.positionLocation, 3, GLES20.GL_FLOAT, false, 5 * 4, vertexBuffer);
        vertexBuffer.position(3);
        GLES20.glVertexAttribPointer(renderer.texCoordsLocation, 2, GLES20.GL_FLOAT, false, 5 * 4, vertexBuffer);
        GLES20.glUniform1f(renderer.alphaLocation, alpha);
        Matrix.setIdentityM(renderer.modelMatrix, 0);
        // The translation is the negated position. This sprite ignores the camera and zoom that
        // CueBall applies.
        Matrix.translateM(renderer.modelMatrix, 0, -position.x, -position.y, 1.0f);
        Matrix.multiplyMM(renderer.viewModelMatrix, 0, renderer.viewMatrix, 0, renderer.modelMatrix, 0);
        Matrix.multiplyMM(renderer.tempMatrix, 0, renderer.projectionMatrix, 0, renderer.viewModelMatrix, 0);
        GLES20.glUniformMatrix4fv(renderer.matrixLocation, 1, false, renderer.tempMatrix, 0);
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[0]);
        GLES20.glUniform1i(renderer.textureLocation, 0);
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, indexBuffer);
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    public void release() {
        // Decrements only while the count is positive, so extra calls, or calls after clearAll,
        // never push it below 0. The call that brings it to 0 frees the shared data.
        if (instanceCount > 0 && --instanceCount == 0) {
            releaseResources();
        }
    }

}
