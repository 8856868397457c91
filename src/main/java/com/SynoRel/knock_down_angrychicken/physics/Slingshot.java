/*
 * Models a touch-driven slingshot drawn in layers with OpenGL ES 2.0. onTouch starts a drag when
 * the touch lands near the pouch. pullTo turns each drag point into a clamped pull angle and
 * length, moves birdPosition along that ray and marks the bands dirty, and updateIfDirty then
 * rebuilds the two band quads from birdPosition and the fixed anchors. drawBehind draws the back
 * frame and right band, and drawFront draws the pouch, left band and front frame, so anything
 * drawn between the two calls appears inside the slingshot. Every quad uses one six-index buffer
 * and the same five-float vertex layout of x, y, z, u, v.
 */
package com.SynoRel.knock_down_angrychicken.physics;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.view.MotionEvent;

import com.SynoRel.knock_down_angrychicken.GameRenderer;
import com.SynoRel.knock_down_angrychicken.R;
import com.SynoRel.knock_down_angrychicken.TextureLoader;
import com.SynoRel.knock_down_angrychicken.scene.GameScene;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import org.jbox2d.dynamics.World;

public class Slingshot {
	
	/**
	 * Offsets from position to the right band anchor, the pouch and the left band anchor. The
	 * constructor and setPosition add them to position to get the absolute points.
	 */
	private static final PointF RIGHT_BAND_OFFSET = new PointF(44, 14);
	private static final PointF POUCH_OFFSET = new PointF(33, 15);
	private static final PointF LEFT_BAND_OFFSET = new PointF(21, 15);
	
	/**
	 * Constant opacity that both draw methods upload to the shader's alpha uniform; nothing here
	 * changes it.
	 */
	private float alpha = 1.0f;

	/**
	 * Pull direction from the pouch, in degrees. 180 is the rest pose, and drawFront rotates the
	 * pouch by angleDegrees - 180, so at rest the pouch is unrotated.
	 */
	private float angleDegrees = 180f;
	/**
	 * Radian copy of angleDegrees, kept in step by pullTo and reset; it starts at pi.
	 */
	public float angleRadians = (float)(angleDegrees * Math.PI / 180f);
	/**
	 * Band rotations in degrees, each the direction from its anchor to birdPosition, recomputed
	 * only by rebuildBands.
	 */
	private float rightBandAngle = 0f;
	private float leftBandAngle = 0f;
	
	/**
	 * Becomes true when ACTION_UP ends a drag; nothing in this class sets it back to false, reset
	 * included.
	 */
	public boolean released = false;
	
	/**
	 * Set by pullTo so that any number of pullTo calls lead to a single band rebuild at the next
	 * updateIfDirty.
	 */
	private boolean bandsDirty = false;

	// OpenGL vertex buffers and shader resources
	private FloatBuffer structureVertices; // Buffer to store structure vertices	
	private FloatBuffer pouchVertices;
	private FloatBuffer leftBandBuffer;
	private FloatBuffer rightBandBuffer;
    private ShortBuffer indexBuffer; // Buffer to store indices
    /**
     * Two triangles, 0-1-2 and 0-2-3, that cover the four corners of every quad drawn here;
     * indexBuffer holds them for all draws.
     */
    private short indices[] = {0, 1, 2, 0, 2, 3};
    /**
     * Texture names by slot: 0 back frame, 1 front frame, 2 pouch, 3 band, with both bands sharing
     * slot 3.
     */
    private int[] textures = new int[4];

    private PointF position; // Structure's position
    
    private PointF leftBandAnchor;
    private PointF rightBandAnchor;

    // Gestures
	public boolean dragging = false;	
	/**
	 * Clamped pull length written by pullTo, from 15 to 75 once a drag starts. It is 0 before any
	 * drag, and reset leaves it unchanged.
	 */
	public float pullDistance = 0f;
	
