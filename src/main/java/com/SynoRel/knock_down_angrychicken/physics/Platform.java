/*
 * Creates a ledge both as a body in the JBox2D world and as a textured quad in GL. platformType
 * picks one of three sizes, which sets the quad and two box fixtures that together follow its
 * outline. The body gets the pixel position divided by PHYSICS_SCALING. draw uses the stored pixel
 * position and does not read the body back, so the two stay in line only while the body keeps the
 * place it was given; JBox2D makes the default body type static. destroy removes the body and
 * deletes the texture.
 */
package com.SynoRel.knock_down_angrychicken.physics;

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
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyDef;
import org.jbox2d.dynamics.FixtureDef;
import org.jbox2d.dynamics.World;

public class Platform {
	
	// pixels per physics world unit
	private static final float PHYSICS_SCALING = 30.0f;

	private float alpha = 1.0f;
	private FloatBuffer vertexBuffer;
	private ShortBuffer indexBuffer;
	private Body body;
	private int[] textureIds;
	/**
	 * Stored by reference; changing it moves the drawn quad but not the physics body.
	 */
	private PointF position;

	private short[] indices = { 0, 1, 2, 0, 2, 3 };
	/**
	 * Only 0, 1 and 2 are handled; any other value leaves vertexBuffer null and both boxes
	 * zero-sized.
	 */
	private int platformType = 0;

	public Platform(GameRenderer gameRenderer, PointF position, int platformType, World world) {
		textureIds = new int[1];
		this.position = position;
		this.platformType = platformType;
		PointF vertex1CenterPosition = new PointF();
		PointF vertex1Box = new PointF();
		PointF vertex2CenterPosition = new PointF();
		PointF vertex2Box = new PointF();

		// Each quad is 64 tall, with half-widths of 64, 128 or 256. The two boxes are given in
		// pixels around the body origin: a wider, thinner one at negative y and a narrower,
		// thicker one at positive y.
		switch (platformType) {
		case 0:
			float vertices[] = { -64.0f, 32.0f, 0.0f, 1.0f, 0.0f, -64.0f,
					-32.0f, 0.0f, 1.0f, 1.0f, 64.0f, -32.0f, 0.0f, 0.0f, 1.0f,
					64.0f, 32.0f, 0.0f, 0.0f, 0.0f };

			vertexBuffer = ByteBuffer.allocateDirect(vertices.length * 4)
					.order(ByteOrder.nativeOrder()).asFloatBuffer();
			vertexBuffer.put(vertices).position(0);

			// Type 0: the first box spans x -58..58 and y -30..-8; the second spans x -51..51 and
			// y -8..30. They meet at y -8 and fill most of the quad's -32..32 height.
			vertex1CenterPosition.set(0f, -19f);
			vertex1Box.set(116f, 22f);
			vertex2CenterPosition.set(0f, 11f);
			vertex2Box.set(102f, 38f);
			break;
		case 1:
			float vertices2[] = { -128.0f, 32.0f, 0.0f, 1.0f, 0.0f, -128.0f,
					-32.0f, 0.0f, 1.0f, 1.0f, 128.0f, -32.0f, 0.0f, 0.0f, 1.0f,
					128.0f, 32.0f, 0.0f, 0.0f, 0.0f };
									
			vertexBuffer = ByteBuffer.allocateDirect(vertices2.length * 4)
					.order(ByteOrder.nativeOrder()).asFloatBuffer();
			vertexBuffer.put(vertices2).position(0);
			
			// Type 1: the first box covers y -29..-13 and the second -13..29, so they meet at -13.
			vertex1CenterPosition.set(1f, -21f);
			vertex1Box.set(192f, 16f);
			vertex2CenterPosition.set(1f, 8f);
			vertex2Box.set(182f, 42f);
			break;
		case 2:
			float vertices3[] = { -256.0f, 32.0f, 0.0f, 1.0f, 0.0f, -256.0f,
					-32.0f, 0.0f, 1.0f, 1.0f, 256.0f, -32.0f, 0.0f, 0.0f, 1.0f,
					256.0f, 32.0f, 0.0f, 0.0f, 0.0f };
			vertexBuffer = ByteBuffer.allocateDirect(vertices3.length * 4)
					.order(ByteOrder.nativeOrder()).asFloatBuffer();
			vertexBuffer.put(vertices3).position(0);

			// Type 2: the first box covers y -30..-10 and the second -9..31.
			vertex1CenterPosition.set(-2f, -20f);
			vertex1Box.set(310f, 20f);
			vertex2CenterPosition.set(-3f, 11f);
			vertex2Box.set(302f, 40f);
			
			break;
		}
		
		loadTexture(gameRenderer);
		indexBuffer = ByteBuffer.allocateDirect(indices.length * 2)
				.order(ByteOrder.nativeOrder()).asShortBuffer();
		indexBuffer.put(indices).position(0);

		BodyDef bdef = new BodyDef();
		// Pixels become world units, e.g. position (300, 150) becomes (10, 5).
		bdef.position.set(position.x / PHYSICS_SCALING, position.y / PHYSICS_SCALING);
		body = world.createBody(bdef);
		
		PolygonShape shape1 = new PolygonShape();
		// setAsBox takes half-extents, hence the division by 2. For type 0 this gives 1.933 by
		// 0.367 centred at (0, -0.633).
		shape1.setAsBox(vertex1Box.x / 2 / PHYSICS_SCALING, vertex1Box.y / 2 / PHYSICS_SCALING,
				new Vec2(vertex1CenterPosition.x / PHYSICS_SCALING,
						vertex1CenterPosition.y / PHYSICS_SCALING), 0f);

		// One FixtureDef is reused with only its shape swapped, so both fixtures get friction 1
		// and restitution 0.3.
		FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.shape = shape1;
		fixtureDef.friction = 1f;
		fixtureDef.restitution = 0.3f;
		body.createFixture(fixtureDef);
		
		PolygonShape shape2 = new PolygonShape();
		shape2.setAsBox(vertex2Box.x / 2 / PHYSICS_SCALING, vertex2Box.y / 2 / PHYSICS_SCALING,
				new Vec2(vertex2CenterPosition.x / PHYSICS_SCALING,
						vertex2CenterPosition.y / PHYSICS_SCALING), 0f);
		
		fixtureDef.shape = shape2;
		body.createFixture(fixtureDef);
	
		BodyData bodyData = new BodyData(2);		
		// Code that holds only the Body can reach this BodyData through getUserData.
		body.setUserData(bodyData);
	}
	
	
	
