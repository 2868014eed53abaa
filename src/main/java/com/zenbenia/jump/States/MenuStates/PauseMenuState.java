/*
 * Declares a State subclass with no members.
 */
package com.zenbenia.jump.States.MenuStates;

import com.zenbenia.jump.States.State;

public class PauseMenuState extends State{
    //TODO PauseMenuState
}
