/*
 * Models one breakable box: a dynamic 40 px square Box2D body drawn as a 64 px textured quad in
 * one of three colours. update copies the body's position and angle into pixel space and reads
 * impact flags that collision code leaves in the body's BodyData. It then plays sounds, shows a
 * hit frame, and moves the box from ok to breaking to dead. The quad buffers and nine textures are
 * static and shared: the first box built creates them, and the last destroy or releaseResources
 * deletes them, so instanceCount has to track the boxes still alive.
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
import com.SynoRel.knock_down_angrychicken.media.AdManager;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import org.jbox2d.collision.shapes.PolygonShape;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyDef;
import org.jbox2d.dynamics.BodyType;
import org.jbox2d.dynamics.FixtureDef;
import org.jbox2d.dynamics.World;

public class ColoredBox {
    private PointF position;
    /**
     * Stored in degrees because Matrix.rotateM takes degrees.
     */
    private float angle;
    /**
     * Passed to the shader each draw; it fades toward zero while breaking.
     */
    private float alpha = 1;
    private Body body;

    /**
     * True when the last update changed the pixel position at all.
     */
    public boolean moving = false;
    public int state = 0; // 0-ok, 1-breaking, 2-dead
    private int stillFrames = 0; // number of updates in a row with the break contact flag set

    private static FloatBuffer vertexBuffer;
    private static ShortBuffer indexBuffer;
    /**
     * Each colour array is indexed by phase: 0 is the normal frame, 1 the hit frame and 2 the
     * breaking frame.
     */
    private static int[] blueTextures;
    private static int[] greenTextures;
    private static int[] orangeTextures;

    // Animation
    private int timer = 0; // counts updates spent showing the hit frame
    private int phase = 0; // frame number

    /**
     * 0 is blue, 1 green and 2 orange; draw binds no texture for any other value.
     */
    private int colorIndex = 0;

    // Counts live boxes, which share the textures
    private static int instanceCount = 0;

    public ColoredBox(GameRenderer gr, PointF pos, int colorIndex, World w) {
        instanceCount++;
        position = pos;
        this.colorIndex = colorIndex;

        // Only the first live box builds the shared buffers and textures. Once the count returns
        // to zero, the next new box rebuilds them.
        if (instanceCount == 1) {
            // This is the first box, let's also set up these
            float[] vertices = {
                    -32,  32,  0,   1, 0,
                    -32, -32,  0,   1, 1,
                    32, -32,  0,   0, 1,
                    32,  32,  0,   0, 0};

            vertexBuffer = ByteBuffer.allocateDirect(vertices.length * 4)
                    .order(ByteOrder.nativeOrder()).asFloatBuffer();
            vertexBuffer.put(vertices).position(0);

            // Two triangles share vertices 0 and 2 to cover the quad.
            short[] inds = new short[] {0, 1, 2, 0, 2, 3};
            indexBuffer = ByteBuffer.allocateDirect(inds.length * 2)
                    .order(ByteOrder.nativeOrder()).asShortBuffer();
            indexBuffer.put(inds).position(0);

            // Blue box, Green box, or Orange box
            blueTextures = new int[3];
            greenTextures = new int[3];
            orangeTextures = new int[3];
            loadTextures(gr);
        }

        BodyDef bodyDef = new BodyDef();
        // Pixels become world units at 30 px per unit; update multiplies by 30 to convert back.
        bodyDef.position.set(pos.x/30, pos.y/30);
        bodyDef.type = BodyType.DYNAMIC;
        body = w.createBody(bodyDef);

        // Fixture definition
        PolygonShape dynamicBox = new PolygonShape();
        // setAsBox takes half-extents, so 20 px gives a 40 px square.
        dynamicBox.setAsBox(20f/30, 20f/30);

        // Define the dynamic body fixture.
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.density = 0.3f;
        fixtureDef.shape = dynamicBox;
        fixtureDef.restitution = 0.3f;
        body.createFixture(fixtureDef);

        // Assign userdata
        body.setUserData(new BodyData(1));
    }

    // Frees the shared resources
    public static void releaseResources() {
        // Zeroing the count first makes later destroy calls skip deletion, since destroy only
        // decrements while the count is above zero.
        if (instanceCount != 0) {
            instanceCount = 0;
            deleteTextures();
        }
    }

    private static void deleteTextures() {
        // Deletes three textures per colour, nine in all.
        int[] arg = new int[] {blueTextures[0], blueTextures[1], blueTextures[2]};
        GLES20.glDeleteTextures(arg.length, arg, 0);
        arg = new int[] {greenTextures[0], greenTextures[1], greenTextures[2]};
        GLES20.glDeleteTextures(arg.length, arg, 0);
        arg = new int[] {orangeTextures[0], orangeTextures[1], orangeTextures[2]};
        GLES20.glDeleteTextures(arg.length, arg, 0);

        // A later first box allocates fresh arrays and buffers.
        blueTextures = null;
        greenTextures = null;
        orangeTextures = null;
        vertexBuffer = null;
        indexBuffer = null;
    }

    public static void loadTextures(GameRenderer gr) {
        // Does nothing while no box is alive. Because it is static and public, it can reload
        // textures into the existing arrays without constructing a box.
        if (instanceCount > 0) {
            Bitmap b;

            b = BitmapFactory.decodeResource(gr.context.getResources(), R.drawable.box_blue_1);
            blueTextures[0] = TextureLoader.loadTexture(b);
            b = BitmapFactory.decodeResource(gr.context.getResources(), R.drawable.box_blue_2);
            blueTextures[1] = TextureLoader.loadTexture(b);
            b = BitmapFactory.decodeResource(gr.context.getResources(), R.drawable.box_blue_3);
            blueTextures[2] = TextureLoader.loadTexture(b);

            b = BitmapFactory.decodeResource(gr.context.getResources(), R.drawable.box_green_1);
            greenTextures[0] = TextureLoader.loadTexture(b);
            b = BitmapFactory.decodeResource(gr.context.getResources(), R.drawable.box_green_2);
            greenTextures[1] = TextureLoader.loadTexture(b);
            b = BitmapFactory.decodeResource(gr.context.getResources(), R.drawable.box_green_3);
            greenTextures[2] = TextureLoader.loadTexture(b);

            b = BitmapFactory.decodeResource(gr.context.getResources(), R.drawable.box_orange_1);
            orangeTextures[0] = TextureLoader.loadTexture(b);
            b = BitmapFactory.decodeResource(gr.context.getResources(), R.drawable.box_orange_2);
            orangeTextures[1] = TextureLoader.loadTexture(b);
            b = BitmapFactory.decodeResource(gr.context.getResources(), R.drawable.box_orange_3);
            orangeTextures[2] = TextureLoader.loadTexture(b);
        }
    }

    public void update(AdManager adManager) {
        Vec2 pos = body.getPosition();
        PointF oldpos = new PointF(position.x, position.y);
        position.x = pos.x * 30;
        position.y = pos.y * 30;
        // Exact float comparison, so any change in position, however small, counts as moving.
        if (position.equals(oldpos.x, oldpos.y)) {
            moving = false;
        } else {
            moving = true;
        }
        
        // Converts radians to degrees; for example, PI/2 gives 90.
        angle = body.getAngle() * 180 / (float)Math.PI;

        if (state == 0) {
            // Go back to the normal frame after the hit frame has been shown for a while
            if (phase == 1) {
                if (timer < 50) {
                    timer++;
                } else {
                    phase = 0;
                    timer = 0;
                }
            }

            // Check to start the animation
            BodyData dat = (BodyData) body.getUserData();
            // Sound
            if (dat.boxPairImpactPending) {
                dat.boxPairImpactPending = false;
                if (dat.boxPairImpulse > 2) adManager.playSound(adManager.boxHitSound, false, dat.boxPairImpulse);
                if (dat.boxPairImpulse > 2) phase = 1;
                dat.boxPairImpulse = 0;
            }
            if (dat.otherImpactPending) {
                dat.otherImpactPending = false;
                if (dat.otherImpactImpulse > 2) adManager.playSound(adManager.groundHitSound, false, dat.otherImpactImpulse);
                if (dat.otherImpactImpulse > 2) phase = 1;
                dat.otherImpactImpulse = 0;
            }
            if (dat.chickenImpactPending) {
                dat.chickenImpactPending = false;
                if (dat.chickenImpactImpulse > 2) adManager.playSound(adManager.ballHitSound, false, dat.chickenImpactImpulse);
                if (dat.chickenImpactImpulse > 2) phase = 1;
                dat.chickenImpactImpulse = 0;
            }
            // Wall contact kills the box at once and skips the fade.
            if (dat.wallContact) {
                state = 2;
            } else {
                if (dat.touchingHazard) {
                    stillFrames++;
                } else {
                    stillFrames = 0; // reset this
                }
                // Breaking needs six updates in a row with touchingHazard set; a single update
                // without it resets the count.
                if (stillFrames > 5) { // flag held for more than 5 updates: start breaking
                    state = 1;
                    phase = 2;
                }
            }
        } else if (state == 1) {
            // Alpha drops by 0.05 per update, so it goes below zero after roughly 21 updates and
            // the box becomes dead.
            alpha -= 0.05;
            if (alpha < 0) state = 2;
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
        // The position is scaled by zoom in the translation. The later scaleM on the combined
        // matrix shrinks the quad's own size by the same zoom.
        Matrix.translateM(gr.modelMatrix, 0,
                -(GameScene.cameraTarget.x + position.x*GameScene.zoom),
                -(GameScene.cameraTarget.y + position.y*GameScene.zoom),
                1.0f );
        // Rotating after the translation spins the box about its own centre.
        Matrix.rotateM(gr.modelMatrix, 0, angle, 0, 0, 1);
        Matrix.multiplyMM(gr.viewModelMatrix, 0, gr.viewMatrix, 0, gr.modelMatrix, 0);
        Matrix.multiplyMM(gr.tempMatrix, 0, gr.projectionMatrix, 0, gr.viewModelMatrix, 0);
        Matrix.scaleM(gr.tempMatrix, 0, GameScene.zoom,GameScene.zoom,0);
        GLES20.glUniformMatrix4fv(gr.matrixLocation, 1, false, gr.tempMatrix, 0);

        // Texture
        GLES20.glEnable(GLES20.GL_BLEND); // for transparent textures
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        switch (colorIndex) {
            case 0: GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, blueTextures[phase]); break;
            case 1: GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, greenTextures[phase]); break;
            case 2: GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, orangeTextures[phase]); break;
        }
        GLES20.glUniform1i(gr.textureLocation, 0);
        GLES20.glDrawElements( GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, indexBuffer);
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    public void destroy(World w) {
        w.destroyBody(body);
        // The guard keeps the count from going below zero after releaseResources. The box that
        // brings it to zero deletes the shared textures.
        if (instanceCount > 0 && --instanceCount == 0) {
            // Delete the textures
            deleteTextures();
        }
    }
}
