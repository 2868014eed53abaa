package com.zenbenia.jump.States.MenuStates;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.zenbenia.jump.Context;
import com.zenbenia.jump.LevelManager;
import com.zenbenia.jump.States.State;

/**
 * Four stacked buttons slide in from the left. A press slides the others out, and a release on a
 * button slides all of them out before the chosen state is reported.
 */
public class MainMenuState extends State
{

    private AssetManager man;               //Asset manager

    //Context info
    String type = "MainMenuState";          //Identifier of state

    //Constants

        //Image Constants
        private String playFilePath = "images/sprites/menu/play.png";            //Start game button
        private String settingsFilePath = "images/sprites/menu/settings.png";   //Settings button
        private String blankFilePath = "images/sprites/menu/blank.png";          //Blank button
        private String exitFilePath= "images/sprites/menu/exit.png";             //Exit button
        /**
         * Four times ITEMHEIGHT is the unscaled stack height. The constructor scales items by
         * height / (ITEMHEIGHT * 4) so the four fill the screen, e.g. 1.5 on a 1872-pixel-tall
         * screen.
         */
        private int ITEMHEIGHT = 312;             //Height of the unscaled menu item
        private int ITEMWIDTH = 1417;            //Width of the unscaled menu item
        private OrthographicCamera cam;         //Camera
        int width = Gdx.graphics.getWidth();
        int height = Gdx.graphics.getHeight();

    //Variables

        private float itemHeightScale = 1f;         //Amount to scale up menu items

        //Sprites for menu items
        private Sprite playItem;            //Disealized sprite for play button
        private Sprite optionsItem;         //Disealized sprite for options button
        private Sprite blankItem;           //Disealized sprite for blank button
        private Sprite exitItem;            //Disealized sprite for exit button

        //Animation Managment
        private String animation = "logIn";             //The current animation, options: logIn, logOut
        private float ANIMATION_DURATION = 0.4f;        //Duration in seconds that it takes for the animation to complete
        private long ANIMATION_ITEM_DELAY = 50;         //The delay before the next item is animated
        private long[] animationMilli;                  //The milliseconds of animation passed on each button
        private boolean stateEnd = false;               //If the state needs to be popped off.
        private int selected = -1;                      //The current button selected.
        /**
         * Unlike selected, this survives TouchUp. render clears both once a target state is set.
         */
        private int lastSelected = -1;
        private boolean loaded = false;                 //Whether or not all textures are loaded

        private String stateToCreate = "";              //The state to return to poll()

        private LevelManager lvlmngr;                    //Handles settings and level operations and lite loading

    //Utility methods
        /*This function finds the X position for a given sprite, only guarenteed for sprites with being drawn using
        * scale method*/
        private float getPosX(Sprite item,long millis,boolean in)
        {
            if(!in) {
                //NOTE: The result of t/td will be >= 1 then the menu button has finished animating
                // t/td will be < 0 when the button has yet to animate
                float timeMult = (millis / 1000f) / ANIMATION_DURATION;

                // x runs from minus the drawn width (texture width times itemHeightScale) at 0 ms
                // to 0 at ANIMATION_DURATION. The 0.1 power front-loads the motion: halfway
                // through, 0.5^0.1 ≈ 0.93, so the item is already 93% of the way in.
                timeMult = (float)Math.pow(timeMult,0.1f);

                // A negative clock means the item has not started yet, so it is parked far off the
                // left edge.
                if(millis/1000f < 0) {
                    return -99999999f;//Return teh items position, then off the screen
                }

                //Between valid frames
                if(millis/1000f >= 0 && (millis/1000f) <= ANIMATION_DURATION)
                {
                    //Return off the screen
                        //Get items expected position
                        float pos = -item.getWidth() * itemHeightScale;
                        //Get difference
                        float diff = pos - pos*(timeMult);
                        //Return difference

                        return diff;

                }
                else if(millis/1000f >= ANIMATION_DURATION)
                {
                    return 0;//Return 0 position
                }
            }
            else//logIn
            {
                //NOTE: The result of t/td will be >= 1 then the menu button has finished animating
                // t/td will be < 0 when the button has yet to animate
                float timeMult = (millis / 1000f) / ANIMATION_DURATION;

                timeMult = (float)Math.pow(timeMult,0.1f);

                if(millis/1000f < 0) {
                    return -99999999f;//Return teh items position, then off the screen
                }

                //Between valid frames
                if (millis / 1000f >= 0 && (millis / 1000f) <= ANIMATION_DURATION) {
                    //Return off the screen
                    //Get items expected position
                    float pos = -item.getWidth() * itemHeightScale;
                    //Get difference
                    float diff = pos - pos*(timeMult);
                    //Return difference

                    return diff;
                } else if (millis / 1000f >= ANIMATION_DURATION) {
                    return 0;//Return 0 position
                }
            }

            return item.getX();
        }

