/*
 * Builds a trunk as two linked parts: a textured quad drawn with OpenGL ES 2.0 and a JBox2D body
 * with two box fixtures. The constructor uses type (0, 1 or 2) to choose the quad height and the
 * centre and size of each box. It converts these pixel values to physics units by dividing by 30,
 * then loads the matching texture. draw places the quad at the stored pixel position and never
 * reads the body, and destroy removes both the body and the texture.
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
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyDef;
import org.jbox2d.dynamics.FixtureDef;
import org.jbox2d.dynamics.World;

public class Trunk {

	// OpenGL vertex buffers and shader resources
	private FloatBuffer vertices; // Buffer to store structure vertices	
    private ShortBuffer indexBuffer; // Buffer to store indices
    private short indices[] = {0, 1, 2, 0, 2, 3};
    private int[] texture = new int[1];
	
    private Body body; // Physics body
    private PointF position;
	private float alpha = 1.0f;
	
	/**
	 * Chooses geometry and texture. Any value other than 0, 1 or 2 leaves vertices null, both
	 * boxes at zero centre and size, and no texture loaded.
	 */
	private int type = 0;

	/**
	 * Box centres and sizes are pixels relative to position. Example for type 0: the upright box
	 * is 32 by 86 pixels, so setAsBox gets half extents 16/30 ≈ 0.53 and 43/30 ≈ 1.43, centred at
	 * (-13, -3)/30 ≈ (-0.43, -0.10).
	 */
	public Trunk(GameRenderer gameRenderer, PointF position, int type, World world) {
		
		PointF topBoxCenter = new PointF();
		PointF topBoxSize = new PointF();

		PointF leftBoxCenter = new PointF();
		PointF leftBoxSize = new PointF();

		this.position = position;
		this.type = type;
		
		switch (type) {
			case 0: // small trunk
				// Type 0 is a 64 by 128 quad centred on position, with u running from 1 down to 0
				// as x rises.
				float coordinates0[] = new float[] {
						-32f, 64f,   0f, 1f, 0f,
						-32f, -64f, 0f, 1f, 1f,
						32f, -64f, 0f, 0f, 1f,
						32f, 64f,   0f, 0f, 0f
				};
		        vertices = ByteBuffer.allocateDirect(coordinates0.length * 4)
						.order(ByteOrder.nativeOrder()).asFloatBuffer();
				vertices.put(coordinates0).position(0);
				
				topBoxCenter.set(-13f, -3f);
				topBoxSize.set(32f, 86f);
				
				leftBoxCenter.set(6f, -23f);
				leftBoxSize.set(30f, 10f);
				break;

			case 1: // medium trunk
				// Types 1 and 2 share this 64 by 256 quad; they differ only in texture and in the
				// upright box's centre and height.
				float coordinates1[] = new float[] {
						-32f, 128f,   0f, 1f, 0f,
						-32f, -128f, 0f, 1f, 1f,
						32f, -128f, 0f, 0f, 1f,
						32f, 128f,   0f, 0f, 0f
				};
				vertices = ByteBuffer.allocateDirect(coordinates1.length * 4)
						.order(ByteOrder.nativeOrder()).asFloatBuffer();
				vertices.put(coordinates1).position(0);

				topBoxCenter.set(-13f, -41f);
				topBoxSize.set(32f, 136f);
				
				leftBoxCenter.set(6f, -87f);
				leftBoxSize.set(30f, 10f);
				break;
				
			case 2: // large trunk
				float coordinates2[] = new float[] {
						-32f, 128f,   0f, 1f, 0f,
						-32f, -128f, 0f, 1f, 1f,
						32f, -128f, 0f, 0f, 1f,
						32f, 128f,   0f, 0f, 0f
				};
				vertices = ByteBuffer.allocateDirect(coordinates2.length * 4)
						.order(ByteOrder.nativeOrder()).asFloatBuffer();
				vertices.put(coordinates2).position(0);
				
				topBoxCenter.set(-13f, -22f);
				topBoxSize.set(32f, 174f);

				leftBoxCenter.set(6f, -87f);
				leftBoxSize.set(30f, 10f);
				break;
		}
		loadTexture(gameRenderer);
        indexBuffer = ByteBuffer.allocateDirect(indices.length * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
        indexBuffer.put(indices).position(0);

//		Trunk body definition (positions are in pixels, 30 pixels per physics unit)
		BodyDef trunkBodyDef = new BodyDef();
		// Only the position is set on the BodyDef, so the body keeps the default body type.
		trunkBodyDef.position.set(position.x / 30f, position.y / 30f);		 
//		Create our body
		this.body = world.createBody(trunkBodyDef);
		
//		Create the main box of the trunk
		PolygonShape topShape = new PolygonShape();
		topShape.setAsBox(
				topBoxSize.x / 2 / 30f, 
				topBoxSize.y / 2 / 30f, 
				new Vec2(topBoxCenter.x / 30f, topBoxCenter.y / 30f),
				0f);

		// One FixtureDef serves both fixtures, so both get restitution 0.4; only its shape changes
		// before the second createFixture.
		FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.shape = topShape;
		fixtureDef.restitution = 0.4f;
		this.body.createFixture(fixtureDef);

//		Create the tilted box of the trunk
		PolygonShape leftShape = new PolygonShape();
		// A 30 by 10 pixel box turned -35 degrees, converted to radians, about its own centre; for
		// type 0 that centre is (6, -23) pixels.
		leftShape.setAsBox(
				leftBoxSize.x / 2 / 30f, 
				leftBoxSize.y / 2 / 30f, 
				new Vec2(leftBoxCenter.x / 30f, leftBoxCenter.y / 30f),
				-(float)(35.0 * Math.PI / 180.0));

		fixtureDef.shape = leftShape;
		this.body.createFixture(fixtureDef);
		this.body.setUserData(new BodyData(3));			
	}
	
	/**
	 * Runs from the constructor after type is set, and fills texture[0] with the drawable for that
	 * type.
	 */
	public void loadTexture(GameRenderer gameRenderer) {
        switch (type) {
			case 0:
				Bitmap modelBitmap = BitmapFactory.decodeResource(gameRenderer.context.getResources(), R.drawable.trunk_small);
		    	texture[0] = TextureLoader.loadTexture(modelBitmap);
		    	break;
			case 1:
				modelBitmap = BitmapFactory.decodeResource(gameRenderer.context.getResources(), R.drawable.trunk_medium);
		    	texture[0] = TextureLoader.loadTexture(modelBitmap);
		    	break;					
			case 2:
				modelBitmap = BitmapFactory.decodeResource(gameRenderer.context.getResources(), R.drawable.trunk_large);
		    	texture[0] = TextureLoader.loadTexture(modelBitmap);
		    	break;
		}
	}

	/**
	 * Uses the same camera maths as Slingshot: translate to the negated camera target plus the
	 * zoomed position, then scale the local vertices by zoom. Blending is on only for this draw.
	 */
	public void draw(GameRenderer gameRenderer) {

		vertices.position(0);
		GLES20.glVertexAttribPointer(gameRenderer.positionLocation, 3, GLES20.GL_FLOAT, false, 20, vertices);
		vertices.position(3);
		GLES20.glVertexAttribPointer(gameRenderer.texCoordsLocation, 2, GLES20.GL_FLOAT, false, 20, vertices);

        GLES20.glUniform1f(gameRenderer.alphaLocation, alpha);

		Matrix.setIdentityM(gameRenderer.modelMatrix, 0);
		Matrix.translateM(gameRenderer.modelMatrix, 0,
			-(GameScene.cameraTarget.x + (position.x * GameScene.zoom)),
			-(GameScene.cameraTarget.y + (position.y * GameScene.zoom)),
			1.0f);
		Matrix.multiplyMM(gameRenderer.viewModelMatrix, 0, gameRenderer.viewMatrix, 0, gameRenderer.modelMatrix, 0);
		Matrix.multiplyMM(gameRenderer.tempMatrix, 0, gameRenderer.projectionMatrix, 0, gameRenderer.viewModelMatrix, 0);
		
		Matrix.scaleM(gameRenderer.tempMatrix, 0, GameScene.zoom, GameScene.zoom, 0f);
		GLES20.glUniformMatrix4fv(gameRenderer.matrixLocation, 1, false, gameRenderer.tempMatrix, 0);		    
		
		GLES20.glEnable(GLES20.GL_BLEND);
		
		// Bind the texture and draw the two triangles
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture[0]);
		GLES20.glUniform1i(gameRenderer.textureLocation, 0);
		GLES20.glDrawElements(GLES20.GL_TRIANGLES, indices.length, GLES20.GL_UNSIGNED_SHORT, indexBuffer);
		GLES20.glDisable(GLES20.GL_BLEND);
	}
	
	/**
	 * Removes the body from the given world and deletes the texture. vertices and indexBuffer stay
	 * allocated.
	 */
	public void destroy(World world) {
		world.destroyBody(this.body);
		GLES20.glDeleteTextures(1, texture, 0);
	}
}
