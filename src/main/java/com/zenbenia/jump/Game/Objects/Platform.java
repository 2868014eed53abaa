/*
 * A solid, collidable block drawn as one sprite whose texture can tile in world space.
 * Constructors set the fields, build the sprite, then call postInit for subclasses. intersectsLine
 * checks a segment against the block's four edges and keeps the hit closest to the segment's
 * start. collide uses it with two rays from the player's bottom and top centres along the player's
 * step, then reports the nearest accepted hit translated back to the player's position.
 */
package com.zenbenia.jump.Game.Objects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureWrap;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.zenbenia.jump.Game.Intersect;

import java.util.ArrayList;

/**
 * Platform.java
 * This is the base class for blocks in the game world, always solid and collidable
 */
public class Platform extends Object {

    protected Texture texture;
    protected Sprite platformSprite;

    /**
     * Multiplies the player's step in collide, so subclasses can change how far ahead the rays
     * reach.
     */
    protected float moveMultScale = 1f;

    public Platform() {

        solid = true;
        collidable = true;

        // The texture path is hardcoded here, so set can later copy it onto another object.
        filepath = "images/textures/64TestBlock.png";

        position = new Vector2(0, 0);
        repeat = true;
        dimensions = new Vector2(100, 100);

        // Each constructor that takes a path loads its own texture, and dispose frees it.
        texture = new Texture(Gdx.files.internal(filepath));

        if (repeat)
            texture.setWrap(TextureWrap.Repeat,TextureWrap.Repeat);

        // Source region cut at pixel (100,100) with size 50x50, then stretched to the 100x100
        // sprite.
        platformSprite = new Sprite(texture, (int) dimensions.x, (int) dimensions.y, (int)dimensions.x / 2, (int)dimensions.y / 2);

        platformSprite.setPosition(position.x, position.y);
        platformSprite.setSize(dimensions.x, dimensions.y);

        postInit();
    }


    public Platform(Vector2 pos) {

        solid = true;
        collidable = true;

        filepath = "images/textures/64TestBlock.png";

        position = pos;
        repeat = true;
        dimensions = new Vector2(100, 100);

        texture = new Texture(Gdx.files.internal(filepath));

        if (repeat)
            texture.setWrap(TextureWrap.Repeat,TextureWrap.Repeat);

        platformSprite = new Sprite(texture, (int) dimensions.x, (int) dimensions.y, (int)dimensions.x / 2, (int)dimensions.y / 2);

        platformSprite.setPosition(position.x, position.y);
        platformSprite.setSize(dimensions.x, dimensions.y);

        postInit();
    }

    public Platform(Vector2 pos, Vector2 size) {

        solid = true;
        collidable = true;

        filepath = "images/textures/64TestBlock.png";
        position = pos;
        dimensions = size;
        repeat = true;
        texture = new Texture(Gdx.files.internal(filepath));

        if (repeat)
            texture.setWrap(TextureWrap.Repeat,TextureWrap.Repeat);

        // With Repeat wrap, a region offset by the world position and sized in texels equal to
        // world units makes the texture tile once per texture width, and neighbouring blocks line
        // up. A 64-texel texture on a 200-wide block repeats 3.125 times.
        platformSprite = new Sprite(texture);
        platformSprite.setPosition(position.x,position.y);
        platformSprite.setSize(dimensions.x,dimensions.y);
        platformSprite.setRegion((int)position.x, (int)position.y, (int)dimensions.x, (int)dimensions.y);

        postInit();
    }

    public Platform(Vector2 pos, Vector2 size, String textureFilePath) {

        solid = true;
        collidable = true;

        filepath = textureFilePath;
        position = pos;
        dimensions = size;
        repeat = true;

        texture = new Texture(Gdx.files.internal(filepath));

        if (repeat)
            texture.setWrap(TextureWrap.Repeat,TextureWrap.Repeat);

        platformSprite = new Sprite(texture);
        platformSprite.setPosition(position.x,position.y);
        platformSprite.setSize(dimensions.x,dimensions.y);
        if(repeat)platformSprite.setRegion((int)position.x, (int)position.y, (int)dimensions.x, (int)dimensions.y);

        postInit();
    }

