/*
 * Draws a horizontal bar of adjustable width from three textured quads: a middle piece stretched
 * to the width and two fixed end pieces that share one quad. The constructor keeps the width at
 * least 42, builds the middle and end vertex buffers and a shared index buffer, and loads three
 * textures. setWidth rebuilds only the middle buffer. draw places the three pieces side by side
 * from position and width, using the renderer's shared matrices and one alpha value. Unlike
 * BallInHand, each instance owns its buffers and textures, and release deletes all three textures.
 */
package com.SynoRel.knock_down_angrychicken.physics;

import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import com.SynoRel.knock_down_angrychicken.R;
import com.SynoRel.knock_down_angrychicken.GameRenderer;
import com.SynoRel.knock_down_angrychicken.TextureLoader;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class BallInHandBack {

    private FloatBuffer middleVertices;
    private FloatBuffer endVertices;
    private ShortBuffer indexBuffer;
    private short[] indices = {0, 1, 2, 0, 2, 3};
    public PointF position;
    private float alpha = 1;
    /**
     * Slot 0 holds the middle texture and slots 1 and 2 the end pieces; draw binds them in that
     * order.
     */
    private int[] textureIds = new int[3];
    /**
     * Never below 42, because the constructor and setWidth ignore smaller values. This keeps the
     * stretched middle at least 20 units long.
     */
    private float width = 42;

    public BallInHandBack(GameRenderer renderer, PointF initPosition, float initWidth) {
        position = initPosition;
        // A width of 42 or less keeps the default of 42.
        if (initWidth > 42) {
            width = initWidth;
        }
        buildVertices();
        // Fixed-size quad shared by the left and right end pieces
        float endData[] = {-16, 12, 0, 1, 0, -16, -52, 0, 1, 1, 0, -52, 0, 0, 1, 0, 12, 0, 0, 0};
        endVertices = ByteBuffer.allocateDirect(endData.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        endVertices.put(endData).position(0);
        indexBuffer = ByteBuffer.allocateDirect(indices.length * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
        indexBuffer.put(indices).position(0);
        loadTextures(renderer);
    }

    public void loadTextures(GameRenderer renderer) {
        textureIds[0] = TextureLoader.loadTexture(BitmapFactory.decodeResource(renderer.context.getResources(), R.drawable.ball_in_hand_back_middle));
        textureIds[1] = TextureLoader.loadTexture(BitmapFactory.decodeResource(renderer.context.getResources(), R.drawable.ball_in_hand_back_left));
        textureIds[2] = TextureLoader.loadTexture(BitmapFactory.decodeResource(renderer.context.getResources(), R.drawable.ball_in_hand_back_right));
    }

    public void setWidth(float w) {
        // Smaller widths are ignored rather than clamped, so the bar keeps its last width. Each
        // accepted call allocates a new direct buffer.
        if (w > 42) {
            width = w;
            buildVertices();
        }
    }

    /**
     * The middle runs from x = -(width - 22) to 0 and from y = 12 to -52. With width 42 it is 20
     * units long and 64 tall, and u reaches 1 at the far end.
     */
    private void buildVertices() {
        // Middle piece, stretched to the current width
        float middleData[] = {-(width - 22), 12, 0, 1, 0, -(width - 22), -52, 0, 1, 1, 0, -52, 0, 0, 1, 0, 12, 0, 0, 0};
        middleVertices = ByteBuffer.allocateDirect(middleData.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        middleVertices.put(middleData).position(0);
    }

    public void draw(GameRenderer renderer) {

        // Blending stays on for all three pieces and is turned off once at the end.
        GLES20.glEnable(GLES20.GL_BLEND);

        // Middle
        middleVertices.position(0);
        GLES20.glVertexAttribPointer(renderer.positionLocation, 3, GLES20.GL_FLOAT, false, 5 * 4, middleVertices);
        middleVertices.position(3);
        GLES20.glVertexAttribPointer(renderer.texCoordsLocation, 2, GLES20.GL_FLOAT, false, 5 * 4, middleVertices);
        // Alpha is set once here and applies to all three draws.
        GLES20.glUniform1f(renderer.alphaLocation, alpha);
        Matrix.setIdentityM(renderer.modelMatrix, 0);
        // The translations are negated so the pieces meet end to end. For x = 0 and width 42, the
        // middle covers -31 to -11. The left piece, shifted by -(x - 5), covers -11 to 5. The
        // right piece, shifted by -(x + width - 11), covers -47 to -31. That is 52 units overall,
        // which is width + 10.
        Matrix.translateM(renderer.modelMatrix, 0, -(position.x + 11), -position.y, 1.0f);
        Matrix.multiplyMM(renderer.viewModelMatrix, 0, renderer.viewMatrix, 0, renderer.modelMatrix, 0);
        Matrix.multiplyMM(renderer.tempMatrix, 0, renderer.projectionMatrix, 0, renderer.viewModelMatrix, 0);
        GLES20.glUniformMatrix4fv(renderer.matrixLocation, 1, false, renderer.tempMatrix, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[0]);
        GLES20.glUniform1i(renderer.textureLocation, 0);
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, indices.length, GLES20.GL_UNSIGNED_SHORT, indexBuffer);


        // Left
        endVertices.position(0);
        // Points the attributes at the shared end quad. The right piece below draws from the same
        // buffer, so it sets no pointers of its own.
        GLES20.glVertexAttribPointer(renderer.positionLocation, 3, GLES20.GL_FLOAT, false, 5 * 4, endVertices);
        endVertices.position(3);
        GLES20.glVertexAttribPointer(renderer.texCoordsLocation, 2, GLES20.GL_FLOAT, false, 5 * 4, endVertices);

        Matrix.setIdentityM(renderer.modelMatrix, 0);
        Matrix.translateM(renderer.modelMatrix, 0, -(position.x - 5), -position.y, 1.0f);
        Matrix.multiplyMM(renderer.viewModelMatrix, 0, renderer.viewMatrix, 0, renderer.modelMatrix, 0);
        Matrix.multiplyMM(renderer.tempMatrix, 0, renderer.projectionMatrix, 0, renderer.viewModelMatrix, 0);
        GLES20.glUniformMatrix4fv(renderer.matrixLocation, 1, false, renderer.tempMatrix, 0);
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[1]);
        GLES20.glUniform1i(renderer.textureLocation, 0);
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, indices.length, GLES20.GL_UNSIGNED_SHORT, indexBuffer);


        //Right
        Matrix.setIdentityM(renderer.modelMatrix, 0);
        // Only the translation and the texture change from the left piece. The placement depends
        // on width, so setWidth moves this end without rebuilding its quad.
        Matrix.translateM(renderer.modelMatrix, 0, -(position.x + width - 11), -position.y, 1.0f);
        Matrix.multiplyMM(renderer.viewModelMatrix, 0, renderer.viewMatrix, 0, renderer.modelMatrix, 0);
        Matrix.multiplyMM(renderer.tempMatrix, 0, renderer.projectionMatrix, 0, renderer.viewModelMatrix, 0);
        GLES20.glUniformMatrix4fv(renderer.matrixLocation, 1, false, renderer.tempMatrix, 0);
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[2]);
        GLES20.glUniform1i(renderer.textureLocation, 0);
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, indices.length, GLES20.GL_UNSIGNED_SHORT, indexBuffer);

        // clean up!
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    public void release() {
        Log.d("BallInHandBack", "Destroid");
        // The vertex data lives in client-side direct buffers, not in GL objects, so only the
        // textures are deleted through GL.
        GLES20.glDeleteTextures(3, textureIds, 0);
    }

}
