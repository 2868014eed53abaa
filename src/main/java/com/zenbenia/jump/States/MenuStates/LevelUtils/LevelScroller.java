/*
 * Lays out level cards as a column that the user drags vertically. When released, the column
 * coasts with decaying velocity and springs the nearest card to the screen's vertical middle, and
 * that card becomes selected. Input code calls setPointerPos and setPointerID at touch down,
 * scroll while dragging, and resets the pointer ID to a negative value on release. Each draw runs
 * the coasting only while no pointer is held. It then recomputes every card position from the
 * shared scroll value.
 */
package com.zenbenia.jump.States.MenuStates.LevelUtils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;

/**
 * Only add(LevelCard) sizes and places a card and moves the end limit.
 */
public class LevelScroller extends ArrayList<LevelCard> {


    /**The size of the time step transformation factor*/
    private float timeTransform = 60f;
    private float width;
    private float height;
    private float itemWidthScale = 0.4f;
    private float itemHeightScale = 0.2f;
    private float vPadding = 0.01f;
    private ShapeRenderer sr;

    private float scrollLimitBeg = 0;
    private float scrollLimitEnd = 0;
    private float clampFactor = 0.3f;       //the rate of correction to position

    private int pointerID = -1;
    private float pointerPos = 0;
    private float scrollVelocity = 0;
    private float scrollVelocityDecay = 0.06f;
    /**
     * Starting above the beginning limit of 0 makes the first frames ease the list into place.
     */
    private float scroll = 400;
    private LevelCard selected = null;

    public LevelScroller(float width, float height){
        super(0);
        this.width = width;
        this.height = height;
        sr = new ShapeRenderer();
    }

    @Override
    public boolean add(LevelCard l){
        l.setDimension(new Vector2(width *itemWidthScale, height *itemHeightScale));
        // Example with height 1000 and width 600: cards are 240 by 200 with a gap of 10, so yPos =
        // -n*210 - scroll - 400. Scroll 0 centers card 0 on -500, and scroll -210 centers card 1.
        float yPos = -(size())*(l.getDimension().y+height * vPadding)-scroll-(height/2-l.getDimension().y/2);
        // The offset is a sine of height over 5% of the width. A centered card (yPos -400 in the
        // example) gets sin(-π/2), which shifts it 30 left.
        float xOffset = (float) Math.sin(yPos/(height-l.getDimension().y)*Math.PI)*width*0.05f;
        l.setPosition(new Vector2(width -(width * itemWidthScale)+xOffset,yPos));
        // This is minus the new card's index times the pitch, so scrolling stops with the last
        // card centered.
        scrollLimitEnd = -(size())*(l.getDimension().y+height * vPadding);
        super.add(l);
        return true;
    }

    public void reposition(){
        for (LevelCard l:this) {
            // indexOf returns the first match, so a card added twice shares one position.
            float yPos = -(indexOf(l))*(l.getDimension().y+height * vPadding)-scroll-(height/2-l.getDimension().y/2);
            float xOffset = (float) Math.sin(yPos/(height-l.getDimension().y)*Math.PI)*width*0.05f;
            l.setPosition(new Vector2(width -(width * itemWidthScale)+xOffset,yPos));
        }
    }

    public void draw(SpriteBatch batch, Camera cam){
        if (pointerID < 0) {
            float min = Float.MAX_VALUE;
            LevelCard clamping = null;

            for (LevelCard l : this) {//find best item to align
                // Measures the distance from the card's center to the screen's middle at
                // -height/2.
                if (Math.abs(-height / 2 - (l.getPosition().y - l.getDimension().y / 2)) < min) {
                    clamping = l;
                    min = Math.abs(-height / 2 - (l.getPosition().y - l.getDimension().y / 2));
                }
            }
            if (clamping != null) {
                // This acts as a spring of strength 0.3*0.06. A card centered at -400 is 100 off,
                // which adds 1.8 to the velocity and pushes it down toward the middle.
                scrollVelocity -= (-height / 2 - (clamping.getPosition().y - clamping.getDimension().y / 2))*clampFactor*scrollVelocityDecay;
            }

            // Selection happens only once motion is below 1% of the height. It then persists.
            if (clamping != null && Math.abs(scrollVelocity)<height/100){
                selected = clamping;
            }
            //update velocity + scroll
            scrollVelocity -= scrollVelocityDecay * scrollVelocity;
            if (scroll+scrollVelocity >= scrollLimitEnd && scroll+scrollVelocity <= scrollLimitBeg) {
                // The delta time times 60 gives one velocity unit per frame at 60 fps. Past a
                // limit, the next branches close a fifth of the gap each such frame instead.
                scroll += scrollVelocity * Gdx.graphics.getDeltaTime() * timeTransform;
            }else if (scroll+scrollVelocity <= scrollLimitEnd) {
                scroll +=(scrollLimitEnd-scroll)/5f * Gdx.graphics.getDeltaTime() * timeTransform;
            }else if (scroll+scrollVelocity >= scrollLimitBeg){
                scroll +=(scrollLimitBeg-scroll)/5f * Gdx.graphics.getDeltaTime() * timeTransform;
            }
        }

        reposition();
        for (LevelCard l: this) {
            l.draw(batch,cam);
        }
    }

    public void drawBG(Camera cam){
        sr.setProjectionMatrix(cam.combined);
        sr.begin(ShapeRenderer.ShapeType.Filled);
        for (LevelCard l: this) {
            l.drawBG(sr,cam);
        }
        sr.end();
    }

    public void dispose(){
        sr.dispose();
    }

    public void setPointerID(int pID){
        pointerID = pID;
    }

    public int getPointerID() {
        return pointerID;
    }

    public void scroll(float newPos){
        float amount = newPos - pointerPos;
        pointerPos = newPos;
        // Averaging with the previous velocity smooths jitter between drag events.
        if (scrollVelocity == 0)    scrollVelocity = amount;
        else scrollVelocity = (amount+scrollVelocity)/2.0f;
        if (scroll+amount >= scrollLimitEnd && scroll+amount <= scrollLimitBeg) {
            scroll += amount;
        }else if (scroll+amount <= scrollLimitEnd) {
            // Past either limit, the drag moves the list only a fifth as far, as a rubber band.
            if (scrollLimitEnd - (scroll + amount) > 0)
                scroll += amount / 5f;
        }else if (scroll+amount >= scrollLimitBeg){
            if (scroll+amount - scrollLimitBeg > 0)
                scroll += amount / 5f;
        }
    }

    public LevelCard getSelected(){

        if (selected != null){
            return selected;
        }
        return null;
    }

    public float getPointerPos() {
        return pointerPos;
    }

    public void setPointerPos(float pointerPos) {
        // Zeroing the velocity stops any coasting when a new touch begins.
        scrollVelocity = 0;
        this.pointerPos = pointerPos;
    }

    public void scrollToClick(Vector2 clickPos){
        for (LevelCard l: this) {
            if (l.contains(clickPos.x,clickPos.y)){
                // Gives the clicked card a push of a tenth of its offset so it glides toward the
                // middle.
                scrollVelocity -= (-height / 2 - (l.getPosition().y - l.getDimension().y / 2))*0.1f;
            }
        }
    }
}
