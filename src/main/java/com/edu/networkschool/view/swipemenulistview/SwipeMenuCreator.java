package com.edu.networkschool.view.swipemenulistview;

/**
 * @desc   : ListView Item侧滑创建者
 */
public interface SwipeMenuCreator {

	/**
	 * create menu.
	 */
	public void create(SwipeMenu menu);

}
