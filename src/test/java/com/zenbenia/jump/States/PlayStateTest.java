package com.zenbenia.jump.States;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.NumberUtils;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector2;
import com.zenbenia.jump.Context;
import com.zenbenia.jump.Game.Objects.Button;
import com.zenbenia.jump.Game.Objects.Object;
import com.zenbenia.jump.Headless;
import com.zenbenia.jump.LevelManager;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.EnumSet;

import static org.junit.Assert.*;

/** A level played through PlayState as the game runs it, with touches in screen pixels. */
public class PlayStateTest {

    private PlayState play;
    /** The widest view any projection set on the batch has shown. */
    private float widestView;
    /** The alpha of each arrow drawn. */
    private ArrayList<Integer> arrows = new ArrayList<>();
    private SpriteBatch batch;

    @Before
    public void setUp() {
        Headless.start();
        batch = new SpriteBatch() {
            @Override
            public void setProjectionMatrix(Matrix4 projection) {
                widestView = Math.max(widestView, 2 / projection.val[Matrix4.M00]);
                super.setProjectionMatrix(projection);
            }

            @Override
            public void draw(Texture texture, float[] vertices, int offset, int count) {
                if (play.manager.isLoaded("images/textures/arrow.png") && texture == play.manager.get("images/textures/arrow.png"))
                    arrows.add(NumberUtils.floatToIntColor(vertices[offset + SpriteBatch.C1]) >>> 24);
                super.draw(texture, vertices, offset, count);
            }
        };
        new LevelManager().clearHighScores();
        new LevelManager().resetDefaultSettings();
    }

    private PlayState open(String level) throws InterruptedException {
        Context c = new LevelManager().readSettings();
        c.level = Gdx.files.internal("levels/" + level);
        play = new PlayState(c);
        frames(1);
        assertFalse("the loading ring shows first", play.levelLoaded);
        for (int i = 0; i < 500 && !play.levelLoaded; i++) frames(1);
        assertTrue(play.levelLoaded);
        return play;
    }

    private void frames(int n) throws InterruptedException {
        for (int i = 0; i < n; i++) {
            play.render(batch);
            play.pollEnd();
            Thread.sleep(1);
        }
    }

    private void touch(String type, float x, float y, int pointer) {
        assertEquals("", play.handleInput(type, new float[]{x, y, pointer, 0}));
    }

    private void click(float x, float y) {
        touch("TouchDown", x, y, 0);
        touch("TouchUp", x, y, 0);
    }

    @Test
    public void theLevelLoadsAndTheTouchBoxesSteerJumpAndReset() throws InterruptedException {
        open("level1.json");
        EnumSet<Object.TYPE> types = EnumSet.noneOf(Object.TYPE.class);
        for (Object o : play.objects) types.add(o.getType());
        assertEquals(EnumSet.range(Object.TYPE.PLATFORM, Object.TYPE.RESETBOX), types);
        frames(60);
        assertTrue(play.player.getGround());
        assertEquals(play.screenSize, widestView, 1);

        touch("TouchDown", 600, 400, 1);
        assertTrue(play.mngr.getPressed().contains("right"));
        frames(60);
        arrows.clear();
        Headless.lineDraws = 0;
        frames(1);
        assertEquals("three arrows, right one pressed", 3, arrows.size());
        assertTrue(arrows.get(2) >= 254);
        assertTrue(arrows.get(0) < 100 && arrows.get(1) < 100);
        assertEquals("no outlines", 0, Headless.lineDraws);
        play.context.drawArrows = false;
        play.context.showTouchBoxes = true;
        arrows.clear();
        frames(1);
        assertEquals(0, arrows.size());
        assertEquals("four touch boxes and the reset button", 5, Headless.lineDraws);
        float x = play.player.getPosition().x;
        assertTrue(x > 100);
        assertTrue("the camera widens with speed", widestView > play.screenSize + 100);
        touch("TouchUp", 600, 400, 1);
        touch("TouchDown", 100, 400, 1);
        frames(60);
        assertTrue(play.player.getPosition().x < x);
        touch("TouchUp", 100, 400, 1);

        click(300, 40);
        assertTrue("auto-jump on", play.mngr.getPressed().contains("jump -t"));
        float top = 0;
        for (int i = 0; i < 60; i++) {
            frames(1);
            top = Math.max(top, play.player.getPosition().y);
        }
        assertTrue(top > 30);
        click(700, 20);
        assertEquals(0, play.player.getPosition().x, 0);
        assertEquals(0, play.player.getVelocity().x, 0);
    }

