/*
 * Keeps a stack of game states, renders only the top one and routes input to it, growing or
 * shrinking the stack from the names that states return. A state asks for a change by returning a
 * name from handleInput or pollEnd: a state type pushes a new instance, pop and NextLevel rebuild
 * the stack, and kill exits the application. The shared Context is handed to each new state and
 * replaced with whatever a state returns from dispose, so settings changed in one state carry into
 * the next.
 */
package com.zenbenia.jump;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.zenbenia.jump.States.MenuStates.LevelSelectState;
import com.zenbenia.jump.States.MenuStates.MainMenuState;
import com.zenbenia.jump.States.MenuStates.OptionsState;
import com.zenbenia.jump.States.MenuStates.PauseMenuState;
import com.zenbenia.jump.States.PlayState;
import com.zenbenia.jump.States.State;

import java.util.ArrayList;
import java.util.Stack;

public class GameStateManager {

	/**
	 * Must not be empty while rendering or handling input, since each of those paths peeks at the
	 * top.
	 */
	private Stack<State> states;
	Context c;
	private LevelManager lvlmngr = new LevelManager();

	public GameStateManager(){
		c = lvlmngr.readSettings();
		states = new Stack<State>();
		states.add(new MainMenuState(c));
	}

	public void createState(String type){
		if(type.equals("PlayState"))states.push(new PlayState(c));
		else if(type.equals("MainMenuState"))states.push(new MainMenuState(c));
		else if(type.equals("PauseMenuState"))states.push(new PauseMenuState());
		else if (type.equals("LevelSelectState"))states.push(new LevelSelectState(c));
		else if (type.equals("OptionsState")){
			OptionsState o = new OptionsState();
			o.create(c);
			states.push(o);
		}else if (type.equals("pop")){
			// Removes the top state, then swaps the one beneath for a fresh instance of the same
			// type, so the previous screen is rebuilt rather than resumed; this needs at least two
			// states on the stack.
			popState();
			String stateToCreate = states.peek().getType();
			popState();
			createState(stateToCreate);
		}
		else if (type.equals("NextLevel")){
			popState();
			ArrayList<String> levels = lvlmngr.getLevelList();
			// Finds the current level in getLevelList and loads the following entry, going round
			// to the first after the last.
			int i = levels.indexOf(c.level.name());
			// If the current name is not in the list, indexOf gives -1 and the increment selects
			// index 0, the first level.
			i++;
			c.level = Gdx.files.internal("levels/"+levels.get(i % levels.size()));
			createState("PlayState");
		}
		else {
			Gdx.app.log("ERROR", "Undefinded state to create: " + type);
		}

	}
	public void popState(){
		// Dispose runs before the pop so the state can return its possibly updated Context.
		c = states.peek().dispose();
		states.pop();
	}

	public void resize(int width, int height){
		final String type = this.states.peek().getType();
		// These menu screens are rebuilt at the new size instead of being resized in place.
		if(type.equals("MainMenuState") || type.equals("LevelSelectState")){
			this.popState();
			this.createState(type);
		}
		else this.states.peek().resize(width, height);
	}

	public void render(SpriteBatch batch){

	    states.peek().render(batch);
        String stateToCreate = states.peek().pollEnd();
        // An empty string means the top state asked for no change this frame.
        if(!stateToCreate.equals("")){
            if (stateToCreate.equals("kill")){
                Gdx.app.exit();
            }
            else {
                createState(stateToCreate);
            }
        }
	}

	public void dispose(){
		while(this.states.size() > 0){
			this.popState();
		}
	}
	private void printStack(){
		// Stack iterates from bottom to top, so the current state is logged last.
		for(State s: this.states){
			Gdx.app.log("INFO", "state:" + s.getType());
		}
	}
	public void handleInput(String type, float[] args){
		if(type.equals("KeyUp")){
		    // back, escape or backspace leaves the current state
		    boolean exitState = (args[0] == Input.Keys.BACK || args[0] == Input.Keys.ESCAPE || args[0] == Input.Keys.BACKSPACE);
            if(exitState){
                if(this.states.peek().getType().equals("MainMenuState")){ //Main menu
                    Gdx.app.exit();
                }else if(this.states.peek() instanceof LevelSelectState){
                    LevelSelectState temp = (LevelSelectState)this.states.peek();
                    temp.queEnd();
                }else if (this.states.peek() instanceof PlayState && ((PlayState)this.states.peek()).splash.open){
                }else {
                    this.popState();
                    String stateToCreate = states.peek().getType();
                    this.popState();
                    this.createState(stateToCreate);
                }
            }
		}
		// The event still reaches the top state, which after the branch above may be a newly
		// created one.
		String stateToCreate = this.states.peek().handleInput(type, args);
		if(stateToCreate != ""){
			if (stateToCreate.equals("kill")){
				Gdx.app.exit();
			}
			createState(stateToCreate);
		}
	}

	public void pause() {
		states.peek().pause();
	}

	public void resume() {
		states.peek().resume();
	}

}
