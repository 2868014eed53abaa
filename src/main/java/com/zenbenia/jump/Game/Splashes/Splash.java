/*
 * Shows a level-complete panel, centred on the origin in camera coordinates, that slides in from
 * the right and slides back out, with a close button and two footer buttons. `load` queues the
 * font. `openSplash` starts the slide-in, and `draw` runs each frame. `draw` lays out the panel
 * from the window width, advances the animation and rebuilds the hit shapes. `handleInputEvent`
 * tests touches against those shapes, records an intention and starts the slide-out. When `draw`
 * finishes the slide-out and clears `open`, `pollEnd` hands the intention out once.
 */
package com.zenbenia.jump.Game.Splashes;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.freetype.FreetypeFontLoader;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.TimeUtils;
import com.zenbenia.jump.Context;

public class Splash{

    private ShapeRenderer sr;

    private Context context;

    /**
     * Empty means nothing is pending; otherwise it holds the choice made by the last touch, kept
     * until `pollEnd` returns it.
     */
    private String closingIntention     = "";
    public boolean open                 = false;
    /**
     * While true, `handleInputEvent` ignores all input.
     */
    public boolean animating            = false;
    private long animationStartTime     = 0;

    private int width                   = 0;
    private int height                  = 0;
    /**
     * Ranges from 0 to 3 by window width band, and drives the text scale in `draw`.
     */
    private int sizeEnum                = 0;
    public boolean drawX                = true;

    /**
     * Number of translucent layers drawn around the panel and the close button.
     */
    private int shadowAmount            = 10;

    /**
     * In seconds; `draw` multiplies by 1000 to compare with elapsed milliseconds.
     */
    private float animationDuration     = 0.2f;
    /**
     * `draw` compares this against the exact strings "fadeIn" and "fadeout".
     */
    private String animation            = "fadeIn";

    private String data                 = "";

    private BitmapFont font36;
    private BitmapFont font;

    /**
     * Rebuilt by every `draw` from the current slide offset, so touches are tested against the
     * last drawn frame.
     */
    Rectangle contRect;
    Rectangle nextRect;
    Circle closeCircle;
    Rectangle splashRect;

    public Splash(Context c){
        context     = c;
        sr          = new ShapeRenderer();
    }

    /**
     * The asset manager must finish loading this before the first `draw`, which fetches the font
     * with `man.get`.
     */
    public void load(AssetManager man){
        FreetypeFontLoader.FreeTypeFontLoaderParameter myBigFont = new FreetypeFontLoader.FreeTypeFontLoaderParameter();
        myBigFont.fontFileName = "Cabin.ttf";
        myBigFont.fontParameters.size = 48;
        man.load("cabin48.ttf", BitmapFont.class, myBigFont);
    }

    public void openSplash(){
        open                = true;
        animating           = true;
        animationStartTime  = TimeUtils.millis();
        animation           = "fadeIn";
    }

    /**
     * `open` stays true so the panel keeps drawing while it slides out; `draw` clears it when the
     * slide ends.
     */
    public void popSplash(){
        open                = true;
        animating           = true;
        animationStartTime  = TimeUtils.millis();
        animation           = "fadeout";
    }

    public void setData(String data){
        this.data = data;
    }

