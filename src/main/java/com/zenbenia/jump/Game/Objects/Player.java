/*
 * Holds the player's position, velocity and acceleration, its sprite animations, and a level timer
 * that counts hops, strafe time and a personal best. Velocity x drives horizontal movement and
 * velocity z drives vertical screen movement. loadFromDesc reads a descriptor and queues the
 * sprite sheet in an AssetManager; once the manager has loaded it, placeTextures cuts the sheet
 * into frames. Each frame, chooseAnimationState picks a state from the velocity and ground flag,
 * then render draws the matching frame. The timer starts on setTimerRunning(true), can be paused
 * and resumed, and endLevel sends the result through context.network.
 */
package com.zenbenia.jump.Game.Objects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.TimeUtils;
import com.zenbenia.jump.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;

public class Player extends Object {

	/**
	 * Seconds per frame for both walk animations; loadFromDesc overwrites it with the descriptor's
	 * animation duration, so it must be set before placeTextures builds the animations.
	 */
	float WALKSPEED = 0.05f;
	int SPRITEWIDTH = 32, SPRITEHEIGHT = 64;

	Vector2 pos;
	Vector3 vel;
	Vector3 accel;
	/**
	 * Values 0 to 5 select frames in render: 0 and 1 are walking, 2 and 3 are airborne crouches,
	 * and 4 and 5 are standing poses that reuse the walk animations.
	 */
	int animationState = 0;
	int lastState = 0;
	boolean paused = false;
	float stateTime = 0;

	public float jumpVel;

	private boolean ground = false;

	private int hops = 0;
	public boolean splashNeeded = false;
	/**
	 * Best time in milliseconds, with Long.MAX_VALUE meaning no best yet; both getters turn that
	 * sentinel into -1.
	 */
	private long PB = Long.MAX_VALUE;

	/**
	 * Elapsed level time in milliseconds, only refreshed when getTime, getSync or endLevel run,
	 * plus the milliseconds spent strafing.
	 */
	private long time = 0, strafeTime = 0;
	/**
	 * Wall-clock start in milliseconds and the elapsed time carried over a pause; elapsed is
	 * always computed as now - timerStart + timeDelay.
	 */
	private long timerStart = 0, timeDelay = 0;
	private boolean timerRunning = false;
	private float groundSpeed = 0;
	private Context context;

	private int fileWidth, fileHeight, spriteWidth, spriteHeight;
	private float spriteScale;
	private float animationDuration;
	String spriteSheetName;
	Texture playerSpriteSheet;
	TextureRegion[] spriteFrames;
	TextureRegion currentFrame;
	Sprite playerSprite;

	Animation walkRight, walkLeft;

	TextureRegion crouchRight, crouchLeft;

	TextureRegion faceLeft, faceRight;

	public void pause() {
		if (paused) {
			return;
		}
		paused = true;
		// Moves the last computed elapsed time into timeDelay so that resume can continue counting
		// from it.
		timeDelay = time;
		time = 0;
	}

	public void resume() {
		if (!paused) {
			return;
		}
		paused = false;
		// Restarting timerStart means the paused interval is not counted.
		timerStart = TimeUtils.millis();
	}

	/**
	 * Replaces the vectors rather than zeroing them, so other code holding the old vectors keeps
	 * the old values; the timer state and the personal best are left unchanged.
	 */
	public void reset() {
		hops = 0;
		strafeTime = 0;
		timeDelay = 0;
		vel = new Vector3(0, 0, 0);
		pos = new Vector2(0, 0);
		accel = new Vector3(0, 0, 0);
	}

	public void addStrafeTick(long deltaTime) {
		strafeTime += deltaTime;
	}

	public long getStrafeTime() {
		return strafeTime;
	}

	public long resetStrafeTime() {
		long loc = strafeTime;
		strafeTime = 0;
		return loc;
	}

	public Player(Context c) {
		hops = 0;
		context = c;
		pos = new Vector2(0f, 0f);
		vel = new Vector3(0, 0, 0);
		accel = new Vector3(0, 0, 0);
	}

	public void setContext(Context c) {
		context = c;
	}

