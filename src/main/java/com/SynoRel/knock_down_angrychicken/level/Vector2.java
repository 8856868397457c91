/*
 * Mutable pair of float coordinates with public x and y fields.
 */
package com.SynoRel.knock_down_angrychicken.level;

public class Vector2 {
	public float x;
	public float y;
	public Vector2(float x, float y) {
		this.x = x;
		this.y = y;
	}
}
