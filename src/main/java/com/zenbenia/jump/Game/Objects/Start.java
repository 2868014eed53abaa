package com.zenbenia.jump.Game.Objects;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.zenbenia.jump.Game.Intersect;

/**
 * Start.java
 * The zone where a run begins. Crossing one of its edges starts the player's timer; it never
 * blocks or moves the player.
 */
public class Start extends Platform {

    public Start(Vector2 pos, Vector2 size, Texture t, boolean rep) {
        super(pos, size, t, rep);
        solid = false;
    }

    @Override
    public TYPE getType() {
        return Object.TYPE.START;
    }

    /**
     * Probes from the centre of the player's feet and head along this frame's move, like Finish.
     * setTimerRunning only restarts a stopped timer, so a running one is left alone.
     */
    @Override
    public boolean collide(Player pl, float moveMult, Intersect objectIntersection) {
        Vector2 vel = new Vector2(pl.getVelocity().x, pl.getVelocity().z).scl(moveMult * moveMultScale);
        Vector2 feet = new Vector2(pl.getPosition().x + pl.getBoundBox().getWidth()/2, pl.getPosition().y);
        Vector2 head = feet.cpy().add(0, pl.getBoundBox().getHeight());

        if(intersectsLine(feet, feet.cpy().add(vel), new Intersect()) || intersectsLine(head, head.cpy().add(vel), new Intersect()))
            pl.setTimerRunning(true);

        return false;
    }
}
