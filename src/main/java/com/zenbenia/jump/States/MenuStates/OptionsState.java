package com.zenbenia.jump.States.MenuStates;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.zenbenia.jump.Context;
import com.zenbenia.jump.LevelManager;
import com.zenbenia.jump.States.State;

/**
 * Options screen. This class receives input before the stage so it can catch the back key. Every
 * handler here returns false, so the stage's widgets still get each event.
 */
public class OptionsState extends State implements InputProcessor{

    Skin skin;

    Stage stage;
    InputMultiplexer mult;
    Slider screenSlider;
    Slider parallaxSlider;
    Slider speedBufferSlider;
    CheckBox drawUI;
    CheckBox drawArr;

    LevelManager lvlmngr;

    Table table;

    InputProcessor main;

    private int PREF_SLIDER_WIDTH = 1300;

    private boolean stateComplete = false;

    public OptionsState(){
        mult = new InputMultiplexer();
        stage = new Stage(new ExtendViewport(1800,1800));
        // The processor active before this screen opened is kept so pollEnd can hand input back to
        // it.
        main = Gdx.input.getInputProcessor();
        // Order matters: this class sees events first, then the stage.
        mult.addProcessor(this);
        mult.addProcessor(stage);
        Gdx.input.setInputProcessor(mult);

        lvlmngr = new LevelManager();
    }