    public void draw(Camera cam, Batch batch, AssetManager man){

        int wWidth              = Gdx.graphics.getWidth();
        int wHeight             = Gdx.graphics.getHeight();
        float translateX        = 0;
        float translateY        = 0;
        float progress          = 1;

        if(!open) {
            return;
        }

        // Example: an 800 px window falls in the second band, giving a 480 by 370 panel with
        // `sizeEnum` 1.
        if(wWidth <= 480){
            this.width  = wWidth * 9 / 10;
            this.height = wHeight * 9 / 10;
            this.sizeEnum = 0;
        }

        else if(wWidth > 480 && wWidth < 1024){
            this.width  = 480;
            this.height = 370;
            this.sizeEnum = 1;
        }

        else if(wWidth >= 1024 && wWidth < 1920){
            this.width  = 720;
            this.height = 480;
            this.sizeEnum = 2;
        }

        else if(wWidth >= 1920){
            this.width  = 1024;
            this.height = 720;
            this.sizeEnum = 3;
        }

        // Example: a 480 px panel gives a radius of 24.
        int closeRadius         = width * 5 / 100;

        if(font == null) {
            font = man.get("cabin48.ttf", BitmapFont.class);
        }

        if(font36 == null) {
            font36 = man.get("cabin48.ttf", BitmapFont.class);
        }

        // Blending is enabled so the alpha of the shadows and the dimming overlay takes effect.
        Gdx.gl.glEnable(GL20.GL_BLEND);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        sr.setProjectionMatrix(cam.combined);
        sr.begin(ShapeRenderer.ShapeType.Filled);

        if(animating){
            if(animation.equals("fadeIn")) {
                // Example: 50 ms into a 200 ms slide, the ratio is 0.25 and its square root is
                // 0.5, so a 480 px panel sits 240 px right of centre.
                progress                = Math.min(TimeUtils.timeSinceMillis(animationStartTime) / (animationDuration * 1000.0f), 1f);
                progress                = (float)Math.sqrt(progress);
                translateX              = (1-progress) * width;
                translateY              = 0;
                if(progress == 1.0f){
                    animating = false;
                    Gdx.app.log("INFO", "animation finished");
                }
            }else if(animation.equals("fadeout")){
                progress                 = Math.min(TimeUtils.timeSinceMillis(animationStartTime) / (animationDuration * 1000.0f), 1f);
                // Example: 100 ms into the slide-out, the ratio is 0.5 and progress is 0.75, so
                // the offset is 120 px; progress only hits exactly 0 once the ratio is clamped to
                // 1.
                progress                = 1-progress*progress;
                translateX              = (1-progress)*width;
                translateY              = 0;
                if(progress == 0.f){
                    open    = false;
                    animating = false;
                    Gdx.app.log("INFO", "animation finished");
                }
            }
        }

        /* SHADOW */
        for(int i = 0; i < shadowAmount; i++){
            Color shdw  = Color.valueOf("000000ff");
            // Alpha falls from 0.03 for the innermost layer to 0.003 for the tenth, while each
            // layer grows 1 px per side.
            shdw.a      = (float)(shadowAmount - i)/(float)shadowAmount * 3 / 100f;
            sr.setColor(shdw);
            sr.rect(-width/2 - i + translateX, -height/2 - i, width + 2*i, height + 2*i);
        }

        // Dims the whole window, fading in and out with the panel.
        sr.setColor(0, 0, 0, 0.4f * progress);
        sr.rect(-wWidth/2, -wHeight/2, wWidth, wHeight);

        /* PANEL */
        sr.setColor(Color.valueOf("8e214dff"));
        sr.rect(-width/2 + translateX, -height/2, width, height);

        // Its left edge is reused as the margin for the body text.
        splashRect  = new Rectangle(-width/2 + translateX, -height/2, width, height);

        /* CLOSE X*/
        if(drawX) {
            for (int i = 0; i < shadowAmount; i++) {
                Color shdw = Color.valueOf("000000ff");
                shdw.a = (float) (shadowAmount - i) / (float) shadowAmount * 3 / 100f;
                sr.setColor(shdw);
                sr.circle(width / 2 + translateX, height / 2, closeRadius + 3 + i, 64);
            }

            sr.setColor(Color.valueOf("aaaaaaff"));
            sr.circle(width / 2 + translateX, height / 2, closeRadius + 2, 64);
            sr.setColor(Color.valueOf("222222ff"));
            sr.circle(width / 2 + translateX, height / 2, closeRadius, 64);

            sr.setColor(Color.valueOf("aaaaaaff"));
            // Arms of radius divided by the square root of 3 keep the X inside the dark disc.
            sr.x(width / 2 + translateX, height / 2, closeRadius / (float) Math.sqrt(3));
            closeCircle = new Circle(width / 2 + translateX, height / 2, closeRadius);
        }

        /* FOOTER LEFT */
        Array<Color> clrs = new Array<Color>(0);
        clrs.add(Color.valueOf("50132bff"));
        clrs.add(Color.valueOf("651737ff"));
        clrs.add(Color.valueOf("#cc2f6fff"));

        float contx = -width / 2 + 16 + translateX;
        float conty = -height / 2 + 16;

        // Draws from the largest layer (3 px border, first colour) down to the 1 px layer (last
        // colour), so the colours nest as rings.
        for(int i = clrs.size; i > 0; i--){
            sr.setColor(clrs.get(clrs.size - i));
            sr.rect(contx - i, conty - i, width * 2/5 + 2*i, height/6 + 2*i);
        }

        // The hit box covers only the inner button area, without the border layers.
        contRect = new Rectangle(contx, conty, width * 2/5, height/6);

        // Reused as the button centre for its label; this excludes the slide offset, which is
        // added when the label is drawn.
        contx = -width/2 + 16 + width * 2/5 /2;
        conty = -height/2 + 16 + height/6 /2;

        /* FOOTER RIGHT */
        float nextx = width/2 - 16 - width * 2/5 + translateX;
        float nexty = -height/2 + 16;

        for(int i = clrs.size; i > 0; i--){
            sr.setColor(clrs.get(clrs.size - i));
            sr.rect(nextx - i, nexty - i, width * 2/5 + 2*i, height/6 + 2*i);
        }

        nextRect = new Rectangle(nextx, nexty, width * 2/5, height/6);

        nextx = width/2 - 16 - width * 2/5 /2;
        nexty = -height/2 + 16 + height/6 /2;

        sr.end();

        Gdx.gl.glDisable(GL20.GL_BLEND);
        batch.setProjectionMatrix(cam.combined);

        float vPointer = 0;

        batch.begin();
            /* Header */
            font.getData().setScale(Math.min((sizeEnum + 1) / 3f, 2f));
            GlyphLayout Title = new GlyphLayout(font, "Congratulations!");
            // Text is laid out top-down, with `vPointer` lowered by each line's height plus a gap.
            vPointer = height/2 - Title.height/2 - 16;
            font.draw(batch, Title, -Title.width / 2 + translateX, vPointer);
            vPointer = vPointer - Title.height - 24;
            font36.getData().setScale(Math.min((sizeEnum + 1) / 3f, 2f));
            GlyphLayout sub = new GlyphLayout(font36, "You have completed " + context.getLevelName());
            font36.draw(batch, sub, -sub.width / 2 + translateX, vPointer);
            vPointer = vPointer - sub.height - 24;
            font.getData().setScale(Math.min((sizeEnum + 1) / 4f, 2f));
            GlyphLayout pbWr = new GlyphLayout(font36, data);
            font36.draw(batch, pbWr, splashRect.x + 24, vPointer);
            vPointer = vPointer - pbWr.height - 16;

            /* Network Response */
            font.getData().setScale(Math.min((sizeEnum + 1) / 4f, 2f));
            GlyphLayout netw = new GlyphLayout(font36, context.network.getInsertResponse());
            font36.draw(batch, netw, splashRect.x + 24, vPointer);


            /* Footer */
            GlyphLayout cont = new GlyphLayout(font, "Level Select");
            font.draw(batch, cont, contx - cont.width/2 + translateX, conty + cont.height/2);

            GlyphLayout next = new GlyphLayout(font, "Next Level");
            font.draw(batch, next, nextx - next.width/2 + translateX, nexty + next.height/2);

        batch.end();
    }

