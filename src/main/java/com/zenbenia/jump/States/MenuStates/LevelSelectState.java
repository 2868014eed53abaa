package com.zenbenia.jump.States.MenuStates;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.TimeUtils;
import com.zenbenia.jump.Context;
import com.zenbenia.jump.LevelManager;
import com.zenbenia.jump.States.MenuStates.LevelUtils.LevelCard;
import com.zenbenia.jump.States.MenuStates.LevelUtils.LevelScroller;
import com.zenbenia.jump.States.State;

public class LevelSelectState extends State
{
    //CONSTANTS

        //Timing
        private long INTROANIMATION = 200;          //The duration of the intro animation

        //<State stuff>
        private String type = "LevelSelectState";


    //VARIABLES
        //images
        private String playPath = "images/sprites/levelSelect/play.png";
        private String borderPath = "images/sprites/levelSelect/border.png";
        private String triPath = "images/sprites/levelSelect/tri.png";
        //screen
        private ShapeRenderer sr;
        private OrthographicCamera cam;
        private BitmapFont font;                    //Font for LevelCard
        private LevelManager lvlmngr;
        private float height, width;                //Height, width of screen

        //Obj
        private LevelScroller levels;
        private final Color levelCardColor = Color.valueOf("852c50ff");
        private AssetManager man = new AssetManager();  //Asset manager

        Sprite levelDisplayBorder;                  //Border around level display
        Sprite levelDisplay;                        //Screenshot of the level
        Sprite playButton;                          //Play button
        Sprite triSprite;                           //Little triangle on play button

        //State management
        private long beginMillis = 0;           //The current value of the begin animation
        private boolean endQued = false;        //Whether or not the state is ended, back is clicked, dispose is NOT called yet
        private boolean playQued = false;       //If the level should be played

        //Input
        private int touchPointer = -1;           //Current touch pointer
        private Vector2 touchPos;               //The position the screen was initially touched
        private Vector2 releasePos;             //The position the player lifted the finger
        private long timeTouched;               //The time touched


    public LevelSelectState(Context context)
    {
        //Copy Context
            this.context = context;

        //Init screen vars
            //font
            font = new BitmapFont(Gdx.files.internal("cabin.fnt"));
            //screen stuff
            width = Gdx.graphics.getWidth();
            height = Gdx.graphics.getHeight();
            cam = new OrthographicCamera(width,height);

        //Load all image assets
            man.load(playPath,Texture.class);
            man.load(borderPath,Texture.class);
            man.load(triPath,Texture.class);

        //Create level manager

            lvlmngr = new LevelManager();

        //Create level pane
            levels = new LevelScroller(width,height);
            lvlmngr.getLevelSamples(man);//Load level samples

        //Input
            touchPos = new Vector2();
            releasePos = new Vector2();
            timeTouched = -1;

        //Get set of levels
        for(String levelName : lvlmngr.getLevelList())
        {
            //Create Level Card for each level in level set
            LevelCard card = new LevelCard(font);
            card.setName(levelName);
            card.setClr(levelCardColor);
            levels.add(card);
        }
    }

    //Takes position 0 - 1 and returns -1 to 1 following log in rate
    private float logIn(float input)
    {
        // Maps 0..1 to -1..1 along a square root: 0 gives -1, 0.25 gives 0 and 1 gives 1. This
        // makes the camera move quickly at first and ease into place.
        float pow = (float)Math.pow(input,0.5);

        return pow * 2f - 1;
    }

    @Override
    public String pollEnd()
    {
        // Both exits wait until beginMillis has gone below zero. endQued alone means going back;
        // endQued with playQued means playing the level, which also needs a selected card.
        if(endQued && !playQued && beginMillis < 0)
        {
            return "pop";
        }
        else if(endQued && playQued && beginMillis < 0 && levels.getSelected() != null)
        {
            return "PlayState";
        }
        else
        {
            return "";
        }
    }

