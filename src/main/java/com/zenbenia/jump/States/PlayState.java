/*
 * Runs one level of the game: the constructor queues textures and fonts into an AssetManager, and
 * render shows a progress ring until that manager finishes, then builds the level once and steps
 * physics, camera, drawing and HUD each frame. Player, level objects and the touch GUI are shared
 * with PhysicsManager, which moves the player and picks which objects to draw. A splash opened at
 * the end of a run pauses the state, and input, pollEnd and resume are routed through it until it
 * closes. dispose saves the personal best and releases resources before handing back the shared
 * context.
 */
package com.zenbenia.jump.States;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGeneratorLoader;
import com.badlogic.gdx.graphics.g2d.freetype.FreetypeFontLoader;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Queue;
import com.badlogic.gdx.utils.TimeUtils;
import com.zenbenia.jump.Context;
import com.zenbenia.jump.Game.Hud;
import com.zenbenia.jump.Game.Objects.Button;
import com.zenbenia.jump.Game.Objects.InputDisplays.InputDisplayContainer;
import com.zenbenia.jump.Game.Objects.Player;
import com.zenbenia.jump.Game.Objects.SkyBox;
import com.zenbenia.jump.Game.Objects.TouchBox;
import com.zenbenia.jump.Game.Objects.uiElement;
import com.zenbenia.jump.Game.PhysicsManager;
import com.zenbenia.jump.Game.Splashes.Splash;
import com.zenbenia.jump.LevelManager;
import com.zenbenia.jump.NetworkManager;

import java.util.ArrayList;

public class PlayState extends State {

    String type = "PlayState";
    /**
     * Collects every asset queued in the constructor; render advances it one step per frame and
     * starts gameplay only once update reports completion.
     */
    AssetManager manager = new AssetManager();

    boolean paused = false;
    Camera cam;

    ArrayList<com.zenbenia.jump.Game.Objects.Object> objects;
    ArrayList<uiElement> gui;

    PhysicsManager mngr;

    Player player;

    Vector2 lastFramePlPos;

    LevelManager lvlmngr;

    ShapeRenderer sr;

    boolean debug = true;
    /**
     * These are defaults only; the constructor overwrites screenSize, maxScreenSize and
     * speedBuffer with the context's values.
     */
    float screenSize = 900;
    float maxScreenSize = 2500;
    int speedBuffer = 40;
    private BitmapFont font;
    private BitmapFont pbFont;
    private int debugTextPointer = 0;
    boolean levelLoaded = false;
    private int x;
    private int y;
    /**
     * Rolling window of the player's recent camera velocities, held to speedBuffer entries by
     * render; its average widens the camera as speed rises.
     */
    Queue<Float> speeds = new Queue<Float>(speedBuffer);
    public Splash splash;
    private Hud hud;
    private InputDisplayContainer inpDispl;

    public PlayState(Context c) {
        sr = new ShapeRenderer();

        FileHandleResolver resolver = new InternalFileHandleResolver();
        // Registering the FreeType loaders lets .ttf files be queued as BitmapFont assets through
        // the same manager.
        manager.setLoader(FreeTypeFontGenerator.class, new FreeTypeFontGeneratorLoader(resolver));
        manager.setLoader(BitmapFont.class, ".ttf", new FreetypeFontLoader(resolver));

        context = c;
        context.network = new NetworkManager(c);
        // context.WR is handed to the HUD every frame, so it starts as a placeholder string before
        // setWR runs.
        context.WR = "-";
        context.network.setWR(context);

        screenSize = context.screenSize;
        maxScreenSize = context.maxScreenSize;
        speedBuffer = context.speedBuffer;

        hud = new Hud();

        splash = new Splash(context);
        splash.load(manager);

        cam = new OrthographicCamera(
                screenSize, screenSize * ((float) Gdx.graphics.getHeight() / Gdx.graphics.getWidth()));

        lvlmngr = new LevelManager();
        objects = new ArrayList<com.zenbenia.jump.Game.Objects.Object>();
        context.network.needNewRank = true;
        lvlmngr.setFile(context.level);
        lvlmngr.queTextures(manager);

        lastFramePlPos = new Vector2();
        gui = new ArrayList<uiElement>();
        loadGUI(manager);

        mngr = new PhysicsManager(context);
        mngr.loadGuiElements(gui);

        player = new Player(context);
        player.loadFromDesc(context.playerPath, manager);
        player.setPB(lvlmngr.getHighScore());

        // This font is loaded at once because the loading screen needs it before the asset manager
        // has finished, while the monospace font is only queued and fetched after loading.
        font = new BitmapFont(Gdx.files.internal("cabin32.fnt"));
        manager.load("monofonto.fnt", BitmapFont.class);
        font.setColor(1f, 1f, 1f, 1f);

        inpDispl = new InputDisplayContainer();
        manager.load(inpDispl.textureFilepath, Texture.class);
    }

