/*
 * Province list for choosing the user's area, with an optional header that shows the device's
 * located address when launched with isgpsenable true. Tapping a province opens
 * MineChooseCityActivity with that province's name. Tapping the located header looks up the
 * district's area code through AreaUtil and, if one is found, posts a user-info update. The
 * EventBus reply is accepted only while isUpdating is set; on code 1 it caches AreaID and returns
 * to CompleteUserinfoDetailActivity with province, city and district. Location is stopped in
 * onStop, and EventBus registration lasts from initView to onDestroy.
 */
package com.edu.networkschool.activity.my;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.Address;
import com.baidu.location.BDLocation;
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
import com.edu.networkschool.manager.HTLocationManager;
import com.edu.networkschool.utils.AreaUtil;
import com.edu.networkschool.utils.XUtilsHttpUtils;
import com.edu.networkschool.view.HUD.HTLoadBlock;
import com.edu.networkschool.view.TitleBar;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.LogUtil;

/**
 * 选择省份
 * 
 */
public class MineChooseAreaActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private ListView lv_area;
	private MineChooseAreaAdpter areaAdpter;
	private List<AreaModel> areas = new ArrayList<AreaModel>();
	private LinearLayout ll_gps_area;
	private TextView tv_gps_area;
	/**
	 * Intent extra key read in initView; a missing extra means false, which hides the location
	 * header.
	 */
	public static final String IS_GPS_ENABLE = "isgpsenable";
	private boolean isGpsEnable = false;
	HTLocationManager lManager;
	String AreaID;
	private String city = "";
	private String province = "";
	private String district = "";
	private UserInfoModel userInfo;
	/**
	 * Set before the request and cleared by the first matching reply, so update replies that
	 * arrive while no save from this screen is pending are ignored here.
	 */
	private boolean isUpdating = false;

	@Override
	public void retry(EnumCollect.netType type) {

	}

	@Override
	public void windowedMode() {
	}

	@Override
	public int getLayoutResID() {

		return R.layout.activity_mine_choose_area;
	}

	@Override
	public void initView() {
		EventBus.getDefault().register(this);
		userInfo = UserHelper.getInstance().getUserInfo();
		isGpsEnable = getIntent().getBooleanExtra(IS_GPS_ENABLE, false);
		lv_area = (ListView) findView(R.id.lv_area);
		View header = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.activity_mine_choose_area_header,
				null);
		// The header takes list position 0, which shifts every province by one in onItemClick; it
		// is added before setAdapter, which older Android versions require.
		lv_area.addHeaderView(header);
		tv_gps_area = (TextView) header.findViewById(R.id.tv_gps_area);
		ll_gps_area = (LinearLayout) header.findViewById(R.id.ll_gps_area);
		ll_gps_area.setClickable(false);
		// With location off, the header row, its title and its divider are all hidden.
		if (!isGpsEnable) {
			ll_gps_area.setVisibility(View.GONE);
			((TextView) findView(R.id.tv_gps_title)).setVisibility(View.GONE);
			((View) findView(R.id.v_part)).setVisibility(View.GONE);
		}
	}

	@Override
	public void initData() {

		titleBar = (TitleBar) findView(R.id.title_bar);
		titleBar.setTitle("省份");
		// The location result arrives later through the callback and fills the header text; the
		// province list below loads without waiting for it.
		if (isGpsEnable)
			getGpsArea();
		areas.clear();
		// The list is cleared first so running initData again does not duplicate provinces.
		areas.addAll(new AreaUtil(this).getProvince());
		setAdpter();

	}

	private void setAdpter() {

		areaAdpter = new MineChooseAreaAdpter(this, areas, true);
		lv_area.setAdapter(areaAdpter);
	}

	/**
	 * 获取地理位置
	 */
	private void getGpsArea() {
		// Any exception while creating the manager or requesting a location is swallowed, which
		// can leave lManager null.
		try {
			lManager = new HTLocationManager(this);
			lManager.reqLocation(new HTLocationManager.LocationResultListener() {

				@Override
				public void result(BDLocation myLocation) {
					if (myLocation != null) {
						Address address = myLocation.getAddress();
						if (address != null) {
							city = address.city;
							province = address.province;
							district = address.district;
							if (tv_gps_area != null) {
								tv_gps_area.setText(province + "省" + city + "市" + district);
								ll_gps_area.setClickable(true);
							}

							LogUtil.i(address.country);
							LogUtil.i(address.district);
							LogUtil.i(address.province);
							LogUtil.i(address.street);
							LogUtil.i("address.cityCode" + address.cityCode);
						}

					}

				}

				@Override
				public boolean isContinueReqLocation(BDLocation myLocation) {
					return false;
				}
			});
		} catch (Exception e) {
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		try {
			// When location is off, lManager was never assigned, so stop() throws
			// NullPointerException and the catch absorbs it.
			lManager.stop();
		} catch (Exception e) {
		}
	}

	/**
	 * 带着所选地区回到完善资料页面
	 */
	private void finishThis() {
		Intent intent = new Intent(this, CompleteUserinfoDetailActivity.class);
		// With CLEAR_TOP and SINGLE_TOP, an existing CompleteUserinfoDetailActivity in the task
		// has the screens above it removed and receives this intent through onNewIntent instead of
		// being recreated.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("from", "ChooseArea");
		LogUtil.i(province + "省" + city + "市" + district);
		intent.putExtra("district", String.valueOf(district));
		intent.putExtra("province", String.valueOf(province));
		intent.putExtra("city", String.valueOf(city));
		startActivity(intent);
	}

	@Override
	public void initListener() {

		lv_area.setOnItemClickListener(this);
		ll_gps_area.setOnClickListener(this);

	}

	@Override
	public void netError() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_gps_area:
			// The lookup uses only the located district name; an empty code leaves the tap silent
			// and sends nothing.
			AreaID = new AreaUtil(MineChooseAreaActivity.this).getAreaCode(district);
			LogUtil.i("地区" + district);
			LogUtil.i("地区编号" + AreaID);
			if (!TextUtils.isEmpty(AreaID)) {
				UpdateUserInfo();
			}
			break;
		default:
			break;
		}
	}

	private void UpdateUserInfo() {
			// The HUD stays up until onEventMainThread dismisses it on the matching reply.
			HTLoadBlock.showLoadingMessage(mContext, "正在保存", false);
		isUpdating = true;
		ActionModel action = new ActionModel();
		action.actionType = "Common/UpdateUserInfo";
		action.Url = "https://api.campus.example/Api/Common/UpdateUserInfo";
		if (!TextUtils.isEmpty(AreaID))
			action.addParam("AreaID", AreaID);
		action.addParam("UserNumb", this.userInfo.getUserNumb());
		action.addParam("UserID", this.userInfo.getID());
		action.addParam("actionType", "Common/UpdateUserInfo");
		XUtilsHttpUtils.getInstance().Post(action);
	}

	/**
	 * 服务器返回数据并解析处理
	 * 
	 * @param resultModel
	 */
	public void onEventMainThread(ResultInfoModel<?> resultModel) {
		LogUtil.i(resultModel.actionType);
		if (isUpdating && resultModel.actionType.equals("Common/UpdateUserInfo")) {
			isUpdating = false;
			LogUtil.i("resultModel.resultCode==>" + resultModel.resultCode);
			LogUtil.i("resultModel.message==>" + resultModel.message);
			HTLoadBlock.dismiss();
			// The server message is shown for success and failure alike; only code 1 goes on to
			// cache the area and leave.
			HTLoadBlock.showInfoMessage(mContext, resultModel.message);
			LogUtil.i(resultModel.message);
			// Integer.parseInt throws NumberFormatException if resultCode is not numeric.
			if (Integer.parseInt(resultModel.resultCode) == 1) {
				if (!TextUtils.isEmpty(AreaID)) {
					userInfo.setAreaID(AreaID);
					UserHelper.getInstance().saveUserInfo(userInfo);
					finishThis();
				}
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

		// 列表带有一个定位头部，位置需减一
		String province = areas.get(position - 1).getCounty();
		LogUtil.i("province" + province);
		LogUtil.i("position" + position);
		// This screen stays in the back stack under the city screen.
		Intent intent = new Intent(this, MineChooseCityActivity.class);
		intent.putExtra(MineChooseCityActivity.PROVINCE, province);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
