/*
 * Shows the districts for the province and city passed in the launching intent as a list. Tapping
 * a district stores its code and posts an update request. On a successful reply, the new code is
 * saved into the cached user info and the screen returns to CompleteUserinfoDetailActivity with
 * the chosen names. initView must run before initData, because it reads the intent extras that
 * getDistricts needs and registers with EventBus so the reply can be received. The district and
 * AreaID fields carry the tapped choice across the asynchronous round trip.
 */
package com.edu.networkschool.activity.my;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.edu.networkschool.R;
import com.edu.networkschool.activity.my.edituserinfo.CompleteUserinfoDetailActivity;
import com.edu.networkschool.adapter.MineChooseAreaAdpter;
import com.edu.networkschool.base.activity.BaseActivity;
import com.edu.networkschool.entity.ActionModel;
import com.edu.networkschool.entity.AreaModel;
import com.edu.networkschool.entity.ResultInfoModel;
import com.edu.networkschool.entity.UserInfoModel;
import com.edu.networkschool.global.EnumCollect;
import com.edu.networkschool.help.UserHelper;
import com.edu.networkschool.utils.AreaUtil;
import com.edu.networkschool.utils.XUtilsHttpUtils;
import com.edu.networkschool.view.HUD.HTLoadBlock;
import com.edu.networkschool.view.TitleBar;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.LogUtil;

/**
 * 区域修改
 * 
 * 
 */
public class MineChooseDistrictsActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	/**
	 * PROVINCE and CITY are read from the incoming intent; all three keys are written to the
	 * intent built in finishThis.
	 */
	public final static String	DISTRICT	= "district";
	public final static String	PROVINCE	= "province";
	public final static String	CITY		= "city";
	private UserInfoModel		userInfo;
	private List<AreaModel>		districts	= new ArrayList<AreaModel>();	// 区
	private ListView			lv_area;// 区listview
	private MineChooseAreaAdpter areaAdpter;
	private String				city		= "";
	private String				province	= "";
	/**
	 * Set only in onItemClick, right before the update is posted, so finishThis can dereference it
	 * after a successful reply.
	 */
	private AreaModel			district	= null;
	/**
	 * Overwritten with the tapped district's code in onItemClick before UpdateUserInfo reads it.
	 */
	private String				AreaID		= "010102";

	@Override
	public void windowedMode() {}

	@Override
	public int getLayoutResID() {
		return R.layout.activity_mine_choose_area;
	}

	@Override
	public void initView() {
		EventBus.getDefault().register(this);
		userInfo = UserHelper.getInstance().getUserInfo();
		province = this.getIntent().getStringExtra(PROVINCE);
		city = this.getIntent().getStringExtra(CITY);
		LogUtil.i("province" + city);
		lv_area = (ListView) findView(R.id.lv_area);

	}

	@Override
	public void initData() {
		titleBar = (TitleBar) findView(R.id.title_bar);
		titleBar.setTitle("区县");
		districts.clear();
		districts.addAll(new AreaUtil(this).getDistricts(province, city));
		// With no districts for the province and city, no adapter is attached and the list stays
		// empty.
		if (districts.size() > 0) {
			setAdpter();
		}
	}

	/**
	 * 设置适配器
	 */
	private void setAdpter() {
		LogUtil.i("setAdpter1");
		areaAdpter = new MineChooseAreaAdpter(this, districts, false);
		lv_area.setAdapter(areaAdpter);
		LogUtil.i("setAdpter2");
	}

	@Override
	public void initListener() {
		lv_area.setOnItemClickListener(this);
	}

	@Override
	public void retry(EnumCollect.netType type) {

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

	/**
	 * 保存资料
	 */
	private void UpdateUserInfo() {
		HTLoadBlock.showLoadingMessage(mContext, "正在保存", false);
		ActionModel action = new ActionModel();
		action.actionType = "Common/UpdateUserInfo";
		action.Url = "https://api.school.example/Api/Common/UpdateUserInfo";
		// AreaID is sent only when non-empty; UserNumb and UserID identify the record being
		// changed.
		if (!TextUtils.isEmpty(AreaID))
			action.addParam("AreaID", AreaID);
		action.addParam("UserNumb", userInfo.getUserNumb());
		action.addParam("UserID", userInfo.getID());
		action.addParam("actionType", "Common/UpdateUserInfo");
		XUtilsHttpUtils.getInstance().Post(action);
	}

	/**
	 * Every ResultInfoModel event posted on the bus reaches this subscriber, so only replies
	 * tagged Common/UpdateUserInfo are handled here.
	 */
	public void onEventMainThread(final ResultInfoModel<?> resultModel) {
		LogUtil.i(resultModel.actionType);
		if (resultModel.actionType.equals("Common/UpdateUserInfo")) {
			LogUtil.i("resultModel.resultCode==>" + resultModel.resultCode);
			LogUtil.i("resultModel.message==>" + resultModel.message);
			HTLoadBlock.dismiss();
			HTLoadBlock.showInfoMessage(mContext, resultModel.message, new HTLoadBlock.SimpleHUDCallback() {

				@Override
				public void onSimpleHUDDismissed() {
					// Saving and navigating wait until the message is dismissed and happen only
					// when resultCode is 1; any other code just shows the message and leaves the
					// list open for another pick.
					if (Integer.parseInt(resultModel.resultCode) == 1) {
						if (!TextUtils.isEmpty(AreaID)) {
							userInfo.setAreaID(AreaID);
							UserHelper.getInstance().saveUserInfo(userInfo);
							finishThis();
						}
					}

				}
			});
			LogUtil.i(resultModel.message);
		}
	}

	private void finishThis() {
		Intent intent = new Intent(this, CompleteUserinfoDetailActivity.class);
		// CLEAR_TOP together with SINGLE_TOP reuses an existing CompleteUserinfoDetailActivity in
		// the task and removes the activities above it, this one included, instead of stacking a
		// new copy.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("from", "ChooseArea");
		LogUtil.i(province + "省" + city + "市" + district);
		intent.putExtra(DISTRICT, district.getCounty());
		intent.putExtra(PROVINCE, province + "");
		intent.putExtra(CITY, city + "");
		this.startActivity(intent);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		district = districts.get(position);
		AreaID = district.getCode();
		UpdateUserInfo();
	}

	@Override
	protected void onDestroy() {
		// Pairs with the register call in initView, so a destroyed screen stops receiving replies.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
