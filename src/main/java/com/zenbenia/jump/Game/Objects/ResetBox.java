/*
 * Defines an invisible, non-solid but collidable rectangle that catches the player's movement and
 * reports a reset point. collide traces the player's bottom-centre and then top-centre motion for
 * this frame through intersectsLine. On a hit, it writes the stored reset point and this box into
 * the caller's Intersect and returns true. The caller decides how to move the player, and
 * removeSpeed is offered through getRemoveSpeed so it can choose whether to keep velocity.
 */
package com.zenbenia.jump.Game.Objects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.zenbenia.jump.Game.Intersect;

import java.util.ArrayList;

public class ResetBox extends Platform {

	private Vector2 resetPoint;
	private boolean removeSpeed = true;

	/**
	 * Copies the bounds into new vectors, but the new box shares the source's resetPoint vector.
	 */
	public ResetBox(ResetBox o) {
		solid = false;
		collidable = true;
		position = new Vector2(o.getBoundBox().x, o.getBoundBox().y);
		dimensions = new Vector2(o.getBoundBox().getWidth(), o.getBoundBox().getHeight());
		resetPoint = o.getResetPoint();
		removeSpeed = o.removeSpeed;
	}

	public ResetBox() {
		solid = false;
		collidable = true;
		position = new Vector2(0, 0);
		dimensions = new Vector2(0, 0);
		resetPoint = new Vector2();
	}

	/**
	 * The given vectors are stored by reference, so later changes to them move or resize the box.
	 */
	public ResetBox(Vector2 pos) {
		solid = false;
		collidable = true;
		position = pos;
		dimensions = new Vector2(0, 0);
		resetPoint = new Vector2();
	}

	public ResetBox(Vector2 pos, Vector2 size) {
		solid = false;
		collidable = true;
		position = pos;
		dimensions = size;
		resetPoint = new Vector2();
	}

	public ResetBox(Vector2 pos, Vector2 size, Vector2 rp) {
		solid = false;
		collidable = true;
		position = pos;
		dimensions = size;
		resetPoint = rp;
	}

	public ResetBox(Vector2 pos, Vector2 size, Vector2 rp, boolean rmVel) {
		solid = false;
		collidable = true;
		position = pos;
		dimensions = size;
		resetPoint = rp;
		this.removeSpeed = rmVel;
		if(!rmVel){
			Gdx.app.log("INFO", "constructed a keepspeed resetbox");
		}
	}

	@Override
	public Rectangle getBoundBox() {
		return new Rectangle(position.x, position.y, dimensions.x, dimensions.y);
	}

	@Override
	public TYPE getType() {
		return TYPE.RESETBOX;
	}

	public boolean getRemoveSpeed() {
		return removeSpeed;
	}

	public void setRemoveSpeed(boolean rmVel) {
		this.removeSpeed = rmVel;
	}

	@Override
	public Vector2 getPosition() {
		// Replaces position with a new vector rebuilt from the bounds and returns a copy, while
		// getDimension returns its internal vector itself.
		Vector2 pos = new Vector2(getBoundBox().getX(), getBoundBox().getY());
		position = pos;
		return position.cpy();
	}

	@Override
	public void setPosition(Vector2 pos) {
		position = pos;
	}

	@Override
	public Vector2 getDimension() {
		Vector2 dim = new Vector2(getBoundBox().getWidth(), getBoundBox().getHeight());
		dimensions = dim;
		return dimensions;
	}

	@Override
	public void setDimension(Vector2 dim) {
		dimensions = dim;
	}

	@Override
	public void render(SpriteBatch batch) {
		// nothing
	}

	@Override
	public boolean intersectsLine(Vector2 p1, Vector2 p2, Intersect intersection) {
		// Tests the four edges clockwise from the top-left corner; each edge is passed to
		// intersect as a start point and a direction. The shared intersect result is copied into a
		// new Intersect tagged 't', 'r', 'b' or 'l'.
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
		// which intersection occurs first?
		float min = Float.MAX_VALUE;
		for (Intersect inte : intersections) {
			if (inte.cpy().sub(p1).len() < min) {
				min = inte.cpy().sub(p1).len();
				intersection.set(inte);
			}
		}
		if (intersections.size() > 0) {
			return true;
		} else
			return false;
	}

	@Override
	public boolean collide(Player pl, float moveMult, Intersect intersection) {
		// The first trace runs from the player's bottom-centre along (vel.x, vel.z) scaled by
		// moveMult; a player at (10,0) who is 20 wide, with vel.x 5, vel.z 2 and moveMult 2, is
		// traced from (20,0) to (30,4).
		Vector2 pos1 = new Vector2(pl.getPosition().x + pl.getBoundBox().getWidth() / 2, pl.getPosition().y);
		Vector2 vel = new Vector2(pl.getVelocity().x, pl.getVelocity().z);
		Vector2 pos2 = vel.scl(moveMult).add(pos1);
		Intersect intersect = new Intersect();
		if (getBoundBox() != null && intersectsLine(pos1, pos2, intersect)) {
			// The caller receives the reset point, not the point of contact.
			intersection.set(resetPoint);
			intersection.o = this;
			return true;
		} else {
			// Tried only when the bottom trace misses; the same motion is traced from the
			// top-centre.
			pos1 = new Vector2(pl.getPosition().x + pl.getBoundBox().getWidth() / 2,
					pl.getPosition().y + pl.getBoundBox().getHeight());
			vel = new Vector2(pl.getVelocity().x, pl.getVelocity().z);
			pos2 = vel.scl(moveMult).add(pos1);
			if (getBoundBox() != null && intersectsLine(pos1, pos2, intersect)) {
				intersection.set(resetPoint);
				intersection.o = this;
				return true;
			}
		}
		return false;
	}

	public Vector2 getResetPoint() {
		return resetPoint;
	}

	public void setResetPoint(Vector2 resetPoint) {
		this.resetPoint = resetPoint;
	}

	/**
	 * Stores a new vector, so nothing else shares the point.
	 */
	public void setResetPoint(float x, float y) {
		this.resetPoint = new Vector2(x, y);
	}

}