    public String pollEnd(){
        // Returns the intention only after the slide-out has cleared `open`, then empties it so it
        // is returned just once.
        if(!open && closingIntention.length() > 0){

            Gdx.app.log("INFO", "Returning intention:" + closingIntention);
            String cIntention   = closingIntention;
            closingIntention    = "";
            return cIntention;
        }

        return "";
    }

    public String handleInputEvent(String type, float[] args){
        // Touches are ignored during either slide.
        if(animating)
            return "";

        // Converts window pixels (origin at top-left, y down) to origin-centred, y-up coordinates,
        // matching the shapes built in `draw`.
        float x = args[0] - Gdx.graphics.getWidth() / 2;
        float y = Gdx.graphics.getHeight() / 2 - args[1];

        Vector2 touchPos = new Vector2(x, y);

        if(open && type.equals("TouchUp")){

            // The three tests run independently, so if shapes overlap, the last match sets the
            // intention.
            if(closeCircle.contains(touchPos)){
                closingIntention = "resume";
                popSplash();
            }
            if(nextRect.contains(touchPos)){
                closingIntention = "NextLevel";
                popSplash();
            }
            if(contRect.contains(touchPos)){
                closingIntention = "pop";
                popSplash();
            }
        }

        return "";
    }

    public void dispose(){
        sr.dispose();
    }
}
