/*
 * Holds only an integer type code for one brick entry.
 */
package com.SynoRel.knock_down_angrychicken.level;

public class Brick {
	public int type;

	public Brick(int type) {
		this.type = type;
	}
}