    @Override
    public void render(SpriteBatch batch)
    {
        //LOAD ASSETS
            man.update();

        //Center camera, logarithmically
            cam.position.set( (width/2) * (logIn((float)beginMillis/(float)INTROANIMATION)) , -height/2,0);

        // The camera sits at y = -height/2, so the view covers world y from -height to 0, and
        // every sprite below uses negative y. Once beginMillis reaches INTROANIMATION the camera x
        // is width/2, so world x equals screen x. Nothing advances or draws until all three
        // textures are loaded.
        if(man.isLoaded(playPath) && man.isLoaded(borderPath) && man.isLoaded(triPath))//As of right now needs to load borderPath to render
        {
            // Time runs up during the intro and runs down once an end is queued. Only the top is
            // clamped, so the exit drives beginMillis below zero, which pollEnd reads as the
            // animation having finished.
            if (endQued == false)
                beginMillis += Gdx.graphics.getDeltaTime() * 1000;
            else
                beginMillis -= Gdx.graphics.getDeltaTime() * 1000;

            //Min and Max bounds
            if (beginMillis > INTROANIMATION)
                beginMillis = INTROANIMATION;

        //UPDATE
            //Update the camera
            cam.update();

            //Draw level pane
            levels.drawBG(cam);

        //Begin batch
            //Set cam
            batch.setProjectionMatrix(cam.combined);
            batch.begin();//---------------------------------------------------

            //Draw level pane
            levels.draw(batch,cam);

            //Draw play button
            playButton = new Sprite(man.get(playPath,Texture.class));   //Create new sprite
            // World y is negated screen y, so this places the button 5% of the height above the
            // bottom edge. handleInput tests it with -args[1] for the same reason.
            playButton.setPosition(width * 0.02f , -height + height * 0.05f);  //Set position
            playButton.setOrigin(0,0); //Set origin

            //Set width
            float playScale = (width * 0.4f) / playButton.getBoundingRectangle().getWidth();

            // The scale is the wanted width over the texture width, so the button spans 40% of the
            // screen width. For example, a 540-pixel texture on a 1080-wide screen gets 0.8.
            playButton.setScale(playScale);
            //Draw the play button
            playButton.draw(batch);

            //Draw a little triangle in the center of the play button
            triSprite = new Sprite(man.get(triPath,Texture.class));
            //Set position and such
            float triScale = (width * .08f) / triSprite.getBoundingRectangle().getWidth();
            triSprite.setOrigin(0,0);
            triSprite.setScale(triScale);
            // The bounding rectangle already includes the scale, so subtracting half its height
            // centres the triangle vertically on the screen.
            triSprite.setPosition(0 + (width/2) + (width * 0.01f) , - (height/2) - (triSprite.getBoundingRectangle().getHeight()/2) );

            //Draw tri
            triSprite.draw(batch);

            //Draw level representation if something is selected
                if(levels.getSelected() != null) {
                    // The sample image name comes from the card name, so "a.json" is looked up as
                    // "images/levelSamples/a.png". Nothing is drawn for the selection until that
                    // texture is loaded.
                    if(man.isLoaded("images/levelSamples/" + levels.getSelected().getName().replace(".json", ".png"))) {
                        levelDisplay = new Sprite(man.get("images/levelSamples/" + levels.getSelected().getName().replace(".json", ".png"), Texture.class));
                        //Set sizes
                        float dispScale = (width * 0.4f) / levelDisplay.getBoundingRectangle().getHeight();

                        levelDisplay.setOrigin(0, 0);
                        // This scale makes the sample's drawn height equal to 40% of the screen
                        // width.
                        levelDisplay.setScale(dispScale);

                        //Set position
                        levelDisplay.setPosition(width * 0.02f, -height + (height * 0.3f));

                        levelDisplay.draw(batch);

                        //Create border, teh scale is intenteded to be the same as levelDisplay
                        levelDisplayBorder = new Sprite(man.get(borderPath, Texture.class));
                        //Set scale
                        float borderScale = (width * 0.4f) / levelDisplayBorder.getBoundingRectangle().getHeight();
                        //Set size and position
                        levelDisplayBorder.setOrigin(0, 0);
                        // The border takes its scale from its own texture height, so it matches
                        // the sample's drawn height even if the textures differ in size. Both are
                        // placed at the same point, 30% of the height up from the bottom.
                        levelDisplayBorder.setScale(borderScale);
                        levelDisplayBorder.setPosition(width * 0.02f, -height + (height * 0.3f));
                        //Draw
                        levelDisplayBorder.draw(batch);
                    }

                }

            //End Render
        batch.end();//--------------------------------------------------------
        }
    }

