/*
 * Draws a level's backdrop as a row of 1024-wide tiles sharing one repeated texture, plus one
 * stretched upper strip with a second texture for tall levels. The constructor sizes the backdrop
 * from the level image to a 5:3 frame with a power-of-two width, then builds the buffers and loads
 * both textures. draw places each quad from GameScene's camera position and smooth scale, writing
 * into the renderer's shared matrices and shader locations. release deletes both textures, and
 * loadTextures refills the same slots.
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

public class Background {
		
		private float alpha = 1.0f;
		private FloatBuffer vertexBuffer;
		private FloatBuffer upperVertexBuffer;
		private ShortBuffer indexBuffer;
		private int height = 0;
		private int width = 0;
		private int[] textureIds;
		private PointF offset;
		/**
		 * Only y is used: level image height minus backdrop height, e.g. 1000 - 1200 = -200 for a
		 * 2000x1000 image.
		 */
		private PointF bandOffset;
		private int repeatCount =1;
		
		
		
		
		public Background(GameRenderer gameRenderer, PointF levelimageSize) {
			this.textureIds = new int[2];
			this.offset = new PointF(0, 0);
			this.bandOffset = new PointF();
			
			float aspectRatio= levelimageSize.x / levelimageSize.y;
			
			// Traces: a 2000x1000 image has ratio 2, so width 2048 and height 1200; a 1200x900
			// image has ratio 1.33, so width is nextPowerOfTwo(1500) = 2048 and height is 900.
			if (aspectRatio> 1.6666666f) { // image is wider than 5:3, so the width decides

				width = nextPowerOfTwo(levelimageSize.x);
				// the width is rounded up to a power of two, so width / 1024 gives
				// how many 1024-wide tiles are needed to cover it

				height = (int) (0.6f * levelimageSize.x);
			} else { // image could fit in vertically

				width = nextPowerOfTwo(1.6666666f * levelimageSize.y);
				height = (int) levelimageSize.y;
			}

			// Exact, because width is always 1024 times a power of two, so the tiles cover exactly
			// width.
			repeatCount = width /1024; 
			bandOffset.y = levelimageSize.y - height;
			
			// main repeatable area
			float vertices[] = { -1024.0f, 0.0f, 0.0f, 1.0f, 0.0f, -1024.0f,
					-512.0f, 0.0f, 1.0f, 1.0f, 0.0f, -512.0f, 0.0f, 0.0f, 1.0f,
					0.0f, 0.0f, 0.0f, 0.0f, 0.0f };

			// Each vertex packs x, y, z, u, v, a stride of 20 bytes; the tile spans x -1024..0 and
			// y 0..-512, with u running from 1 on the left to 0 on the right.
			vertexBuffer = ByteBuffer.allocateDirect(vertices.length * 4)
					.order(ByteOrder.nativeOrder()).asFloatBuffer();
			vertexBuffer.put(vertices).position(0);

			// upper strip for remaining band
			if (height > 512) {
				// The strip is width wide and height - 502 tall, e.g. 698 for height 1200; after
				// draw's offsets it overlaps the tiles by 10 units. At a height of 512 or less,
				// the single tile row already reaches the top, so no strip is built.
				float vertices2[] = { -width, 0.0f, 0.0f, 1.0f, 0.0f,
						-width, -(height + 10 - 512), 0.0f,
						1.0f, 1.0f, 0.0f, -(height + 10 - 512), 0.0f,
						0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f };

				upperVertexBuffer = ByteBuffer.allocateDirect(vertices2.length * 4)
												.order(ByteOrder.nativeOrder()).asFloatBuffer();
				upperVertexBuffer.put(vertices2).position(0);
			}
			
			// Two triangles, 0-1-2 and 0-2-3, make the quad; both quads use this index buffer.
			short indices[] = { 0, 1, 2, 0, 2, 3 };
			indexBuffer = ByteBuffer.allocateDirect(indices.length * 2)
					.order(ByteOrder.nativeOrder()).asShortBuffer();
			indexBuffer.put(indices).position(0);

			loadTextures(gameRenderer);
		}

		/**
		 * Slot 0 holds the repeated tile and slot 1 the strip; any ids already in the slots are
		 * overwritten, not deleted.
		 */
		public void loadTextures(GameRenderer gameRenderer) {
			textureIds[0] =  TextureLoader.loadTexture( BitmapFactory.decodeResource(gameRenderer.context.getResources(), R.drawable.play_bg_repeater));
			textureIds[1] =  TextureLoader.loadTexture( BitmapFactory.decodeResource(gameRenderer.context.getResources(), R.drawable.play_bg_upper));
		}

		/**
		 * Never returns less than 1024, so any input of 1024 or below yields 1024.
		 */
		private int nextPowerOfTwo(float width) {
			int value = 1024;
			while (value < width) { // will return 4096 if width is 3072 .
				value *= 2;
			}
			return value;
		}

		public void draw(GameRenderer gameRenderer) {
			
			GLES20.glUniform1f(gameRenderer.alphaLocation, alpha);
			
			GLES20.glEnable(GLES20.GL_BLEND);
			GLES20.glActiveTexture( GLES20.GL_TEXTURE0 );
			
			
			for (int i=0;i<repeatCount;i++) {
			
				// Both pointers read the same interleaved buffer: texture coordinates start at the
				// fourth float of each vertex.
				vertexBuffer.position( 0 );
				GLES20.glVertexAttribPointer( gameRenderer.positionLocation, 3,  GLES20.GL_FLOAT, false, 5 * 4, vertexBuffer ); 		
				vertexBuffer.position( 3 );
				GLES20.glVertexAttribPointer( gameRenderer.texCoordsLocation, 2, GLES20.GL_FLOAT, false, 5 * 4, vertexBuffer );
			
			
				Matrix.setIdentityM(gameRenderer.modelMatrix, 0);
				// The camera position is added unscaled, while the offsets are multiplied by
				// smoothScale to match the scaleM below. The tile row sits bandOffset.y + height -
				// 512 from the origin, e.g. -200 + 1200 - 512 = 488, and tile i is shifted a
				// further i*1024.
				Matrix.translateM(gameRenderer.modelMatrix, 0, -(GameScene.cameraPos.x + (offset.x + i*1024) * GameScene.smoothScale),
													 		   -(GameScene.cameraPos.y + (offset.y + (bandOffset.y + height - 512)) * GameScene.smoothScale), 
													 		   1.0f);
				
				Matrix.multiplyMM(gameRenderer.viewModelMatrix, 0, gameRenderer.viewMatrix, 0, gameRenderer.modelMatrix, 0);
				Matrix.multiplyMM(gameRenderer.tempMatrix, 0, gameRenderer.projectionMatrix, 0, gameRenderer.viewModelMatrix, 0);
				
				// Scaling after the multiply scales model coordinates before they are translated;
				// the z factor of 0 flattens depth.
				Matrix.scaleM(gameRenderer.tempMatrix, 0, GameScene.smoothScale, GameScene.smoothScale, 0);

				GLES20.glUniformMatrix4fv(gameRenderer.matrixLocation, 1, false, gameRenderer.tempMatrix, 0);
		
				GLES20.glBindTexture( GLES20.GL_TEXTURE_2D, textureIds[0] );
				GLES20.glUniform1i( gameRenderer.textureLocation, 0);
				GLES20.glDrawElements( GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, indexBuffer );
			}
			
			if (upperVertexBuffer!= null) {
				
				upperVertexBuffer.position( 0 );
				GLES20.glVertexAttribPointer( gameRenderer.positionLocation, 3,  GLES20.GL_FLOAT, false, 5 * 4, upperVertexBuffer ); 		
				upperVertexBuffer.position( 3 );
				GLES20.glVertexAttribPointer( gameRenderer.texCoordsLocation, 2, GLES20.GL_FLOAT, false, 5 * 4, upperVertexBuffer );
			
			
				Matrix.setIdentityM(gameRenderer.modelMatrix, 0);
				// The strip is anchored at bandOffset.y alone, so its extra 10 units reach past
				// the top edge of the tile row.
				Matrix.translateM(gameRenderer.modelMatrix, 0, -(GameScene.cameraPos.x + (offset.x * GameScene.smoothScale)),
													 		   -(GameScene.cameraPos.y + (offset.y + bandOffset.y) * GameScene.smoothScale), 
													 		   1.0f);
				
				Matrix.multiplyMM(gameRenderer.viewModelMatrix, 0, gameRenderer.viewMatrix, 0, gameRenderer.modelMatrix, 0);
				Matrix.multiplyMM(gameRenderer.tempMatrix, 0, gameRenderer.projectionMatrix, 0, gameRenderer.viewModelMatrix, 0);
				
				Matrix.scaleM(gameRenderer.tempMatrix, 0, GameScene.smoothScale, GameScene.smoothScale, 0);

				GLES20.glUniformMatrix4fv(gameRenderer.matrixLocation, 1, false, gameRenderer.tempMatrix, 0);
		
				GLES20.glBindTexture( GLES20.GL_TEXTURE_2D, textureIds[1] );
				GLES20.glUniform1i( gameRenderer.textureLocation, 0);
				GLES20.glDrawElements( GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, indexBuffer );
			}	
			
			// Blending is turned off so that later draws do not inherit it.
			GLES20.glDisable(GLES20.GL_BLEND);
		}
		
		/**
		 * Only the textures are deleted; the buffers stay, so loadTextures can give this object
		 * new textures.
		 */
		public void release() {
			GLES20.glDeleteTextures(2, textureIds, 0);
		}
}
