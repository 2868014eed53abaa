/*
 * Bridges the libGDX application lifecycle and input callbacks to a GameStateManager, which owns
 * every screen. create builds the manager and the sprite batch and registers this object as the
 * input processor. render clears the screen and lets the manager draw. Key and touch events are
 * packed into float arrays, tagged with a string name and forwarded, while mouse movement and
 * scrolling are not forwarded.
 */
package com.zenbenia.jump;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class BHopGame extends ApplicationAdapter implements InputProcessor {
	SpriteBatch batch;
	GameStateManager gsm;


	@Override
	public void create () {
		Gdx.graphics.setDisplayMode(720, 480, false);
		// Built here rather than in a field initializer because its LevelManager fetches
		// Preferences through Gdx.app, which exists only once the application has started.
		gsm = new GameStateManager();

		Gdx.input.setInputProcessor(this);
		// Makes the Android back key arrive in keyUp, where GameStateManager treats it like
		// escape.
		Gdx.input.setCatchBackKey(true);
		batch = new SpriteBatch();
	}

	@Override
	public void render () {
		Gdx.gl.glClearColor(0.13725490196f, 0.25490196078f, 0.42745098039f, 0);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		gsm.render(batch);
	}
	
	@Override
	public void dispose () {
		// States are disposed before the shared batch they are rendered with.
		gsm.dispose();
		batch.dispose();
	}

	public void resize(int width, int height){
		gsm.resize(width, height);
	}

	@Override
	public boolean keyDown(int keycode) {
		// Key codes fit exactly in a float, so the manager's comparisons against Input.Keys
		// constants still match.
		float[] args = new float[1];
		args[0] = keycode;
		gsm.handleInput("KeyDown", args);
		return false;
	}

	@Override
	public boolean keyUp(int keycode) {
		float[] args = new float[1];
		args[0] = keycode;
		gsm.handleInput("KeyUp", args);
		return false;
	}

	@Override
	public boolean keyTyped(char character) {
		float[] args = new float[1];
		args[0] = character;
		gsm.handleInput("KeyTyped", args);
		return false;
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		float[] args = new float[4];
		args[0] = screenX;
		args[1] = screenY;
		args[2] = pointer;
		args[3] = button;
		gsm.handleInput("TouchDown", args);
		return false;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		float[] args = new float[4];
		args[0] = screenX;
		args[1] = screenY;
		args[2] = pointer;
		args[3] = button;
		gsm.handleInput("TouchUp", args);
		return false;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		float[] args = new float[3];
		args[0] = screenX;
		args[1] = screenY;
		args[2] = pointer;
		gsm.handleInput("TouchDragged", args);
		return false;
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		return false;
	}

	@Override
	public boolean scrolled(int amount) {
		return false;
	}

	public void pause() {
		gsm.pause();
	}

	public void resume() {
		gsm.resume();
	}
}
