/*
 * Plain holder for a crate's x, y position and integer type.
 */
package com.SynoRel.knock_down_angrychicken.level;

public class CrateData {
	public float x;
	public float y;
	public int type;
	
	public CrateData(float x, float y, int type) {
		this.x = x;
		this.y = y;
		this.type = type;
	}
}
