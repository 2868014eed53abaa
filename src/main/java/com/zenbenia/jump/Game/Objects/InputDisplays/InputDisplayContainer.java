package com.zenbenia.jump.Game.Objects.InputDisplays;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import java.util.ArrayList;

/**
 * InputDisplayContainer.java
 * Shows an arrow for left, right and jump at the bottom of the screen, drawn on the UI camera
 * centred at 0,0. Arrows whose target is pressed are drawn opaque, the others faded.
 */
public class InputDisplayContainer {

    public String textureFilepath = "images/textures/arrow.png";

    private String[] targets = {"left", "jump -t", "right"};
    private Sprite[] arrows;

    /**
     * Does nothing until the texture is loaded, so it can be called again later. The arrow image
     * points up; left and right are turned from it.
     */
    public void placeTextures(AssetManager man) {
        if (!man.isLoaded(textureFilepath)) {
            return;
        }
        Texture t = man.get(textureFilepath, Texture.class);
        float size = Gdx.graphics.getHeight() / 10f;
        arrows = new Sprite[targets.length];
        for (int i = 0; i < targets.length; i++) {
            arrows[i] = new Sprite(t);
            arrows[i].setSize(size, size);
            arrows[i].setOriginCenter();
            arrows[i].setRotation(90 - 90 * i);
            arrows[i].setPosition((i - 1) * size * 1.2f - size / 2, -Gdx.graphics.getHeight() / 2f + size / 2);
        }
    }

    public void render(SpriteBatch batch, ArrayList<String> pressed) {
        if (arrows == null) {
            return;
        }
        for (int i = 0; i < targets.length; i++) {
            arrows[i].setAlpha(pressed.contains(targets[i]) ? 1f : 0.3f);
            arrows[i].draw(batch);
        }
    }
}
