package com.SynoRel.knock_down_angrychicken.level;

import android.graphics.PointF;

/**
 * Mutable level description. The array fields start null, active starts true and index starts 0.
 */
public class LevelData {
	public PointF origin;
	public float scale;
	public float width, height;
	public int[] colors;
	public float gravity;
	public Vector2 camera;
	public Brick[] bricks;
	public Enemy[] enemies;
	public BlockData[] blocks;
	public CrateData[] crates;
	public boolean active = true;
	public int index = 0;
}
