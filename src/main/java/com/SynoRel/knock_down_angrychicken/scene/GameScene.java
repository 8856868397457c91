package com.SynoRel.knock_down_angrychicken.scene;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.SynoRel.knock_down_angrychicken.GameActivity;
import com.SynoRel.knock_down_angrychicken.GameRenderer;
import com.SynoRel.knock_down_angrychicken.R;
import com.SynoRel.knock_down_angrychicken.animation.ScrollAnimation;
import com.SynoRel.knock_down_angrychicken.level.LevelData;
import com.SynoRel.knock_down_angrychicken.ui.menu.ButtonSprite;
import com.SynoRel.knock_down_angrychicken.physics.BallInHand;
import com.SynoRel.knock_down_angrychicken.physics.Background;
import com.SynoRel.knock_down_angrychicken.physics.BoundaryWalls;
import com.SynoRel.knock_down_angrychicken.physics.ChickenRow;
import com.SynoRel.knock_down_angrychicken.physics.CollisionListener;
import com.SynoRel.knock_down_angrychicken.physics.ColoredBox;
import com.SynoRel.knock_down_angrychicken.physics.CueBall;
import com.SynoRel.knock_down_angrychicken.physics.GroundTiles;
import com.SynoRel.knock_down_angrychicken.physics.ImpactDot;
import com.SynoRel.knock_down_angrychicken.physics.Platform;
import com.SynoRel.knock_down_angrychicken.physics.Slingshot;
import com.SynoRel.knock_down_angrychicken.physics.Trunk;

import java.util.ArrayList;

import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.World;

/**
 * Holds one level: physics world, camera, slingshot, chickens, crates and trails. state is 1 while
 * running, 2 when paused and 3 when over. result is 1 for a loss and 2 for a win.
 */
public class GameScene {
	/**
	 * The camera fields are static, so every instance shares them. reset() replaces them with new
	 * objects.
	 */
	public static PointF cameraPos = new PointF(0, 0);
	public static float smoothScale = 1;
	public static PointF cameraTarget = new PointF(0, 0);
	public static float zoom = 1;
	public int state;
	public int result;
	public int starCount;
	private GameRenderer engine;
	private World world;
	private Slingshot slingshot;
	private ChickenRow chickenRow;
	private ButtonSprite pauseButton;
	private CueBall loadedChicken;
	private CueBall flyingChicken;
	private ScrollAnimation tween;
	private BoundaryWalls ground;
	private GroundTiles scenery;
	private Background sky;
	private LevelData level;
	private int totalChickens = 0;
	private float minCameraX;
	private float maxCameraX;
	private float minCameraY;
	private float maxCameraY;
	private boolean canAim = false;
	private boolean touchable = false;
	private ArrayList<ColoredBox> crates = new ArrayList<ColoredBox>();
	private ArrayList<Platform> platforms = new ArrayList<Platform>();
	private ArrayList<Trunk> blocks = new ArrayList<Trunk>();
	private ArrayList<ArrayList<ImpactDot>> dropTrails = new ArrayList<ArrayList<ImpactDot>>();
	private ArrayList<CueBall> balls = new ArrayList<CueBall>();
	private PointF panStartPoint = new PointF();
	private ScaleGestureDetector scaleDetector;
	private int pointerId = MotionEvent.INVALID_POINTER_ID;

	public GameScene(final GameRenderer engine) {
		this.state = 1;
		this.engine = engine;

		createWorld(); // creates the physics world
		slingshot = new Slingshot(engine, new PointF(0, 0), world);
		pauseButton = new ButtonSprite(engine, 2,
				new PointF(718, 10), R.drawable.pause_button);

		((GameActivity) engine.context).runOnUiThread(new Runnable() {
			public void run() {
				scaleDetector = new ScaleGestureDetector(engine.context,
						new ZoomListener());
			}
		});

		engine.adManager.loadSounds(3);
	}