	/**
	 * Fixed rest point of the pouch, equal to position plus POUCH_OFFSET; pullTo measures pull
	 * angle and distance from here.
	 */
	public PointF pouchPosition; // The bird container's center position
	/**
	 * Current pouch and bird point: 15 units left of pouchPosition at rest, or pullDistance along
	 * the pull angle while dragging. Both band quads are stretched to reach this point.
	 */
	public PointF birdPosition;

	
    public Slingshot(GameRenderer gameRenderer, PointF position, World world) {

		// The caller's PointF is stored, not copied. Later changes to it move the drawn frame but
		// not the pouch or the anchors, which are computed once here.
		this.position = position;
		this.pouchPosition = new PointF(
				position.x + POUCH_OFFSET.x,
				position.y + POUCH_OFFSET.y);
		
		// Set the slingshot's bird placeholder initial position
		this.birdPosition = new PointF(pouchPosition.x - 15f, pouchPosition.y);
		leftBandAnchor = new PointF(position.x + LEFT_BAND_OFFSET.x, position.y + LEFT_BAND_OFFSET.y);
		rightBandAnchor = new PointF(position.x + RIGHT_BAND_OFFSET.x, position.y + RIGHT_BAND_OFFSET.y);

		// Frame quad with x, y, z, u, v per vertex: 64 wide from x -64 to 0 and 128 tall from y 0
		// down to -128, with u running from 1 down to 0 as x rises.
		float structureCoordinates[] = new float[] {
				-64f, 0f,   0f, 1f, 0f,
				-64f, -128f, 0f, 1f, 1f,
				0f, -128f, 0f, 0f, 1f,
				0f, 0f,   0f, 0f, 0f
		};
		// Direct buffer in native byte order at four bytes per float, because
		// glVertexAttribPointer reads straight from it; position(0) rewinds after the put so draws
		// start at the first vertex.
		structureVertices = ByteBuffer.allocateDirect(structureCoordinates.length * 4)
				.order(ByteOrder.nativeOrder()).asFloatBuffer();
		structureVertices.put(structureCoordinates).position(0);

		// Pouch quad 16 wide and 16 tall around the origin; drawFront places it at birdPosition.
		float pouchCoordinates[] = new float[] {
				-10f, 8f, 0f, 1f, 0f,
				-10f, -8f, 0f, 1f, 1f,
				6f, -8f, 0f, 0f, 1f,
				6f, 8f, 0f, 0f, 0f
		};
		pouchVertices = ByteBuffer.allocateDirect(pouchCoordinates.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		pouchVertices.put(pouchCoordinates).position(0);

		// Setup the vertex buffer object for indices
		indexBuffer = ByteBuffer.allocateDirect(indices.length * 2)
				.order(ByteOrder.nativeOrder()).asShortBuffer();
		indexBuffer.put(indices).position(0);
		
		// Builds the rest-pose bands; it needs birdPosition and both anchors, which are set above.
		rebuildBands();
		loadTextures(gameRenderer);
	}
	
    /**
     * Runs from the constructor after the geometry is built. It decodes four drawables and stores
     * each texture name in the slot the draw methods bind.
     */
    public void loadTextures(GameRenderer gameRenderer) {
    	
        Bitmap modelBitmap = BitmapFactory.decodeResource(gameRenderer.context.getResources(), R.drawable.slingshot_back);
    	textures[0] = TextureLoader.loadTexture(modelBitmap);
    	
        modelBitmap = BitmapFactory.decodeResource(gameRenderer.context.getResources(), R.drawable.slingshot_front);
    	textures[1] = TextureLoader.loadTexture(modelBitmap);
    	
        modelBitmap = BitmapFactory.decodeResource(gameRenderer.context.getResources(), R.drawable.seat);
    	textures[2] = TextureLoader.loadTexture(modelBitmap);    	

        modelBitmap = BitmapFactory.decodeResource(gameRenderer.context.getResources(), R.drawable.belt);
    	textures[3] = TextureLoader.loadTexture(modelBitmap);
    }
    
    /**
     * Recomputes the pouch, bird and anchors from the new position and puts the bird at rest. New
     * PointF objects replace the old ones, so references taken earlier from pouchPosition or
     * birdPosition stop tracking the slingshot. Band buffers and angles are left as they were.
     */
    public void setPosition(PointF position) {
		this.position = position;
		
		this.pouchPosition = new PointF(
				position.x + POUCH_OFFSET.x,
				position.y + POUCH_OFFSET.y);
		
		// Set the slingshot's bird placeholder initial position
		this.birdPosition = new PointF(pouchPosition.x - 15f, pouchPosition.y);			
		this.leftBandAnchor = new PointF(position.x + LEFT_BAND_OFFSET.x, position.y + LEFT_BAND_OFFSET.y);
		this.rightBandAnchor = new PointF(position.x + RIGHT_BAND_OFFSET.x, position.y + RIGHT_BAND_OFFSET.y);
    }
     
    /**
     * Turns a touch point into a pull. Example: a touch 30 units left of the pouch gives atan2(0,
     * -30) = 180 degrees and distance 30, which no clamp changes, so birdPosition becomes pouch +
     * (-30, 0). A touch 50 units away at 90 degrees is cut to 27, and one 100 units away at 180
     * degrees is cut to 75.
     */
    private void pullTo(float x, float y) {

        angleRadians = (float)Math.atan2((y - pouchPosition.y), (x - pouchPosition.x));
        angleDegrees = (float)(angleRadians * 180 / Math.PI);
        float distance = (float)Math.sqrt(Math.pow((x - pouchPosition.x), 2) + Math.pow((y - pouchPosition.y), 2));

        // Distances under 15 become 15. A touch exactly on pouchPosition gives atan2(0, 0) = 0, so
        // the bird moves 15 units along +x.
        if (distance < 15) this.pullDistance = 15;
        else {
        	// Inside the 75 to 105 degree cone the cap is 27; everywhere else it is 75.
        	if (distance > 27 && angleDegrees > 75 && angleDegrees < 105) this.pullDistance = 27;
	    	else if (distance > 75) this.pullDistance = 75;
	    	else this.pullDistance = distance;
        }

        // The sin*0 and cos*0 terms add nothing, so the result is pouchPosition plus (cos, sin)
        // times pullDistance.
        this.birdPosition.x = this.pouchPosition.x + 
        					  (float)Math.cos(angleRadians) * pullDistance -
	       				      (float)Math.sin(angleRadians) * 0f;
        this.birdPosition.y = this.pouchPosition.y +
        					  (float)Math.cos(angleRadians) * 0f +
        					  (float)Math.sin(angleRadians) * pullDistance;

        // The bands are not rebuilt here; updateIfDirty rebuilds them later.
        this.bandsDirty = true;
    }
    
    /**
     * For each anchor, this measures the angle and distance to birdPosition and builds a
     * 6-unit-wide quad spanning x from -distance to 0, so the anchor end sits at the origin that
     * the draw code translates and rotates. It allocates new buffers on every call. Example at
     * rest with position (0, 0): the bird is at (18, 15); the left anchor (21, 15) gives length 3
     * at 180 degrees; the right anchor (44, 14) gives about 26.02 at about 177.8 degrees.
     */
    private void rebuildBands() {
    	// Left band
        leftBandBuffer = null;
        leftBandAngle = (float)(Math.atan2(
        		(birdPosition.y - leftBandAnchor.y), (birdPosition.x - leftBandAnchor.x)) * 180 / Math.PI);
        float distance = (float)Math.sqrt(Math.pow((birdPosition.x - leftBandAnchor.x), 2) +
        							      Math.pow((birdPosition.y - leftBandAnchor.y), 2));

        float leftBandCoords[] = new float[] {
				-distance, 3f,    0f, 1f, 0f,
				-distance, -3f,   0f, 1f, 1f,
				0f, -3f,		  0f, 0f, 1f,
				0f, 3f,			  0f, 0f, 0f
		};
		leftBandBuffer = ByteBuffer.allocateDirect(leftBandCoords.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		leftBandBuffer.put(leftBandCoords).position(0);

		// Right band
        rightBandBuffer = null;
        rightBandAngle = (float)(Math.atan2(
        		(birdPosition.y - rightBandAnchor.y), (birdPosition.x - rightBandAnchor.x)) * 180 / Math.PI);
        distance = (float)Math.sqrt(Math.pow((birdPosition.x - rightBandAnchor.x), 2) +
		      					   Math.pow((birdPosition.y - rightBandAnchor.y), 2));

        float rightBandCoords[] = new float[] {
				-distance, 3f,    0f, 1f, 0f,
				-distance, -3f,   0f, 1f, 1f,
				0f, -3f,		  0f, 0f, 1f,
				0f, 3f,			  0f, 0f, 0f
		};

		rightBandBuffer = ByteBuffer.allocateDirect(rightBandCoords.length * 4)
			.order(ByteOrder.nativeOrder()).asFloatBuffer();
		rightBandBuffer.put(rightBandCoords).position(0);
    }
    
    /**
     * Restores the constructor's rest pose by editing birdPosition in place, then rebuilds the
     * bands at once instead of waiting for updateIfDirty.
     */
    public void reset() {
		// Reset the slingshot's bird placeholder position
        this.birdPosition.x = this.pouchPosition.x - 15f;
        this.birdPosition.y = this.pouchPosition.y;
        this.angleDegrees = 180f;
        this.angleRadians = (float)(angleDegrees * Math.PI / 180f);
        
        this.rebuildBands();
    }
	
    /**
     * Call this before drawing so the band quads match the latest pullTo. The flag is cleared
     * first, then the bands are rebuilt.
     */
    public void updateIfDirty() {
        if (this.bandsDirty) {
        	this.bandsDirty = false;
        	this.rebuildBands();
        }
    }    
    
    /**
     * point must use the same coordinates as pouchPosition. The grab radius shrinks as zoom grows:
     * at zoom 2 the touch must land within 60 units of the pouch. UP and MOVE act only while
     * dragging, so a touch that starts too far away does nothing until it is lifted.
     */
    public void onTouch(int action, PointF point) {

		if (action == MotionEvent.ACTION_DOWN) { // Action down, check if the touch is near the pouch
			float distance = (float)Math.sqrt(Math.pow((point.x - this.pouchPosition.x), 2) +
											  Math.pow((point.y - this.pouchPosition.y), 2));
											
			// If the touch is close enough, start pulling the pouch
			if (distance < 120 / GameScene.zoom) {
				this.dragging = true;
				this.pullTo(point.x, point.y);
			}
			
		} else if (action == MotionEvent.ACTION_UP) { // Action up. If we were dragging, then we release it
			if (this.dragging) {
				this.dragging = false;
				this.released = true;
			}
			
		} else if (action == MotionEvent.ACTION_MOVE) { // Action move, pull the pouch to point
			if (this.dragging) {
				this.pullTo(point.x, point.y);
			}			
		}	    	
    }

    /**
     * structureVertices carries both structure textures; here it carries textures[0].
     */
    public void drawBehind(GameRenderer gameRenderer) {
    	
    	// Blending stays on for both quads drawn here and is switched off at the end.
    	GLES20.glEnable(GLES20.GL_BLEND);

        structureVertices.position(0);
        // A stride of 20 bytes is 5 floats. Positions read x, y, z from float 0, and texture
        // coordinates read u, v after the buffer is moved to float 3, because the buffer's
        // position is the start offset the pointer uses.
        GLES20.glVertexAttribPointer(gameRenderer.positionLocation, 3, GLES20.GL_FLOAT, false, 20, structureVertices);
        structureVertices.position(3);
        GLES20.glVertexAttribPointer(gameRenderer.texCoordsLocation, 2, GLES20.GL_FLOAT, false, 20, structureVertices);

        GLES20.glUniform1f(gameRenderer.alphaLocation, alpha);

		// The model matrix translates to the negated camera target plus the zoomed position.
		// scaleM on the combined matrix multiplies on the right, so it scales the local vertices
		// by zoom in x and y, and flattens z, before the translation applies.
		Matrix.setIdentityM(gameRenderer.modelMatrix, 0);
		Matrix.translateM(gameRenderer.modelMatrix, 0,
			-(GameScene.cameraTarget.x + (position.x * GameScene.zoom)),
			-(GameScene.cameraTarget.y + (position.y * GameScene.zoom)),
			1.0f);
		
		Matrix.multiplyMM(gameRenderer.viewModelMatrix, 0, gameRenderer.viewMatrix, 0, gameRenderer.modelMatrix, 0);
		Matrix.multiplyMM(gameRenderer.tempMatrix, 0, gameRenderer.projectionMatrix, 0, gameRenderer.viewModelMatrix, 0);
		
		Matrix.scaleM(gameRenderer.tempMatrix, 0, GameScene.zoom, GameScene.zoom, 0f);
		GLES20.glUniformMatrix4fv(gameRenderer.matrixLocation, 1, false, gameRenderer.tempMatrix, 0);		    		
		
		// Draw the slingshot. Bind the texture and draw the two triangles
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
		GLES20.glUniform1i(gameRenderer.textureLocation, 0);
		GLES20.glDrawElements(GLES20.GL_TRIANGLES, indices.length, GLES20.GL_UNSIGNED_SHORT, indexBuffer);
				
		// Draw the right band
		if (this.rightBandBuffer != null) {
	        rightBandBuffer.position(0);
	        GLES20.glVertexAttribPointer(gameRenderer.positionLocation, 3, GLES20.GL_FLOAT, false, 20, rightBandBuffer);
	        rightBandBuffer.position(3);
	        GLES20.glVertexAttribPointer(gameRenderer.texCoordsLocation, 2, GLES20.GL_FLOAT, false, 20, rightBandBuffer);
			
			Matrix.setIdentityM(gameRenderer.modelMatrix, 0);
			Matrix.translateM(gameRenderer.modelMatrix, 0,
				-(GameScene.cameraTarget.x + (rightBandAnchor.x * GameScene.zoom)),
				-(GameScene.cameraTarget.y + (rightBandAnchor.y * GameScene.zoom)),
				1.0f);	
			// The rotation comes after the translation in the matrix, so the band turns by its
			// angle about the anchor point.
			Matrix.rotateM(gameRenderer.modelMatrix, 0, rightBandAngle, 0f, 0f, 1f);
			
			Matrix.multiplyMM(gameRenderer.viewModelMatrix, 0, gameRenderer.viewMatrix, 0, gameRenderer.modelMatrix, 0);
			Matrix.multiplyMM(gameRenderer.tempMatrix, 0, gameRenderer.projectionMatrix, 0, gameRenderer.viewModelMatrix, 0);
			
			Matrix.scaleM(gameRenderer.tempMatrix, 0, GameScene.zoom, GameScene.zoom, 0f);
			GLES20.glUniformMatrix4fv(gameRenderer.matrixLocation, 1, false, gameRenderer.tempMatrix, 0);		    		
			
			// Draw the band. Bind the texture and draw the two triangles
			GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[3]);
			GLES20.glUniform1i(gameRenderer.textureLocation, 0);
			GLES20.glDrawElements(GLES20.GL_TRIANGLES, indices.length, GLES20.GL_UNSIGNED_SHORT, indexBuffer);
		}
			
		GLES20.glDisable(GLES20.GL_BLEND);
	}

    /**
     * Draws the pouch, the left band and the front frame in that order, so the front frame covers
     * both. Each quad resets the model matrix and re-points both vertex attributes before its
     * draw.
     */
    public void drawFront(GameRenderer gameRenderer) {

    	GLES20.glEnable(GLES20.GL_BLEND);
    	
        pouchVertices.position(0);
        GLES20.glVertexAttribPointer(gameRenderer.positionLocation, 3, GLES20.GL_FLOAT, false, 20, pouchVertices);
        pouchVertices.position(3);
        GLES20.glVertexAttribPointer(gameRenderer.texCoordsLocation, 2, GLES20.GL_FLOAT, false, 20, pouchVertices);
        
        GLES20.glUniform1f(gameRenderer.alphaLocation, alpha);

		Matrix.setIdentityM(gameRenderer.modelMatrix, 0);
		Matrix.translateM(gameRenderer.modelMatrix, 0,
				-(GameScene.cameraTarget.x + (birdPosition.x * GameScene.zoom)),
				-(GameScene.cameraTarget.y + (birdPosition.y * GameScene.zoom)),
				1.0f);
		// At rest angleDegrees is 180 and the pouch is unrotated; a pull at 90 degrees turns it by
		// -90.
		Matrix.rotateM(gameRenderer.modelMatrix, 0, angleDegrees - 180f, 0f, 0f, 1f);
		Matrix.multiplyMM(gameRenderer.viewModelMatrix, 0, gameRenderer.viewMatrix, 0, gameRenderer.modelMatrix, 0);
		Matrix.multiplyMM(gameRenderer.tempMatrix, 0, gameRenderer.projectionMatrix, 0, gameRenderer.viewModelMatrix, 0);
		
		Matrix.scaleM(gameRenderer.tempMatrix, 0, GameScene.zoom, GameScene.zoom, 0f);
		GLES20.glUniformMatrix4fv(gameRenderer.matrixLocation, 1, false, gameRenderer.tempMatrix, 0);		    		

		GLES20.glEnable(GLES20.GL_BLEND);
			
		// Draw the band holder. Bind the texture and draw the two triangles
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[2]);
		GLES20.glUniform1i(gameRenderer.textureLocation, 0);
		GLES20.glDrawElements(GLES20.GL_TRIANGLES, indices.length, GLES20.GL_UNSIGNED_SHORT, indexBuffer);
		
		// Draw the left band
		if (this.leftBandBuffer != null) {
	        leftBandBuffer.position(0);
	        GLES20.glVertexAttribPointer(gameRenderer.positionLocation, 3, GLES20.GL_FLOAT, false, 20, leftBandBuffer);
	        leftBandBuffer.position(3);
	        GLES20.glVertexAttribPointer(gameRenderer.texCoordsLocation, 2, GLES20.GL_FLOAT, false, 20, leftBandBuffer);
	        
			Matrix.setIdentityM(gameRenderer.modelMatrix, 0);
			Matrix.translateM(gameRenderer.modelMatrix, 0,
				-(GameScene.cameraTarget.x + (leftBandAnchor.x * GameScene.zoom)),
				-(GameScene.cameraTarget.y + (leftBandAnchor.y * GameScene.zoom)),
				1.0f);	
			Matrix.rotateM(gameRenderer.modelMatrix, 0, leftBandAngle, 0f, 0f, 1f);
			
			Matrix.multiplyMM(gameRenderer.viewModelMatrix, 0, gameRenderer.viewMatrix, 0, gameRenderer.modelMatrix, 0);
			Matrix.multiplyMM(gameRenderer.tempMatrix, 0, gameRenderer.projectionMatrix, 0, gameRenderer.viewModelMatrix, 0);
			
			Matrix.scaleM(gameRenderer.tempMatrix, 0, GameScene.zoom, GameScene.zoom, 0f);
			GLES20.glUniformMatrix4fv(gameRenderer.matrixLocation, 1, false, gameRenderer.tempMatrix, 0);		    		
			
			// Draw the band. Bind the texture and draw the two triangles
			GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[3]);
			GLES20.glUniform1i(gameRenderer.textureLocation, 0);
			GLES20.glDrawElements(GLES20.GL_TRIANGLES, indices.length, GLES20.GL_UNSIGNED_SHORT, indexBuffer);
		}

