/*
 * Keeps per-level progress for 22 levels, plus a sound on/off flag, and mirrors both in a private
 * SharedPreferences file whose name comes from the R.string.savedPref resource. The constructor
 * first builds every level's fixed layout in memory with initLevels. It then overlays the stored
 * state with loadPreferences: the highest opened level index, each opened level's best score and
 * the sound flag. After construction, saveLevelScore, unlockLevel and setSoundOn each change the
 * in-memory value and commit the matching key at once. Callers read the level layouts and their
 * locked and bestScore values straight from the public levels array.
 */
package com.SynoRel.knock_down_angrychicken.level;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PointF;

import com.SynoRel.knock_down_angrychicken.R;

public class LevelProgress {
	/**
	 * Used only to resolve the preference file name and open that file on each load and each save.
	 */
	private Context context;

	/**
	 * The initial true only holds until loadPreferences replaces it with the stored flag, which
	 * also falls back to true when the key is absent.
	 */
	private boolean soundOn = true;
	/**
	 * Highest level index that has been opened. 0 means only the first level is open. It only
	 * grows, through unlockLevel, and is persisted under "lastOpenLevelIndex".
	 */
	private int lastOpenLevel = 0;
	/**
	 * initLevels fills every slot from 0 to 21, so valid indexes for saveLevelScore, unlockLevel
	 * and direct reads are 0 through 21. Any other index throws ArrayIndexOutOfBoundsException.
	 */
	public LevelData[] levels = new LevelData[22];

	public LevelProgress(Context context) {
		this.context = context;
		// initLevels must run before loadPreferences. Loading writes bestScore and locked into the
		// LevelData objects, and before initLevels the slots are null, so the first dereference
		// would throw NullPointerException.
		initLevels();
		loadPreferences();
	}

	public boolean isSoundOn() {
		return soundOn;
	}

	public void setSoundOn(boolean soundOn) {
		// The field is set before saving because saveSoundOn persists whatever the field currently
		// holds.
		this.soundOn = soundOn;
		saveSoundOn();
	}

	/**
	 * Load Preferences
	 */
	private void loadPreferences() {
		SharedPreferences sp = context.getSharedPreferences(context.getString(R.string.savedPref),Context.MODE_PRIVATE);

		// A fresh install has no stored key, so this yields 0 and only the first level becomes
		// unlocked below.
		lastOpenLevel = sp.getInt("lastOpenLevelIndex", 0);
		soundOn = sp.getBoolean("isSoundOn", true);

		// The bound is inclusive, so a stored index of 3 unlocks levels 0, 1, 2 and 3 and reads
		// their scores from "level0" to "level3". Levels above the stored index are not touched
		// here and keep whatever locked and bestScore values LevelData starts with.
		for (int i = 0; i <= lastOpenLevel; ++i) {
			LevelData data = levels[i];
			// A level that was opened but never scored has no key, so its best score reads as 0.
			data.bestScore = sp.getInt("level" + i, 0);
			data.locked = false;
		}
	}

	/**
	 * Opens the SharedPreferences editor
	 * @return SharedPreferences.Editor
	 */
	private SharedPreferences.Editor openEditor() {
		// This uses the same file name and mode as loadPreferences, so the keys written through
		// this editor are the ones read back on the next construction.
		SharedPreferences sp = context.getSharedPreferences(context.getString(R.string.savedPref),Context.MODE_PRIVATE);
		// A new editor is returned on every call, and each caller commits its own changes.
		return sp.edit();
	}

	/**
	 * Save level score if it beats the stored best
	 * @param levelIndex Level number index
	 * @param score Score reached
	 */
	public void saveLevelScore(int levelIndex, int score) {
		LevelData data = levels[levelIndex];
		// The comparison is strict, so only a new record is saved. With a stored best of 3, a
		// score of 3 changes nothing, while a score of 5 sets bestScore to 5 and writes "level" +
		// levelIndex = 5.
		if (data.bestScore < score) {
			data.bestScore = score;
			SharedPreferences.Editor editor = openEditor();
			editor.putInt("level" + levelIndex, score);
			// commit writes synchronously on the calling thread and returns a success flag, which
			// is not checked here. The in-memory bestScore is updated before the write either way.
			editor.commit();
		}
	}

	/**
	 * Unlock level
	 * @param levelIndex Level number index
	 */
	public void unlockLevel(int levelIndex) {
		// Unlocking only moves forward. With lastOpenLevel at 2, unlockLevel(1) does nothing, and
		// unlockLevel(5) raises it to 5.
		if (lastOpenLevel < levelIndex) {
			lastOpenLevel = levelIndex;
			// Only the target slot is unlocked in memory. For the jump from 2 to 5, levels 3 and 4
			// keep their current flags until the next construction, when the inclusive loop in
			// loadPreferences unlocks 0 through 5.
			levels[lastOpenLevel].locked = false;
			SharedPreferences.Editor editor = openEditor();
			// Only the index is stored. Unlocked state is rebuilt from it on load rather than
			// saved per level.
			editor.putInt("lastOpenLevelIndex", lastOpenLevel);
			editor.commit();
		}
	}

	/**
	 * Save Sound On status
	 */
	public void saveSoundOn() {
		// This writes the current field without changing it. setSoundOn calls it after assigning,
		// and it is public so callers can persist the flag directly.
		SharedPreferences.Editor editor = openEditor();
		editor.putBoolean("isSoundOn", soundOn);
		editor.commit();
	}