	public void setGroundSpeed(float s) {
		groundSpeed = s;
	}

	/**
	 * Converts seconds to milliseconds, for example 12.345 becomes 12345; Float.MAX_VALUE is kept
	 * as the no-best sentinel.
	 */
	public void setPB(float pb) {
		if (pb == Float.MAX_VALUE) {
			PB = Long.MAX_VALUE;
		} else {
			PB = (long) (pb * 1000);
		}
	}

	/**
	 * Expects seven lines: file name, sheet width, sheet height, frame width, frame height, scale
	 * and frame duration. If the file is missing or an IOException occurs, the app exits. The
	 * texture is only queued here, so placeTextures does nothing until the manager has finished
	 * loading it.
	 */
	public void loadFromDesc(String descFilePath, AssetManager man) {
		if (Gdx.files.internal(descFilePath).exists()) {
			FileHandle descriptor = Gdx.files.internal(descFilePath);
			// get a text reader, closed when the block ends
			try (BufferedReader reader = descriptor.reader(500)) {
				// line 1 - filename
				spriteSheetName = "players/" + reader.readLine();
				Gdx.app.log("INFO", "player sprite file:" + spriteSheetName);
				man.load(spriteSheetName, Texture.class);
				// line 2 - width of image (px)
				fileWidth = Integer.parseInt(reader.readLine());
				// line 3 - height of image (px)
				fileHeight = Integer.parseInt(reader.readLine());
				// line 4 - width of sprite (px)
				spriteWidth = Integer.parseInt(reader.readLine());
				// line 5 - height of sprite (px)
				spriteHeight = Integer.parseInt(reader.readLine());
				// line 6 - scale of sprite
				spriteScale = Float.parseFloat(reader.readLine());
				// line 7 - duration of animation (seconds)
				animationDuration = Float.parseFloat(reader.readLine());
				WALKSPEED = animationDuration;
			} catch (IOException e) {
				Gdx.app.error("ERROR", "failed to load player descriptor: " + e.getMessage());
				Gdx.app.exit();
			}
		} else {
			Gdx.app.error("ERROR", "Requested player descriptor file not found");
			Gdx.app.exit();
		}
	}

	public void placeTextures(AssetManager man) {
		// Both checks let this be called every frame while loading; it only does its work once the
		// sheet is in the manager.
		if (spriteSheetName.length() > 0) {
			if (man.isLoaded(spriteSheetName)) {
				Gdx.app.log("INFO", "Loading new player sprites");
				playerSpriteSheet = man.get(spriteSheetName, Texture.class);
				TextureRegion[][] tmp = TextureRegion.split(playerSpriteSheet, spriteWidth, spriteHeight);
				// Example: a 256 px sheet with 32 px frames gives len 7, so walk frames are
				// columns 0 to 5 and the crouch frame is column 7. Row 0 feeds walkLeft and row 1
				// feeds walkRight, so the sheet needs at least two rows.
				int len = fileWidth / spriteWidth - 1;
				spriteFrames = new TextureRegion[len - 1];
				for (int i = 0; i < len - 1; i++) {
					spriteFrames[i] = tmp[0][i];
				}
				walkLeft = new Animation(WALKSPEED, spriteFrames);
				spriteFrames = new TextureRegion[len - 1];
				for (int i = 0; i < len - 1; i++) {
					spriteFrames[i] = tmp[1][i];
				}
				walkRight = new Animation(WALKSPEED, spriteFrames);
				crouchLeft = tmp[0][len];
				crouchRight = tmp[1][len];
				faceLeft = tmp[1][0];
				faceRight = tmp[0][0];
				currentFrame = new TextureRegion(getCurrentFrame());
				playerSprite = new Sprite(currentFrame);
				playerSprite.setPosition(0, 0);
				playerSprite.setOrigin(0, 0);
				playerSprite.setScale(spriteScale);
				playerSprite.setPosition(pos.x, pos.y);
			}
		}
	}

