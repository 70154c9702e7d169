/*
 * A GridView page whose column count is set in code; item clicks become a callback carrying the
 * adapter's item at the tapped position.
 */
package com.edu.networkschool.view.keylayout;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * 键盘面板中的一页表格（表情、更多），点击时回调该格的数据项
 */
public class GridLayout extends GridView {

    public interface setOnItemClickListener {
        void onItemClick(Object item);
    }

    public GridLayout(Context context) {
        super(context);
    }

    /**
     * 设置列数
     *
     * @return 每一格的宽度(px)，表格占满屏幕宽度
     */
    public int setHorizontalNum(int columns) {
        setNumColumns(columns);
        // Integer division: a 1080 px wide screen with 7 columns gives 154 px.
        return getResources().getDisplayMetrics().widthPixels / columns;
    }

    public void setOnItemClickListener(final setOnItemClickListener listener) {
        super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener is called without a null check, so a non-null one must be passed.
                listener.onItemClick(getAdapter().getItem(position));
            }
        });
    }
}
