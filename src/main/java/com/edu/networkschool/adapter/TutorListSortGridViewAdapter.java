/*
 * Backs a grid of sort-option buttons over TagModel items. The constructors mark the stored choice
 * from the "tutorOrder" preference: the praise-rate order string selects item 0 and the task-count
 * order string selects item 1. In Single mode a click selects only the tapped item, refreshes the
 * grid and hands that model to the registered GridItemListener. The other mode changes flags in
 * place and never calls the listener.
 */
package com.edu.networkschool.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.edu.networkschool.R;
import com.edu.networkschool.entity.TagModel;
import com.edu.networkschool.global.BaseApplication;
import com.edu.networkschool.global.EnumCollect;
import com.edu.networkschool.global.Listener;
import com.edu.networkschool.utils.SharedpreferncesUtil;

import java.util.List;

/**
 * 导师列表排序适配器
 * 
 * 
 */
public class TutorListSortGridViewAdapter extends BaseAdapter {

	public List<TagModel> models;

	private Context context;

	private EnumCollect.HTGridViewEnum type;
	
	/**
	 * When this exact string is stored under "tutorOrder", showView selects item 1.
	 */
	private String score = "App_TeacherRole_HandlerTaskCount desc";

	/**
	 * When this exact string is stored under "tutorOrder", showView selects item 0.
	 */
	private String CreateTime = "App_TeacherRole_PraiseRate desc";
	
	public List<TagModel> getModels() {
		return models;
	}

	/**
	 * Optional callback; while it is null, clicks only change the selection.
	 */
	public Listener.GridItemListener listener;
	/**
	 * 导师类型适配
	 * 
	 * @param context
	 * @param models
	 */
	public TutorListSortGridViewAdapter(Context context, List<TagModel> models) {
		super();
		this.context = context;
		this.models = models;
		showView();
	}

	public TutorListSortGridViewAdapter(Context context, List<TagModel> models,
			EnumCollect.HTGridViewEnum type) {
		super();
		this.context = context;
		this.models = models;
		this.type = type;
		showView();
	}

	@Override
	public int getCount() {
		return models == null ? 0 : models.size();
	}

	@Override
	public TagModel getItem(int position) {

		return models == null || models.size() == 0 ? null : models
				.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final TagModel model = getItem(position);
		final ItemView item;
		if (null == convertView) {
			item = new ItemView();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.activity_add_tags_item, null);
			item.btn_item = (Button) convertView.findViewById(R.id.btn_item);
			convertView.setTag(item);
		} else {
			item = (ItemView) convertView.getTag();
		}
		item.btn_item.setText(model.getName());
		final ItemView view = item;
		item.btn_item.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (type != null && type.equals(EnumCollect.HTGridViewEnum.Single)) {
					if (type.equals(EnumCollect.HTGridViewEnum.Single)) {
						for (int i = 0; i < models.size(); i++) {
							models.get(i).setSelected(false);
						}
						models.get(position).setSelected(true);
						// The grid is refreshed before the listener receives the chosen model.
						notifyDataSetChanged();
						if (listener != null) {
							listener.click(models.get(position));
						}
					}
				} else {
					// In the multi-select branch, the button labelled 好评排序 selects every item if
					// it was already selected and clears every item otherwise.
					if (view.btn_item.getText().toString().equals("好评排序")) {
						if (view.btn_item.isSelected()) {
							for (int i = 0; i < models.size(); i++) {
								models.get(i).setSelected(true);
							}
						} else {
							for (int i = 0; i < models.size(); i++) {
								models.get(i).setSelected(false);
							}
						}
						notifyDataSetChanged();
					} else {
						// Other buttons flip their own view state and mark their model selected
						// without a refresh, so the next rebind shows the model's flag.
						view.btn_item.setSelected(!view.btn_item.isSelected());
						models.get(position).setSelected(true);
					}
				}
			}
		});
		// Applied after the listener so that each rebind overwrites any state left on a recycled
		// button.
		item.btn_item.setSelected(model.isSelected());

		return convertView;
	}

	public final class ItemView {
		private Button btn_item;
	}


	/**
	 * A matching stored value needs at least one or two models in the list; a missing or empty
	 * value leaves every item unselected.
	 */
	private void showView() {
		String spOrder = SharedpreferncesUtil.getInstance().getString(
				BaseApplication.getContext(), "tutorOrder", null);
		if (!TextUtils.isEmpty(spOrder)) {
			if (spOrder.equals(CreateTime)) {
				models.get(0).setSelected(true);
			} else if (spOrder.equals(score)) {
				models.get(1).setSelected(true);
			}
		}
	}
	
	public void setListener(Listener.GridItemListener listener){
		this.listener = listener;
	}

}