    /**
     * The texture is supplied by the caller and not loaded here, yet dispose still frees it, so
     * whoever shares it must allow for that.
     */
    public Platform(Vector2 pos, Vector2 size, Texture t, boolean rep) {

        solid = true;
        collidable = true;

        repeat = rep;
        position = pos;
        dimensions = size;
        texture = t;

        if (repeat)
            texture.setWrap(TextureWrap.Repeat,TextureWrap.Repeat);

        platformSprite = new Sprite(texture);
        platformSprite.setPosition(position.x,position.y);
        platformSprite.setSize(dimensions.x,dimensions.y);
        if(repeat)platformSprite.setRegion((int)position.x, (int)position.y, (int)dimensions.x, (int)dimensions.y);

        postInit();
    }

    @Override
    public void updateSprite() {
        if (repeat)
            texture.setWrap(TextureWrap.Repeat,TextureWrap.Repeat);

        platformSprite = new Sprite(texture);
        platformSprite.setPosition(position.x, position.y);
        platformSprite.setSize(dimensions.x, dimensions.y);
        if (repeat)
            platformSprite.setRegion((int)position.x, (int)position.y, (int)dimensions.x, (int)dimensions.y);
    }

    /**
     * Hook that runs at the end of every constructor, after the sprite exists. Java runs it before
     * the subclass's own field initialisers, so it must not depend on them.
     */
    public void postInit() {}

    @Override
    public Rectangle getBoundBox() {
        // Uses the sprite, not the position and dimensions fields, so it follows any move made
        // through setPosition or setDimension.
        return platformSprite.getBoundingRectangle();
    }

    @Override
    public void render(SpriteBatch batch) {
        platformSprite.draw(batch);
    }

    @Override
    public TYPE getType() {
        return TYPE.PLATFORM;
    }

    @Override
    public void dispose() {
        // Frees whichever texture is held, including one passed in from outside.
        texture.dispose();
    }

    public boolean repeatTexture() {
        return repeat;
    }

    public void setRepeatTexture(boolean repeatTexture) {
        repeat = repeatTexture;
        // When tiling is off, clamping stretches edge texels instead of repeating; the sprite's
        // region is left unchanged.
        if (repeat)
            texture.setWrap(TextureWrap.Repeat,TextureWrap.Repeat);
        else
            texture.setWrap(TextureWrap.ClampToEdge, TextureWrap.ClampToEdge);
        platformSprite.setTexture(texture);
    }

    public Texture getTexture() {
        return texture;
    }

    public void setTexture(Texture texture) {
        this.texture = texture;
        platformSprite.setTexture(this.texture);
        // The tiling region is recut only when repeat is on; otherwise the sprite keeps its
        // previous region.
        if(repeat)platformSprite.setRegion((int)position.x, (int)position.y, (int)dimensions.x, (int)dimensions.y);
    }

    public Vector2 getPosition() {
        // The sprite is treated as the true position; when it differs, the field is replaced by a
        // new vector, so references returned earlier no longer update.
        Vector2 spritePos = new Vector2(platformSprite.getX(),platformSprite.getY());
        if(!position.equals(spritePos)) {
            position = spritePos;
            return spritePos;
        }
        return position;
    }

    public void setPosition(Vector2 pos) {
        position = pos;
        platformSprite.setPosition(position.x, position.y);
    }

    public Vector2 getDimension() {
        // The comparison is between references to a fresh vector, so the branch always runs:
        // dimensions is reset to the sprite's size and a separate copy is returned.
        if(dimensions != new Vector2(platformSprite.getWidth(), platformSprite.getHeight())){
            dimensions = new Vector2(platformSprite.getWidth(), platformSprite.getHeight());
            return new Vector2(platformSprite.getWidth(), platformSprite.getHeight());
        }
        return dimensions;
    }

    public void setDimension(Vector2 dimension) {
        dimensions = dimension;
        // Only the sprite size changes here; the tiling region is recut on the next updateSprite
        // or setTexture.
        platformSprite.setSize(dimensions.x, dimensions.y);
    }

    public float getJumpVel() {
        return jumpVel;
    }

    public void setJumpVel(float jumpVel) {
        this.jumpVel = jumpVel;
    }


