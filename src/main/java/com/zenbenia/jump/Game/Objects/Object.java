/*
 * Base for every world entity: public flags and settings, a position and size pair, and no-op
 * render, dispose and collision hooks that subclasses override. It also supplies a
 * segment-intersection helper that subclasses build their edge tests on. getType tags each object
 * with a TYPE value, and set copies one object's placement and settings onto another.
 */
package com.zenbenia.jump.Game.Objects;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.zenbenia.jump.Game.Intersect;

/**
 * Object.java
 * This class is the base class for entities in the game world
 */
public abstract class Object {

    public enum TYPE {NONE, PLATFORM, SKYBOX, VISUALBLOCK, START, FINISH, RESETBOX, TOUCHBOX, PLAYER, BUTTON}

    public String filepath = "";
    /**
     * All flags start false; subclasses switch on the ones they need.
     */
    public boolean repeat = false, movable = false, collidable = false, solid = false, ui = false;
    public float jumpVel = 30;
    protected Vector2 position, dimensions;

    public void updateSprite() {}

    public void render(SpriteBatch batch) {}

    public void dispose() {}

    public Rectangle getBoundBox() { return new Rectangle(); }

    public TYPE getType() { return TYPE.NONE; }

    public boolean isMovable() { return movable; }

    public boolean isUi() { return ui; }

    public boolean intersectsLine(Vector2 p1, Vector2 p2, Intersect intersection) {
        return false;
    }

    public boolean collide(Player pl, float moveMult, Intersect intersection) { return false; }

    /**
     * Writes into this object's existing vectors, so position and dimensions must already be
     * non-null; the type flags are not copied. Reading through the getters lets overriding classes
     * supply their own synced values.
     */
    public void set(Object o) {
        position.set(o.getPosition());
        dimensions.set(o.getDimension());
        repeat = o.repeat;
        jumpVel = o.jumpVel;
        filepath = o.filepath;
    }

    /**
     * On equal inputs the first argument is returned.
     */
    private float min(float a, float b) {
        if(a < b) {
            return a;
        } else if(a > b) {
            return b;
        } else {
            return a;
        }
    }

    private float max(float a, float b) {
        if(a > b) {
            return a;
        } else if(a < b) {
            return b;
        } else {
            return a;
        }
    }

    //intersection of the segments p + t*r and q + u*s; the hit point is stored in intersec
    protected boolean intersect(Vector2 p, Vector2 r, Vector2 q, Vector2 s, Intersect intersec) {
        // rxs is the 2D cross product r x s; zero means the two segments are parallel.
        double rxs = (r.x) * (s.y) - (r.y) * (s.x);
        Vector2 qp = q.cpy().sub(p);

        double t;
        double u;

        double qpxr = qp.x * r.y - qp.y * r.x;

        // Collinear segments report no hit whether or not they overlap.
        if (rxs == 0 && qpxr == 0) {
            float t0 = (float) (qp.dot(r) / r.dot(r));
            float t1 = (float) ((qp.dot(r)) / r.dot(r) + s.dot(r) / r.dot(r));

            if (max(t0, 0) <= min(t1,1)) {
                return false;
            } else {
                return false;
            }
        }
        //parallel but not colinear, the lines never meet
        if(rxs == 0 && qpxr != 0) {
            return false;
        }


        if (rxs != 0) {
            // u places the hit along q + u*s and t along p + t*r. Example: p=(0,0), r=(2,0),
            // q=(1,-1), s=(0,2) gives rxs=4, qpxr=2, u=0.5, t=0.5, hit (1,0).
            u = (qpxr) / (rxs);
            t = ((qp.x) * (s.y) - (qp.y) * (s.x)) / ((rxs));

            // Both parameters in [0,1] means the point lies on both segments, endpoints included.
            if ((u >= 0) && (u <= 1) && (t <= 1 && t >= 0)) {
                Vector2 intersect = q.cpy();
                intersect.add(s.cpy().scl((float) u));

                // intersec is written only on a hit; on every false return it keeps its old value.
                intersec.set(intersect);

                return true;
            }
            return false;
        }
        return false;
    }

    public Vector2 getPosition() { return position; }

    public void setPosition(Vector2 position) { this.position = position; }

    public Vector2 getDimension() { return dimensions; }

    public void setDimension(Vector2 dimensions) { this.dimensions = dimensions; }
}
