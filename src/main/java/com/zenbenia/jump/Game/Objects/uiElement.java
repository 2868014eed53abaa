package com.zenbenia.jump.Game.Objects;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;

/**
 * uiElement.java
 * Base class for on-screen elements in play. Positions are screen pixels with the origin at the
 * bottom left, and target names the input the element stands for.
 */
public abstract class uiElement extends Object {

    public boolean visable = false;

    protected ShapeRenderer shapeRenderer = new ShapeRenderer();

    private String target = "";

    public uiElement() {
        ui = true;
    }

    public abstract void render(SpriteBatch batch, Camera cam);

    public abstract void renderWire(Camera cam);

    public abstract boolean contains(Vector2 point);

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }
}
