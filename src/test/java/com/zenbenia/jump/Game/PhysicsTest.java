/*
 * Checks PhysicsManager and the player's run timer headlessly, with platforms, reset boxes, a sky
 * box and Start and Finish zones placed by hand in the objects list. Each tick calls move with the
 * player and objects, then update, with the frame time taken from Headless.delta. Input reaches
 * the manager only through three touch boxes, and press turns a target name into a touch inside
 * its box. JUnit builds a new instance for every test, so objects starts empty and setUp rebuilds
 * the player and manager each time.
 */
package com.zenbenia.jump.Game;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.zenbenia.jump.Context;
import com.zenbenia.jump.Game.Objects.Finish;
import com.zenbenia.jump.Game.Objects.Object;
import com.zenbenia.jump.Game.Objects.Platform;
import com.zenbenia.jump.Game.Objects.Player;
import com.zenbenia.jump.Game.Objects.ResetBox;
import com.zenbenia.jump.Game.Objects.SkyBox;
import com.zenbenia.jump.Game.Objects.Start;
import com.zenbenia.jump.Game.Objects.TouchBox;
import com.zenbenia.jump.Game.Objects.uiElement;
import com.zenbenia.jump.Headless;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.*;

/** The physics and run-timer rules, with the game's objects built by hand. */
public class PhysicsTest {

    private Context context;
    private Player player;
    private PhysicsManager physics;
    private ArrayList<Object> objects = new ArrayList<>();
    private Texture texture;
    private AssetManager man;

    @Before
    public void setUp() {
        // Also resets the screen to 720x480 and delta to 1/60 s, so a test that changes delta
        // leaves the next test unaffected.
        Headless.start();
        context = new Context();
        context.level = com.badlogic.gdx.Gdx.files.internal("levels/level1.json");
        player = new Player(context);
        man = new AssetManager();
        // The player's assets are queued, then loaded by finishLoading, and only then placed.
        player.loadFromDesc(context.playerPath, man);
        man.finishLoading();
        player.placeTextures(man);
        physics = new PhysicsManager(context);
        ArrayList<uiElement> gui = new ArrayList<>();
        for (String target : new String[]{"left", "right", "jump -t"}) {
            // The boxes sit side by side from x 0: left covers 0 to 240, right 240 to 480 and jump
            // -t 480 to 720, each 480 high, so together they tile the whole 720x480 screen.
            TouchBox box = new TouchBox(gui.size() * 240, 0, 240, 480);
            box.setTarget(target);
            gui.add(box);
        }
        physics.loadGuiElements(gui);
        texture = new Texture("images/textures/64TestBlock.png");
    }

    /**
     * Returns the platform so a test can set fields on it, such as jumpVel.
     */
    private Platform platform(float x, float y, float w, float h) {
        Platform p = new Platform(new Vector2(x, y), new Vector2(w, h), texture, true);
        objects.add(p);
        return p;
    }

    private void ticks(int n) {
        // One tick is one frame: move the player against the objects, then update.
        for (int i = 0; i < n; i++) {
            physics.move(player, objects);
            physics.update();
        }
    }

    /** Presses the touch box of a target: left, right or jump -t. */
    private void press(String target) {
        // The index matches the box order in setUp, so x = i * 240 + 100 lands inside that box;
        // for right, i is 1 and x is 340. The third value is the index too, and the strafing test
        // repeats it in the matching TouchUp.
        int i = Arrays.asList("left", "right", "jump -t").indexOf(target);
        physics.handleInputEvent("TouchDown", new float[]{i * 240 + 100, 100, i, 0});
    }

    @Test
    public void playerFallsAndLandsOnAPlatformTop() {
        // The platform top is -120 + 100 = -20, and the player starts above it with no input.
        platform(-200, -120, 400, 100);
        ticks(5);
        assertFalse(player.getGround());
        assertTrue(player.getVelocity().z < 0);
        ticks(60);
        assertTrue(player.getGround());
        assertEquals(0, player.getVelocity().z, 0);
        // The player comes to rest about on the top at -20, within 2.
        assertEquals(-19, player.getPosition().y, 2);
    }

    @Test
    public void aPlatformCatchesThePlayerBeforeAResetBoxCrossedInTheSameStep() {
        // This thin platform (top -20) lies above the reset box (y -100 to -60). At -600 the
        // single step crosses both, and the player must end up on the platform rather than at the
        // reset point's y of 300.
        platform(-200, -30, 400, 10);
        objects.add(new ResetBox(new Vector2(-200, -100), new Vector2(400, 40), new Vector2(0, 300)));
        player.setVelocity(new Vector3(0, 0, -600));
        ticks(1);
        assertTrue(player.getGround());
        assertTrue(player.getPosition().y < 100);
    }