	/**
	 * Calculate the scale that fits the given size into 800x480
	 * @return scale
	 */
	private float computeScale(PointF size) {
		// The result is the smaller of the two ratios, so the whole level fits inside 800x480 with
		// its aspect ratio kept. For 1250x576, 800/1250 = 0.64 and 480/576 ≈ 0.833, so the width
		// limits the fit and 0.64 is returned.
		if (800f/size.x < (480f/size.y)) {
			return 800f/size.x;
		} else {
			// For an exact 800x480 size both ratios are 1.0. The comparison is false and this
			// branch returns the same 1.0, so a tie gives the same value whichever branch is
			// taken.
			return 480f/size.y;
		}
	}
	
	/**
	 * Initialization level
	 */
	private void initLevels() {
		// This is level 0. Each later block follows the same sequence and fills one new LevelData:
		// size, fitScale from computeScale, zoom 1, scale equal to fitScale, groundY, start
		// position, bricks, star thresholds, enemies, crates and, for some levels, blocks.
		LevelData data = new LevelData();
		data.size = new PointF(800, 480);
		// fitScale depends on size, so size must be assigned first. Here 800x480 gives 1.0.
		data.fitScale = computeScale(data.size);
		data.zoom = 1f;
		// Starting scale at fitScale with zoom 1 means each level begins fully fitted into
		// 800x480.
		data.scale = data.fitScale;
		// In every level here groundY is the level height minus 60, for example 480 - 60 = 420.
		data.groundY = 420f;
		data.startPosition = new Vector2(112, 172);
		// Every brick in every level is built with Brick(0). In each level the brick count equals
		// the last value in starScores, here 4 bricks against {2, 3, 4}.
		data.bricks = new Brick[4];
		data.bricks[0] = new Brick(0);
		data.bricks[1] = new Brick(0);
		data.bricks[2] = new Brick(0);
		data.bricks[3] = new Brick(0);
		// There are three ascending thresholds per level. In every level the largest equals the
		// brick count.
		data.starScores = new int[]{2, 3, 4};
		data.enemies = new Enemy[2];
		data.enemies[0] = new Enemy(110, 290, 1);
		data.enemies[1] = new Enemy(542, 250, 1);
		data.crates = new CrateData[3];
		// The three crates share x 542 and step up 40 units in y (201, 161, 121). The third
		// argument takes values 0 to 2 throughout the levels, as it does here.
		data.crates[0] = new CrateData(542, 201, 0);
		data.crates[1] = new CrateData(542, 161, 1);
		data.crates[2] = new CrateData(542, 121, 2);
		levels[0] = data;

		// The local variable is reused, but each level gets a new LevelData, so no two array slots
		// share an object.
		data = new LevelData();
		data.size = new PointF(1250, 576);
		// For 1250x576 this traces to 0.64, the width-limited case.
		data.fitScale = computeScale(data.size);
		data.zoom = 1f;
		data.scale = data.fitScale;
		data.groundY = 516;
		data.startPosition = new Vector2(550, 270);
		data.bricks = new Brick[7];
		data.bricks[0] = new Brick(0);
		data.bricks[1] = new Brick(0);
		data.bricks[2] = new Brick(0);
		data.bricks[3] = new Brick(0);
		data.bricks[4] = new Brick(0);
		data.bricks[5] = new Brick(0);
		data.bricks[6] = new Brick(0);
		data.starScores = new int[]{4, 6, 7};
		data.enemies = new Enemy[3];
		data.enemies[0] = new Enemy(212, 346, 1);
		data.enemies[1] = new Enemy(580, 388, 1);
		data.enemies[2] = new Enemy(1018, 251, 1);
		// Crates 0 to 5 form a stack of three columns 44 units apart in x, with rows 40 units
		// apart. Crates 6 to 8 form a single column under the third enemy at x 1018.
		data.crates = new CrateData[9];
		data.crates[0] = new CrateData(251, 297, 0);
		data.crates[1] = new CrateData(207, 297, 1);
		data.crates[2] = new CrateData(163, 297, 0);
		data.crates[3] = new CrateData(207, 257, 2);
		data.crates[4] = new CrateData(163, 257, 1);
		data.crates[5] = new CrateData(163, 217, 2);
		data.crates[6] = new CrateData(1018, 202, 0);
		data.crates[7] = new CrateData(1018, 162, 1);
		data.crates[8] = new CrateData(1018, 122, 2);
		levels[1] = data;

		data = new LevelData();
		// For 1150x560, 800/1150 ≈ 0.696 is below 480/560 ≈ 0.857, so the width sets fitScale.
		data.size = new PointF(1150, 560);
		data.fitScale = computeScale(data.size);
		data.zoom = 1f;
		data.scale = data.fitScale;
		data.groundY = 500;
		data.startPosition = new Vector2(171, 252);
		data.bricks = new Brick[6];
		data.bricks[0] = new Brick(0);
		data.bricks[1] = new Brick(0);
		data.bricks[2] = new Brick(0);
		data.bricks[3] = new Brick(0);
		data.bricks[4] = new Brick(0);
		data.bricks[5] = new Brick(0);
		data.starScores = new int[]{3, 4, 6};
		data.enemies = new Enemy[3];
		data.enemies[0] = new Enemy(151, 370, 1);
		data.enemies[1] = new Enemy(863, 383, 1);
		data.enemies[2] = new Enemy(903, 196, 1);
		data.crates = new CrateData[5];
		data.crates[0] = new CrateData(890, 334, 1);
		data.crates[1] = new CrateData(838, 334, 0);
		data.crates[2] = new CrateData(863, 294, 2);
		data.crates[3] = new CrateData(903, 147, 0);
		data.crates[4] = new CrateData(903, 107, 1);
		levels[2] = data;
		
		data = new LevelData();
		// Levels 3 and 4 share the size 1500x590, giving fitScale 800/1500 ≈ 0.533 for both. Their
		// layouts differ.
		data.size = new PointF(1500, 590);
		data.fitScale = computeScale(data.size);
		data.zoom = 1f;
		data.scale = data.fitScale;
		data.groundY = 530;
		data.startPosition = new Vector2(203, 272);
		data.bricks = new Brick[8];
		data.bricks[0] = new Brick(0);
		data.bricks[1] = new Brick(0);
		data.bricks[2] = new Brick(0);
		data.bricks[3] = new Brick(0);
		data.bricks[4] = new Brick(0);
		data.bricks[5] = new Brick(0);
		data.bricks[6] = new Brick(0);
		data.bricks[7] = new Brick(0);
		data.starScores = new int[]{5, 6, 8};
		data.enemies = new Enemy[3];
		data.enemies[0] = new Enemy(176, 390, 1);
		data.enemies[1] = new Enemy(708, 330, 1);
		data.enemies[2] = new Enemy(1198, 260, 1);
		data.crates = new CrateData[9];
		data.crates[0] = new CrateData(682, 281, 0);
		data.crates[1] = new CrateData(734, 281, 0);
		data.crates[2] = new CrateData(710, 241, 1);
		data.crates[3] = new CrateData(1146, 211, 0);
		data.crates[4] = new CrateData(1198, 211, 0);
		data.crates[5] = new CrateData(1250, 211, 0);
		data.crates[6] = new CrateData(1172, 171, 1);
		data.crates[7] = new CrateData(1226, 171, 1);
		data.crates[8] = new CrateData(1198, 131, 2);
		levels[3] = data;
		
		data = new LevelData();
		data.size = new PointF(1500, 590);
		data.fitScale = computeScale(data.size);
		data.zoom = 1f;
		data.scale = data.fitScale;
		data.groundY = 530;
		// Unlike levels 0 to 3, the start position here is near the right edge, with most enemies
		// and crates on the left.
		data.startPosition = new Vector2(1225, 250);
		data.bricks = new Brick[8];
		data.bricks[0] = new Brick(0);
		data.bricks[1] = new Brick(0);
		data.bricks[2] = new Brick(0);
		data.bricks[3] = new Brick(0);
		data.bricks[4] = new Brick(0);
		data.bricks[5] = new Brick(0);
		data.bricks[6] = new Brick(0);
		data.bricks[7] = new Brick(0);
		data.starScores = new int[]{5, 7, 8};
		data.enemies = new Enemy[3];
		data.enemies[0] = new Enemy(1313, 368, 1);
		data.enemies[1] = new Enemy(248, 421, 1);
		data.enemies[2] = new Enemy(388, 201, 1);
		data.crates = new CrateData[10];
		data.crates[0] = new CrateData(188, 372, 0);
		data.crates[1] = new CrateData(188, 332, 1);
		data.crates[2] = new CrateData(188, 292, 2);
		data.crates[3] = new CrateData(308, 372, 0);
		data.crates[4] = new CrateData(308, 332, 1);
		data.crates[5] = new CrateData(328, 152, 0);
		data.crates[6] = new CrateData(328, 112, 1);
		data.crates[7] = new CrateData(448, 152, 0);
		data.crates[8] = new CrateData(448, 112, 1);
		data.crates[9] = new CrateData(448, 72, 2);
		levels[4] = data;

		data = new LevelData();
		data.size = new PointF(1150, 560);
		data.fitScale = computeScale(data.size);
		data.zoom = 1f;
		data.scale = data.fitScale;
		data.groundY = 500;
		data.startPosition = new Vector2(153, 230);
		data.bricks = new Brick[6];
		data.bricks[0] = new Brick(0);
		data.bricks[1] = new Brick(0);
		data.bricks[2] = new Brick(0);
		data.bricks[3] = new Brick(0);
		data.bricks[4] = new Brick(0);
		data.bricks[5] = new Brick(0);
		data.starScores = new int[]{3, 4, 6};
		data.enemies = new Enemy[2];
		data.enemies[0] = new Enemy(133, 348, 1);
		data.enemies[1] = new Enemy(906, 320, 2);
		data.crates = new CrateData[5];
		data.crates[0] = new CrateData(782, 271, 0);
		data.crates[1] = new CrateData(836, 271, 0);
		data.crates[2] = new CrateData(782, 231, 1);
		data.crates[3] = new CrateData(836, 231, 1);
		data.crates[4] = new CrateData(810, 191, 2);
		// Level 5 is the first to assign blocks. Levels 0 to 4, 11 and 19 never assign this field,
		// so it keeps LevelData's default for those levels.
		data.blocks = new BlockData[1];
		data.blocks[0] = new BlockData(1039, 225, 2);
		levels[5] = data;
		
		data = new LevelData();
		data.size = new PointF(1150, 582);
		data.fitScale = computeScale(data.size);
		data.zoom = 1f;
		data.scale = data.fitScale;
		data.groundY = 522;
		data.startPosition = new Vector2(153, 292);
		data.bricks = new Brick[7];
		data.bricks[0] = new Brick(0);
		data.bricks[1] = new Brick(0);
		data.bricks[2] = new Brick(0);
		data.bricks[3] = new Brick(0);
		data.bricks[4] = new Brick(0);
		data.bricks[5] = new Brick(0);
		data.bricks[6] = new Brick(0);
		data.starScores = new int[]{4, 5, 7};
		data.enemies = new Enemy[3];
		data.enemies[0] = new Enemy(133, 410, 1);
		data.enemies[1] = new Enemy(630, 72, 2);
		data.enemies[2] = new Enemy(862, 342, 2);
		data.crates = new CrateData[5];
		data.crates[0] = new CrateData(932, 293, 1);
		data.crates[1] = new CrateData(982, 293, 1);
		data.crates[2] = new CrateData(957, 253, 2);
		data.crates[3] = new CrateData(957, 213, 0);
		data.crates[4] = new CrateData(957, 173, 1);
		data.blocks = new BlockData[1];
		data.blocks[0] = new BlockData(748, 272, 0);
		levels[6] = data;
		
		data = new LevelData();
		// For 1400x630, 800/1400 ≈ 0.571 against 480/630 ≈ 0.762 gives fitScale ≈ 0.571.
		data.size = new PointF(1400, 630);
		data.fitScale = computeScale(data.size);
		data.zoom = 1f;
		data.scale = data.fitScale;
		data.groundY = 570;
		data.startPosition = new Vector2(1110, 330);
		data.bricks = new Brick[8];
		data.bricks[0] = new Brick(0);
		data.bricks[1] = new Brick(0);
		data.bricks[2] = new Brick(0);
		data.bricks[3] = new Brick(0);
		data.bricks[4] = new Brick(0);
		data.bricks[5] = new Brick(0);
		data.bricks[6] = new Brick(0);
		data.bricks[7] = new Brick(0);
		data.starScores = new int[]{4, 6, 8};
		data.enemies = new Enemy[3];
		data.enemies[0] = new Enemy(1198, 448, 1);
		data.enemies[1] = new Enemy(348, 227, 0);
		data.enemies[2] = new Enemy(248, 341, 2);
		data.crates = new CrateData[6];
		data.crates[0] = new CrateData(168, 292, 0);
		data.crates[1] = new CrateData(168, 252, 1);
		data.crates[2] = new CrateData(168, 212, 2);
		data.crates[3] = new CrateData(168, 172, 0);
		data.crates[4] = new CrateData(222, 292, 2);
		data.crates[5] = new CrateData(222, 252, 0);
		data.blocks = new BlockData[1];
		data.blocks[0] = new BlockData(360, 172, 1);
		levels[7] = data;
		
		data = new LevelData();
		data.size = new PointF(1150, 560);
		data.fitScale = computeScale(data.size);
		data.zoom = 1f;
		data.scale = data.fitScale;
		data.groundY = 500;
		data.startPosition = new Vector2(171, 230);
		data.bricks = new Brick[7];
		data.bricks[0] = new Brick(0);
		data.bricks[1] = new Brick(0);
		data.bricks[2] = new Brick(0);
		data.bricks[3] = new Brick(0);
		data.bricks[4] = new Brick(0);
		data.bricks[5] = new Brick(0);
		data.bricks[6] = new Brick(0);
		data.starScores = new int[]{3, 5, 7};
		data.enemies = new Enemy[3];
		data.enemies[0] = new Enemy(133, 348, 1);
		data.enemies[1] = new Enemy(504, 320, 0);
		data.enemies[2] = new Enemy(830, 400, 0);
		data.crates = new CrateData[5];
		data.crates[0] = new CrateData(802, 351, 0);
		data.crates[1] = new CrateData(852, 351, 0);
		data.crates[2] = new CrateData(826, 311, 1);
		data.crates[3] = new CrateData(826, 271, 2);
		data.crates[4] = new CrateData(826, 231, 0);
		data.blocks = new BlockData[1];
		data.blocks[0] = new BlockData(519, 226, 2);
		levels[8] = data;
		
		data = new LevelData();
		// This is a height-limited case. For 900x573, 800/900 ≈ 0.889 exceeds 480/573 ≈ 0.838, so
		// computeScale takes the else branch and returns about 0.838.
		data.size = new PointF(900, 573);
		data.fitScale = computeScale(data.size);
		data.zoom = 1f;
		data.scale = data.fitScale;
		data.groundY = 513;
		data.startPosition = new Vector2(429, 313);
		data.bricks = new Brick[6];
		data.bricks[0] = new Brick(0);
		data.bricks[1] = new Brick(0);
		data.bricks[2] = new Brick(0);
		data.bricks[3] = new Brick(0);
		data.bricks[4] = new Brick(0);
		data.bricks[5] = new Brick(0);
		data.starScores = new int[]{4, 5, 6};
		data.enemies = new Enemy[3];
		data.enemies[0] = new Enemy(176, 309, 0);
		data.enemies[1] = new Enemy(456, 431, 1);
		data.enemies[2] = new Enemy(580, 245, 1);
		data.crates = new CrateData[4];
		data.crates[0] = new CrateData(583, 195, 0);
		data.crates[1] = new CrateData(583, 155, 1);
		data.crates[2] = new CrateData(583, 115, 2);
		data.crates[3] = new CrateData(583, 75, 0);
		data.blocks = new BlockData[1];
		data.blocks[0] = new BlockData(189, 215, 2);
		levels[9] = data;
		
		data = new LevelData();
		// At 680 this is one of the tallest levels, so groundY is 620. For 1150x680 the width
		// still limits fitScale: 800/1150 ≈ 0.696 is below 480/680 ≈ 0.706.
		data.size = new PointF(1150, 680);
		data.fitScale = computeScale(data.size);
		data.zoom = 1f;
		data.scale = data.fitScale;
		data.groundY = 620;
		data.startPosition = new Vector2(153, 250);
		data.bricks = new Brick[8];
		data.bricks[0] = new Brick(0);
		data.bricks[1] = new Brick(0);
		data.bricks[2] = new Brick(0);
		data.bricks[3] = new Brick(0);
		data.bricks[4] = new Brick(0);
		data.bricks[5] = new Brick(0);
		data.bricks[6] = new Brick(0);
		data.bricks[7] = new Brick(0);
		data.starScores = new int[]{5, 6, 8};
		data.enemies = new Enemy[3];
		data.enemies[0] = new Enemy(133, 368, 1);
		data.enemies[1] = new Enemy(926, 280, 2);
		data.enemies[2] = new Enemy(866, 520, 2);
		data.crates = new CrateData[9];
		data.crates[0] = new CrateData(808, 231, 0);
		data.crates[1] = new CrateData(858, 231, 1);
		data.crates[2] = new CrateData(808, 191, 2);
		data.crates[3] = new CrateData(858, 191, 0);
		data.crates[4] = new CrateData(746, 471, 1);
		data.crates[5] = new CrateData(796, 471, 2);
		data.crates[6] = new CrateData(746, 431, 0);
		data.crates[7] = new CrateData(796, 431, 1);
		data.crates[8] = new CrateData(770, 391, 2);
		data.blocks = new BlockData[2];
		data.blocks[0] = new BlockData(999, 464, 1);
		data.blocks[1] = new BlockData(1059, 185, 2);
		levels[10] = data;
		
		data = new LevelData();
		data.size = new PointF(1150, 590);
		data.fitScale = computeScale(data.size);
		data.zoom = 1f;
		data.scale = data.fitScale;
		data.groundY = 530;
		data.startPosition = new Vector2(165, 250);
		data.bricks = new Brick[6];
		data.bricks[0] = new Brick(0);
		data.bricks[1] = new Brick(0);
		data.bricks[2] = new Brick(0);
		data.bricks[3] = new Brick(0);
		data.bricks[4] = new Brick(0);
		data.bricks[5] = new Brick(0);
		data.starScores = new int[]{4, 5, 6};
		// Enemies 1 to 4 form one column at x 928 spaced 106 units apart. Each crate in the block
		// below sits 49 units above one of these enemies (441 - 392 = 49).
		data.enemies = new Enemy[5];
		data.enemies[0] = new Enemy(153, 368, 1);
		data.enemies[1] = new Enemy(928, 441, 0);
		data.enemies[2] = new Enemy(928, 335, 0);
		data.enemies[3] = new Enemy(928, 229, 0);
		data.enemies[4] = new Enemy(928, 123, 0);
		data.crates = new CrateData[4];
		data.crates[0] = new CrateData(928, 392, 0);
		data.crates[1] = new CrateData(928, 286, 1);
		data.crates[2] = new CrateData(928, 180, 2);
		data.crates[3] = new CrateData(928, 74, 0);
		// Level 11 ends without assigning blocks.
		levels[11] = data;
		
		data = new LevelData();
		data.size = new PointF(900, 573);
		data.fitScale = computeScale(data.size);
		data.zoom = 1f;
		data.scale = data.fitScale;
		data.groundY = 513;
		data.startPosition = new Vector2(537, 73);
		data.bricks = new Brick[6];
		data.bricks[0] = new Brick(0);
		data.bricks[1] = new Brick(0);
		data.bricks[2] = new Brick(0);
		data.bricks[3] = new Brick(0);
		data.bricks[4] = new Brick(0);
		data.bricks[5] = new Brick(0);
		data.starScores = new int[]{4, 5, 6};
		data.enemies = new Enemy[3];
		data.enemies[0] = new Enemy(616, 191, 1);
		data.enemies[1] = new Enemy(156, 329, 0);
		data.enemies[2] = new Enemy(560, 425, 1);
		data.crates = new CrateData[5];
		data.crates[0] = new CrateData(535, 375, 0);
		data.crates[1] = new CrateData(535, 335, 1);
		data.crates[2] = new CrateData(535, 295, 2);
		data.crates[3] = new CrateData(589, 375, 1);
		data.crates[4] = new CrateData(589, 335, 2);
		data.blocks = new BlockData[1];
		data.blocks[0] = new BlockData(169, 235, 2);
		levels[12] = data;
		
		data = new LevelData();
		data.size = new PointF(1150, 620);
		data.fitScale = computeScale(data.size);
		data.zoom = 1f;
		data.scale = data.fitScale;
		data.groundY = 560;
		data.startPosition = new Vector2(197, 223);
		data.bricks = new Brick[6];
		data.bricks[0] = new Brick(0);
		data.bricks[1] = new Brick(0);
		data.bricks[2] = new Brick(0);
		data.bricks[3] = new Brick(0);
		data.bricks[4] = new Brick(0);
		data.bricks[5] = new Brick(0);
		data.starScores = new int[]{3, 4, 6};
		data.enemies = new Enemy[3];
		data.enemies[0] = new Enemy(170, 341, 1);
		data.enemies[1] = new Enemy(703, 445, 2);
		data.enemies[2] = new Enemy(954, 310, 0);
		data.crates = new CrateData[5];
		data.crates[0] = new CrateData(753, 395, 1);
		data.crates[1] = new CrateData(805, 395, 0);
		data.crates[2] = new CrateData(771, 355, 2);
		data.crates[3] = new CrateData(815, 355, 1);
		data.crates[4] = new CrateData(794, 315, 0);
		data.blocks = new BlockData[2];
		data.blocks[0] = new BlockData(596, 351, 2);
		data.blocks[1] = new BlockData(944, 216, 2);
		levels[13] = data;
		
		data = new LevelData();
		data.size = new PointF(1250, 576);
		data.fitScale = computeScale(data.size);
		data.zoom = 1f;
		data.scale = data.fitScale;
		data.groundY = 516;
		data.startPosition = new Vector2(615, 285);
		data.bricks = new Brick[7];
		data.bricks[0] = new Brick(0);
		data.bricks[1] = new Brick(0);
		data.bricks[2] = new Brick(0);
		data.bricks[3] = new Brick(0);
		data.bricks[4] = new Brick(0);
		data.bricks[5] = new Brick(0);
		data.bricks[6] = new Brick(0);
		data.starScores = new int[]{5, 6, 7};
		data.enemies = new Enemy[5];
		data.enemies[0] = new Enemy(645, 403, 0);
		data.enemies[1] = new Enemy(238, 321, 2);
		data.enemies[2] = new Enemy(992, 414, 2);
		data.enemies[3] = new Enemy(384, 78, 2);
		data.enemies[4] = new Enemy(895, 117, 2);
		data.crates = new CrateData[7];
		data.crates[0] = new CrateData(118, 272, 0);
		data.crates[1] = new CrateData(170, 272, 0);
		data.crates[2] = new CrateData(146, 232, 1);
		data.crates[3] = new CrateData(146, 192, 2);
		data.crates[4] = new CrateData(1092, 365, 0);
		data.crates[5] = new CrateData(1092, 325, 2);
		data.crates[6] = new CrateData(1092, 285, 0);
		data.blocks = new BlockData[2];
		data.blocks[0] = new BlockData(362, 251, 0);
		data.blocks[1] = new BlockData(879, 357, 1);
		levels[14] = data;
		
		data = new LevelData();
		// For 900x593, 480/593 ≈ 0.809 is below 800/900 ≈ 0.889, so the height sets fitScale.
		data.size = new PointF(900, 593);
		data.fitScale = computeScale(data.size);
		data.zoom = 1f;
		data.scale = data.fitScale;
		data.groundY = 533;
		data.startPosition = new Vector2(215, 73);
		data.bricks = new Brick[6];
		data.bricks[0] = new Brick(0);
		data.bricks[1] = new Brick(0);
		data.bricks[2] = new Brick(0);
		data.bricks[3] = new Brick(0);
		data.bricks[4] = new Brick(0);
		data.bricks[5] = new Brick(0);
		data.starScores = new int[]{4, 5, 6};
		data.enemies = new Enemy[4];
		data.enemies[0] = new Enemy(196, 191, 1);
		data.enemies[1] = new Enemy(262, 355, 0);
		data.enemies[2] = new Enemy(300, 465, 1);
		data.enemies[3] = new Enemy(748, 329, 0);
		data.crates = new CrateData[5];
		data.crates[0] = new CrateData(359, 415, 1);
		data.crates[1] = new CrateData(359, 375, 0);
		data.crates[2] = new CrateData(359, 335, 2);
		data.crates[3] = new CrateData(283, 305, 0);
		data.crates[4] = new CrateData(283, 265, 1);
		data.blocks = new BlockData[1];
		data.blocks[0] = new BlockData(729, 235, 2);
		levels[15] = data;
		
		data = new LevelData();
		// For 1600x620, fitScale is 800/1600 = 0.5. This level has 9 bricks and thresholds {7, 8,
		// 9}.
		data.size = new PointF(1600, 620);
		data.fitScale = computeScale(data.size);
		data.zoom = 1f;
		data.scale = data.fitScale;
		data.groundY = 560;
		data.startPosition = new Vector2(809, 236);
		data.bricks = new Brick[9];
		data.bricks[0] = new Brick(0);
		data.bricks[1] = new Brick(0);
		data.bricks[2] = new Brick(0);
		data.bricks[3] = new Brick(0);
		data.bricks[4] = new Brick(0);
		data.bricks[5] = new Brick(0);
		data.bricks[6] = new Brick(0);
		data.bricks[7] = new Brick(0);
		data.bricks[8] = new Brick(0);
		data.starScores = new int[]{7, 8, 9};
		data.enemies = new Enemy[4];
		data.enemies[0] = new Enemy(106, 290, 0);
		data.enemies[1] = new Enemy(384, 440, 2);
		data.enemies[2] = new Enemy(842, 354, 1);
		data.enemies[3] = new Enemy(1396, 417, 2);
		data.crates = new CrateData[8];
		data.crates[0] = new CrateData(286, 389, 0);
		data.crates[1] = new CrateData(286, 349, 1);
		data.crates[2] = new CrateData(286, 309, 2);
		data.crates[3] = new CrateData(1298, 366, 1);
		data.crates[4] = new CrateData(1298, 326, 2);
		data.crates[5] = new CrateData(1340, 366, 0);
		data.crates[6] = new CrateData(1340, 326, 1);
		data.crates[7] = new CrateData(1340, 286, 2);
		data.blocks = new BlockData[3];
		data.blocks[0] = new BlockData(153, 196, 2);
		data.blocks[1] = new BlockData(507, 344, 2);
		data.blocks[2] = new BlockData(1530, 321, 2);
		levels[16] = data;
		
		data = new LevelData();
		data.size = new PointF(1200, 600);
		data.fitScale = computeScale(data.size);
		data.zoom = 1f;
		data.scale = data.fitScale;
		data.groundY = 540;
		data.startPosition = new Vector2(771, 290);
		data.bricks = new Brick[10];
		data.bricks[0] = new Brick(0);
		data.bricks[1] = new Brick(0);
		data.bricks[2] = new Brick(0);
		data.bricks[3] = new Brick(0);
		data.bricks[4] = new Brick(0);
		data.bricks[5] = new Brick(0);
		data.bricks[6] = new Brick(0);
		data.bricks[7] = new Brick(0);
		data.bricks[8] = new Brick(0);
		data.bricks[9] = new Brick(0);
		data.starScores = new int[]{6, 8, 10};
		data.enemies = new Enemy[5];
		data.enemies[0] = new Enemy(90, 330, 0);
		data.enemies[1] = new Enemy(190, 460, 0);
		data.enemies[2] = new Enemy(504, 330, 0);
		data.enemies[3] = new Enemy(821, 408, 0);
		data.enemies[4] = new Enemy(953, 208, 1);
		data.crates = new CrateData[10];
		data.crates[0] = new CrateData(216, 411, 0);
		data.crates[1] = new CrateData(216, 371, 1);
		data.crates[2] = new CrateData(120, 281, 2);
		data.crates[3] = new CrateData(120, 241, 0);
		data.crates[4] = new CrateData(908, 159, 0);
		data.crates[5] = new CrateData(956, 159, 0);
		data.crates[6] = new CrateData(1004, 159, 0);
		data.crates[7] = new CrateData(930, 119, 1);
		data.crates[8] = new CrateData(982, 119, 1);
		data.crates[9] = new CrateData(956, 79, 2);
		data.blocks = new BlockData[1];
		data.blocks[0] = new BlockData(519, 237, 2);
		levels[17] = data;
		
		data = new LevelData();
		// This is the largest level by height and has the most bricks, 15. For 1550x720, 800/1550
		// ≈ 0.516 against 480/720 ≈ 0.667 gives fitScale ≈ 0.516.
		data.size = new PointF(1550, 720);
		data.fitScale = computeScale(data.size);
		data.zoom = 1f;
		data.scale = data.fitScale;
		data.groundY = 660;
		data.startPosition = new Vector2(759, 330);
		data.bricks = new Brick[15];
		data.bricks[0] = new Brick(0);
		data.bricks[1] = new Brick(0);
		data.bricks[2] = new Brick(0);
		data.bricks[3] = new Brick(0);
		data.bricks[4] = new Brick(0);
		data.bricks[5] = new Brick(0);
		data.bricks[6] = new Brick(0);
		data.bricks[7] = new Brick(0);
		data.bricks[8] = new Brick(0);
		data.bricks[9] = new Brick(0);
		data.bricks[10] = new Brick(0);
		data.bricks[11] = new Brick(0);
		data.bricks[12] = new Brick(0);
		data.bricks[13] = new Brick(0);
		data.bricks[14] = new Brick(0);
		data.starScores = new int[]{9, 12, 15};
		data.enemies = new Enemy[7];
		data.enemies[0] = new Enemy(787, 448, 0);
		data.enemies[1] = new Enemy(266, 560, 2);
		data.enemies[2] = new Enemy(246, 320, 2);
		data.enemies[3] = new Enemy(342, 215, 0);
		data.enemies[4] = new Enemy(1286, 560, 2);
		data.enemies[5] = new Enemy(1306, 320, 2);
		data.enemies[6] = new Enemy(1202, 215, 0);
		// The crates form four columns 40 units apart in y. The columns at x 356 and 176 match
		// those at x 1196 and 1356, with the same heights and the same third arguments.
		data.crates = new CrateData[14];
		data.crates[0] = new CrateData(356, 511, 0);
		data.crates[1] = new CrateData(356, 471, 1);
		data.crates[2] = new CrateData(356, 431, 2);
		data.crates[3] = new CrateData(176, 271, 0);
		data.crates[4] = new CrateData(176, 231, 1);
		data.crates[5] = new CrateData(176, 191, 2);
		data.crates[6] = new CrateData(176, 151, 0);
		data.crates[7] = new CrateData(1196, 511, 0);
		data.crates[8] = new CrateData(1196, 471, 1);
		data.crates[9] = new CrateData(1196, 431, 2);
		data.crates[10] = new CrateData(1356, 271, 0);
		data.crates[11] = new CrateData(1356, 231, 1);
		data.crates[12] = new CrateData(1356, 191, 2);
		data.crates[13] = new CrateData(1356, 151, 0);
		data.blocks = new BlockData[4];
		data.blocks[0] = new BlockData(157, 504, 1);
		data.blocks[1] = new BlockData(383, 160, 1);
		data.blocks[2] = new BlockData(1419, 504, 1);
		data.blocks[3] = new BlockData(1183, 160, 1);
		levels[18] = data;
		
		data = new LevelData();
		data.size = new PointF(1700, 590);
		data.fitScale = computeScale(data.size);
		data.zoom = 1f;
		data.scale = data.fitScale;
		data.groundY = 530;
		data.startPosition = new Vector2(807, 250);
		data.bricks = new Brick[12];
		data.bricks[0] = new Brick(0);
		data.bricks[1] = new Brick(0);
		data.bricks[2] = new Brick(0);
		data.bricks[3] = new Brick(0);
		data.bricks[4] = new Brick(0);
		data.bricks[5] = new Brick(0);
		data.bricks[6] = new Brick(0);
		data.bricks[7] = new Brick(0);
		data.bricks[8] = new Brick(0);
		data.bricks[9] = new Brick(0);
		data.bricks[10] = new Brick(0);
		data.bricks[11] = new Brick(0);
		data.starScores = new int[]{8, 10, 12};
		// Enemies 1 to 4 at x 150 and enemies 5 to 8 at x 1550 repeat level 11's column, with the
		// same y values 441, 335, 229 and 123.
		data.enemies = new Enemy[9];
		data.enemies[0] = new Enemy(835, 368, 1);
		data.enemies[1] = new Enemy(150, 441, 0);
		data.enemies[2] = new Enemy(150, 335, 0);
		data.enemies[3] = new Enemy(150, 229, 0);
		data.enemies[4] = new Enemy(150, 123, 0);
		data.enemies[5] = new Enemy(1550, 441, 0);
		data.enemies[6] = new Enemy(1550, 335, 0);
		data.enemies[7] = new Enemy(1550, 229, 0);
		data.enemies[8] = new Enemy(1550, 123, 0);
		// These crates repeat level 11's crate column, with the same y values and third arguments,
		// once at x 150 and once at x 1550.
		data.crates = new CrateData[8];
		data.crates[0] = new CrateData(150, 392, 0);
		data.crates[1] = new CrateData(150, 286, 1);
		data.crates[2] = new CrateData(150, 180, 2);
		data.crates[3] = new CrateData(150, 74, 0);
		data.crates[4] = new CrateData(1550, 392, 0);
		data.crates[5] = new CrateData(1550, 286, 1);
		data.crates[6] = new CrateData(1550, 180, 2);
		data.crates[7] = new CrateData(1550, 74, 0);
		// Level 19 also assigns no blocks. Its size of 1700x590 gives fitScale 800/1700 ≈ 0.471.
		levels[19] = data;
		
		data = new LevelData();
		// At 1700 wide this level shares the widest size with level 19. 800/1700 ≈ 0.471 against
		// 480/560 ≈ 0.857 keeps the fit width-limited.
		data.size = new PointF(1700, 560);
		data.fitScale = computeScale(data.size);
		data.zoom = 1f;
		data.scale = data.fitScale;
		data.groundY = 500;
		data.startPosition = new Vector2(793, 210);
		data.bricks = new Brick[8];
		data.bricks[0] = new Brick(0);
		data.bricks[1] = new Brick(0);
		data.bricks[2] = new Brick(0);
		data.bricks[3] = new Brick(0);
		data.bricks[4] = new Brick(0);
		data.bricks[5] = new Brick(0);
		data.bricks[6] = new Brick(0);
		data.bricks[7] = new Brick(0);
		data.starScores = new int[]{5, 6, 8};
		data.enemies = new Enemy[3];
		data.enemies[0] = new Enemy(206, 320, 2);
		data.enemies[1] = new Enemy(823, 328, 1);
		data.enemies[2] = new Enemy(1506, 320, 2);
		data.crates = new CrateData[9];
		data.crates[0] = new CrateData(268, 271, 0);
		data.crates[1] = new CrateData(316, 271, 0);
		data.crates[2] = new CrateData(292, 231, 1);
		data.crates[3] = new CrateData(292, 191, 2);
		data.crates[4] = new CrateData(1388, 271, 1);
		data.crates[5] = new CrateData(1388, 231, 2);
		data.crates[6] = new CrateData(1436, 271, 0);
		data.crates[7] = new CrateData(1436, 231, 1);
		data.crates[8] = new CrateData(1436, 191, 2);
		data.blocks = new BlockData[2];
		data.blocks[0] = new BlockData(99, 225, 2);
		data.blocks[1] = new BlockData(1639, 225, 2);
		levels[20] = data;
		
		data = new LevelData();
		data.size = new PointF(1300, 620);
		data.fitScale = computeScale(data.size);
		data.zoom = 1f;
		data.scale = data.fitScale;
		data.groundY = 560;
		data.startPosition = new Vector2(1035, 200);
		data.bricks = new Brick[7];
		data.bricks[0] = new Brick(0);
		data.bricks[1] = new Brick(0);
		data.bricks[2] = new Brick(0);
		data.bricks[3] = new Brick(0);
		data.bricks[4] = new Brick(0);
		data.bricks[5] = new Brick(0);
		data.bricks[6] = new Brick(0);
		data.starScores = new int[]{5, 6, 7};
		data.enemies = new Enemy[4];
		data.enemies[0] = new Enemy(124, 272, 0);
		data.enemies[1] = new Enemy(391, 441, 2);
		data.enemies[2] = new Enemy(657, 441, 1);
		data.enemies[3] = new Enemy(1128, 318, 1);
		data.crates = new CrateData[6];
		data.crates[0] = new CrateData(279, 390, 0);
		data.crates[1] = new CrateData(279, 350, 1);
		data.crates[2] = new CrateData(279, 310, 2);
		data.crates[3] = new CrateData(653, 390, 0);
		data.crates[4] = new CrateData(653, 350, 1);
		data.crates[5] = new CrateData(653, 310, 2);
		data.blocks = new BlockData[2];
		data.blocks[0] = new BlockData(137, 178, 2);
		data.blocks[1] = new BlockData(514, 345, 2);
		// This fills the last slot, index 21, which is levels.length - 1. Adding a level needs
		// both a larger array length on the levels field and a new block here, otherwise the store
		// throws or leaves a null slot that loadPreferences could dereference.
		levels[21] = data;
	}
}