    @Test
    public void aRunFromStartToFinishIsTimedSavedAndOpensTheSplash() throws InterruptedException {
        open("level1.json");
        click(300, 40);
        touch("TouchDown", 600, 400, 1);
        for (int i = 0; i < 300 && play.player.getPosition().x < 170; i++) {
            frames(1);
            assertFalse(play.player.isTimerRunning());
        }
        for (int i = 0; i < 3000 && !play.splash.open; i++) {
            frames(1);
            if (play.player.getPosition().x > 300) assertTrue(play.splash.open || play.player.isTimerRunning());
        }
        assertTrue(play.splash.open);
        assertFalse(play.player.isTimerRunning());
        assertTrue(play.player.getHops() > 0);
        float best = play.player.getPersonalBest();
        assertEquals(play.player.getTime() / 1000f, best, 0.001f);
        LevelManager saved = new LevelManager();
        saved.setFile(Gdx.files.internal("levels/level1.json"));
        assertEquals(best, saved.getHighScore(), 0);

        // the splash slides in, then Escape closes it and play resumes
        frames(300);
        assertFalse(play.splash.animating);
        assertEquals("", play.handleInput("KeyDown", new float[]{Input.Keys.ESCAPE}));
        frames(300);
        assertFalse(play.splash.open);
        assertFalse(play.paused);

        // its buttons: close resumes, Level Select and Next Level hand on their state
        for (String[] button : new String[][]{{"600", "55", ""}, {"232", "378", "pop"}, {"488", "378", "NextLevel"}}) {
            play.splash.openSplash();
            frames(300);
            touch("TouchUp", Float.parseFloat(button[0]), Float.parseFloat(button[1]), 0);
            String end = "";
            for (int i = 0; i < 300 && end.isEmpty(); i++) {
                play.render(batch);
                end = play.pollEnd();
                Thread.sleep(1);
            }
            assertEquals(button[2], end);
            assertFalse(play.splash.open);
        }
    }

    @Test
    public void aButtonDrawsTheRegionOfItsTextureItWasGiven() {
        float[] drawn = new float[20];
        SpriteBatch capture = new SpriteBatch() {
            @Override
            public void draw(Texture texture, float[] vertices, int offset, int count) {
                System.arraycopy(vertices, offset, drawn, 0, count);
            }
        };
        Button button = new Button(new Vector2(16, 0), new Vector2(32, 64), "images/textures/rs.png");
        capture.begin();
        button.render(capture, new OrthographicCamera(720, 480));
        capture.end();
        assertEquals(0.25f, drawn[SpriteBatch.U1], 0.001f);
        assertEquals(0.75f, drawn[SpriteBatch.U3], 0.001f);
    }

    @Test
    public void pauseStopsTheClockAndSavesTheBestAndResizeRefitsTheTouchBoxes() throws InterruptedException {
        open("level2.json");
        touch("TouchDown", 600, 400, 1);
        for (int i = 0; i < 300 && !play.player.isTimerRunning(); i++) frames(1);
        assertTrue(play.player.isTimerRunning());
        play.player.setPB(7.5f);
        frames(5);
        long before = play.player.getTime();
        play.pause();
        LevelManager saved = new LevelManager();
        saved.setFile(Gdx.files.internal("levels/level2.json"));
        assertEquals(7.5f, saved.getHighScore(), 0);
        Thread.sleep(400);
        frames(2);
        play.resume();
        assertTrue(play.player.getTime() - before < 200);
        touch("TouchUp", 600, 400, 1);

        Headless.width = 1000;
        Headless.height = 600;
        play.resize(1000, 600);
        touch("TouchDown", 900, 500, 2);
        assertTrue(play.mngr.getPressed().contains("right"));
        assertEquals(1000, play.cam.viewportWidth / play.cam.viewportHeight * 600, 1);
    }
}
