/*
 * A 2D point that also records which side of an object was hit (wall), a one-letter origin tag and
 * the object hit (o). The vector overrides return Intersect rather than Vector2, so chained calls
 * keep these extra fields. PhysicsManager tests wall with contains("t"/"r"/"l"/"b") to pick a
 * response, so wall is one letter or "n" for none.
 */
package com.zenbenia.jump.Game;

import com.badlogic.gdx.math.Vector2;

//intersection extends the Vector2 and carries information about the wall and object that it intersects with
public class Intersect extends Vector2{
    public String wall;
    public String origin;
    public Object o;

    /**
     * wall and origin default to "n"; o starts null.
     */
    public Intersect() {
        super();
        wall = "n";
        origin = "n";
    }

    /**
     * Copies every field; o is copied as a reference, so both instances point at the same hit
     * object.
     */
    public Intersect(Intersect i) {
        super();
        this.x = i.x;
        this.y = i.y;
        this.wall = i.wall;
        this.origin = i.origin;
        this.o = i.o;
    }

    /**
     * set copies all four fields from i, then wall is replaced by the given letter.
     */
    public Intersect(Intersect i, char w) {
        this.set(i);
        this.wall = Character.toString(w);
    }
    public Intersect(Intersect i, char w, char or) {
        this.set(i);
        this.wall = Character.toString(w);
        this.origin = Character.toString(or);
    }

    /**
     * Only x and y are taken from v; wall, origin and o stay null here, unlike the no-argument
     * constructor.
     */
    public Intersect(Vector2 v) {
        super();
        this.x = v.x;
        this.y = v.y;
    }

    @Override
    public Intersect scl(float s) {
        this.x *= s;
        this.y *= s;
        return this;
    }

    public Intersect setOrigin(char or){
        origin = Character.toString(or);
        return this;
    }

    @Override
    public Intersect sub(float xSub, float ySub) {
        this.x -= xSub;
        this.y -= ySub;
        return this;
    }

    @Override
    public Intersect sub (Vector2 v) {
        this.x -= v.x;
        this.y -= v.y;
        return this;
    }

    public Intersect set(Intersect i) {
        this.x = i.x;
        this.y = i.y;
        this.wall = i.wall;
        this.origin = i.origin;
        this.o = i.o;
        return this;
    }

    @Override
    public Intersect cpy() {
        return new Intersect(this);
    }

    @Override
    public String toString() {
        // Formats as "x, y: wall origin: origin".
        return "".concat(Float.toString(x)).concat(", ").concat(Float.toString(y)).concat(": ").concat(wall) + " origin: " + origin;
    }
}
