/*
 * Base for game screens whose hooks do nothing by default, letting subclasses override only the
 * rendering, input, lifecycle and end-polling calls they need.
 */
package com.zenbenia.jump.States;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.zenbenia.jump.Context;

public abstract class State {
    protected Context context;
    protected String type = "";
    public void render(SpriteBatch batch){

    }

    public Context dispose() {
        return context;
    }

    public String handleInput(String type, float[] args) {
        return "";
    }

    public void resize(int width, int height) {

    }

    public void setContext(Context c){ context = c; }

    public String getType(){return type;}

    /**
     * An empty string is the default reply for both input handling and end polling.
     */
    public String pollEnd(){
        return "";
    }
    public void pause() {

    }

    public void resume() {

    }
}
