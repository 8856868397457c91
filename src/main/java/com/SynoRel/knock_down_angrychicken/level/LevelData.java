package com.SynoRel.knock_down_angrychicken.level;

import android.graphics.PointF;

/**
 * Mutable level description. The array fields start null, active starts true and index starts 0.
 * locked starts true until LevelProgress.loadPreferences opens the level.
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
	public PointF size;
	public float fitScale, zoom;
	public float groundY;
	public Vector2 startPosition;
	public int[] starScores;
	public int bestScore;
	public boolean locked = true;
}
