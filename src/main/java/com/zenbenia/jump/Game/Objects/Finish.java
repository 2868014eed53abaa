/*
 * A finish zone that stops the level clock when the player's path crosses it. collide casts the
 * player's movement for this step from the middle of its bottom edge and from the middle of its
 * top edge, tests both lines with intersectsLine, and ends the level on any accepted hit. It
 * always returns false, so it never reports a blocking contact.
 */
package com.zenbenia.jump.Game.Objects;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.zenbenia.jump.Game.Intersect;

import java.util.ArrayList;

public class Finish extends Start {

    public Finish(Vector2 pos, Vector2 size, Texture t, boolean rep) {

        super(pos, size, t, rep);
    }

    @Override
    public TYPE getType() {
        return Object.TYPE.FINISH;
    }

    /**
     * Guarded by the timer flag: clearing it makes repeat calls do nothing until the timer runs
     * again.
     */
    public void enterFinish(Player pl, float moveMult) {

        if(pl.isTimerRunning()) {
            pl.endLevel();
            pl.setTimerRunning(false);
            pl.limitSpeedToGnd();
        }
    }

    @Override
    public boolean collide(Player pl, float moveMult, Intersect objectIntersection) {
        ArrayList<Intersect> intersections = new ArrayList<>(0);

        // Feet ray starting at the bottom centre; the player's x and z velocity give the 2D step,
        // scaled by moveMult times moveMultScale.
        Vector2 pos1 = new Vector2(pl.getPosition().x + pl.getBoundBox().getWidth()/2, pl.getPosition().y);
        Vector2 vel = new Vector2(pl.getVelocity().x, pl.getVelocity().z).scl(moveMult * moveMultScale);
        Vector2 pos2 = pos1.cpy().add(vel);

        Intersect intersect = new Intersect();

        // Bottom-edge hits are ignored for the feet ray and top-edge hits for the head ray; only
        // whether the list ends up non-empty matters here.
        if(getBoundBox() != null && intersectsLine(pos1, pos2, intersect))
            if(!intersect.wall.contains("b"))intersections.add(intersect.sub(new Vector2(pl.getBoundBox().getWidth()/2,0)));

        // Head ray: same step, started at the top centre of the player's box.
        pos1 = new Vector2(pl.getPosition().x + pl.getBoundBox().getWidth()/2, pl.getPosition().y + pl.getBoundBox().getHeight());
        vel = new Vector2(pl.getVelocity().x, pl.getVelocity().z).scl(moveMult * moveMultScale);
        pos2 = pos1.cpy().add(vel);

        intersect = new Intersect();

        if(getBoundBox() != null && intersectsLine(pos1, pos2, intersect))
            if(!intersect.wall.contains("t"))intersections.add(intersect.sub(new Vector2(pl.getBoundBox().getWidth()/2,pl.getBoundBox().getHeight())));

        // Requiring a running timer keeps a second crossing in later frames from ending the level
        // again.
        if(intersections.size() > 0 && pl.isTimerRunning()){
            pl.limitSpeedToGnd();
            pl.setTimerRunning(false);
            pl.endLevel();
        }

        // The player passes through the finish, so no hit is reported even after the level ends.
        return false;
    }

}
