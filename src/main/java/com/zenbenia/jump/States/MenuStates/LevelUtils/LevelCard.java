/*
 * Draws one level entry as a filled rectangle with the level's name centered inside, shrinking the
 * shared font and shortening the name until the text fits. The position is the card's top-left
 * corner and the card extends downward by its height. setName must run before draw. drawBG expects
 * a ShapeRenderer that has already begun, and draw expects a SpriteBatch that has already begun.
 */
package com.zenbenia.jump.States.MenuStates.LevelUtils;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;

public class LevelCard {

    private Vector2 position = new Vector2();
    private Vector2 dimension = new Vector2();
    private Color clr = new Color(0,0,0,0f);
    private String name;
    private int number;
    private String nameRenderable;
    private BitmapFont fnt;
    private float fontScale = 1.0f;
    /**
     * The text height may take at most this share of the card height.
     */
    private float fontVerticalOcupation = 0.3f;


    public LevelCard(BitmapFont font){
        fnt = font;
    }

    public void drawBG(ShapeRenderer sr, Camera cam){
        sr.setColor(clr);
        // The negative height makes the rectangle grow downward from the top-left position.
        sr.rect(position.x, position.y, dimension.x, -dimension.y);
    }

    private String removeCharAt(String s, int pos) {
        return s.substring(0, pos) + s.substring(pos + 1);
    }

    public void draw(SpriteBatch batch, Camera cam){
        GlyphLayout layout;

        layout = new GlyphLayout(fnt, nameRenderable, Color.WHITE, dimension.x, Align.center, false);
        // shrink the font until the text fits the allowed share of the card height
        while (layout.height > dimension.y*fontVerticalOcupation){
            // Each pass cuts the scale by a tenth, for example 1.0 to 0.9 to 0.81. The font is
            // shared and keeps this scale after draw returns.
            fontScale-=fontScale/10;
            fnt.getData().setScale(fontScale);

            layout = new GlyphLayout(fnt, nameRenderable, Color.WHITE, dimension.x, Align.center, false);
        }

        // shorten the name and mark it with ".." until it fits the card width
        while (layout.width > dimension.x){
            // Dropping three characters and appending ".." shortens the name by one per pass, for
            // example "Mountain" to "Mount.." to "Moun..". The shortened name is kept for later
            // draws.
            nameRenderable = nameRenderable.substring(0,(nameRenderable.length() - 3));
            nameRenderable += "..";
            layout = new GlyphLayout(fnt, nameRenderable, Color.WHITE, dimension.x, Align.center, false);
        }

        // The card's vertical middle plus half the text height is the top edge that centers the
        // text.
        fnt.draw(batch, layout, position.x, position.y-dimension.y/2+layout.height/2);
    }

    public String getName() {
        return name;
    }

    public boolean contains(float x, float y){

        // Flipping y tests the card against coordinates where y grows downward.
        return new Rectangle(position.x, -position.y, dimension.x, dimension.y).contains(x,y);
    }

    public void setName(String name) {
        this.name = name;
        // The stored name keeps the file name; only the displayed copy loses ".json", for example
        // "level1.json" becomes "level1".
        nameRenderable = name.replace(".json","");
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public Vector2 getPosition() {
        return position;
    }

    public void setPosition(Vector2 position) {
        this.position = position;
    }

    public Vector2 getDimension() {
        return dimension;
    }

    public void setDimension(Vector2 dimension) {
        this.dimension = dimension;
    }

    public Color getClr() {
        return clr;
    }

    public void setClr(Color clr) {
        this.clr = clr;
    }

}
