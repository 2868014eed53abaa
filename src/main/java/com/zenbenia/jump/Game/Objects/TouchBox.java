package com.zenbenia.jump.Game.Objects;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

/**
 * TouchBox.java
 * An invisible screen area that turns touches into its target. Drawn as an outline only when
 * the touch boxes are shown.
 */
public class TouchBox extends uiElement {

    private Rectangle rect;

    public TouchBox(float x, float y, float width, float height) {
        rect = new Rectangle(x, y, width, height);
    }

    /**
     * Draws the outline with the shape renderer, so the batch must have ended. The camera is
     * centred on 0,0, so the box is moved by half the viewport.
     */
    @Override
    public void render(SpriteBatch batch, Camera cam) {
        shapeRenderer.setProjectionMatrix(cam.combined);
        shapeRenderer.begin(ShapeRenderer.ShapeType.Line);
        shapeRenderer.rect(rect.x - cam.viewportWidth / 2, rect.y - cam.viewportHeight / 2, rect.width, rect.height);
        shapeRenderer.end();
    }

    @Override
    public void renderWire(Camera cam) {
        render(null, cam);
    }

    @Override
    public boolean contains(Vector2 point) {
        return rect.contains(point);
    }

    @Override
    public Rectangle getBoundBox() {
        return rect;
    }

    @Override
    public TYPE getType() {
        return TYPE.TOUCHBOX;
    }
}
