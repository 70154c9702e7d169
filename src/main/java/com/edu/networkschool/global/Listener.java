/*
 * Shared callback interfaces; here only the tapped-tag callback.
 */
package com.edu.networkschool.global;

import com.edu.networkschool.entity.TagModel;

/**
 * 公用的回调接口
 */
public class Listener {

	/**
	 * 标签表格中点击了一项
	 */
	public interface GridItemListener {
		void click(TagModel model);
	}
}