	public void limitSpeedToGnd() {
		// Scales x and y down by a tenth until the x-y speed is at most groundSpeed, leaving z
		// unchanged; speed 10 with groundSpeed 8 goes 10, 9, 8.1 and stops at 7.29.
		while (getVelLen() > groundSpeed) {
			setVelocity(new Vector3(getVelocity().x - getVelocity().x / 10, getVelocity().y - getVelocity().y / 10,
					getVelocity().z));
		}
	}

	public void setJumpVel(float v) {
		jumpVel = v;
	}

	public long getRawPersonalBest() {
		if (PB == Long.MAX_VALUE) {
			return -1;
		}
		return PB;
	}

	public float getPersonalBest() {
		if (PB == Long.MAX_VALUE) {
			return -1;
		}
		return PB / 1000f;
	}

	/**
	 * The parameter hides the ground field. When x is 0 the pose depends on lastState being 0 or
	 * 1; for any other lastState the state is left as it is.
	 */
	public void chooseAnimationState(Vector3 veloc, boolean ground) {
		if (veloc.x > 0 && ground) {
			lastState = animationState;
			animationState = 0;
		} else if (veloc.x < 0 && ground) {
			lastState = animationState;
			animationState = 1;
		}
		if (veloc.x > 0 && !ground) {
			lastState = animationState;
			animationState = 2;
		}
		if (veloc.x < 0 && !ground) {
			lastState = animationState;
			animationState = 3;
		}
		if (veloc.x == 0) {
			if (lastState == 0) {
				lastState = animationState;
				animationState = 4;
			} else if (lastState == 1) {
				lastState = animationState;
				animationState = 5;
			}
		}
	}

	public void render(SpriteBatch batch, float animationSpeedMult, Camera cam) {
		// Animation speed follows horizontal speed: at |vel.x| equal to groundSpeed it runs at
		// animationSpeedMult, and at x 0 stateTime stops, which freezes states 4 and 5 on their
		// current walk frame.
		stateTime += Gdx.graphics.getDeltaTime() * animationSpeedMult * (Math.abs(vel.x) / groundSpeed);
		if (animationState == 0) {
			currentFrame = walkLeft.getKeyFrame(stateTime, true);
		} else if (animationState == 1) {
			currentFrame = walkRight.getKeyFrame(stateTime, true);
		} else if (animationState == 2) {
			currentFrame = crouchLeft;
		} else if (animationState == 3) {
			currentFrame = crouchRight;
		} else if (animationState == 4) {
			currentFrame = walkLeft.getKeyFrame(stateTime, true);
		} else if (animationState == 5) {
			currentFrame = walkRight.getKeyFrame(stateTime, true);
		}
		// The sprite is rebuilt on every call; origin 0,0 makes the scale grow from the
		// bottom-left corner, so pos stays the visible bottom-left.
		playerSprite = new Sprite(currentFrame);
		playerSprite.setPosition(0, 0);
		playerSprite.setOrigin(0, 0);
		playerSprite.setScale(spriteScale);
		playerSprite.setPosition(pos.x, pos.y);
		playerSprite.draw(batch);
	}

	public TextureRegion getCurrentFrame() {
		return faceRight;
	}

	public void setAnimationState(int animationState) {
		stateTime = 0;
		this.animationState = animationState;
	}

	@Override
	public Rectangle getBoundBox() {
		// Needs playerSprite from placeTextures; the rectangle includes the scale.
		return playerSprite.getBoundingRectangle();
	}

	public int getHops() {
		return hops;
	}

	/**
	 * Returns strafe time as a rounded percentage of elapsed time; 3000 ms strafing in 12000 ms
	 * gives 25. Zero elapsed time returns 0 to avoid dividing by zero.
	 */
	public float getSync() {
		if (!timerRunning) {
			if (time == 0) {
				return 0;
			} else {
				return Math.round((float) strafeTime / time * 100);
			}
		} else {
			time = TimeUtils.millis() - timerStart + timeDelay;
			if (time == 0) {
				return 0;
			} else {
				return Math.round((float) strafeTime / time * 100);
			}
		}
	}

	public long getTime() {
		// While paused, timeDelay already holds the whole elapsed time.
		if (!timerRunning || paused) {
			return time + timeDelay;
		} else {
			time = TimeUtils.millis() - timerStart + timeDelay;
			return time;
		}
	}

