/*
 * Drives the game's screens headlessly: each test builds a GameStateManager or a BHopGame, sends
 * input strings through handleInput and renders frames until a condition holds. top reads the
 * private state stack by reflection to show the current screen. until renders, then sleeps 1 ms,
 * in a loop that gives up after 20 seconds, because menus slide in and load assets over many
 * frames. setUp resets the settings to their defaults before each test.
 */
package com.zenbenia.jump;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.zenbenia.jump.States.MenuStates.LevelUtils.LevelScroller;
import com.zenbenia.jump.States.PlayState;
import com.zenbenia.jump.States.State;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Stack;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.*;

/** The game's screens and their changes, driven through BHopGame and GameStateManager. */
public class ScreensTest {

    private SpriteBatch batch;
    private GameStateManager gsm;

    @Before
    public void setUp() {
        Headless.start();
        batch = new SpriteBatch();
        new LevelManager().resetDefaultSettings();
    }

    private State top() {
        Stack<State> states = Headless.get(gsm, "states");
        return states.peek();
    }

    private void until(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            gsm.render(batch);
            Thread.sleep(1);
        }
        assertTrue(done.getAsBoolean());
    }

    private void untilTop(String type) throws InterruptedException {
        until(() -> top().getType().equals(type));
    }

    private void input(String type, float... args) {
        gsm.handleInput(type, args);
    }

    /**
     * A tap is a TouchDown and then a TouchUp at the same point, with pointer 0.
     */
    private void click(float x, float y) {
        input("TouchDown", x, y, 0, 0);
        input("TouchUp", x, y, 0, 0);
    }

    /** Runs the main menu until its items have slid in. */
    private void menuIn() throws InterruptedException {
        State menu = top();
        // Waits until the last item, exitItem, exists and has moved past x -60.
        until(() -> ((Sprite) Headless.get(menu, "exitItem")) != null && ((Sprite) Headless.get(menu, "exitItem")).getX() > -60);
    }

    @Test
    public void startOpensA720x480WindowAndTheMenuItemsSlideIn() throws InterruptedException {
        BHopGame game = new BHopGame();
        game.create();
        gsm = game.gsm;
        // create asked for a 720x480 window with fullscreen off.
        assertArrayEquals(new Object[]{720, 480, false}, Headless.displayMode);
        assertEquals("MainMenuState", top().getType());
        State menu = top();
        until(() -> Headless.get(menu, "playItem") != null);
        String[] items = {"playItem", "optionsItem", "blankItem", "exitItem"};
        // The items start off screen to the left.
        assertTrue("off screen", ((Sprite) Headless.get(menu, "exitItem")).getX() < -545);
        for (int i = 0; i < 90; i++) game.render();
        for (int i = 0; i < items.length; i++) {
            Sprite item = Headless.get(menu, items[i]);
            // the staggered start leaves later items a few pixels short of the edge
            assertTrue(items[i], item.getX() > -60 && item.getX() <= 0);
            // The items are stacked 120 apart down from the top of the 480-high screen: 360, 240,
            // 120 and 0.
            assertEquals(items[i], 480 - 120 * (i + 1), item.getY(), 1);
        }
    }

    @Test
    public void mainMenuOpensLevelSelectAndOptionsAndExitAndEscapeQuit() throws InterruptedException {
        gsm = new GameStateManager();
        menuIn();
        // Touch y counts from the top, so y 60 hits the top item, play, and y 420 further down
        // hits exit.
        click(100, 60);
        untilTop("LevelSelectState");
        input("KeyUp", Input.Keys.ESCAPE);
        untilTop("MainMenuState");
        menuIn();
        click(100, 180);
        untilTop("OptionsState");

        gsm = new GameStateManager();
        menuIn();
        click(100, 420);
        until(() -> Headless.exited);

        Headless.exited = false;
        gsm = new GameStateManager();
        // Escape on a fresh main menu exits at once, with no frame rendered.
        input("KeyUp", Input.Keys.ESCAPE);
        assertTrue(Headless.exited);
    }

    @Test
    public void levelSelectScrollsTapsAndPlaysTheSelectedLevel() throws InterruptedException {
        gsm = new GameStateManager();
        gsm.createState("LevelSelectState");
        State select = top();
        LevelScroller cards = Headless.get(select, "levels");
        ArrayList<String> names = new LevelManager().getLevelList();
        assertEquals(names.size(), cards.size());
        for (int i = 0; i < names.size(); i++) assertEquals(names.get(i), cards.get(i).getName());
        // the pane settles on the last card and shows its sample
        until(() -> cards.getSelected() == cards.get(1));
        until(() -> ((Sprite) Headless.get(select, "levelDisplay")) != null);

        input("TouchDown", 600, 150, 0, 0);
        // A downward drag of 140 pixels moves the selection to the first card.
        for (int y = 160; y <= 290; y += 10) input("TouchDragged", 600, y, 0);
        input("TouchUp", 600, 290, 0, 0);
        until(() -> cards.getSelected() == cards.get(0));
        // A tap lower down moves it back to the second card.
        click(600, 340);
        until(() -> cards.getSelected() == cards.get(1));

        // A touch at the top left plays the selected card's level.
        input("TouchDown", 100, 420, 0, 0);
        until(() -> top() instanceof PlayState);
        assertEquals(names.get(1), gsm.c.level.name());
        // Each escape goes back one screen: play, then level select, then main menu.
        input("KeyUp", Input.Keys.ESCAPE);
        untilTop("LevelSelectState");
        input("KeyUp", Input.Keys.ESCAPE);
        untilTop("MainMenuState");
    }

    @Test
    public void levelSelectTakesATouchBeforeItHasLoadedAndGoesBackWithNoCardSelected() throws InterruptedException {
        gsm = new GameStateManager();
        gsm.createState("LevelSelectState");
        // A play touch is sent before the level list has loaded.
        input("TouchDown", 100, 420, 0, 0);
        // a finger held on the cards keeps them from settling on one
        input("TouchDown", 600, 240, 1, 0);
        input("KeyUp", Input.Keys.ESCAPE);
        untilTop("MainMenuState");
    }

    @Test
    public void splashButtonsChangeLevelGoingRoundFromTheLastOne() throws InterruptedException {
        gsm = new GameStateManager();
        gsm.createState("LevelSelectState");
        ArrayList<String> names = new LevelManager().getLevelList();
        gsm.c.level = Gdx.files.internal("levels/" + names.get(names.size() - 1));
        gsm.createState("PlayState");
        // From the last level, NextLevel wraps round to the first, then goes to the second. The
        // PlayState is replaced rather than stacked, since pop then lands on level select.
        gsm.createState("NextLevel");
        assertTrue(top() instanceof PlayState);
        assertEquals(names.get(0), gsm.c.level.name());
        gsm.createState("NextLevel");
        assertEquals(names.get(1), gsm.c.level.name());
        gsm.createState("pop");
        assertEquals("LevelSelectState", top().getType());
    }

    @Test
    public void resizeRebuildsTheMenus() {
        gsm = new GameStateManager();
        State menu = top();
        // resize replaces the top state with a new main menu instead of resizing the old one.
        gsm.resize(1000, 600);
        assertNotSame(menu, top());
        assertEquals("MainMenuState", top().getType());
    }
}
