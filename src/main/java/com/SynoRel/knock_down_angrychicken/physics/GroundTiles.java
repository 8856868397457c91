/*
 * Builds the static ground: a flat Box2D box under the play area tagged with BodyData 4, plus a
 * row of textured tiles 1024 px wide that all reuse one quad. The span to cover is rounded up to
 * 1024 times a power of two, using at least 5/3 of the height, and the tile count is that span
 * divided by 1024. draw repeats the quad once per tile, and destroy removes the body and deletes
 * the texture.
 */
package com.SynoRel.knock_down_angrychicken.physics;

import android.graphics.Bitmap;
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

import org.jbox2d.collision.shapes.PolygonShape;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyDef;
import org.jbox2d.dynamics.FixtureDef;
import org.jbox2d.dynamics.World;

public class GroundTiles {
    private float alpha = 1;
    private PointF origin;
    private int width = 0; // Width covered by the tiles
    private int[] textureIds = new int[1];
    private int tileCount = 1; // number of tile pieces the texture is divided in
    private Body body;
    private FloatBuffer vertexBuffer;
    private ShortBuffer indexBuffer;

    public GroundTiles(GameRenderer gr, World w, PointF _origin, PointF _size) {
        origin = _origin;
        
        // Width is 1024*2^n
        if (_size.x / _size.y > 5f/3f) {
            width = powerOfTwoAtLeast(_size.x);
        } else {
            width = powerOfTwoAtLeast(5f/3f * _size.y);
        }
        // Divides exactly because width is always 1024 times a power of two.
        tileCount = width / 1024;

        // Vertices
        float[] vertices = {
                -1024,  64,  0,   1, 0,
                -1024, -64,  0,   1, 1,
                0, -64,  0,   0, 1,
                0,  64,  0,   0, 0};

        vertexBuffer = ByteBuffer.allocateDirect(vertices.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        vertexBuffer.put(vertices).position(0);

        // Indices
        short[] inds = new short[] {0, 1, 2, 0, 2, 3};
        indexBuffer = ByteBuffer.allocateDirect(inds.length * 2)
                .order(ByteOrder.nativeOrder()).asShortBuffer();
        indexBuffer.put(inds).position(0);

        // Textures
        loadTexture(gr);

        // Fixture
        BodyDef bodyDef = new BodyDef();
        // Body centred horizontally on the given span, at the origin's y.
        bodyDef.position.set((origin.x + _size.x/2)/30, origin.y/30); // middle
        body = w.createBody(bodyDef);

        // Rect
        PolygonShape groundBox = new PolygonShape();
        // Half-extents give a full width of size.x + 200, overhanging 100 px on each side, and a
        // thickness of 20 px.
        groundBox.setAsBox((_size.x+200)/2/30, 10f/30);

        // Fixture
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = groundBox;
        fixtureDef.restitution = 0.3f;
        fixtureDef.friction = 1f;
        body.createFixture(fixtureDef);

        // Also put user data (for collisions)
        body.setUserData(new BodyData(4));
    }

    public void loadTexture(GameRenderer gr) {
        Bitmap b = BitmapFactory.decodeResource(gr.context.getResources(), R.drawable.play_ground); 
        textureIds[0] = TextureLoader.loadTexture(b);
    }

    /**
     * Doubles from 1024 until it reaches val, so any val up to 1024 returns 1024; for example,
     * 3000 returns 4096.
     */
    private int powerOfTwoAtLeast(float val) {
        int d = 1024; // power-of-two number
        while (d < val) {
            d *= 2;
        }
        return d;
    }

    public void draw(GameRenderer gr) {
        // Transparency n texture
        GLES20.glUniform1f(gr.alphaLocation, alpha);
        GLES20.glEnable(GLES20.GL_BLEND); // for transparent textures
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[0]);
        GLES20.glUniform1i(gr.textureLocation, 0);

        for (int i = 0; i < tileCount; i++) {
            // Vertices
            vertexBuffer.position(0);
            GLES20.glVertexAttribPointer ( gr.positionLocation, 3, GLES20.GL_FLOAT,
                false, 5 * 4, vertexBuffer );
            vertexBuffer.position(3);
            GLES20.glVertexAttribPointer ( gr.texCoordsLocation, 2, GLES20.GL_FLOAT,
                false, 5 * 4, vertexBuffer );

            // View matrix
            Matrix.setIdentityM(gr.modelMatrix, 0);
            // Tile i is shifted 1024 * i px along x, and every tile is drawn 26 px off the
            // origin's y.
            Matrix.translateM(gr.modelMatrix, 0,
                    -(GameScene.cameraTarget.x + (origin.x + i*1024)*GameScene.zoom),
                    -(GameScene.cameraTarget.y + (origin.y + 26)*GameScene.zoom),
                    1.0f );
            // A zero angle leaves the matrix unchanged.
            Matrix.rotateM(gr.modelMatrix, 0, 0, 0, 0, 1);
            Matrix.multiplyMM(gr.viewModelMatrix, 0, gr.viewMatrix, 0, gr.modelMatrix, 0);
            Matrix.multiplyMM(gr.tempMatrix, 0, gr.projectionMatrix, 0, gr.viewModelMatrix, 0);
            Matrix.scaleM(gr.tempMatrix, 0, GameScene.zoom,GameScene.zoom,0);
            GLES20.glUniformMatrix4fv(gr.matrixLocation, 1, false, gr.tempMatrix, 0);
            GLES20.glDrawElements( GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, indexBuffer);
        }

        GLES20.glDisable(GLES20.GL_BLEND);
    }

    public void destroy(World w) {
        w.destroyBody(body);
        // The texture goes with the body, so the ground must be rebuilt before it can be drawn
        // again.
        GLES20.glDeleteTextures(1, textureIds, 0);
    }
}
