package com.zenbenia.jump.Game;

//touch objects are used as input events queue and carry touch target and pointer id
public class Touch{
    public String target;
    public int pointerID;

    /**
     * pointerID lets TouchUp drop only the lifted finger's touch.
     */
    public Touch(String tr, int id) {
        target = tr;
        pointerID = id;
    }

}
