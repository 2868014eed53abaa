/*
 * Defines a non-solid, collidable background rectangle that draws a texture and sends the player
 * back when it is crossed. render(batch, x, y) takes a texture region offset by (x, y) and
 * stretches it over the box, which gives a parallax scroll. collide traces the player's
 * bottom-centre and top-centre motion for this frame. On a hit it resets or re-places the player
 * directly, and it always returns false.
 */
package com.zenbenia.jump.Game.Objects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.zenbenia.jump.Game.Intersect;

import java.util.ArrayList;

public class SkyBox extends Platform {

	String filePath;
	Texture skyTexture;
	Sprite skySprite;
	/**
	 * Limits the warning in render(SpriteBatch) to once per instance.
	 */
	private boolean warnedAboutParalax = false;

	public SkyBox() {
		solid = false;
		collidable = true;
		position = new Vector2(0, 0);
		dimensions = new Vector2(0, 0);
		skySprite = new Sprite();
	}

	public SkyBox(Vector2 pos) {
		solid = false;
		collidable = true;
		position = pos;
		dimensions = new Vector2(0, 0);
		skySprite = new Sprite();
	}

	public SkyBox(Vector2 pos, Vector2 size) {
		// This constructor turns repeat on, while the first two leave it at its inherited value.
		repeat = true;
		solid = false;
		collidable = true;
		position = pos;
		dimensions = size;
		skySprite = new Sprite();
	}

	public SkyBox(Vector2 pos, Vector2 size, Texture t, boolean repeat) {
		this.repeat = repeat;
		skyTexture = t;
		this.filePath = filepath;
		if (repeat)
			texture.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);
		skySprite = new Sprite(skyTexture, (int) dimensions.x, (int) dimensions.y, (int) dimensions.x / 2,
				(int) dimensions.y / 2);
		skySprite.setPosition(position.x, position.y);
		skySprite.setSize(dimensions.x, dimensions.y);
		solid = false;
		collidable = true;
		position = pos;
		dimensions = size;
	}

	@Override
	public Rectangle getBoundBox() {
		return new Rectangle(position.x, position.y, dimensions.x, dimensions.y);
	}

	@Override
	public TYPE getType() {
		return TYPE.SKYBOX;
	}

	@Override
	public void render(SpriteBatch batch) {
		if (!warnedAboutParalax){
			Gdx.app.error("WARN", "Rendering skybox without paralax, use the other render method!");
			warnedAboutParalax = true;
		}
		// Offset 0,0 draws the region from the texture's corner, so the image does not scroll.
		render(batch, 0, 0);
	}

	public void render(SpriteBatch batch, float x, float y) {
		if (skyTexture != null) {
			if (repeat) {
				skyTexture.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);
			}
			// The source region starts at (x, y) and is as large as the box, so changing x by 100
			// shifts the visible image by 100 texels; with Repeat wrap, offsets beyond the texture
			// size tile it.
			skySprite = new Sprite(skyTexture, (int) x, (int) y, (int) dimensions.x, (int) dimensions.y);
			skySprite.setPosition(position.x, position.y);
			skySprite.setSize(dimensions.x, dimensions.y);
			skySprite.draw(batch);
		}
	}

	@Override
	public boolean intersectsLine(Vector2 p1, Vector2 p2, Intersect intersection) {
		ArrayList<Intersect> intersections = new ArrayList<Intersect>(0);
		Intersect intersect = new Intersect();
		// top
		Vector2 p3 = new Vector2(position.x, position.y + dimensions.y);
		Vector2 p4 = new Vector2(position.x + dimensions.x, position.y + dimensions.y);
		if (intersect(p1, p2.cpy().sub(p1), p3, p4.cpy().sub(p3), intersect)) {
			intersections.add(new Intersect(intersect, 't'));
		}
		// right
		p3 = p4;
		p4 = new Vector2(position.x + dimensions.x, position.y);
		if (intersect(p1, p2.cpy().sub(p1), p3, p4.cpy().sub(p3), intersect)) {
			intersections.add(new Intersect(intersect, 'r'));
		}
		// bottom
		p3 = p4;
		p4 = new Vector2(position.x, position.y);
		if (intersect(p1, p2.cpy().sub(p1), p3, p4.cpy().sub(p3), intersect)) {
			intersections.add(new Intersect(intersect, 'b'));
		}
		// left
		p3 = p4;
		p4 = new Vector2(position.x, position.y + dimensions.y);
		if (intersect(p1, p2.cpy().sub(p1), p3, p4.cpy().sub(p3), intersect)) {
			intersections.add(new Intersect(intersect, 'l'));
		}
		// Unlike ResetBox, this keeps the hit farthest from p1; with max starting at 0, a hit
		// exactly at p1 is still counted by the return value but is not written into intersection.
		float max = 0;
		for (Intersect inte : intersections) {
			if (inte.cpy().sub(p1).len() > max) {
				max = inte.cpy().sub(p1).len();
				intersection.set(inte);
			}
		}
		if (intersections.size() > 0)
			return true;
		else
			return false;
	}

	@Override
	public boolean collide(Player pl, float moveMult, Intersect intersection) {
		Vector2 pos1 = new Vector2(pl.getPosition().x + pl.getBoundBox().getWidth() / 2, pl.getPosition().y);
		Vector2 vel = new Vector2(pl.getVelocity().x, pl.getVelocity().z);
		Vector2 pos2 = vel.scl(moveMult).add(pos1);
		Intersect intersect = new Intersect();
		if (getBoundBox() != null && intersectsLine(pos1, pos2, intersect)) {
			// A bottom-centre hit calls reset, which zeroes position, velocity, acceleration, hops
			// and strafe time. The top trace below then starts from the new position.
			pl.reset();
		}
		pos1 = new Vector2(pl.getPosition().x + pl.getBoundBox().getWidth() / 2,
				pl.getPosition().y + pl.getBoundBox().getHeight());
		vel = new Vector2(pl.getVelocity().x, pl.getVelocity().z);
		pos2 = vel.scl(moveMult).add(pos1);
		if (getBoundBox() != null && intersectsLine(pos1, pos2, intersect)) {
			// A top-centre hit moves the player to the origin and stops it, but keeps hops and
			// strafe time.
			pl.setPosition(new Vector2(0, 0));
			pl.setVelocity(new Vector3(0, 0, 0));
		}
		// Returns false even after moving the player, so the caller treats this box as no
		// collision and gets nothing in intersection.
		return false;
	}

}
