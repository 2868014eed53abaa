/*
 * Holds no state and its constructor does nothing.
 */
package com.zenbenia.jump.Game.Splashes;

public class SplashContainer {

    public SplashContainer(){

    }
}
