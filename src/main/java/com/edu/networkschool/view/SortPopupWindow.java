/*
 * Shows a full-width grid of two sort options and reports the one the user taps. The constructor
 * picks the option pair and grid adapter by popuptype and registers itself as the adapter's
 * GridItemListener. The adapter calls click, which forwards the tapped TagModel to the caller's
 * SortPopupWindowListener.
 */
package com.edu.networkschool.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.edu.networkschool.R;
import com.edu.networkschool.adapter.AllTutorSortGridViewAdapter;
import com.edu.networkschool.adapter.TutorListSortGridViewAdapter;
import com.edu.networkschool.entity.TagModel;
import com.edu.networkschool.global.EnumCollect;
import com.edu.networkschool.global.Listener;

import java.util.ArrayList;
import java.util.List;

public class SortPopupWindow extends PopupWindow implements Listener.GridItemListener {

    private AllTutorSortGridViewAdapter adapter2;
    private TutorListSortGridViewAdapter adapter4;
    private GridView grid_view2;
    private List<TagModel> models1 = new ArrayList<>();
    public SortPopupWindowListener listener;

    /**
     * popuptype 1 gives time and rating options with AllTutorSortGridViewAdapter, and 2 gives
     * rating and tutoring-count options with TutorListSortGridViewAdapter. Any other value leaves
     * grid_view2 without an adapter, so there is nothing to pick. In both pairs the third argument
     * is "0" for the first option and "1" for the second.
     */
    public SortPopupWindow(Context mContext, SortPopupWindowListener l, int popuptype) {

        this.listener = l;
        View view = View.inflate(mContext, R.layout.sort_popuwindow, null);
        this.setContentView(view);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // ColorDrawable(0) is a fully transparent background. Together with focusable, this is the
        // usual PopupWindow setup for closing on an outside touch or back press.
        this.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0);
        this.setBackgroundDrawable(dw);
        if (popuptype == 1) {
            models1.add(new TagModel("", "时间排序", "0", false));
            models1.add(new TagModel("", "好评排序", "1", false));

            adapter2 = new AllTutorSortGridViewAdapter(mContext, models1, EnumCollect.HTGridViewEnum.Single);
            adapter2.setListener(this);
            grid_view2 = (GridView) view.findViewById(R.id.grid_view2);
            grid_view2.setAdapter(adapter2);
        }
        if (popuptype == 2) {
            models1.add(new TagModel("", "好评排序", "0", false));
            models1.add(new TagModel("", "辅导数排序", "1", false));

            adapter4 = new TutorListSortGridViewAdapter(mContext, models1, EnumCollect.HTGridViewEnum.Single);
            adapter4.setListener(this);
            grid_view2 = (GridView) view.findViewById(R.id.grid_view2);
            grid_view2.setAdapter(adapter4);
        }

    }

    /**
     * Wraps the tapped model in a new one-element list; with no listener the tap is dropped. The
     * popup is not dismissed here.
     */
    @Override
    @SuppressLint("ShowToast")
    public void click(TagModel model) {
        if (listener != null) {
            List<TagModel> models = new ArrayList<>();
            models.add(model);
            listener.result(models);
        }
    }

    /**
     * Receives the chosen options; from this class the list always holds exactly one model.
     */
    public interface SortPopupWindowListener {
        void result(List<TagModel> models);
    }
}
