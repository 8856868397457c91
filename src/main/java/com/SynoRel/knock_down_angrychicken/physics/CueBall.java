/*
 * Runs one ball's life: a 32 by 32 textured sprite that is positioned directly, then launched as a
 * Box2D circle body and tracked until it rests or meets a wall. launch creates the body and sets
 * state to 1. Each update copies the body's position and angle into pixels and degrees, reads the
 * contact flags that CollisionListener writes into its BodyData, and moves the state on to 2
 * (fading) or 3. As in BallInHand, all instances share static buffers and one texture counted by
 * instanceCount.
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
import com.SynoRel.knock_down_angrychicken.media.AdManager;
import com.SynoRel.knock_down_angrychicken.scene.GameScene;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import org.jbox2d.collision.shapes.CircleShape;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyDef;
import org.jbox2d.dynamics.BodyType;
import org.jbox2d.dynamics.FixtureDef;
import org.jbox2d.dynamics.World;

public class CueBall {

    private Body body;
    private static FloatBuffer vertexBuffer;
    private static ShortBuffer indexBuffer;
    public PointF position;
    private float angle = 0;
    private float alpha = 1;
    private static int[] textureIds;
    /**
     * Consecutive updates with onGround set; any update off the ground resets it to 0.
     */
    private int stillFrames = 0;
    private static int instanceCount = 0;

    /**
     * 0 before launch, 1 after launch, 2 while fading, and 3 once the ball has touched a wall or
     * faded out.
     */
    public int state = 0;

    public CueBall(GameRenderer renderer, PointF initPosition) {
        instanceCount++;

        position = initPosition;

        if (instanceCount == 1) {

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
        // Resets the count and frees the shared data without destroying any Box2D bodies.
        if (instanceCount != 0) {
            instanceCount = 0;
            releaseResources();
            Log.d("Ball", "Static properties cleared");
        }
    }

    private static void releaseResources() {
        GLES20.glDeleteTextures(1, textureIds, 0);

        vertexBuffer = null;
        indexBuffer = null;
        textureIds = null;

    }

    public static void loadTexture(GameRenderer renderer) {
        if (instanceCount > 0) {
            textureIds[0] = TextureLoader.loadTexture(BitmapFactory.decodeResource(renderer.context.getResources(), R.drawable.ball));
        }
    }

    /**
     * Stores the given object itself, so later writes to position by update or placeNear show up
     * in the caller's PointF.
     */
    public void setPosition(PointF initPos) {
        position = initPos;
    }

    /**
     * Writes into the current position object, placing the ball 12 units from targetPos along
     * radians. At 0 radians and a target of (100, 200), the ball moves to (112, 200).
     */
    public void placeNear(PointF targetPos, float radians) {
        position.x = targetPos.x + (float) Math.cos(radians) * 12;
        position.y = targetPos.y + (float) Math.sin(radians) * 12;
    }

    public void launch(World world, float power, float radians) {
        BodyDef bodyDef = new BodyDef();
        // 30 pixels per physics unit
        bodyDef.position.set(position.x / 30.0f, position.y / 30.0f);
        bodyDef.type = BodyType.DYNAMIC;
        // Bullet mode gives this fast body continuous collision checks in Box2D.
        bodyDef.bullet = true;
        bodyDef.angularDamping = 0.5f;
        body = world.createBody(bodyDef);
        CircleShape circleShape = new CircleShape();
        // A radius of 0.4 units is 12 pixels at 30 pixels per unit.
        circleShape.m_radius = 0.4f;
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.density = 0.8f;
        fixtureDef.shape = circleShape;
        fixtureDef.restitution = 0.7f;
        fixtureDef.friction = 1f;
        body.createFixture(fixtureDef);
        // The force is applied once, not as an impulse or velocity. A power of 10 gives a force of
        // 90 along the angle.
        float speed = 9.0f * power;
        body.applyForce(new Vec2((float) Math.cos(radians) * speed, (float) Math.sin(radians) * speed), body.getWorldCenter());
        // Type 0 is the code CollisionListener uses to pick out this ball in each contact.
        body.setUserData(new BodyData(0));
        state = 1;
    }

    public void update(AdManager adManager) {
        // launch must come first, because body is null until then. Position is converted back to
        // pixels and the angle to degrees for draw.
        Vec2 pos = body.getPosition();
        position.x = pos.x * 30.0f;
        position.y = pos.y * 30.0f;
        angle = body.getAngle() * 180 / (float) Math.PI;
        if (state == 1) {
            BodyData bodyData = (BodyData) body.getUserData();
            // Clearing the flag consumes each impact once. Only impulses above 2 play the
            // ground-hit sound, and the impulse is passed on to playSound.
            if (bodyData.impactPending) {
                bodyData.impactPending = false;
                if (bodyData.impactImpulse > 2) {
                    adManager.playSound(adManager.groundHitSound, false, bodyData.impactImpulse);
                }
                bodyData.impactImpulse = 0;
            }
            // A wall contact ends the ball at once, with no fade.
            if (bodyData.wallContact) {
                state = 3;
            } else {
                if (bodyData.onGround) {
                    stillFrames++;
                } else {
                    stillFrames = 0;
                }
                // More than 10 grounded updates in a row, with spin under 2 in magnitude, start
                // the fade. The 11th such update is the one that sets state 2.
                if (stillFrames > 10 && body.getAngularVelocity() > -2 && body.getAngularVelocity() < 2) {
                    state = 2;
                }
            }

        } else if (state == 2) {
            // Fades by 0.05 per update, so from full opacity state 3 arrives after about 20
            // updates. Meanwhile the position still follows the body.
            alpha -= 0.05;
            if (alpha < 0) {
                state = 3;
            }
        }
    }

    public boolean isTouching() {
        return ((BodyData) body.getUserData()).touching;
    }

    public void draw(GameRenderer renderer) {
        vertexBuffer.position(0);
        GLES20.glVertexAttribPointer(renderer.positionLocation, 3, GLES20.GL_FLOAT, false, 5 * 4, vertexBuffer);
        vertexBuffer.position(3);
        GLES20.glVertexAttribPointer(renderer.texCoordsLocation, 2, GLES20.GL_FLOAT, false, 5 * 4, vertexBuffer);
        GLES20.glUniform1f(renderer.alphaLocation, alpha);
        Matrix.setIdentityM(renderer.modelMatrix, 0);
        // Unlike BallInHand, the ball is placed through the camera: its pixel position is scaled
        // by zoom, offset by cameraTarget, then negated like the other sprites.
        Matrix.translateM(renderer.modelMatrix, 0, -(GameScene.cameraTarget.x + position.x * GameScene.zoom), -(GameScene.cameraTarget.y + position.y * GameScene.zoom), 1.0f);
        // The rotation comes after the translation, so the quad spins about its own centre.
        Matrix.rotateM(renderer.modelMatrix, 0, angle, 0, 0, 1.0f);

        Matrix.multiplyMM(renderer.viewModelMatrix, 0, renderer.viewMatrix, 0, renderer.modelMatrix, 0);
        Matrix.multiplyMM(renderer.tempMatrix, 0, renderer.projectionMatrix, 0, renderer.viewModelMatrix, 0);
        // scaleM multiplies on the right, so zoom scales the quad's own vertices before rotation
        // and placement. z is scaled to 0.
        Matrix.scaleM(renderer.tempMatrix, 0, GameScene.zoom, GameScene.zoom, 0.0f);

        GLES20.glUniformMatrix4fv(renderer.matrixLocation, 1, false, renderer.tempMatrix, 0);

        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[0]);
        GLES20.glUniform1i(renderer.textureLocation, 0);
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, indexBuffer);
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    public void destroy(World world) {
        // body is null if the ball was never launched.
        if (body != null) {
            world.destroyBody(body);
        }
        // Same guarded count as BallInHand.release: the last instance frees the shared buffers and
        // texture.
        if (instanceCount > 0 && --instanceCount == 0) {
            releaseResources();
        }
    }

}