		// Draw the structure
        structureVertices.position(0);
        GLES20.glVertexAttribPointer(gameRenderer.positionLocation, 3, GLES20.GL_FLOAT, false, 20, structureVertices);
        structureVertices.position(3);
        GLES20.glVertexAttribPointer(gameRenderer.texCoordsLocation, 2, GLES20.GL_FLOAT, false, 20, structureVertices);

		Matrix.setIdentityM(gameRenderer.modelMatrix, 0);
		Matrix.translateM(gameRenderer.modelMatrix, 0,
			-(GameScene.cameraTarget.x + (position.x * GameScene.zoom)),
			-(GameScene.cameraTarget.y + (position.y * GameScene.zoom)),
			1.0f);
		Matrix.multiplyMM(gameRenderer.viewModelMatrix, 0, gameRenderer.viewMatrix, 0, gameRenderer.modelMatrix, 0);
		Matrix.multiplyMM(gameRenderer.tempMatrix, 0, gameRenderer.projectionMatrix, 0, gameRenderer.viewModelMatrix, 0);
		
		Matrix.scaleM(gameRenderer.tempMatrix, 0, GameScene.zoom, GameScene.zoom, 0f);
		GLES20.glUniformMatrix4fv(gameRenderer.matrixLocation, 1, false, gameRenderer.tempMatrix, 0);		    		
		
		// Draw the structure. Bind the texture and draw the two triangles
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[1]);
		GLES20.glUniform1i(gameRenderer.textureLocation, 0);
		GLES20.glDrawElements(GLES20.GL_TRIANGLES, indices.length, GLES20.GL_UNSIGNED_SHORT, indexBuffer);
		
        GLES20.glDisable(GLES20.GL_BLEND);
    }
    
	public void releaseResources() {
		
		// Deletes all four texture names in one call. The draw methods use structureVertices,
		// pouchVertices and indexBuffer without null checks, so they must not run after this.
		GLES20.glDeleteTextures(4, textures, 0);
		
		structureVertices = null;
		pouchVertices = null;
		indexBuffer = null;
	    rightBandBuffer = null;
	    leftBandBuffer = null;
	}
}
