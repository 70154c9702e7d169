/*
 * A label-picking grid that inherits the full-height measuring of GridViewWithoutScroll, so all
 * rows show without scrolling.
 */
package com.edu.networkschool.view.Grid;

import android.content.Context;
import android.util.AttributeSet;

import com.edu.networkschool.view.GridViewWithoutScroll;

/**
 * 标签选择用的表格，全部展开不滚动
 */
public class HTGridView extends GridViewWithoutScroll {

    public HTGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