    public MainMenuState(Context context)
    {
        //Create assetmanager
        man = new AssetManager();

        //Create LevelManager
        lvlmngr = new LevelManager();

        //Get settings
        this.context = lvlmngr.readSettings();

        //Load images
            TextureLoader.TextureParameter param = new TextureLoader.TextureParameter();
            param.minFilter = Texture.TextureFilter.Nearest;
            param.genMipMaps = true;

            man.load(playFilePath,Texture.class,param);
            man.load(settingsFilePath,Texture.class,param);
            man.load(blankFilePath,Texture.class,param);
            man.load(exitFilePath,Texture.class,param);

        //Init vars
            //Get height & width
            height = Gdx.graphics.getHeight();
            width = Gdx.graphics.getWidth();
            //Set up and position camera
            cam = new OrthographicCamera(width,height);
            // Centring the camera on half the screen size makes world units equal screen pixels
            // with y pointing up.
            cam.position.x = width/2;
            cam.position.y = height/2;
            cam.update();

        //Init item scale
        itemHeightScale = height / (ITEMHEIGHT * 4f);

        //Initilize animation arrays
            animationMilli = new long[4];
            // Clocks start negative and staggered, and render subtracts a further 50, 100, 150 and
            // 200 ms. As a result the items begin sliding in 150, 300, 450 and 600 ms after
            // loading.
            animationMilli[0] = -ANIMATION_ITEM_DELAY * 2;
            animationMilli[1] = -ANIMATION_ITEM_DELAY * 4;
            animationMilli[2] = -ANIMATION_ITEM_DELAY * 6;
            animationMilli[3] = -ANIMATION_ITEM_DELAY * 8;
    }

    /**
     * True while any item's clock is zero or more, meaning some item is still visible or moving.
     */
    private boolean itemsOnScreen()
    {
        for(long i : animationMilli)
        {
            if(i >= 0)
                return true;
        }

        return false;
    }

    @Override
    public String pollEnd()
    {
        // The target is reported only after every item has left the screen.
        if(!this.stateToCreate.isEmpty() &&this.stateEnd)//Ready to create state
        {
            return stateToCreate;
        }
        return "";
    }

