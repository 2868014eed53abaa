package com.zenbenia.jump.Game.Objects;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;

/**
 * VisualBlock.java
 * A block that is only drawn: neither collidable nor solid.
 */
public class VisualBlock extends Platform {

    public VisualBlock(Vector2 pos, Vector2 size, Texture t, boolean rep) {
        super(pos, size, t, rep);
        solid = false;
        collidable = false;
    }

    @Override
    public TYPE getType() {
        return TYPE.VISUALBLOCK;
    }
}
