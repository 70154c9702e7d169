/*
 * Shows a dialog where the user picks one calligraphy-script tag from a fixed list of five and
 * passes the choice to a callback. The constructor inflates the layout, wires the title bar's
 * cancel and confirm buttons, fills a grid adapter with the tags, and sizes and places the window.
 * Confirming reads the selection back from the adapter, calls the callback, then dismisses.
 */
package com.edu.networkschool.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.edu.networkschool.R;
import com.edu.networkschool.adapter.HTGridViewAdapter;
import com.edu.networkschool.entity.TagModel;
import com.edu.networkschool.global.EnumCollect;
import com.edu.networkschool.view.Grid.HTGridView;

import java.util.ArrayList;
import java.util.List;

public class UpTaskLabelDialog extends Dialog {
	private View mMenuView;
	protected TitleBar titleBar;
	private List<TagModel> models = new ArrayList<TagModel>();
	private HTGridViewAdapter adapter;
	private HTGridView grid_view;
	private onSelectLabelCliclk selectLabelCliclk;
	private TagModel model;
	/**
	 * The context must be an Activity, because the window placement below casts it to one; any
	 * other Context throws ClassCastException.
	 */
	public UpTaskLabelDialog(Context context,View selectView ,onSelectLabelCliclk selectLabelCliclk) {
		super(context, R.style.fullScreenStyle);
		this.selectLabelCliclk = selectLabelCliclk;
		LayoutInflater inflater = LayoutInflater.from(context);
		mMenuView = inflater.inflate(R.layout.view_task_label, null);
		titleBar = (TitleBar) mMenuView.findViewById(R.id.title_bar);
		// 初始化标题
		titleBar.setTitle("添加标签");
		// 设置标题栏左侧按钮的文本和点击事件
		titleBar.setLeftText("取消", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		titleBar.setRightText("确定", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Takes the first tag that the adapter reports as selected; if none is, the
				// callback still fires, with null, so listeners must accept a null tag.
				TagModel model = null;
				List<TagModel> models = adapter.getModels();
				for (int i = 0; i < models.size(); i++) {
					if(models.get(i).isSelected()){
						model = models.get(i);
						break;
					}
				}
				if (UpTaskLabelDialog.this.selectLabelCliclk != null) {
					UpTaskLabelDialog.this.selectLabelCliclk.onSelectLabelClick(model);
				}
				// Dismisses only after the callback returns, so the callback runs while the dialog
				// is still showing.
				dismiss();
			}
		});
		// Each tag starts unselected with a name and a distinct code string; this list goes to the
		// adapter below, and the confirm handler reads it back through getModels().
		models.add(new TagModel("", "篆书", "4", false));
		models.add(new TagModel("", "隶书", "8", false));
		models.add(new TagModel("", "楷书", "1", false));
		models.add(new TagModel("", "行书", "2", false));
		models.add(new TagModel("", "草书", "16", false));
		
		for (int i = 0; i < models.size(); i++) {
			TagModel m = models.get(i);
			if(model!=null){
				if(m.getName().equals(model.getName())){
					m.setSelected(true);
				}
			}
		}
		adapter = new HTGridViewAdapter(context, models, EnumCollect.HTGridViewEnum.Single);
		grid_view = (HTGridView) mMenuView.findViewById(R.id.grid_view2);
		grid_view.setAdapter(adapter);
		this.setContentView(mMenuView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = this.getWindow();
		window.setWindowAnimations(R.style.AnimDialogUp);

		// Edits the window's current attributes in place: no x offset, a y offset equal to the
		// display height in pixels, full width and height, then hands them to
		// onWindowAttributesChanged.
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight();
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.MATCH_PARENT;
		onWindowAttributesChanged(wl);
		// 点击窗体外部时关闭对话框
		this.setCanceledOnTouchOutside(true);
	}

	/**
	 * Callback fired by the confirm button with the selected tag, or with null when nothing is
	 * selected.
	 */
	public interface onSelectLabelCliclk {
		void onSelectLabelClick(TagModel model);
	}

	/**
	 * Replaces the callback given to the constructor and returns this dialog so calls can be
	 * chained.
	 */
	public UpTaskLabelDialog setSelectItemCliclk(onSelectLabelCliclk selectLabelCliclk) {
		this.selectLabelCliclk = selectLabelCliclk;
		return this;
	}

}
