package com.zenbenia.jump.States.MenuStates;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.zenbenia.jump.Context;
import com.zenbenia.jump.GameStateManager;
import com.zenbenia.jump.Headless;
import com.zenbenia.jump.LevelManager;
import com.zenbenia.jump.States.PlayState;
import com.zenbenia.jump.States.State;
import org.junit.Before;
import org.junit.Test;

import java.util.Stack;

import static org.junit.Assert.*;

/** The options screen opened from the menu, clicked through its stage. */
public class OptionsStateTest {

    private SpriteBatch batch;
    private GameStateManager gsm;
    private OptionsState options;

    @Before
    public void setUp() {
        Headless.start();
        batch = new SpriteBatch();
        new LevelManager().resetDefaultSettings();
        gsm = new GameStateManager();
        gsm.createState("OptionsState");
        options = (OptionsState) top();
        frames(40);
        assertEquals("slid in", 0, options.table.getX(), 0);
    }

    private State top() {
        Stack<State> states = Headless.get(gsm, "states");
        return states.peek();
    }

    private void frames(int n) {
        for (int i = 0; i < n; i++) gsm.render(batch);
    }

    private void click(Actor actor) {
        Vector2 p = options.stage.stageToScreenCoordinates(actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
        options.mult.touchDown((int) p.x, (int) p.y, 0, 0);
        options.mult.touchUp((int) p.x, (int) p.y, 0, 0);
    }

    private void click(String text) {
        for (Actor a : options.table.getChildren())
            if (a instanceof TextButton && ((TextButton) a).getText().toString().equals(text)) click(a);
    }

    @Test
    public void saveWritesTheSettingsThatPlayUsesAfterARestart() {
        options.screenSlider.setValue(3000);
        options.parallaxSlider.setValue(0.25f);
        options.speedBufferSlider.setValue(12);
        click(options.drawUI);
        click(options.drawArr);
        click("Save");
        frames(30);
        assertEquals("MainMenuState", top().getType());

        Context c = Headless.get(new GameStateManager(), "c");
        assertEquals(3000, c.screenSize, 0);
        assertEquals(0.25f, c.parallax, 0.001f);
        assertEquals(12, c.speedBuffer);
        assertTrue(c.showTouchBoxes);
        assertFalse(c.drawArrows);
        c.level = Gdx.files.internal("levels/level1.json");
        PlayState play = new PlayState(c);
        assertEquals(3000f, (float) Headless.get(play, "screenSize"), 0);
        assertEquals(12, (int) Headless.get(play, "speedBuffer"));
    }

    @Test
    public void resetButtonsRestoreDefaultsAndClearBestTimesAndBackLeavesWithoutSaving() {
        LevelManager lvlmngr = new LevelManager();
        lvlmngr.setFile(Gdx.files.internal("levels/level1.json"));
        lvlmngr.writeHighScore(9);
        click("Reset\nhighscores");
        assertEquals(Float.MAX_VALUE, lvlmngr.getHighScore(), 0);

        options.screenSlider.setValue(3000);
        options.drawUI.setChecked(true);
        click("Reset\ndefaults");
        assertEquals(2000, options.screenSlider.getValue(), 0);
        assertFalse(options.drawUI.isChecked());

        options.screenSlider.setValue(4000);
        options.mult.keyDown(4);
        frames(30);
        assertEquals("MainMenuState", top().getType());
        assertEquals(2000, lvlmngr.readSettings().screenSize, 0);
    }
}
