/*
 * Draws a heads-up panel: a textured sprite scaled to one third of the screen width, with two
 * lines of text over it showing personal best, rank, world record, current time and velocity.
 * setInfo stores the values and draw renders whatever was stored last, recomputing the sprite and
 * font scale from the current screen size on every call. dispose releases the texture and font, so
 * the object must not be drawn afterwards.
 */
package com.zenbenia.jump.Game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class Hud {
    private Texture hudTexture;
    private Sprite hudSprite;
    private BitmapFont hudFont;
    private float fontScale = 1;
    private float totalScale;
    private float PB;
    private float current;
    private float vel;
    private String rank;
    private String wr;

    public Hud(){

        hudTexture = new Texture(Gdx.files.internal("images/textures/hud.png"));

        hudFont = new BitmapFont(Gdx.files.internal("monofonto.fnt"));

        hudSprite = new Sprite(hudTexture);
    }
    public void setInfo(float pb, float time, float vel, String rnk, String WR){
        wr=WR;
        rank = rnk;
        PB = pb;
        current = time;
        this.vel = vel;
    }

    public void draw(SpriteBatch batch){
        // Scale that makes the sprite one third of the screen width, e.g. a 1920-wide screen and a
        // 320-wide texture give 640 / 320 = 2.
        totalScale =  ((float)Gdx.graphics.getWidth()/3)/hudSprite.getWidth();
        hudSprite.setPosition(0,0);
        hudSprite.setOrigin(0,0);

        hudSprite.setScale(totalScale);
        // Places the scaled sprite's left edge at -width/2 and its top edge at height/2, which is
        // the top-left corner when the batch's origin is the screen centre.
        hudSprite.setPosition(-(float)Gdx.graphics.getWidth()/2, (float)Gdx.graphics.getHeight()/2 - hudSprite.getHeight()*totalScale);
        hudSprite.draw(batch);

        float spHeight = hudSprite.getBoundingRectangle().getHeight();

        float spWidth = hudSprite.getBoundingRectangle().getWidth();

        // Reset to 1 first so getCapHeight returns the unscaled height; otherwise last frame's
        // scale would feed into this frame's calculation.
        hudFont.getData().setScale(1);

        // Sizes the text so five cap heights fill the panel, e.g. a 100-high panel and a 20-high
        // cap give a scale of 1.
        fontScale = spHeight / (hudFont.getCapHeight()*5);

        hudFont.getData().setScale(fontScale);
        // Text starts 21% of the panel width in from the left and 21% of its height down from the
        // top; the second line sits at 53%.
        hudFont.draw(batch,"PB:"+PB+" | "+ rank + " | WR:"+wr,  -(float)Gdx.graphics.getWidth()/2 + spWidth * 21/100, (float)Gdx.graphics.getHeight()/2 - spHeight * 21/100);
        // Time shows three decimals; velocity is truncated to an int.
        hudFont.draw(batch,"Time:"+String.format("%.3f",current)+"| vel:"+(int)vel,  -(float)Gdx.graphics.getWidth()/2 + spWidth * 21/100, (float)Gdx.graphics.getHeight()/2 - spHeight * 53/100);

    }

    public void dispose(){
        hudFont.dispose();
        hudTexture.dispose();
    }
}