    /**
     * Averages the Float entries of the queue, so samples 10, 20 and 30 give 20; render always
     * adds a sample before calling this, so the count is at least one.
     */
    private float avgSpeed(Queue q){
        float sum = 0;
        int amount = 0;
        for(Object i : q){
            if(i instanceof Float) {
                sum += (float)i;
                amount++;
            }
        }
        return sum/amount;
    }

    /**
     * Frame counter used to sample stage timings every 30th frame.
     */
    private int i = 0;
    @Override
    public void render(SpriteBatch batch) {
        long nanos = 0;
        // While assets are still loading, each frame draws a pixel-space progress screen instead
        // of the level.
        if (!manager.update()) {
            cam = new OrthographicCamera(
                    Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
            cam.position.set(Gdx.graphics.getWidth() / 2, Gdx.graphics.getHeight() / 2, 0);
            cam.update();
            float height = Gdx.graphics.getHeight();
            float width = Gdx.graphics.getWidth();
            float progress = manager.getProgress();

            sr.setProjectionMatrix(cam.combined);
            sr.begin(ShapeRenderer.ShapeType.Filled);
            sr.setColor(Color.valueOf("8e214dff"));
            // The arc starts at the top (90 degrees) and sweeps clockwise by progress times 360,
            // so at 25 percent it covers the upper-right quarter.
            sr.arc(width / 2, height / 2, height / 3, 90, -progress * 360, 360);
            sr.setColor(Color.valueOf("23416eff"));
            sr.circle(width / 2, height / 2, height / 4, 360);
            sr.end();

            batch.setProjectionMatrix(cam.combined);
            batch.begin();
            font.getData().setScale(1);
            final GlyphLayout layout = new GlyphLayout(font, "Loading " + String.format("%.1f", progress * 100) + "%", Color.WHITE, Gdx.graphics.getHeight() / 3, Align.center, false);
            // Scales the loading text to one thirtieth of the screen height: at height 1080 and an
            // unscaled layout height of 24 the scale is 1080/30/24 = 1.5, and the second layout is
            // measured at that scale to centre the text.
            float desiredFontScale = height / 30 / layout.height;
            font.getData().setScale(desiredFontScale);
            GlyphLayout layout2 = new GlyphLayout(font, "Loading " + String.format("%.1f", progress * 100) + "%", Color.WHITE, Gdx.graphics.getHeight() / 3, Align.center, false);
            font.draw(batch, "Loading " + String.format("%.1f", progress * 100) + "%", width / 2 - layout2.width/2, height/2 + layout2.height/2);
            batch.end();
            player.placeTextures(manager);
        }else{
            nanos = TimeUtils.nanoTime();
            // On the first frame after loading, fetch the queued font, build the level objects and
            // place the input display textures; levelLoaded keeps this to one time.
            if (!levelLoaded) {
                pbFont = manager.get("monofonto.fnt", BitmapFont.class);
                loadLevel(manager);
                levelLoaded = true;
                inpDispl.placeTextures(manager);
            }
            // Physics moves and updates only while not paused; each stage is timed with nanoTime
            // around it.
            if(!paused)
                mngr.move(player, objects);

            long moveTime = TimeUtils.timeSinceNanos(nanos);
            nanos = TimeUtils.nanoTime();
            if(!paused)
                mngr.update();

            long updateTime = TimeUtils.timeSinceNanos(nanos);
            nanos = TimeUtils.nanoTime();
            // Holds the window at speedBuffer samples by dropping the oldest before adding the
            // newest.
            if(speeds.size < speedBuffer)
                speeds.addLast(new Float(player.getVelocityForCam()));
            else{
                speeds.removeFirst();
                speeds.addLast(new Float(player.getVelocityForCam()));
            }

            // Camera width grows with average speed and is capped: with screenSize 900,
            // screenSizeMult 5 and an average of 100 the width is 1400, while an average of 400
            // would give 2900 and is clamped to 2500; height keeps the screen's aspect ratio.
            if(avgSpeed(speeds)*context.screenSizeMult+screenSize > maxScreenSize)
                cam = new OrthographicCamera(
                        maxScreenSize, maxScreenSize * ((float) Gdx.graphics.getHeight() / Gdx.graphics.getWidth()));
            else
                cam = new OrthographicCamera(
                        screenSize+avgSpeed(speeds)*context.screenSizeMult, (screenSize+avgSpeed(speeds)*context.screenSizeMult) * ((float) Gdx.graphics.getHeight() / Gdx.graphics.getWidth()));

            // Centres horizontally on the player's bounding box and vertically a tenth of its
            // height above its position.
            cam.position.set(player.getPosition().x+player.getBoundBox().getWidth()/2, player.getPosition().y+player.getBoundBox().getHeight()/10, 0);
            cam.update();

            batch.begin();
            batch.setProjectionMatrix(cam.combined);

            // PhysicsManager chooses what to draw, given maxScreenSize as the range; skyboxes get
            // a parallax offset from the player position, negated on y.
            for (com.zenbenia.jump.Game.Objects.Object renderable : mngr.getRenderable(player, objects, (int)context.maxScreenSize)) {
                if(renderable instanceof SkyBox){
                    ((SkyBox) renderable).render(batch, player.getPosition().x*context.parallax, -player.getPosition().y*context.parallax);
                }else{
                    renderable.render(batch);
                }
            }
            long objRenderTime = TimeUtils.timeSinceNanos(nanos);
            nanos = TimeUtils.nanoTime();
            player.chooseAnimationState(player.getVelocity(), player.getGround());
            // The animation rate passed in is horizontal speed relative to the ground speed, so
            // moving at ground speed gives 1.
            player.render(batch, Math.abs(player.getVelocity().x)/mngr.getGroundSpeed(), cam);
            long plRenderTime = TimeUtils.timeSinceNanos(nanos);
            nanos = TimeUtils.nanoTime();
            // GUI is drawn through a pixel-sized camera centred on the origin, so UI coordinates
            // are offsets from the screen centre; only buttons receive this camera.
            cam = new OrthographicCamera(
                    Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
            cam.position.set(0,0, 0);
            cam.update();
            batch.setProjectionMatrix(cam.combined);
            for (uiElement ui : gui) {
                if (ui.visable) {
                    if (ui.getType() == com.zenbenia.jump.Game.Objects.Object.TYPE.BUTTON) {
                        ui.render(batch, cam);
                    } else {
                        ui.render(batch);
                    }
                }
            }
            player.setContext(context);
            hud.setInfo(player.getPersonalBest(), player.getTime()/1000f, player.getVelLen(), context.network.getRank(context.getLevelName()), context.WR);

            hud.draw(batch);
            // Debug lines start 200 pixels below the top edge and 24 from the left, 50 apart,
            // using whatever font scale the loading screen last set.
            if(context.debug) {
                debugTextPointer = -200;
                x = -(int) cam.viewportWidth/2 + 24;
                y = (int) cam.viewportHeight/2;
                int vOffset = 50;
                font.draw(batch, "vel: "+Float.toString(player.getVelocityForCam()), x, y + debugTextPointer);
                debugTextPointer -= vOffset;
                font.draw(batch, "xVel: "+Float.toString(player.getVelocity().x), x, y + debugTextPointer);
                debugTextPointer -= vOffset;
                font.draw(batch, "deltaTime: "+Float.toString(mngr.getGameTickTime()), x, y + debugTextPointer);
                debugTextPointer -= vOffset;
                font.draw(batch, "FPS: "+Float.toString(1/Gdx.graphics.getDeltaTime()), x, y + debugTextPointer);
                debugTextPointer -= vOffset;
                font.draw(batch, "zVel: "+Float.toString((int)player.getVelocity().z), x, y + debugTextPointer);
                debugTextPointer -= vOffset;
                font.draw(batch, "zAccel: "+Float.toString(player.getAccel().z), x, y + debugTextPointer);
                debugTextPointer -= vOffset;
                font.draw(batch, "ground: "+Boolean.toString(player.getGround()), x, y + debugTextPointer);
                debugTextPointer -= vOffset;
                font.draw(batch, "jumping: "+Boolean.toString(mngr.isJumping()), x, y + debugTextPointer);
                debugTextPointer -= vOffset;
                font.draw(batch, "PersonalBest: "+Float.toString(player.getPersonalBest()), x, y + debugTextPointer);
                debugTextPointer -= vOffset;
            }

            // drawArrows shows the currently pressed inputs, and showTouchBoxes draws the touch
            // layout after the batch is closed.
            if(context.drawArrows)
                inpDispl.render(batch, mngr.getPressed());

            batch.end();
            if(context.showTouchBoxes)
                renderGUI(batch);
            // A finished run sets splashNeeded; clearing it at once makes the splash open a single
            // time, then the timer stops and the state pauses until the splash is dismissed.
            if(player.splashNeeded) {
                player.splashNeeded = false;
                splash.setData("Sync:" + (int) player.getSync() + "%" + "\n" + "Hops:" + player.getHops());
                splash.openSplash();
                player.setTimerRunning(false);
                player.pause();
                pause();
            }
            // draw is called every frame with the pixel camera; whether anything appears is left
            // to the splash.
            splash.draw(cam, batch, manager);

            long uiRenderTime = TimeUtils.timeSinceNanos(nanos);
            nanos = TimeUtils.nanoTime();

            i++;
            // Every 30th frame sums the stage timings and tags the frame ERROR when they exceed 16
            // ms.
            if (i%30 == 0) {
                long totalTime = moveTime + updateTime + objRenderTime + plRenderTime + uiRenderTime;
                String tag = "INFO";
                if (totalTime/1000000f > 16)
                    tag = "ERROR";
            }
        }
    }

    /**
     * Touch-area overlay: elements skipped by the main GUI pass get a full render here, while
     * visible ones are drawn as wireframes.
     */
    public void renderGUI(SpriteBatch batch) {
        for (uiElement guiElem : gui) {

            if (!guiElem.visable) {
                guiElem.render(batch, cam);
            } else {
                guiElem.renderWire(cam);
            }

        }
    }

    @Override
    public String pollEnd() {
        // A "resume" command from the splash restarts the player and the state and clears held
        // keys, then is swallowed as ""; any other command goes up to the caller.
        String splashCommand = splash.pollEnd();
        if(splashCommand.equals("resume")){
            player.resume();
            resume();
            mngr.clearKeyMap();
            return "";
        }else{
            return splashCommand;
        }

    }

    /**
     * Saves the personal best, frees level objects, GUI, HUD, fonts, shape renderer, asset manager
     * and splash, then returns the context for whatever runs next.
     */
    @Override
    public Context dispose() {
        Gdx.app.log("INFO", "disposing of playState");
        lvlmngr.writeHighScore(player.getPersonalBest());
        for (com.zenbenia.jump.Game.Objects.Object disposable : objects) {
            disposable.dispose();
        }
        for (uiElement ui : gui) {
            ui.dispose();
        }
        hud.dispose();
        font.dispose();
        sr.dispose();
        manager.dispose();
        splash.dispose();
        return context;
    }

    /**
     * Returns the splash's reply while it is open and idle; while it is animating or closed,
     * events go to PhysicsManager and "" is returned.
     */
    @Override
    public String handleInput(String type, float[] args) {
        // while the splash is shown, these key codes close it; other input goes to the splash
        if(splash.open && !splash.animating)
            if((type.equals("KeyDown") || type.equals("KeyUp")) && (args[0] == Input.Keys.BACK || args[0] == Input.Keys.ESCAPE || args[0] == Input.Keys.BACKSPACE)){
                splash.popSplash();
                mngr.clearKeyMap();
                // resume() does nothing while the splash is open and idle, so it only takes effect
                // once popSplash has changed that state.
                resume();
                return "";
            }else
                return splash.handleInputEvent(type, args);

        else
            mngr.handleInputEvent(type, args);
        return "";
    }
    /**
     * Re-reads the level file and replaces objects with the ones it describes, built through the
     * given manager.
     */
    public void loadLevel(AssetManager man) {
        lvlmngr.setFile(context.level);
        objects = lvlmngr.fromJson(man);
    }

    /**
     * Builds the touch layout from the current screen size: at 1920x1080 the left and right boxes
     * are 960x810 at x 0 and 960, the jump strip is 1600x270 at y 810, and the reset box and its
     * button share a 270-pixel square at 1650, 810 since min(270, 320) is 270.
     */
    public void loadGUI(AssetManager manager) {
        uiElement ui = new TouchBox(0, 0, Gdx.graphics.getWidth()/2, Gdx.graphics.getHeight()-Gdx.graphics.getHeight()/4);
        ui.setTarget("left");
        gui.add(ui);

        ui = new TouchBox(Gdx.graphics.getWidth()/2, 0, Gdx.graphics.getWidth()/2, Gdx.graphics.getHeight()-Gdx.graphics.getHeight()/4);
        ui.setTarget("right");
        gui.add(ui);

        ui = new TouchBox(0, Gdx.graphics.getHeight()-Gdx.graphics.getHeight()/4, Gdx.graphics.getWidth()-Gdx.graphics.getWidth()/6, Gdx.graphics.getHeight()/4);//jump
        ui.setTarget("jump -t");
        gui.add(ui);

        int minWH = Math.min(Gdx.graphics.getHeight()/4, Gdx.graphics.getWidth()/6);
        ui = new TouchBox(Gdx.graphics.getWidth() - minWH, Gdx.graphics.getHeight() - minWH, minWH, minWH);
        ui.setTarget("reset");
        gui.add(ui);

        ui = new Button(Gdx.graphics.getWidth() - minWH, Gdx.graphics.getHeight() - minWH, minWH, minWH, "images/textures/rs.png");
        gui.add(ui);
    }

    /**
     * Rebuilds the input display and touch layout for the new size; render replaces the camera
     * every frame, so the camera set here only lasts until the next frame.
     */
    @Override
    public void resize(int width, int height) {
        cam = new OrthographicCamera(
                screenSize, screenSize * ((float) height / width));
        inpDispl = new InputDisplayContainer();
        inpDispl.placeTextures(manager);
        gui.clear();
        loadGUI(manager);
    }

    /**
     * Stores the personal best on every pause, then stops physics and the player.
     */
    @Override
    public void pause() {
        lvlmngr.writeHighScore(player.getPersonalBest());
        paused = true;
        if(player != null) {
            player.pause();
        }
    }

    @Override
    public void resume() {
        // While the splash is open and idle the state stays paused, so play does not restart
        // behind it.
        if(splash.open && !splash.animating)
            return;
        paused = false;
        if(player != null) {
            player.resume();
        }
    }
}
