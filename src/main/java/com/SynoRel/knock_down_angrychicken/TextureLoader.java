/*
 * Builds the GL objects that drawing needs: createProgram compiles a vertex and a fragment shader
 * and links them into one program, and loadTexture turns a Bitmap into a 2D texture. Both only
 * issue GLES20 calls and return the new object's id.
 */
package com.SynoRel.knock_down_angrychicken;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

/**
 * GL helpers shared by the renderer and the sprites. Both methods need the GL context current, so
 * they run on the GL thread.
 */
public class TextureLoader {

    /**
     * Compiles both shaders and links them into a program, whose id is returned.
     */
    public static int createProgram(String vertexShader, String fragmentShader) {
        int program = GLES20.glCreateProgram();
        // Both shaders must be attached before glLinkProgram; the shader ids are not kept, so the
        // program is the only handle left to them.
        GLES20.glAttachShader(program, compileShader(GLES20.GL_VERTEX_SHADER, vertexShader));
        GLES20.glAttachShader(program, compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShader));
        GLES20.glLinkProgram(program);
        return program;
    }

    /**
     * Returns the id of a new shader of the given type, compiled from source.
     */
    private static int compileShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    /**
     * Uploads the bitmap to a new 2D texture with linear filtering. The caller owns the returned id
     * and deletes it; the bitmap is recycled, as no caller draws it again.
     */
    public static int loadTexture(Bitmap bitmap) {
        int[] textureIds = new int[1];
        GLES20.glGenTextures(1, textureIds, 0);
        // The texture stays bound to GL_TEXTURE_2D after return, so a later texture call without
        // its own bind acts on it.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[0]);
        // Only level 0 is uploaded, so the minifying filter has to be one without mipmaps; GLES 2
        // treats a texture that has the default mipmap filter and no mipmaps as incomplete.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        // Recycling frees the pixels after the upload; the Bitmap can't be drawn or read
        // afterwards, while the texture keeps its own copy on the GL side.
        bitmap.recycle();
        return textureIds[0];
    }
}