	/**
	 * An unknown type leaves slot 0 unchanged, and a reload overwrites the old id without deleting
	 * it.
	 */
	public void loadTexture(GameRenderer gameRenderer) {
		switch (platformType) {
		case 0:
			textureIds[0] =  TextureLoader.loadTexture( BitmapFactory.decodeResource(gameRenderer.context.getResources(), R.drawable.platform_small));
			break;
		case 1:
			textureIds[0] =  TextureLoader.loadTexture( BitmapFactory.decodeResource(gameRenderer.context.getResources(), R.drawable.platform_medium));
			break;
		case 2:
			textureIds[0] =  TextureLoader.loadTexture( BitmapFactory.decodeResource(gameRenderer.context.getResources(), R.drawable.platform_large));
			break;
		}
	}
	
	public void draw(GameRenderer gameRenderer) {
		
		vertexBuffer.position( 0 );
		GLES20.glVertexAttribPointer( gameRenderer.positionLocation, 3,  GLES20.GL_FLOAT, false, 5 * 4, vertexBuffer ); 		
		vertexBuffer.position( 3 );
		GLES20.glVertexAttribPointer( gameRenderer.texCoordsLocation, 2, GLES20.GL_FLOAT, false, 5 * 4, vertexBuffer );
		
		GLES20.glUniform1f(gameRenderer.alphaLocation, alpha);
		
		Matrix.setIdentityM(gameRenderer.modelMatrix, 0);
		// The position is scaled by zoom to match the scaleM below, while the camera target is
		// added unscaled.
		Matrix.translateM(gameRenderer.modelMatrix, 0, -(GameScene.cameraTarget.x  + position.x * GameScene.zoom),
													   -(GameScene.cameraTarget.y  + position.y * GameScene.zoom),
														1.0f);

		Matrix.multiplyMM(gameRenderer.viewModelMatrix, 0, gameRenderer.viewMatrix, 0, gameRenderer.modelMatrix, 0);
		Matrix.multiplyMM(gameRenderer.tempMatrix, 0, gameRenderer.projectionMatrix, 0, gameRenderer.viewModelMatrix, 0);
		
		// The z factor of 0 flattens the quad's depth after the model coordinates are scaled.
		Matrix.scaleM(gameRenderer.tempMatrix, 0, GameScene.zoom, GameScene.zoom, 0);
		
		GLES20.glUniformMatrix4fv(gameRenderer.matrixLocation, 1, false, gameRenderer.tempMatrix, 0);

		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glActiveTexture( GLES20.GL_TEXTURE0 );
		GLES20.glBindTexture( GLES20.GL_TEXTURE_2D, textureIds[0] );
		GLES20.glUniform1i( gameRenderer.textureLocation, 0);
		GLES20.glDrawElements( GLES20.GL_TRIANGLES, indices.length, GLES20.GL_UNSIGNED_SHORT, indexBuffer );
		GLES20.glDisable(GLES20.GL_BLEND);
	}
	
	/**
	 * Needs the same world that created the body; afterwards the texture id is deleted, so draw no
	 * longer has a texture to bind.
	 */
	public void destroy(World world) {
		world.destroyBody(body);
		GLES20.glDeleteTextures(1, textureIds, 0);
	}
	
}