	/**
	 * Needs loadLevel first, because sky, scenery and chickenRow are created there.
	 */
	public void load(GameRenderer engine) {
		sky.loadTextures(engine);
		scenery.loadTexture(engine);
		slingshot.loadTextures(engine);
		pauseButton.loadTexture(engine);
		ImpactDot.loadTextures(engine);
		CueBall.loadTexture(engine);
		chickenRow.load(engine);
		ColoredBox.loadTextures(engine);
		for (int i = 0; i < platforms.size(); i++)
			platforms.get(i).loadTexture(engine);
		for (int i = 0; i < blocks.size(); i++)
			blocks.get(i).loadTexture(engine);
	}

	public int getState() {
		return state;
	}

	public int getResult() {
		return result;
	}

	public void resume() {
		state = 1;
		touchable = true;
	}

	public void pause() {
		state = 2;
		touchable = false;
	}

	private void createWorld() {
		// Gravity is 10 along +y. The second argument is the allow-sleep flag.
		world = new World(new Vec2(0, 10), true);
		world.setContactListener(new CollisionListener());
	}

	/**
	 * Appends to the object lists, so call reset() before loading another level. zoom is set
	 * before computeCameraBounds because the bounds scale with it.
	 */
	public void loadLevel(LevelData level) {
		int i;

		this.level = level;
		zoom = level.scale;
		updateViewScale();
		computeCameraBounds();
		// start the camera at the origin, kept within its bounds
		cameraTarget.x = Math.max(minCameraX, Math.min(0, maxCameraX));
		cameraTarget.y = Math.max(minCameraY, Math.min(0, maxCameraY));
		updateCamera();
		// load level data into the game scene
		sky = new Background(engine, level.size);
		scenery = new GroundTiles(engine, world, new PointF(0, level.groundY),
				level.size);
		ground = new BoundaryWalls(world, new PointF(0, 0), level.size.x);

		slingshot.setPosition(new PointF(level.startPosition.x, level.startPosition.y));
		chickenRow = new ChickenRow(engine, new PointF(14, 14), level.bricks);
		loadedChicken = new CueBall(engine, new PointF());
		// The chicken sits on the side opposite the sling's angle, hence the minus pi.
		loadedChicken.placeNear(slingshot.birdPosition, slingshot.angleRadians
				- (float) Math.PI);
		canAim = true;

		for (i = 0; i < level.enemies.length; i++)
			platforms.add(new Platform(engine, new PointF(level.enemies[i].x,
					level.enemies[i].y), level.enemies[i].type, world));
		for (i = 0; i < level.crates.length; i++)
			crates.add(new ColoredBox(engine, new PointF(level.crates[i].x,
					level.crates[i].y), level.crates[i].type, world));
		// blocks may be null; enemies and crates are read without a check.
		if (level.blocks != null)
			for (i = 0; i < level.blocks.length; i++)
				blocks.add(new Trunk(engine, new PointF(level.blocks[i].x,
						level.blocks[i].y), level.blocks[i].type, world));

		state = 1;
		touchable = true;
	}

	/**
	 * Expects a loaded level: scenery, ground, sky and chickenRow are used without null checks, so
	 * a second call before loadLevel throws.
	 */
	public void reset() {
		// reset scene properties
		zoom = 1;
		smoothScale = 1;
		cameraTarget = new PointF(0, 0);
		cameraPos = new PointF(0, 0);
		minCameraX = 0;
		maxCameraX = 0;
		minCameraY = 0;
		maxCameraY = 0;
		totalChickens = 0;
		starCount = 0;
		canAim = false;
		flyingChicken = null;

		// destroy physics objects
		scenery.destroy(world);
		scenery = null;

		ground.destroy(world);
		ground = null;

		sky.release();
		sky = null;

		chickenRow.clear();
		chickenRow = null;

		if (loadedChicken != null) {
			loadedChicken.destroy(world);
			loadedChicken = null;
		}

		while (balls.size() > 0) {
			balls.get(0).destroy(world);
			balls.remove(0);
		}

		while (crates.size() > 0) {
			crates.get(0).destroy(world);
			crates.remove(0);
		}
		while (platforms.size() > 0) {
			platforms.get(0).destroy(world);
			platforms.remove(0);
		}
		while (blocks.size() > 0) {
			blocks.get(0).destroy(world);
			blocks.remove(0);
		}

		while (dropTrails.size() > 0) {
			ArrayList<ImpactDot> list = dropTrails.get(0);
			while (list.size() > 0) {
				ImpactDot dot = list.get(0);
				dot.release();
				list.remove(0);
			}
			dropTrails.remove(0);
		}
	}

