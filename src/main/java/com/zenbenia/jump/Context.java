/*
 * Holds the settings and session values that game states share and hand back from their dispose
 * calls, with defaults that LevelManager.readSettings overrides from stored preferences.
 */
package com.zenbenia.jump;

import com.badlogic.gdx.files.FileHandle;

public class Context {

    public NetworkManager network;
    /**
     * volatile, so a value stored through setWR on one thread is visible to other threads without
     * locking.
     */
    public volatile String WR = "";
    public boolean showTouchBoxes = false;
    public boolean drawArrows = true;
    public FileHandle level;
    public boolean debug = false;
    public float tickrate = 128;
    public float screenSize;
    public float minScreenSize = 900;
    public float maxScreenSize = 7000;
    public float screenSizeMult = 7;
    public int speedBuffer = 35;
    public float airAccelMult = 8;
    public float zVelMargin = 0;
    public float parallax = 0.1f;
    public float PB;
    public String playerPath;

    public String getLevelName(){
        // Requires level to be set first; for example ramp.json gives ramp.
        return level.name().replace(".json", "");
    }
    public void setWR(String WR){
        this.WR = WR;
    }

    public Context(){
        screenSize = 2000;
        network = new NetworkManager(this);
        playerPath = "players/vanilla.desc";
    }
}
