/*
 * Provides an on/off button in screen space: a textured square quad that flips its state when a
 * touch is released inside it. It also raises a pressed flag, which the caller reads with
 * isPressed and clears with resetPress. type picks the geometry: 1 draws a 64 px quad with a 64 px
 * hit area, and 2 draws a 128 px quad with a 76 px hit area. The two textures come from resource
 * ids passed in and are loaded at construction, reloadable with loadTextures and freed by
 * deleteTextures.
 */
package com.SynoRel.knock_down_angrychicken.physics;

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

public class ToggleButton {
    private PointF position, size;
    private float alpha = 1;
    /**
     * Selects which texture draw binds.
     */
    private boolean on = true;
    /**
     * Set by a qualifying tap and held until resetPress, so the caller sees each tap once.
     */
    private boolean pressed = false;

    // Rendering
    private FloatBuffer vertexBuffer;
    private short[] indices = new short[] {0, 1, 2, 0, 2, 3};
    private ShortBuffer indexBuffer;
    private int[] textureIds = new int[2]; // on, off textures

    // Texture ids
    private int type;
    /**
     * Resource ids are kept so loadTextures can decode them again later.
     */
    private int onTexture, offTexture;

    public ToggleButton(GameRenderer gr, int type, PointF pos, boolean _on, int onTexture, int offTexture) {
        this.type = type;
        position = pos;
        on = _on;

        // Texture ids
        this.onTexture = onTexture;
        this.offTexture = offTexture;

        float[] vertices = null;
        // Only types 1 and 2 set up vertexBuffer and size.
        switch (type) {
            case 1: // Base button is 64 px
                // Quad covers x from -64 to 0 and y from -64 to 0 in model space, with u flipped.
                vertices = new float[] {
                    -64,  0,  0,   1, 0,
                    -64, -64,  0,   1, 1,
                    0, -64,  0,   0, 1,
                    0,  0,  0,   0, 0};
                vertexBuffer = ByteBuffer.allocateDirect(vertices.length * 4)
                        .order(ByteOrder.nativeOrder()).asFloatBuffer();
                vertexBuffer.put(vertices).position(0);
                size = new PointF(64, 64);
                break;
            case 2:
                vertices = new float[] {
                    -128,  0,  0,   1, 0,
                    -128, -128,  0,   1, 1,
                    0, -128,  0,   0, 1,
                    0,  0,  0,   0, 0};
                vertexBuffer = ByteBuffer.allocateDirect(vertices.length * 4)
                        .order(ByteOrder.nativeOrder()).asFloatBuffer();
                vertexBuffer.put(vertices).position(0);
                // Hit area is 76 px square even though this quad is 128 px.
                size = new PointF(76, 76);
                break;
        }

        indexBuffer = ByteBuffer.allocateDirect(indices.length * 2)
                .order(ByteOrder.nativeOrder()).asShortBuffer();
        indexBuffer.put(indices).position(0);

        loadTextures(gr);
    }

    /**
     * textureIds[0] is shown while on, textureIds[1] while off.
     */
    public void loadTextures(GameRenderer gr) {
        Bitmap b = BitmapFactory.decodeResource(gr.context.getResources(), onTexture);
        textureIds[0] = TextureLoader.loadTexture(b);
        b = BitmapFactory.decodeResource(gr.context.getResources(), offTexture);
        textureIds[1] = TextureLoader.loadTexture(b);
    }

    public boolean isPressed() {
        return pressed;
    }

    public boolean isOn() {
        return on;
    }

    public void resetPress() {
        pressed = false;
    }

    public void onTouch(int action, PointF sc) {
        // Only the release counts, so a touch that lands outside and lifts inside still toggles.
        if (action == MotionEvent.ACTION_UP) {
            // Strict bounds exclude the edges; for example, type 1 at (10, 20) accepts x in (10,
            // 74) and y in (20, 84).
            if (sc.x > position.x && sc.x < position.x + size.x &&
                sc.y > position.y && sc.y < position.y + size.y) {
                on = !on;
                pressed = true;
            }
        }
    }

    public void draw(GameRenderer gr) {
        // Vertices
        vertexBuffer.position(0);
        GLES20.glVertexAttribPointer ( gr.positionLocation, 3, GLES20.GL_FLOAT,
                false, 5 * 4, vertexBuffer );
        vertexBuffer.position(3);
        GLES20.glVertexAttribPointer ( gr.texCoordsLocation, 2, GLES20.GL_FLOAT,
                false, 5 * 4, vertexBuffer );
        GLES20.glUniform1f(gr.alphaLocation, alpha);

        // View matrix
        Matrix.setIdentityM(gr.modelMatrix, 0);
        // Uses no camera target or zoom, so the button stays fixed on screen.
        Matrix.translateM(gr.modelMatrix, 0, -position.x, -position.y, 1.0f );
        Matrix.multiplyMM(gr.viewModelMatrix, 0, gr.viewMatrix, 0, gr.modelMatrix, 0);
        Matrix.multiplyMM(gr.tempMatrix, 0, gr.projectionMatrix, 0, gr.viewModelMatrix, 0);
        GLES20.glUniformMatrix4fv(gr.matrixLocation, 1, false, gr.tempMatrix, 0);

        // Texture
        GLES20.glEnable(GLES20.GL_BLEND); // for transparent textures
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        if (on)
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[0]);
        else
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[1]);
        GLES20.glUniform1i(gr.textureLocation, 0);
        GLES20.glDrawElements( GLES20.GL_TRIANGLES, indices.length, GLES20.GL_UNSIGNED_SHORT, indexBuffer);
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    public void deleteTextures() {
        // Frees both ids; loadTextures has to run again before the next draw.
        GLES20.glDeleteTextures(2, textureIds, 0);
    }
}
