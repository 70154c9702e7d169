/*
 * Holds one entry of the more panel: an int type, a display text and a drawable resource id, all
 * set once in the constructor.
 */
package com.edu.networkschool.view.keylayout.more;

/**
 * “更多”面板中的一项：类型、文字、图标
 */
public class MoreMode {

    private int type;
    private String text;
    private int resID;

    public MoreMode(int type, String text, int resID) {
        this.type = type;
        this.text = text;
        this.resID = resID;
    }

    public int getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public int getResID() {
        return resID;
    }
}
