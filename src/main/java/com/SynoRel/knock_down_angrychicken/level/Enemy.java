/*
 * Plain holder for an enemy's x, y position and integer type.
 */
package com.SynoRel.knock_down_angrychicken.level;

public class Enemy {
	public float x;
	public float y;
	public int type;

	public Enemy(float x, float y, int type) {
		this.x = x;
		this.y = y;
		this.type = type;
	}
}
