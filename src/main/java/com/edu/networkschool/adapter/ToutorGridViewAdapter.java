/*
 * Backs a grid of toggle buttons over TagModel items, and their selected flags are the state the
 * data and the view share. The constructors first mark items from the codes stored under
 * "tutortypes" in shared preferences. Each getView call then binds a button's text and selected
 * state and attaches a click handler. In Single mode a click selects only the tapped item;
 * otherwise the item labelled 全部导师 toggles every item, any other item toggles itself, and item 0
 * is then set to whether items 1 onward are all selected.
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
import com.edu.networkschool.utils.SharedpreferncesUtil;
import com.edu.networkschool.utils.StringUtils;

import java.util.List;

import org.xutils.common.util.LogUtil;

/**
 * 导师分类适配器
 * 
 * 
 */
public class ToutorGridViewAdapter extends BaseAdapter {

	/**
	 * Callers read the user's choice from this list through getModels, because the click handlers
	 * change the selected flags in place.
	 */
	public List<TagModel> models;

	private Context context;

	private String spTypes;

	/**
	 * Null when the two-argument constructor is used, which sends every click down the
	 * multi-select branch.
	 */
	private EnumCollect.HTGridViewEnum type;

	public List<TagModel> getModels() {
		return models;
	}
	
	/**
	 * 导师类型适配
	 * @param context
	 * @param models
	 */
	public ToutorGridViewAdapter(Context context, List<TagModel> models) {
		super();
		this.context = context;
		this.models = models;
		showView();
	}
	
	public ToutorGridViewAdapter(Context context, List<TagModel> models,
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

		// A position outside a non-empty list throws IndexOutOfBoundsException from List.get.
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
		// A recycled row keeps its ItemView in the tag, so findViewById runs once per inflated
		// row.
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
		// Selection always comes from the model, so a recycled button never keeps another row's
		// highlight.
		item.btn_item.setSelected(model.isSelected());
		LogUtil.e(model.toString());
		final ItemView view = item;
		// A new listener is attached on every bind so that the captured position matches the row
		// now shown.
		item.btn_item.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (type != null && type.equals(EnumCollect.HTGridViewEnum.Single)) {
					if (type.equals(EnumCollect.HTGridViewEnum.Single)) {
						for (int i = 0; i < models.size(); i++) {
							models.get(i).setSelected(false);
						}
						models.get(position).setSelected(true);
					}
				} else {
					// The select-all item is found by its displayed text, not by its position; the
					// button's state mirrors the model as it was last bound.
					if (view.btn_item.getText().toString().equals("全部导师")) {
						if (view.btn_item.isSelected()) {
							for (int i = 0; i < models.size(); i++) {
								models.get(i).setSelected(false);
							}
						} else {
							for (int i = 0; i < models.size(); i++) {
								models.get(i).setSelected(true);
							}
						}

					} else {
						if (view.btn_item.isSelected()) {
							models.get(position).setSelected(false);
						} else {
							models.get(position).setSelected(true);
						}
						LogUtil.e("是否全选中"+isAllChoose());
						// Example: with items 1 to 5, selecting the last unselected one makes
						// isAllChoose true and item 0 turns on, and deselecting any of them turns
						// it off; this assumes the select-all item sits at index 0.
						models.get(0).setSelected(isAllChoose());
					}
				}

				notifyDataSetChanged();
			}
		});

		
		
		return convertView;
	}

	public final class ItemView {
		private Button btn_item;
	}

	/**
	 * Starts at index 1 to skip the select-all item; a list of size 0 or 1 returns true.
	 */
	private boolean isAllChoose() {
		boolean isChoose = true;
		for (int i = 1; i < models.size(); i++) {
			if (!models.get(i).isSelected()) {
				isChoose = false;
				break;
			}
		}
		return isChoose;

	}


	/**
	 * Example: stored codes 1 and 4 select items 1 and 3, and codes other than 1, 2, 4, 8 and 16
	 * are ignored. A code that is not a number throws NumberFormatException from parseInt.
	 */
	private void showView() {
		spTypes = SharedpreferncesUtil.getInstance().getString(
				BaseApplication.getContext(), "tutortypes",null);
		if(!TextUtils.isEmpty(spTypes)){
		String[] types = StringUtils.cutString(spTypes);
		for (int i = 0; i < types.length; i++) {
			int type = Integer.parseInt(types[i]);
			// When there are at least as many stored codes as items, every pass selects item 0 and
			// the per-code mapping is skipped.
			if (types.length >= models.size()) {
				models.get(0).setSelected(true);
			} else if (type == 1) {
				models.get(1).setSelected(true);
			} else if (type == 2) {
				models.get(2).setSelected(true);
			} else if (type == 4) {
				models.get(3).setSelected(true);
			} else if (type == 8) {
				models.get(4).setSelected(true);
			} else if (type == 16) {
				models.get(5).setSelected(true);
			}
		}
	}
	}

}
