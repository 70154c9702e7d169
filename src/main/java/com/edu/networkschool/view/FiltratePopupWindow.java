/*
 * Drops a full-width panel under an anchor view, showing a grid of six selectable tags. popuptype
 * picks the labels and the adapter: 1 for script styles, 2 for tutor types. Tapping the confirm
 * button gathers the tags selected in that adapter, drops the "全部" (all) entry whose value is "0",
 * and passes the rest to the listener. The popup does not close itself on confirm.
 */
package com.edu.networkschool.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.edu.networkschool.R;
import com.edu.networkschool.adapter.HTGridViewAdapter;
import com.edu.networkschool.adapter.ToutorGridViewAdapter;
import com.edu.networkschool.entity.TagModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FiltratePopupWindow extends PopupWindow {

	/**
	 * The anchor that show() drops the panel below.
	 */
	private View view;
	private GridView grid_view2;
	private Button btn_confirm;
	private HTGridViewAdapter adapter1;
	private ToutorGridViewAdapter adapter2;
	private FiltratePopupWindowListener listener;
	/**
	 * One list, filled by the constructor for whichever popuptype was given and handed to that
	 * adapter.
	 */
	private List<TagModel> models1=new ArrayList<TagModel>();

	/**
	 * 
	 * @param context
	 * @param popuptype
	 *            1 筛选作品类型，2筛选导师类型
	 * @param view
	 *            父View
	 */
	public FiltratePopupWindow(final Context context, final int popuptype,
			View view) {
		this.view = view;
		View filtratepopupwindow = View.inflate(context,
				R.layout.filter_popupwindow, null);
		btn_confirm = (Button) filtratepopupwindow
				.findViewById(R.id.btn_confirm);
		btn_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					// The selection is collected at click time from the adapter's current models.
					// A null listener makes the click do nothing.
					listener.result(screenUselessData(popuptype));
				}
			}
		});
		this.setContentView(filtratepopupwindow);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0x00000000);
		this.setBackgroundDrawable(dw);
		// Only types 1 and 2 fill the list and give the grid an adapter.
		if (popuptype == 1) {
		    models1.add(new TagModel("","全部","0",false));
			models1.add(new TagModel("","楷书","1",false));
			models1.add(new TagModel("","行书","2",false));
			models1.add(new TagModel("","篆书","4",false));
			models1.add(new TagModel("","隶书","8",false));
			models1.add(new TagModel("","草书","16",false));
			adapter1=new HTGridViewAdapter(context, models1);
			grid_view2 = (GridView) filtratepopupwindow
					.findViewById(R.id.grid_viewfiltrate);
			grid_view2
					.setAdapter(adapter1);
		}
		// The same styles appear in a different order here, with the values reassigned by
		// position.
		if (popuptype == 2) {
            models1.add(new TagModel("", "全部导师", "0", false));
            models1.add(new TagModel("", "篆书导师", "1", false));
            models1.add(new TagModel("", "隶书导师", "2", false));
            models1.add(new TagModel("", "楷书导师", "4", false));
            models1.add(new TagModel("", "行书导师", "8", false));
            models1.add(new TagModel("", "草书导师", "16", false));
			adapter2=new ToutorGridViewAdapter(context, models1);
			grid_view2 = (GridView) filtratepopupwindow
					.findViewById(R.id.grid_viewfiltrate);
			grid_view2.setAdapter(adapter2);		}
	}

	private List<TagModel> screenUselessData(int popuptype) {
		List<TagModel> models = null;
		List<TagModel> returnmodels=new ArrayList<TagModel>();
		// Reads from the adapter that matches the type chosen at construction.
		switch (popuptype) {
		case 1:
			models = adapter1.getModels();
			break;
		case 2:
			models = adapter2.getModels();
			break;
		}
		Iterator<TagModel> stuIter = models.iterator();
		while (stuIter.hasNext()) {
			TagModel tagModel = stuIter.next();
			// For example, if "全部" and "行书" are both selected in type 1, only "行书" (value "2") is
			// returned. With nothing selected, the result is an empty list.
			if (tagModel.isSelected() && !tagModel.getValue().equals("0")) {
				returnmodels.add(tagModel);
			}
		}
		return returnmodels;
	}

	public interface FiltratePopupWindowListener {
		public void result(List<TagModel> selectedModels);
	}

	public void setListener(FiltratePopupWindowListener listener) {
		this.listener = listener;
	}

	public void show() {
		// Placed directly under the anchor with no offset.
		this.showAsDropDown(view, 0, 0);
	}
}