    @Override
    public void render(SpriteBatch batch)
    {
        if(man.update())//Load assets if done
        {
            //Update animation
                long frameTime = (long)(Gdx.graphics.getDeltaTime()*1000);

            // In logIn every clock except the selected item's runs up to ANIMATION_DURATION in
            // milliseconds (400) and stops there.
            if (animation.equals("logIn")) {
                //Increment or Decrement appropriate items
                if (selected != 0 && animationMilli[0] < (ANIMATION_DURATION * 1000))
                    animationMilli[0] += frameTime;
                if (selected != 1 && animationMilli[1] < (ANIMATION_DURATION * 1000))
                    animationMilli[1] += frameTime;
                if (selected != 2 && animationMilli[2] < (ANIMATION_DURATION * 1000))
                    animationMilli[2] += frameTime;
                if (selected != 3 && animationMilli[3] < (ANIMATION_DURATION * 1000))
                    animationMilli[3] += frameTime;
            }
            else if (animation.equals("logOut")) {
                // Clocks run back only while a button is held or a target state is set, and each
                // one stops once it is negative. The held button keeps its place while the others
                // slide out.
                if(selected >= 0 || !stateToCreate.isEmpty()) {
                    //Increment or Decrement appropriate items
                    if (selected != 0 && animationMilli[0] >= 0)
                        animationMilli[0] -= frameTime;
                    if (selected != 1 && animationMilli[1] >= 0)
                        animationMilli[1] -= frameTime;
                    if (selected != 2 && animationMilli[2] >= 0)
                        animationMilli[2] -= frameTime;
                    if (selected != 3 && animationMilli[3] >= 0)
                        animationMilli[3] -= frameTime;
                }
            }

            //The menu is now loaded and can be interacted with
            loaded = true;

            //Check if a screen has finished playing
            if(!stateToCreate.isEmpty() && itemsOnScreen() == true) {
                //Queue reset
                lastSelected = -1;
                // Once a target is chosen, the selection is cleared every frame, so the previously
                // held button also slides out. When no clock is at or above zero, stateEnd lets
                // pollEnd report the target.
                selected = -1;
            }
            else if(!stateToCreate.isEmpty() && itemsOnScreen() == false)
            {
                //Queue end
                stateEnd = true;
            }

            //Create items
            playItem = new Sprite(man.get(playFilePath,Texture.class));
            playItem.setOrigin(0,0);
            // Items stack downward from the top edge, each one scaled height below the previous.
            // Each y reads the previous sprite's getY, so the order of creation matters.
            playItem.setPosition(getPosX(playItem,animationMilli[0] - ANIMATION_ITEM_DELAY,selected == 0 || lastSelected == 0),
                    Gdx.graphics.getHeight() - playItem.getHeight()*itemHeightScale);
            playItem.setScale(itemHeightScale);

            optionsItem = new Sprite(man.get(settingsFilePath, Texture.class));
            optionsItem.setOrigin(0,0);
            optionsItem.setPosition(getPosX(optionsItem,animationMilli[1] - (ANIMATION_ITEM_DELAY * 2),selected == 1 || lastSelected == 1),
                    playItem.getY() - optionsItem.getHeight()*itemHeightScale);
            optionsItem.setScale(itemHeightScale);

            blankItem = new Sprite(man.get(blankFilePath, Texture.class));
            blankItem.setOrigin(0,0);
            // The blank item is never selected and has no touch test, so it only ever uses the
            // plain slide.
            blankItem.setPosition(getPosX(blankItem,animationMilli[2] - (ANIMATION_ITEM_DELAY * 3),false),
                    optionsItem.getY() - blankItem.getHeight()*itemHeightScale);
            blankItem.setScale(itemHeightScale);

            exitItem = new Sprite(man.get(exitFilePath, Texture.class));
            exitItem.setOrigin(0,0);
            exitItem.setPosition(getPosX(exitItem,animationMilli[3] - (ANIMATION_ITEM_DELAY * 4),selected == 3 || lastSelected == 3),
                    blankItem.getY() - exitItem.getHeight()*itemHeightScale);
            exitItem.setScale(itemHeightScale);

            //Set camera projection matrix
            batch.setProjectionMatrix(cam.combined);

            //Begin rendering
            batch.begin();//--------------------------------------------------------------

            //Draw items
            playItem.draw(batch);
            optionsItem.draw(batch);
            blankItem.draw(batch);
            exitItem.draw(batch);

            //End rendering
            batch.end();//---------------------------------------------------------------
        }
        else
        {
            loaded = false;
            man.getProgress();
            // While textures load, the screen is cleared to a solid colour and loaded stays false,
            // so input is ignored.
            Gdx.gl.glClearColor(0.13725490196078431F,0.2549019607843137F,0.42745098039215684F, 0);
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        }

    }


    /**
     * The context handed on is read again from settings through lvlmngr.
     */
    @Override
    public Context dispose()
    {
        //Dispose asset manager
        man.dispose();

        //Return context
        return lvlmngr.readSettings();
    }

    @Override
    public String handleInput(String type, float[] args)
    {
        // loaded guards the sprite fields, which render assigns only after all textures have
        // loaded. A new press clears any pending target and starts sliding the other items out. A
        // press on no button sends them back in.
        if(type.equals("TouchDown") && loaded)
        {
            //Reset state to create
                stateToCreate = "";
            //animation
                animation = "logOut";

            // Screen y grows downward while world y grows upward, so the touch y is flipped with
            // height - args[1].
            if(playItem.getBoundingRectangle().contains(args[0],height - args[1]) )
            {
                selected = 0;
            }
            else if(optionsItem.getBoundingRectangle().contains(args[0],height - args[1]))
            {
                selected = 1;
            }
            else if(exitItem.getBoundingRectangle().contains(args[0],height - args[1]))
            {
                selected = 3;
            }
            else {
                selected = -1;
                animation = "logIn";
            }

            //Remember last selected
            lastSelected = selected;
        }
        else if(type.equals("TouchUp") && loaded)
        {
            //Animate back in
                animation = "logIn";
            //Mark nothing selected
                selected = -1;
            //Check if any button was let go on
            if(playItem.getBoundingRectangle().contains(args[0],height - args[1] ))
            {
                // Releasing on a button sets the target and keeps logOut running. Releasing
                // anywhere else leaves logIn, which slides everything back.
                stateToCreate = "LevelSelectState";
                animation = "logOut";
            }
            else if(optionsItem.getBoundingRectangle().contains(args[0],height - args[1]))
            {
                stateToCreate = "OptionsState";
                animation = "logOut";
            }
            else if(exitItem.getBoundingRectangle().contains(args[0],height - args[1]))
            {
                stateToCreate = "kill";
                animation = "logOut";
            }

        }

        //Assume no state to be created
        return "";
    }

    @Override
    public String getType()
    {
        return type;
    }
}
