/*
 * Lists the cities of the province passed in the "province" extra, reusing the province screen's
 * layout, and on a tap opens MineChooseDistrictsActivity with both the province and the city name.
 * The cities come from AreaUtil in initData.
 */
package com.edu.networkschool.activity.my;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.edu.networkschool.R;
import com.edu.networkschool.adapter.MineChooseAreaAdpter;
import com.edu.networkschool.base.activity.BaseActivity;
import com.edu.networkschool.entity.AreaModel;
import com.edu.networkschool.global.EnumCollect;
import com.edu.networkschool.utils.AreaUtil;
import com.edu.networkschool.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.LogUtil;

public class MineChooseCityActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private ListView lv_area;
	private MineChooseAreaAdpter areaAdpter;
	private List<AreaModel> areas = new ArrayList<AreaModel>();

	public List<String> noDistricts = new ArrayList<String>();
	private String province;
	/**
	 * The key is shared with MineChooseAreaActivity, and this screen uses it both to read its
	 * input and to forward the province.
	 */
	public static final String PROVINCE = "province";

	@Override
	public void retry(EnumCollect.netType type) {

	}

	@Override
	public void windowedMode() {
	}

	@Override
	public int getLayoutResID() {

		// Same layout as the province screen, but no header is added here.
		return R.layout.activity_mine_choose_area;
	}

	@Override
	public void initView() {
		province = getIntent().getStringExtra(PROVINCE);
		LogUtil.i("province"+province);
		lv_area = (ListView) findView(R.id.lv_area);
	}

	@Override
	public void initData() {

		titleBar = (TitleBar) findView(R.id.title_bar);
		titleBar.setTitle("城市");
		areas.clear();
		areas.addAll(new AreaUtil(this).getCity(province));
		setAdpter();

	}

	private void setAdpter() {
		LogUtil.i("setAdpter1");
		areaAdpter = new MineChooseAreaAdpter(this, areas, true);
		lv_area.setAdapter(areaAdpter);
		LogUtil.i("setAdpter2");
	}

	@Override
	public void initListener() {

		lv_area.setOnItemClickListener(this);
	}

	@Override
	public void netError() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

		// With no header, the list position indexes areas directly, unlike the province screen's
		// position - 1; position 0 is the first city.
		String city = areas.get(position).getCounty();
		
		Intent intent = new Intent(this, MineChooseDistrictsActivity.class);
		intent.putExtra(PROVINCE, province);
		intent.putExtra("city", city);
		startActivity(intent);
	}
}
