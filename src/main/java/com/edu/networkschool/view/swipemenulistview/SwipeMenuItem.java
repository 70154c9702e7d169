/*
 * A settable description of one swipe-menu button, read when the list builds a row's menu views;
 * the widths of all items are summed to give the menu's total width.
 */
package com.edu.networkschool.view.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 侧滑菜单中的一项：背景、宽度(px)、图标、文字及其颜色和大小(sp)
 */
public class SwipeMenuItem {

    private Context context;
    private Drawable background;
    private int width;
    private Drawable icon;
    private String title;
    private int titleColor;
    private int titleSize;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public Drawable getBackground() {
        return background;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(int resId) {
        // Resolved through the stored context right away, so the drawable is loaded when this is
        // called rather than when the row is built.
        this.icon = context.getResources().getDrawable(resId);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(int titleColor) {
        // Left unset it is 0, which as an ARGB color is fully transparent.
        this.titleColor = titleColor;
    }

    public int getTitleSize() {
        return titleSize;
    }

    public void setTitleSize(int titleSize) {
        // Passed to TextView.setTextSize, which reads it in sp.
        this.titleSize = titleSize;
    }
}