	public void update() {
		if (state == 1) {
			// make one step in the box2D world every 60th of a second
			world.step(1 / 60f, 6, 2);
			world.clearForces();

			// update the slingshot
			slingshot.updateIfDirty();
			// released is cleared here, so each pull fires exactly one launch.
			if (slingshot.released) {
				slingshot.released = false;
				canAim = false;
				loadedChicken.launch(world, slingshot.pullDistance,
						slingshot.angleRadians - (float) Math.PI);

				engine.adManager.playSound(engine.adManager.shootSound, false, 1);

				// Counts shots; the star rating below compares this count with level.starScores.
				totalChickens++;
				flyingChicken = loadedChicken;
				// add the flying ball to its collection
				balls.add(loadedChicken);
				// reset the loaded chicken
				loadedChicken = null;
				// create a trail collection for the flying chicken
				dropTrails.add(new ArrayList<ImpactDot>());
				slingshot.reset();
			}

			// update the launched chickens
			for (int i = 0; i < balls.size(); i++) {
				CueBall b = balls.get(i);
				b.update(engine.adManager);
				// release balls that are done
				if (b.state == 3) {
					b.destroy(world);
					balls.remove(i);
					i--;
				}
			}

			if (flyingChicken != null) {
				if (flyingChicken.isTouching()) {
					// flying chicken is not flying anymore
					flyingChicken = null;
					// release the first dot trail
					if (dropTrails.size() == 2) {
						ArrayList<ImpactDot> list = dropTrails.get(0);
						for (int i = 0; i < list.size(); i++) {
							ImpactDot dot = list.get(i);
							dot.release();
						}
						dropTrails.remove(list);
					}

					// A null result means the queue is empty. loadedChicken then stays null, which
					// lets the loss check run.
					BallInHand chicken = chickenRow.popChicken();
					if (chicken != null) {
						// start animation to animate next chicken
						float start[] = new float[] {
								(chicken.position.x - cameraTarget.x) / zoom,
								(chicken.position.y - cameraTarget.y) / zoom };
						float end[] = new float[] { slingshot.pouchPosition.x,
								slingshot.pouchPosition.y };
						chicken.release();
						tween = new ScrollAnimation(start, end, 500, 0);
						// create new cue ball
						loadedChicken = new CueBall(engine, new PointF());
						// place it ready to be shot
						loadedChicken.placeNear(slingshot.birdPosition,
								slingshot.angleRadians - (float) Math.PI);
					} else {
						loadedChicken = null;
					}
				} else {
					// add a new trail dot
					ArrayList<ImpactDot> trail = dropTrails.get(dropTrails.size() - 1);
					trail.add(new ImpactDot(engine, new PointF(
							flyingChicken.position.x, flyingChicken.position.y)));
				}
			}

			// update crates
			for (int i = 0; i < crates.size(); i++) {
				ColoredBox b = crates.get(i);
				b.update(engine.adManager);
				// release finished crates
				if (b.state == 2) {
					b.destroy(world);
					crates.remove(i);
					i--;
				}
			}

			// animate the next chicken
			if (tween != null) {
				tween.update();
				loadedChicken
						.setPosition(new PointF(tween.values[0], tween.values[1]));
				// finish animation
				if (tween.finished) {
					tween = null;
					canAim = true;
				}
			}
			// animate chickens in the queue
			chickenRow.animate();

			// The win needs every crate removed. Example: starScores {2, 4, 6} with 3 shots gives
			// 2 stars; 7 shots leaves starCount at 0.
			if (crates.size() == 0) {
				// won
				for (int i = 0; i < 3; i++)
					if (totalChickens <= level.starScores[i]) {
						starCount = 3 - i;
						break;
					}
				engine.adManager.playSound(engine.adManager.winSound, false, 1);
				result = 2;
				state = 3;
				touchable = false;
			} else if (loadedChicken == null && balls.size() == 0) {
				// no chickens left: lost unless a crate is still in play
				boolean crateInPlay = false;
				for (int i = 0; i < crates.size(); i++) {
					ColoredBox b = crates.get(i);
					if (b.state != 0 || b.moving) {
						crateInPlay = true;
						break;
					}
				}

				if (!crateInPlay) {
					engine.adManager.playSound(engine.adManager.loseSound, false, 1);
					result = 1;
					state = 3;
					touchable = false;
				}
			}

			if (pauseButton.isPressed()) {
				pause();
				pauseButton.reset();
			}
		}
	}