	/**
	 * Also restarts timerStart, so later running reads count from this moment on top of timeDelay.
	 */
	void setTime(long time) {
		this.time = time;
		this.timerStart = TimeUtils.millis();
	}

	public void endLevel() {
		splashNeeded = true;
		// Computes the final elapsed time before clearing timeDelay; getSync then uses this time,
		// or recomputes it if the timer is still running.
		time = TimeUtils.millis() - timerStart + timeDelay;
		timeDelay = 0;
		// update database
		context.network.insertTime(context.getLevelName(), time, (int) getSync(), getHops());
		context.network.needNewRank = true;
		// A lower time replaces the best; since PB starts at Long.MAX_VALUE, the first finish
		// always sets it.
		if (PB > time) {
			PB = time;
			Gdx.app.log("GAME INFO", "Personal best increased with time: " + (time / 1000f));
		} else {
			Gdx.app.log("GAME INFO", "Level finished with time: " + (time / 1000f) + " pb:" + (PB / 1000f));
		}
	}

	@Override
	public void dispose() {
		playerSpriteSheet.dispose();
	}

	/**
	 * Position y follows velocity z; velocity y is not applied to the position.
	 */
	public void applyVel(float moveMult) {
		pos.x += vel.x * moveMult;
		pos.y += vel.z * moveMult;
	}

	public boolean collides(ArrayList<Object> obj) {
		return false;
	}

	@Override
	public Vector2 getPosition() {
		return pos;
	}

	@Override
	public void setPosition(Vector2 position) {
		pos = position;
		if (playerSprite != null) {
			playerSprite.setPosition(pos.x, pos.y);
		}
	}

	public float getWidth() {
		if (playerSprite != null) {
			return playerSprite.getWidth();
		} else {
			return 0;
		}
	}

	public float getHeight() {
		if (playerSprite != null) {
			return playerSprite.getHeight();
		} else {
			return 0;
		}
	}

	public Vector3 getVelocity() {
		return vel;
	}

	public float getVelCot() {
		// Float division, so a z of 0 gives infinity or NaN instead of throwing.
		return vel.x / vel.z;
	}

	public void setVelocity(Vector3 velocity) {
		vel = velocity;
	}

	public Vector3 getAccel() {
		return accel;
	}

	public void setAccel(Vector3 accel) {
		this.accel = accel;
	}

	@Override
	public TYPE getType() {
		return TYPE.PLAYER;
	}

	public float getVelLen() {
		// Length in the x-y plane only, ignoring vertical z.
		return new Vector2(vel.x, vel.y).len();
	}

	public float getVelocityForCam() {
		// Only the part of z beyond ±jumpVel counts, and its square is divided by 10. With jumpVel
		// 5 and velocity (3,0,15): velz 10 gives sqrt(10 + 9), about 4.36.
		if (vel.z > jumpVel) {
			float velz = vel.z - jumpVel;
			return (float) Math.sqrt(velz * velz / 10 + vel.x * vel.x + vel.y * vel.y);
		} else if (vel.z < -jumpVel) {
			float velz = vel.z + jumpVel;
			return (float) Math.sqrt(velz * velz / 10 + vel.x * vel.x + vel.y * vel.y);
		} else
			return getVelLen();
	}

	public void setGround(boolean ground) {
		this.ground = ground;
	}

	public boolean getGround() {
		return ground;
	}

	public boolean isTimerRunning() {
		return timerRunning;
	}

	public void jump() {
		// Hops are counted only while the timer runs; a jump before the start clears the count.
		if (timerRunning)
			hops++;
		else
			hops = 0;
	}

	public void setTimerRunning(boolean timerRunning) {
		// Only the stopped-to-running change resets the start, delay and strafe time; stopping
		// keeps them, so getTime then returns time + timeDelay.
		if (timerRunning && !this.timerRunning) {
			timerStart = TimeUtils.millis();
			timeDelay = 0;
			strafeTime = 0;
		}
		this.timerRunning = timerRunning;
	}

}
