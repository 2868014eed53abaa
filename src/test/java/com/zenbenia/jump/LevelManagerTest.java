/*
 * Tests LevelManager against the shipped levels folder and the stored preferences. setUp restores
 * the default settings and clears the best times, so each test starts from the same stored state.
 * load runs the whole path a level takes: setFile, queue its textures, load them, then build the
 * objects with fromJson. describe turns a level into strings, so two loads can be compared field
 * by field and in order.
 */
package com.zenbenia.jump;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.files.FileHandle;
import com.zenbenia.jump.Game.Objects.Object;
import com.zenbenia.jump.Game.Objects.Platform;
import com.zenbenia.jump.Game.Objects.ResetBox;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.*;

/** Levels as data, settings and best times. */
public class LevelManagerTest {

    private LevelManager lvlmngr;

    @Before
    public void setUp() {
        Headless.start();
        lvlmngr = new LevelManager();
        lvlmngr.resetDefaultSettings();
        lvlmngr.clearHighScores();
    }

    private ArrayList<Object> load(FileHandle f) {
        lvlmngr.setFile(f);
        AssetManager man = new AssetManager();
        lvlmngr.queTextures(man);
        // The textures finish loading before fromJson builds the objects from the same manager.
        man.finishLoading();
        return lvlmngr.fromJson(man);
    }

    /** One line per object: type, box, texture, repeat, jump velocity and reset data. */
    private List<String> describe(ArrayList<Object> level) {
        List<String> lines = new ArrayList<>();
        for (Object o : level) {
            // Rectangle's text form holds the position and size, so boxes compare by value.
            String line = o.getType() + " " + o.getBoundBox() + " " + o.filepath + " " + o.repeat;
            // jumpVel is added only for plain platforms, not for the other types that extend
            // Platform.
            if (o.getType() == Object.TYPE.PLATFORM) line += " " + o.jumpVel;
            if (o instanceof ResetBox) line += " " + ((ResetBox) o).getResetPoint() + " " + ((ResetBox) o).getRemoveSpeed();
            lines.add(line);
        }
        return lines;
    }

    @Test
    public void shippedLevelsAreListedWithSamplesAndLoadEveryObjectType() {
        ArrayList<String> names = lvlmngr.getLevelList();
        // Compared as sets, so the order of the listing does not matter.
        assertEquals(new HashSet<>(java.util.Arrays.asList("level1.json", "level2.json")), new HashSet<>(names));
        AssetManager samples = lvlmngr.getLevelSamples(new AssetManager());
        // Two assets are queued, as many as there are levels.
        assertEquals(2, samples.getQueuedAssets());
        for (String name : names) {
            ArrayList<Object> level = load(Gdx.files.internal("levels/" + name));
            EnumSet<Object.TYPE> types = EnumSet.noneOf(Object.TYPE.class);
            boolean ownJumpVel = false;
            for (Object o : level) {
                types.add(o.getType());
                // Looks for a plain platform whose jumpVel differs from 30, which shows that jump
                // velocities are read per platform.
                ownJumpVel |= o instanceof Platform && o.getType() == Object.TYPE.PLATFORM && o.jumpVel != 30;
            }
            assertEquals(name, EnumSet.of(Object.TYPE.SKYBOX, Object.TYPE.PLATFORM, Object.TYPE.START, Object.TYPE.FINISH,
                    Object.TYPE.RESETBOX, Object.TYPE.VISUALBLOCK), types);
            assertTrue(name, ownJumpVel);
            assertEquals("the level starts with its textured sky", "images/textures/sky.png", level.get(0).filepath);
        }
    }

    @Test
    public void aLevelWrittenByToJsonLoadsTheSame() {
        for (String name : lvlmngr.getLevelList()) {
            ArrayList<Object> level = load(Gdx.files.internal("levels/" + name));
            // Writes to a temporary file, reloads it, compares the descriptions, then deletes the
            // file.
            FileHandle copy = FileHandle.tempFile("level");
            copy.writeString(lvlmngr.toJson(level), false);
            assertEquals(name, describe(level), describe(load(copy)));
            copy.delete();
        }
    }

    @Test
    public void settingsComeBackAndDefaultWhenNoneAreStored() {
        Context defaults = lvlmngr.readSettings();
        assertEquals(2000, defaults.screenSize, 0);
        assertEquals(0.1f, defaults.parallax, 0);
        assertEquals(35, defaults.speedBuffer);
        assertFalse(defaults.showTouchBoxes);
        assertTrue(defaults.drawArrows);

        Context c = new Context();
        c.screenSize = 3000;
        c.parallax = 0.3f;
        c.speedBuffer = 10;
        c.showTouchBoxes = true;
        c.drawArrows = false;
        lvlmngr.writeSettings(c);
        // A new LevelManager reads the settings back, so the values come from storage and not from
        // the instance that wrote them.
        Context back = new LevelManager().readSettings();
        assertEquals(3000, back.screenSize, 0);
        assertEquals(0.3f, back.parallax, 0);
        assertEquals(10, back.speedBuffer);
        assertTrue(back.showTouchBoxes);
        assertFalse(back.drawArrows);
    }

    @Test
    public void bestTimesAreKeptPerLevelAndMissingOrNegativeOnesReadAsNone() {
        lvlmngr.setFile(Gdx.files.internal("levels/level1.json"));
        // A level with no stored time reads as Float.MAX_VALUE, so any real time counts as better.
        assertEquals(Float.MAX_VALUE, lvlmngr.getHighScore(), 0);
        // A negative time reads back the same as none.
        lvlmngr.writeHighScore(-1);
        assertEquals(Float.MAX_VALUE, lvlmngr.getHighScore(), 0);
        lvlmngr.writeHighScore(12.5f);
        lvlmngr.setFile(Gdx.files.internal("levels/level2.json"));
        // Times are stored per level: level2 still has none.
        assertEquals(Float.MAX_VALUE, lvlmngr.getHighScore(), 0);
        lvlmngr.setFile(Gdx.files.internal("levels/level1.json"));
        // An anonymous subclass sets the file in its initializer, so a fresh manager reads the
        // 12.5 that was stored.
        assertEquals(12.5f, new LevelManager() {{ setFile(Gdx.files.internal("levels/level1.json")); }}.getHighScore(), 0);
        lvlmngr.clearHighScores();
        assertEquals(Float.MAX_VALUE, lvlmngr.getHighScore(), 0);
    }
}
