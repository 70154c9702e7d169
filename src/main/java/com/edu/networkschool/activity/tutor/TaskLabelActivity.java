/*
 * A tag picker with two single-choice grids: a category grid with two entries and a script-style
 * grid with five. Tags passed in as model1 and model2 mark matching entries, by display name, as
 * selected. The confirm button returns, for each grid, the first selected entry or null, under the
 * same keys with RESULT_OK. The cancel button closes the screen without setting a result.
 */
package com.edu.networkschool.activity.tutor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.edu.networkschool.R;
import com.edu.networkschool.adapter.HTGridViewAdapter;
import com.edu.networkschool.base.activity.BaseActivity;
import com.edu.networkschool.entity.TagModel;
import com.edu.networkschool.global.EnumCollect;
import com.edu.networkschool.view.Grid.HTGridView;
import com.edu.networkschool.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class TaskLabelActivity extends BaseActivity {
	private HTGridView grid_view2, grid_view1;
	private HTGridViewAdapter adapter2, adapter1;
	private List<TagModel> models1 = new ArrayList<TagModel>();
	private List<TagModel> models2 = new ArrayList<TagModel>();
	/**
	 * The caller's current choices; they are only used to preselect entries by name.
	 */
	private TagModel model1, model2;

	@Override
	public void windowedMode() {

	}

	@Override
	public int getLayoutResID() {
		return R.layout.view_task_label;
	}

	@Override
	public void initView() {
		titleBar = (TitleBar) findView(R.id.title_bar);
		titleBar.setTitle("添加标签");
		titleBar.setLeftText("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TaskLabelActivity.this.finish();
			}
		});
		titleBar.setRightText("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// These locals hide the fields of the same name, so the result reflects the grids'
				// current selection and not the incoming tags.
				TagModel model1 = null, model2 = null;
				List<TagModel> models1 = adapter1.getModels();
				for (int i = 0; i < models1.size(); i++) {
					if (models1.get(i).isSelected()) {
						model1 = models1.get(i);
						break;
					}
				}
				List<TagModel> models2 = adapter2.getModels();
				for (int i = 0; i < models2.size(); i++) {
					if (models2.get(i).isSelected()) {
						model2 = models2.get(i);
						break;
					}
				}
				// The launching intent is reused, so its other extras go back to the caller;
				// model1 and model2 are replaced, and a grid with nothing selected returns null.
				Intent intent = getIntent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("model1", model1);
				bundle.putSerializable("model2", model2);
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		model1 = (TagModel) getIntent().getSerializableExtra("model1");
		model2 = (TagModel) getIntent().getSerializableExtra("model2");

		// The third constructor value is not used for matching; preselection compares names only.
		models1.add(new TagModel("", "书法", "0", false));
		models1.add(new TagModel("", "绘画", "1", false));

		adapter1 = new HTGridViewAdapter(mContext, models1, EnumCollect.HTGridViewEnum.Single);
		grid_view1 = (HTGridView) findViewById(R.id.grid_view1);
		grid_view1.setAdapter(adapter1);

		models2.add(new TagModel("", "篆书", "4", false));
		models2.add(new TagModel("", "隶书", "8", false));
		models2.add(new TagModel("", "楷书", "1", false));
		models2.add(new TagModel("", "行书", "2", false));
		models2.add(new TagModel("", "草书", "16", false));

		// An entry whose name equals the incoming tag's name is marked selected; with no incoming
		// tag, nothing is preselected.
		for (int i = 0; i < models1.size(); i++) {
			TagModel m = models1.get(i);
			if(model1!=null){
				if (m.getName().equals(model1.getName())) {
					m.setSelected(true);
				}
			}
		}

		for (int i = 0; i < models2.size(); i++) {
			TagModel m = models2.get(i);
			if(model2!=null){
				if (m.getName().equals(model2.getName())) {
					m.setSelected(true);
				}
			}
		}

		adapter2 = new HTGridViewAdapter(mContext, models2, EnumCollect.HTGridViewEnum.Single);
		grid_view2 = (HTGridView) findViewById(R.id.grid_view2);
		grid_view2.setAdapter(adapter2);

	}

	@Override
	public void initData() {

	}

	@Override
	public void initListener() {

	}

	@Override
	public void retry(EnumCollect.netType type) {

	}

	@Override
	public void netError() {

	}
}
