/*
 * Plain holder for a block's position and integer type code.
 */
package com.SynoRel.knock_down_angrychicken.level;

public class BlockData {
	public float x;
	public float y;
	public int type;
	public BlockData(float x, float y, int type) {
		this.x = x;
		this.y = y;
		this.type = type;
	}
}