    @Override
    public String getType()
    {
        return type;
    }

    public void queEnd()
    {
        // An end without play makes pollEnd return "pop" once beginMillis drops below zero.
        this.endQued = true;
    }

    /**
     * Disposing the asset manager also releases the textures it loaded, so the sprites built in
     * render must not be drawn afterwards.
     */
    @Override
    public Context dispose()
    {
        //Dispose font
        font.dispose();

        //Dispose asset manager
            man.dispose();

        //Give context back
        return context;
    }

    @Override
    public String handleInput(String type, float[] args)
    {
        if(type.equals("TouchDown"))
        {
            //Check if on left or right side
            if(args[0] > (width/2))
            {
                //On side of pane
                touchPointer = (int)args[2];

                // Only a touch on the right half records touchPointer, the press time and the
                // position. Tap detection on release therefore applies to the level pane alone.
                timeTouched = TimeUtils.millis();
                touchPos = new Vector2(args[0],args[1]);
                //Tell scroller that it was touched
                levels.setPointerID((int)args[2]);
                //Set scroller's last pointer pos
                levels.setPointerPos(args[1]);
            }
            else
            {
                //On button side
                // render builds the play button once the textures have loaded.
                if (playButton != null && playButton.getBoundingRectangle().contains(args[0], -args[1])) {

                    // The play button acts only when a card is selected. context.level then points
                    // at "levels/" plus the card name, and the state waits for the exit animation.
                    if (levels.getSelected() != null) {
                        //Mark level as playable
                        context.level = Gdx.files.internal("levels/" + levels.getSelected().getName());
                        //Que end
                        this.endQued = true;
                        //Que play
                        this.playQued = true;
                    }

                }
            }
        }
        else if(type.equals("TouchUp"))
        {
            //Now check if equal to pointer, maybe free up pointer
            if(levels.getPointerID() == (int)args[2])
            {
                //Mark no pointer
                levels.setPointerID(-1);
            }

            //Check if triggered on LevelCard side
            if((int)args[2] == touchPointer)
            {
                //Trigger on click method
                releasePos = new Vector2(args[0],args[1]);
                //Get time touched
                timeTouched = TimeUtils.millis() - timeTouched;

                //Check distance from touch to release
                Vector2 deltaPos = releasePos.cpy();
                deltaPos.sub(touchPos);

                // len2() is the squared distance, and it is compared against 5% of the width. On a
                // 1080-wide screen the limit is 54, so a release within about 7 pixels of the
                // touch counts as a tap.
                if(deltaPos.len2() <= width  * 0.05)//distance is a legit click
                {
                    // timeTouched was turned from the press timestamp into the press duration just
                    // above. A tap must also last under 400 ms.
                    if(timeTouched < 400) {//Click was quick
                        levels.scrollToClick(releasePos);
                    }
                }
            }
        }
        else if(type.equals("TouchDragged"))
        {
            // Only the pointer that currently owns the scroller can scroll it, and only the y
            // coordinate is passed.
            if((int)args[2] == levels.getPointerID())
            {
                //Send to levels scroller
                levels.scroll(args[1]);
            }
        }

        //Dont return type right now
        return "";
    }

}
