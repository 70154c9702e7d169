/*
 * An ordered list of menu items; items keep the order they were added in, and getMenuItems returns
 * the live list.
 */
package com.edu.networkschool.view.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表项侧滑后露出的菜单，由 SwipeMenuCreator 添加菜单项
 */
public class SwipeMenu {

    private List<SwipeMenuItem> menuItems = new ArrayList<SwipeMenuItem>();

    public void addMenuItem(SwipeMenuItem item) {
        menuItems.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return menuItems;
    }
}