    public OptionsState create(Context newContext){
        this.context = newContext;

        // Removes any actors left over from an earlier call to create, and frees the skin that
        // call loaded.
        stage.clear();
        if (skin != null) skin.dispose();
        skin = new Skin(Gdx.files.internal("uiskin.json"));

        table = new Table();

        table.setFillParent(true);

        // The range comes from the context and moves in steps of 10.
        screenSlider = new Slider(context.minScreenSize,
                context.maxScreenSize,
                10.0f, false, skin);

        Label screenSizeLabel = new Label("Starting screen size", skin);

        screenSlider.setValue(context.screenSize);
        table.add(screenSizeLabel).pad(10.0f);
        table.add(screenSlider).pad(10.0f).prefWidth(PREF_SLIDER_WIDTH).colspan(2);
        table.row();

        parallaxSlider = new Slider(0.00f, 0.5f, 0.01f,false, skin);
        parallaxSlider.setValue(context.parallax);

        Label parallaxSizeLabel = new Label("Parallax", skin);
        table.add(parallaxSizeLabel).pad(10.0f);
        table.add(parallaxSlider).pad(10.0f).prefWidth(PREF_SLIDER_WIDTH).colspan(2);
        table.row();

        // A step of 1 keeps the value whole, so the int cast in save loses nothing.
        speedBufferSlider = new Slider(2, 50, 1.00f, false, skin);
        speedBufferSlider.setValue(context.speedBuffer);

        Label speedBufferLabel = new Label("Speed zoom buffer", skin);
        table.add(speedBufferLabel).pad(10.0f);
        table.add(speedBufferSlider).pad(10.0f).prefWidth(PREF_SLIDER_WIDTH).colspan(2);
        table.row();

        drawUI = new CheckBox("", skin);
        drawUI.setChecked(context.showTouchBoxes);
        Label guiLabel = new Label("Draw Touch Boxes", skin);
        table.add(guiLabel);
        table.add(drawUI).pad(35.0f).colspan(2);
        table.row();

        drawArr = new CheckBox("", skin);
        drawArr.setChecked(context.drawArrows);
        Label arrowsLabel = new Label("Draw Movement Arrows", skin);
        table.add(arrowsLabel);
        table.add(drawArr).pad(35.0f).colspan(2);
        table.row();


        TextButton saveButton = new TextButton("Save", skin);
        saveButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // Settings are copied and written before the slide-out starts.
                context = save();

                exit();
            }
        });

        TextButton resetHighscores = new TextButton("Reset\nhighscores",skin);
        resetHighscores.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                lvlmngr.clearHighScores();
            }
        });

        TextButton resetButton = new TextButton("Reset\ndefaults",skin);
        resetButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                recreateDefault();
            }
        });

        // The three buttons fill the three columns used above, a label plus a two-column slider.
        // Each is a quarter of the stage width.
        table.add(resetButton).width(stage.getWidth()/4).height(350).pad(15);
        table.add(resetHighscores).width(stage.getWidth()/4).height(350).pad(15);
        table.add(saveButton).width(stage.getWidth()/4).height(350).pad(15);

        // The table starts one stage width to the right and slides to 0,0 over 0.5 s, easing out.
        table.setPosition(stage.getWidth(), 0);
        MoveToAction moveAction = new MoveToAction();
        moveAction.setPosition(0,0);
        moveAction.setDuration(0.5f);
        moveAction.setInterpolation(Interpolation.pow5Out);
        table.addAction(moveAction);

        stage.addActor(table);

        return this;
    }

    /**
     * Slides the table off to the right over 0.2 s. The flag flips only when that finishes, so
     * pollEnd does not pop the state mid-animation.
     */
    private void exit(){
        MoveToAction moveAction = new MoveToAction();
        moveAction.setPosition(stage.getWidth(),0);
        moveAction.setDuration(0.2f);
        moveAction.setInterpolation(Interpolation.pow2Out);

        RunnableAction exit = new RunnableAction();
        exit.setRunnable(new Runnable() {
            @Override
            public void run() {
                stateComplete = true;
            }
        });

        SequenceAction seq = new SequenceAction(moveAction,exit);


        table.addAction(seq);
    }

    private Context save(){
        context.screenSize = screenSlider.getValue();
        context.parallax = parallaxSlider.getValue();
        context.speedBuffer = (int)speedBufferSlider.getValue();
        context.showTouchBoxes = drawUI.isChecked();
        context.drawArrows = drawArr.isChecked();
        // Persists the values copied above. recreateDefault alone never reaches this.
        lvlmngr.writeSettings(context);
        return context;
    }

    /**
     * Shows the defaults of a fresh Context in the widgets. The context and the stored settings
     * change only when Save is pressed.
     */
    void recreateDefault(){
        Context defaults = new Context();

        parallaxSlider.setValue(defaults.parallax);
        screenSlider.setValue(defaults.screenSize);
        speedBufferSlider.setValue(defaults.speedBuffer);
        drawUI.setChecked(defaults.showTouchBoxes);
        drawArr.setChecked(defaults.drawArrows);

    }

    @Override
    public void render(SpriteBatch batch) {

        // The three values are the background colour as 0..1 fractions.
        Gdx.gl.glClearColor(35 / 255.0f, 65 / 255.0f, 109 / 255.0f, 0);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // Frame time is capped at 1/30 s. After a 0.5 s stall, actions advance only about 0.033 s,
        // so the 0.5 s slide-in is not skipped.
        stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
        stage.draw();
    }

    @Override
    public void resize(int width, int height) {
        // true recentres the camera, so the 1800x1800 minimum world stays centred after a resize.
        stage.getViewport().update(width,height, true);
    }

    @Override
    public String getType() {
        return "OptionsState";
    }

    @Override
    public Context dispose() {
        stage.dispose();
        skin.dispose();
        return context;
    }

    @Override
    public String pollEnd() {
        if (stateComplete) {
            // Input goes back to the earlier processor in the same call that reports "pop".
            Gdx.input.setInputProcessor(main);
            return "pop";
        }
        return "";
    }

    @Override
    public boolean keyDown(int keycode) {
        // Same slide-out as exit(), but save is never called. Slider and checkbox values are not
        // copied into the context.
        if (keycode == Input.Keys.BACK){
            MoveToAction moveAction = new MoveToAction();
            moveAction.setPosition(stage.getWidth(),0);
            moveAction.setDuration(0.2f);
            moveAction.setInterpolation(Interpolation.pow2Out);

            RunnableAction exit = new RunnableAction();
            exit.setRunnable(new Runnable() {
                @Override
                public void run() {
                    stateComplete = true;
                }
            });

            SequenceAction seq = new SequenceAction(moveAction,exit);

            table.addAction(seq);
        }

        // false lets the stage also receive the key.
        return false;
    }

    @Override
    public boolean keyUp(int keycode) {
        return false;
    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    /**Processes a touch down if necessary
     * @param x The touch X
     * @param y The touch Y
     * @param pointer The pointer number, there can be more than 1 at a time
     * @param button The button pressed, non existent on mobile
     * @return Whether the event was handled; true stops it from going further down the input chain.
     */
    @Override
    public boolean touchDown(int x, int y, int pointer, int button) {
        return false;
    }

    /**Processes a touch up if necessary
     * @param x The touch X
     * @param y The touch Y
     * @param pointer The pointer number, there can be more than 1 at a time
     * @param button The button pressed, non existent on mobile
     * @return Whether the event was handled; true stops it from going further down the input chain.
     */
    @Override
    public boolean touchUp(int x, int y, int pointer, int button) {
        return false;
    }

    /**Processes a touch drag if necessary
     * @param x The touch X
     * @param y The touch Y
     * @param pointer The pointer number, there can be more than 1 at a time
     * @return Whether the event was handled; true stops it from going further down the input chain.
     */
    @Override
    public boolean touchDragged(int x, int y, int pointer) {
        return false;
    }

    /**Processes a mouse move if necessary
     * @param x The mouse X
     * @param y The mouse Y
     * @return Whether the event was handled; true stops it from going further down the input chain.
     */
    @Override
    public boolean mouseMoved(int x, int y) {
        return false;
    }

    @Override
    public boolean scrolled(int amount) {
        return false;
    }
}
