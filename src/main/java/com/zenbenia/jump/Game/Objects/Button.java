/*
 * Draws a textured rectangle for on-screen UI and reports whether a point falls inside it.
 * Position and size are kept as given. render places the sprite relative to the lower-left corner
 * of a camera view centred on the origin, while contains tests a rectangle fixed at construction.
 */
package com.zenbenia.jump.Game.Objects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

/**
 * Button.java
 * This class is the in game button object
 */
public class Button extends uiElement {

    /**
     * Sprite drawn each frame; render resets its position, origin and size before every draw.
     */
    private Sprite buttonSprite;

    /**
     * Loaded by this button from an internal file path and released in dispose.
     */
    private Texture buttonTexture;

    Vector2 position, dimension;

    Rectangle rect;

    public Button(Vector2 pos, Vector2 dim, String filepath) {

        position = pos;
        visable = true;
        dimension = dim;
        rect = new Rectangle(position.x, position.y, dimension.x, dimension.y);

        buttonTexture = new Texture(Gdx.files.internal(filepath));
        // The sprite's source region is cut from the texture at pixel offset pos with size dim;
        // render later stretches the sprite to dimension regardless.
        buttonSprite = new Sprite(buttonTexture, (int) pos.x, (int) pos.y, (int) dim.x, (int) dim.y);

    }

    public Button(float x, float y, float dx, float dy, String filepath) {

        visable = true;
        position = new Vector2(x, y);
        dimension = new Vector2(dx, dy);
        buttonTexture = new Texture(Gdx.files.internal(filepath));
        buttonSprite = new Sprite(buttonTexture);
        rect = new Rectangle(position.x, position.y, dimension.x, dimension.y);

    }

    @Override
    public void render(SpriteBatch batch, Camera cam) {
        // cam.position is not used, so the offset only lines up when the camera is centred on the
        // origin; with an 800x480 viewport, position (10,20) draws at (-390,-220).
        float xPos = -cam.viewportWidth / 2;
        float yPos = -cam.viewportHeight / 2;

        buttonSprite.setPosition(xPos + position.x, yPos + position.y);
        buttonSprite.setOrigin(0, 0);
        buttonSprite.setSize(dimension.x, dimension.y);
        buttonSprite.draw(batch);
    }

    @Override
    public void renderWire(Camera cam) {
        shapeRenderer.setColor(0.2f, 0, 0, 8);
        shapeRenderer.begin(ShapeRenderer.ShapeType.Line);
        shapeRenderer.rect(position.x, position.y, dimension.x, dimension.y);
        shapeRenderer.end();
    }

    @Override
    public TYPE getType() {
        return Object.TYPE.BUTTON;
    }

    @Override
    public void dispose() {
        // Only the texture is freed, so the button must not be rendered after this.
        buttonTexture.dispose();
    }

    @Override
    public boolean contains(Vector2 point) {
        // Tests against the rectangle built in the constructor, so changing position or dimension
        // afterwards does not move the clickable area.
        if(rect.contains(point)) {
            return true;
        }
        return false;
    }
}