    /**
     * Uses the position and dimensions fields, not the sprite, to build the edges.
     */
    public boolean intersectsLine(Vector2 p1, Vector2 p2, Intersect intersection) {

        ArrayList<Intersect> intersections = new ArrayList<>(0);

        Intersect intersect = new Intersect();

        // The edges are walked clockwise (top left to right, right downward, bottom right to left,
        // left upward), and each hit is tagged with its wall letter.
        Vector2 p3 = new Vector2(position.x, position.y + dimensions.y);
        Vector2 p4 = new Vector2(position.x + dimensions.x, position.y + dimensions.y);

        if(intersect(p1, p2.cpy().sub(p1), p3, p4.cpy().sub(p3), intersect)) {

            intersections.add(new Intersect(intersect, 't'));
        }

        p3 = p4;
        p4 = new Vector2(position.x + dimensions.x, position.y);

        if(intersect(p1, p2.cpy().sub(p1), p3, p4.cpy().sub(p3), intersect)) {
            intersections.add(new Intersect(intersect, 'r'));
        }

        p3 = p4;
        p4 = new Vector2(position.x, position.y);

        if(intersect(p1, p2.cpy().sub(p1), p3, p4.cpy().sub(p3), intersect)) {
            intersections.add(new Intersect(intersect, 'b'));
        }

        p3 = p4;
        p4 = new Vector2(position.x, position.y + dimensions.y);

        if(intersect(p1, p2.cpy().sub(p1), p3, p4.cpy().sub(p3), intersect)) {
            intersections.add(new Intersect(intersect, 'l'));
        }

        // Strict < means that when a segment passes exactly through a corner, the edge tested
        // first wins. If nothing is hit, intersection is left untouched.
        float min = Float.MAX_VALUE;

        for(Intersect inte : intersections) {

            if(inte.cpy().sub(p1).len() < min) {
                min = inte.cpy().sub(p1).len();
                intersection.set(inte);
            }
        }

        return intersections.size() > 0;
    }


    public boolean collide(Player pl, float moveMult, Intersect objectIntersection) {

        ArrayList<Intersect> intersections = new ArrayList<>(0);

        // Worked from the player's x and z velocity, scaled by moveMult times moveMultScale, and
        // shared by both rays. A player at (10,0) with a 4x8 box casts from (12,0) and (12,8).
        Vector2 vel = new Vector2(pl.getVelocity().x, pl.getVelocity().z).scl(moveMult * moveMultScale);

        Vector2 pos1 = new Vector2(pl.getPosition().x + pl.getBoundBox().getWidth()/2, pl.getPosition().y);
        Vector2 pos2 = pos1.cpy().add(vel);

        Intersect intersect = new Intersect();

        if(getBoundBox() != null && intersectsLine(
                pos1, pos2, intersect))
            if(!intersect.wall.contains("b")){
                intersect.setOrigin('f');
                intersections.add(intersect.sub(new Vector2(pl.getBoundBox().getWidth()/2,0)));
            }

        pos1 = new Vector2(pl.getPosition().x + pl.getBoundBox().getWidth()/2,
                pl.getPosition().y + pl.getBoundBox().getHeight());

        pos2 = pos1.cpy().add(vel);
        intersect = new Intersect();

        if(getBoundBox() != null && intersectsLine(
                pos1, pos2, intersect)) {
            // Head ray: top-edge hits are skipped. Each accepted hit also hands this block's
            // jumpVel to the player before it is tagged 'h' and shifted by half the width and the
            // full height.
            if (!intersect.wall.contains("t")) {
                pl.setJumpVel(jumpVel);
                intersect.setOrigin('h');
                intersections.add(intersect.sub(new Vector2(pl.getBoundBox().getWidth() / 2, pl.getBoundBox().getHeight())));
            }
        }

        float min = Float.MAX_VALUE;
        // Candidates are ranked by distance from the player's position; the winner is copied out,
        // and objectIntersection is left untouched when there is no hit.
        Intersect best = new Intersect(pl.getPosition());

        if(intersections.size() > 0) {
            for(Intersect i : intersections) {
                if(i.cpy().sub(pl.getPosition()).len() < min) {
                    best = i;
                    min = i.cpy().sub(pl.getPosition()).len();
                }
            }
            objectIntersection.set(best.cpy());
        }


        return intersections.size() > 0;
    }
}