	/**
	 * Back-to-front order: chickens are drawn between the sling's back and front parts. The pause
	 * button shows only while running.
	 */
	public void draw(GameRenderer engine) {
		sky.draw(engine);
		scenery.draw(engine);

		for (int i = 0; i < platforms.size(); i++)
			platforms.get(i).draw(engine);
		for (int i = 0; i < blocks.size(); i++)
			blocks.get(i).draw(engine);

		slingshot.drawBehind(engine);

		for (int i = 0; i < dropTrails.size(); i++) {
			ArrayList<ImpactDot> list = dropTrails.get(i);
			for (int j = 0; j < list.size(); j++)
				list.get(j).draw(engine);
		}

		if (loadedChicken != null)
			loadedChicken.draw(engine);

		for (int i = 0; i < balls.size(); i++)
			balls.get(i).draw(engine);

		slingshot.drawFront(engine);

		for (int i = 0; i < crates.size(); i++)
			crates.get(i).draw(engine);

		if (chickenRow != null)
			chickenRow.draw(engine);

		if (state == 1)
			pauseButton.draw(engine);
	}

	public void handleTouch(MotionEvent e) {
		if (touchable && state == 1) {
			// process the pause button
			pauseButton.checkTouch(e.getAction(),
					engine.getScaledTouchLocation(e.getX(), e.getY()));
			if (canAim) {
				// scale and reposition the touch event at the same time
				PointF v = engine.getScaledTouchLocation(e.getX(), e.getY());
				// Undoes the camera: world = (screen - cameraTarget) / zoom. cameraTarget is used,
				// not cameraPos.
				v.x = (v.x - cameraTarget.x) / zoom;
				v.y = (v.y - cameraTarget.y) / zoom;

				slingshot.onTouch(e.getAction(), v);

				// move chicken to aiming position
				if (slingshot.dragging)
					loadedChicken.placeNear(slingshot.birdPosition,
							slingshot.angleRadians - (float) Math.PI);
			}

			// Pan and pinch are handled only while the sling is not being dragged.
			if (!slingshot.dragging) {
				scaleDetector.onTouchEvent(e);

				switch (e.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN: {
					PointF touch = engine.getScaledTouchLocation(e.getX(),
							e.getY());
					panStartPoint.x = touch.x;
					panStartPoint.y = touch.y;

					// save the ID of this pointer (in case we lose it later)
					pointerId = e.getPointerId(0);
					break;
				}
				case MotionEvent.ACTION_MOVE: {
					if (pointerId != MotionEvent.INVALID_POINTER_ID) {
						// find the event matching the saved pointer ID, not
						// just the default 0
						int pointerIndex = e.findPointerIndex(pointerId);
						PointF touch = engine.getScaledTouchLocation(
								e.getX(pointerIndex), e.getY(pointerIndex));

						// don't allow panning while zooming
						if (!scaleDetector.isInProgress()) {
							// get the next camera position using the diff
							float new_x = cameraTarget.x + (touch.x - panStartPoint.x);
							float new_y = cameraTarget.y + (touch.y - panStartPoint.y);
							// assign the new translation to camera
							cameraTarget.x = Math.max(minCameraX,
									Math.min(new_x, maxCameraX));
							cameraTarget.y = Math.max(minCameraY,
									Math.min(new_y, maxCameraY));
							updateCamera();
						}

						// save current pointer pos for the next call to get
						// the diff
						panStartPoint.x = touch.x;
						panStartPoint.y = touch.y;
					}

					break;
				}
				case MotionEvent.ACTION_UP: {
					pointerId = MotionEvent.INVALID_POINTER_ID;
					break;
				}
				case MotionEvent.ACTION_CANCEL: {
					pointerId = MotionEvent.INVALID_POINTER_ID;
					break;
				}
				case MotionEvent.ACTION_POINTER_UP: {
					// extract pointer index from the action
					final int pointerIndex = (e.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
					final int pointerId = e.getPointerId(pointerIndex);
					if (pointerId == this.pointerId) {
						// This was our active pointer going up. Choose a new
						// active pointer and adjust accordingly.
						final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
						PointF touch = engine.getScaledTouchLocation(
								e.getX(newPointerIndex), e.getY(newPointerIndex));
						panStartPoint.x = touch.x;
						panStartPoint.y = touch.y;
						this.pointerId = e.getPointerId(newPointerIndex);
					}
					break;
				}
				}
			}
		}
	}

	// this method will determine for how much
	// the camera can move in every direction
	private void computeCameraBounds() {
		float scaledWidth = level.size.x * zoom;
		if (scaledWidth >= 800) {
			minCameraX = 800 - scaledWidth;
			maxCameraX = 0;
		} else {
			minCameraX = 0;
			maxCameraX = minCameraX;
		}
		float scaledHeight = level.size.y * zoom;
		if (scaledHeight >= 480) {
			minCameraY = 480 - scaledHeight;
			maxCameraY = 0;
		} else {
			minCameraY = 480 - scaledHeight;
			maxCameraY = minCameraY;
		}
	}

	// set the camera position a third of the target's offset from the upper bounds
	private void updateCamera() {
		float speed = 3;
		// get the next camera position
		float new_x = maxCameraX + (cameraTarget.x - maxCameraX) / speed;
		float new_y = maxCameraY + (cameraTarget.y - maxCameraY) / speed;
		// assign the new translation to camera
		cameraPos.x = new_x;
		cameraPos.y = new_y;
	}

	/**
	 * With speed 1 every branch yields zoom, and the last line sets it anyway, so smoothScale
	 * always equals zoom.
	 */
	private void updateViewScale() {
		float speed = 1;
		if (zoom > 1)
			smoothScale = 1 + (zoom - 1) / speed;
		else if (zoom < 1)
			smoothScale = 1 - (1 - zoom) / speed;
		else
			smoothScale = 1;
		smoothScale = zoom;
	}

	public void dispose() {
		// reset() runs before world is cleared because it destroys bodies in that world.
		reset();
		slingshot.releaseResources();
		pauseButton.release();
		scaleDetector = null;
		world = null;

		engine.adManager.releaseSounds(3);
	}

	private class ZoomListener extends
			ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			// remember previous zoom
			float oldZoom = zoom;
			// Example: zoom 1, factor 1.5, level zoom 1.2 gives 1.2.
			zoom *= detector.getScaleFactor();
			// keep the zoom within the level's limits
			zoom = Math.max(level.fitScale, Math.min(zoom, level.zoom));
			updateViewScale();

			// Keeps the world point under the pinch focus fixed. Example: focus 400, target 0,
			// zoom 1 to 2 gives new_x = -400, and (400 + 400) / 2 = 400.
			float newCamX = detector.getFocusX() - cameraTarget.x;
			float newCamY = detector.getFocusY() - cameraTarget.y;

			float proportion = zoom / oldZoom;
			float new_x = newCamX - (newCamX * proportion) + cameraTarget.x;
			float new_y = newCamY - (newCamY * proportion) + cameraTarget.y;

			// reset camera boundaries
			computeCameraBounds();
			// assign the new translation to camera
			cameraTarget.x = Math.max(minCameraX, Math.min(new_x, maxCameraX));
			cameraTarget.y = Math.max(minCameraY, Math.min(new_y, maxCameraY));
			updateCamera();
			return true;
		}
	}
}