    @Test
    public void aManagerGivenThePlayerAndObjectsStepsAndAccelerates() {
        // Reads the touch boxes out of the first manager, then builds a second one with the
        // constructor that takes the player and the objects.
        ArrayList<uiElement> gui = Headless.get(physics, "gui");
        physics = new PhysicsManager(player, objects, context);
        physics.loadGuiElements(gui);
        press("right");
        ticks(2);
        // Two ticks of right from rest give 16, which is 8 per tick, as the strafing test shows.
        assertEquals(16, player.getVelocity().x, 0);
        assertTrue(player.getVelocity().z < 0);
    }

    @Test
    public void disposingThePlayerReleasesItsSpriteSheet() {
        // The GL proxy returns 1 for every new handle, so a handle of 0 can only come from the
        // texture being disposed.
        Texture sheet = man.get(man.getAssetNames().first(), Texture.class);
        player.dispose();
        assertEquals(0, sheet.getTextureObjectHandle());
    }

    @Test
    public void wallStopsThePlayerAndHoldsItAgainstTheWall() {
        platform(-200, -120, 600, 100);
        // The floor's top is at -20 and runs from x -200 to 400. The wall rises from x 100, right
        // where the player runs.
        platform(100, -20, 100, 400);
        press("right");
        ticks(120);
        float x = player.getPosition().x;
        // Measured at the player's middle, x plus half the width, as Start measures it, the player
        // has not passed the wall's face at x 100.
        assertTrue("stopped at the wall", x + player.getBoundBox().width / 2 <= 100);
        assertTrue(x > 50);
        ticks(5);
        // Right is still held, yet five more ticks leave x unchanged and the x velocity at 0.
        assertEquals(x, player.getPosition().x, 0.01f);
        assertEquals(0, player.getVelocity().x, 0);
        // right against the wall, the left-wall flag stays set while it is pushed
        player.setPosition(new Vector2(100 - player.getBoundBox().width / 2 - 0.5f, player.getPosition().y));
        ticks(3);
        // left is a private field of the manager, read by reflection.
        assertTrue((boolean) Headless.get(physics, "left"));
    }

    @Test
    public void gravityPullsAndAJumpTakesTheJumpVelocityOfThePlatform() {
        // A jumpVel of 50 gives a take-off z velocity of 1.2 * 50 = 60.
        platform(-200, -120, 400, 100).jumpVel = 50;
        ticks(60);
        // A 0.01 s frame makes the gravity step a round 1.
        Headless.delta = 1 / 100f;
        press("jump -t");
        ticks(1);
        assertFalse(player.getGround());
        assertEquals(1.2f * 50, player.getVelocity().z, 0.01f);
        ticks(2);
        // gravity -10 scaled by the tick (0.01 s) and unitTransform 10, from the tick after take-off
        assertEquals(60 - 1, player.getVelocity().z, 0.01f);
    }

    @Test
    public void strafingAcceleratesAtRightAnglesAndCountsStrafeTime() {
        press("right");
        ticks(1);
        // From rest, right adds 8 along x.
        assertEquals("straight acceleration from rest", 8, player.getVelocity().x, 0);
        player.setVelocity(new Vector3(30, 0, 0));
        // Lifts pointer 1 in right's box, so only left is held.
        physics.handleInputEvent("TouchUp", new float[]{340, 100, 1, 0});
        press("left");
        ticks(1);
        // With x at 30, left leaves x alone and adds 8 along y, at right angles to the motion, so
        // the total speed rises above 30.
        assertEquals(30, player.getVelocity().x, 0.01f);
        assertEquals(8, player.getVelocity().y, 0.01f);
        assertTrue(player.getVelLen() > 30);
        assertTrue(player.getStrafeTime() > 0);
    }

    @Test
    public void groundFrictionSlowsAndThenStopsThePlayer() {
        platform(-500, -120, 1000, 100);
        ticks(60);
        player.setVelocity(new Vector3(10, 0, 0));
        ticks(1);
        // On the ground, one tick takes an x speed of 10 down to 9.
        assertEquals(9, player.getVelocity().x, 0.01f);
        ticks(30);
        // Thirty more ticks bring it to exactly 0.
        assertEquals(0, player.getVelocity().x, 0);
    }

    @Test
    public void resetBoxesSendThePlayerBackWithOrWithoutItsSpeed() {
        // The box spans y -300 to -200, so the player falls into it from its start. Its reset
        // point is the origin.
        ResetBox box = new ResetBox(new Vector2(-500, -300), new Vector2(1000, 100), new Vector2(0, 0));
        objects.add(box);
        player.setVelocity(new Vector3(5, 0, 0));
        ticks(120);
        assertTrue(player.getPosition().y > -200);
        // Without setRemoveSpeed, the reset also zeroes the x speed of 5.
        assertEquals(0, player.getVelocity().x, 0);
        ticks(120);
        assertTrue("a second fall is reset again", player.getPosition().y > -200);
        assertEquals("the reset point itself stays put", new Vector2(0, 0), box.getResetPoint());

        box.setRemoveSpeed(false);
        player.setVelocity(new Vector3(5, 0, 0));
        ticks(120);
        // With removal off, the x speed of 5 survives the reset.
        assertEquals(5, player.getVelocity().x, 0);
    }

    @Test
    public void leavingTheSkyBoxResetsThePlayer() {
        objects.add(new SkyBox(new Vector2(-500, -500), new Vector2(1000, 1000)));
        player.setVelocity(new Vector3(300, 0, 0));
        // Starting the timer makes the jump count as a hop, so the test can check that the reset
        // sets hops back to 0.
        player.setTimerRunning(true);
        player.jump();
        float x = 0;
        // Stops at the first tick on which x falls, which is the reset, or after 300 ticks.
        for (int i = 0; i < 300 && player.getPosition().x >= x; i++) {
            x = player.getPosition().x;
            ticks(1);
        }
        assertTrue(x > 400);
        assertTrue(player.getPosition().len() < 50);
        assertEquals(0, player.getHops());
        // the edge it crosses is where the segment meets it
        Intersect hit = new Intersect();
        // The segment at y 100 from x 100 to 700 leaves the box through its right edge at x 500.
        assertTrue(objects.get(0).intersectsLine(new Vector2(100, 100), new Vector2(700, 100), hit));
        assertEquals(new Vector2(500, 100), new Vector2(hit));
    }

    @Test
    public void startStartsTheTimerAndFinishStopsItOnce() throws InterruptedException {
        // Start spans x 100 to 164 and Finish x 400 to 464, both standing on a floor whose top is
        // at -20.
        platform(-200, -120, 2000, 100);
        objects.add(new Start(new Vector2(100, -20), new Vector2(64, 300), texture, true));
        objects.add(new Finish(new Vector2(400, -20), new Vector2(64, 300), texture, true));
        press("right");
        ticks(10);
        assertFalse(player.isTimerRunning());
        player.jump();
        assertEquals("a jump before the start is not counted", 0, player.getHops());
        // Runs until the player's x passes 200, beyond Start.
        for (int i = 0; i < 300 && player.getPosition().x < 200; i++) ticks(1);
        assertTrue(player.isTimerRunning());
        long started = player.getTime();
        Thread.sleep(30);
        ticks(1);
        assertTrue("crossing Start again does not restart a running timer", player.getTime() > started);
        // Runs until x reaches 420, inside Finish.
        for (int i = 0; i < 300 && player.getPosition().x < 420; i++) ticks(1);
        assertFalse(player.isTimerRunning());
        assertTrue(player.splashNeeded);
        long time = player.getTime();
        // The run took at least the 30 ms slept.
        assertTrue(time >= 30);
        player.splashNeeded = false;
        // Walking back left through Finish must not end the run a second time.
        player.setVelocity(new Vector3(-20, 0, 0));
        ticks(10);
        assertFalse("Finish ends a run only once", player.splashNeeded);
        assertEquals(time, player.getTime());
        // neither zone holds the player up
        player.setPosition(new Vector2(110, 100));
        player.setVelocity(new Vector3());
        player.setGround(true);
        ticks(2);
        assertFalse(player.getGround());
    }

    @Test
    public void pausedTimeIsLeftOutAndTheBestOnlyGoesDown() throws InterruptedException {
        // Runs for 50 ms, then pauses for 300 ms. A time between 50 and 250 shows that the paused
        // span was left out.
        player.setTimerRunning(true);
        Thread.sleep(50);
        player.getTime();
        player.pause();
        Thread.sleep(300);
        player.resume();
        long time = player.getTime();
        assertTrue(time >= 50 && time < 250);
        // as Finish does: stop the timer, then end the level
        player.setTimerRunning(false);
        player.endLevel();
        assertEquals(player.getRawPersonalBest(), time, 10);
        // setPB(0.01f) reads back as a raw best of 10, so raw bests are seconds times 1000. The
        // following 50 ms run is slower, so the best stays 10.
        player.setPB(0.01f);
        player.setTimerRunning(true);
        Thread.sleep(50);
        player.setTimerRunning(false);
        player.endLevel();
        assertEquals("a slower run keeps the best", 10, player.getRawPersonalBest());
    }
}
