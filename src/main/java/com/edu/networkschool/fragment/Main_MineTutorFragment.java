/*
 * Shows the tutor "mine" page: name, avatar, phone and rows for settings, profile,
 * recommendations, tutor settings and earnings. initView inflates the layout; only a logged-in
 * user gets row listeners, the tutor label and the profile, while a logged-out user is sent to
 * LoginActivity and no view is returned. The wallet request is posted by initData and again by
 * onResume, and its reply returns through EventBus to onEventMainThread. Registration in initView
 * and unregistration in onDestroy bracket that delivery.
 */
package com.edu.networkschool.fragment;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.edu.networkschool.R;
import com.edu.networkschool.activity.login.LoginActivity;
import com.edu.networkschool.activity.my.MineTeacherSignActivity;
import com.edu.networkschool.activity.my.MyTuijianActivity;
import com.edu.networkschool.activity.my.SettingActivity;
import com.edu.networkschool.activity.my.TeacherEarningActivity;
import com.edu.networkschool.activity.my.edituserinfo.CompleteUserinfoDetailActivity;
import com.edu.networkschool.activity.tutor.TutorSettingActivity;
import com.edu.networkschool.base.fragment.BaseFragment;
import com.edu.networkschool.entity.ActionModel;
import com.edu.networkschool.entity.ResultInfoModel;
import com.edu.networkschool.global.EnumCollect;
import com.edu.networkschool.help.ImgHelper;
import com.edu.networkschool.help.UserHelper;
import com.edu.networkschool.utils.QiNiuUtil;
import com.edu.networkschool.utils.XUtilsHttpUtils;

import de.greenrobot.event.EventBus;

/**
 * 我的页面--导师版
 * 
 */
public class Main_MineTutorFragment extends BaseFragment implements
		View.OnClickListener {
	private ImageView iv_icon;
	private TextView tv_truename;
	private TextView tv_usertype;
	/** 绑定手机号 **/
	private TextView tv_mobile;

	/** 账号设置 **/
	private RelativeLayout rl_setting;
	/** 个人资料 **/
	private RelativeLayout rl_mineinfo;
	private RelativeLayout rl_myTuiJian;
	/** 导师设置 **/
	private RelativeLayout rl_teachertutorsetting;
	/** 我的收益 **/
	private RelativeLayout rl_teacherearning;

	@Override
	protected View initView() {
		try {
			// An exception from register, such as a repeat registration, is swallowed so view
			// creation continues.
			EventBus.getDefault().register(this);
		} catch (Exception e) {

		}
		View view = View.inflate(mActivity, R.layout.fm_mine_tutor_fragment,
				null);
		iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
		tv_truename = (TextView) view.findViewById(R.id.tv_truename);
		tv_usertype = (TextView) view.findViewById(R.id.tv_usertype);
		tv_mobile = (TextView) view.findViewById(R.id.tv_mobile);
		// Without a login the rows are never looked up, so initListener is skipped as well,
		// because it would dereference them.
		if (!UserHelper.getInstance().isLogin()) {
			Intent intent = new Intent(mContext, LoginActivity.class);
			mActivity.startActivity(intent);
			view = null;
		} else {
			rl_mineinfo = (RelativeLayout) view.findViewById(R.id.rl_mineinfo);
			rl_myTuiJian = (RelativeLayout) view.findViewById(R.id.rl_mytuijian);
			rl_setting = (RelativeLayout) view
					.findViewById(R.id.rl_welcomepage);
			rl_teachertutorsetting = (RelativeLayout) view
					.findViewById(R.id.rl_teachertutorsetting);
			rl_teacherearning = (RelativeLayout) view
					.findViewById(R.id.rl_teacherearning);
			// The role label is set only here; initUserInfo does not touch it, so later refreshes
			// keep the tutor text.
			tv_usertype.setText("导师");
            initListener();
			initUserInfo();
		}
		return view;
	}
	@Override
	public void initData() {
		requestData("all_money_and_coupon");
	}


	private void initListener() {
		rl_mineinfo.setOnClickListener(this);
		rl_myTuiJian.setOnClickListener(this);
		rl_setting.setOnClickListener(this);
		rl_teachertutorsetting.setOnClickListener(this);
		rl_teacherearning.setOnClickListener(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	@Override
	public void onDestroy() {
		try {
			EventBus.getDefault().unregister(this);
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	/**
	 * Only the "all_money_and_coupon" key sends a request, posting the action type and current
	 * user ID; the result comes back tagged with the same actionType.
	 */
	private void requestData(String tp) {
		if (tp.equals("all_money_and_coupon")) {
			ActionModel action = new ActionModel();
			action.actionType = "Center_SelectUserWallet_ALL";
			action.Url = "http://api.school.example/Api/Center/SelectUserWallet";
			action.addParam("actionType", action.actionType);
			action.addParam("UserID", UserHelper.getInstance().getUserInfo().ID);
			XUtilsHttpUtils.getInstance().Post(action);

		}

	}

	public void onEventMainThread(ResultInfoModel<?> resultModel) {
		// Every posted ResultInfoModel reaches this handler, so it filters on the wallet
		// actionType and a resultCode of 1 before reading the first object of the data array.
		if (resultModel.actionType.equals("Center_SelectUserWallet_ALL")) {
			if (Integer.parseInt(resultModel.resultCode) == 1) {
				JSONArray jsonArray = JSON.parseArray(resultModel.data
						.toString());
				if (jsonArray != null) {
					JSONObject obj2 = (JSONObject) jsonArray.get(0);
					String AllMoney = obj2.getString("AllMoney");
					String CouponCount = obj2.getString("CouponCount");
					if (AllMoney.equals("null")) {
					}
					if (CouponCount.equals("null")) {
					}
				}

			}
		}
	}

	@Override
	public void onClick(View v) {
		// The clicked view's id selects the activity to start; unmatched ids do nothing.
		switch (v.getId()) {
		case R.id.rl_welcomepage:
			startActivity(new Intent(mContext, SettingActivity.class));
			break;
		case R.id.rl_mineinfo:
			startActivity(new Intent(mContext, CompleteUserinfoDetailActivity.class));
			break;
		case R.id.rl_teachertutorsetting:
			startActivity(new Intent(mContext, TutorSettingActivity.class));
			break;
		case R.id.rl_teacherearning:
			startActivity(new Intent(mContext, TeacherEarningActivity.class));
			break;
		case R.id.rl_mytuijian:
			startActivity(new Intent(mContext, MyTuijianActivity.class));
			break;
		case R.id.rl_teach_sign:
			startActivity(new Intent(mContext, MineTeacherSignActivity.class));
			break;
		default:
			break;
		}
	}


	@Override
	public void onResume() {
		super.onResume();
		// Both the profile refresh and the wallet request run only when logged in, and any
		// exception from them is swallowed.
		try {
			if (UserHelper.getInstance().isLogin()) {
				initUserInfo();
				requestData("all_money_and_coupon");
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Reads nickname, photo and mobile fresh from UserHelper on each call; the photo key is sized
	 * by QiNiuUtil.getRectangle300 before ImgHelper loads it.
	 */
	private void initUserInfo() {
		tv_truename.setText(UserHelper.getInstance().getUserInfo().getNickName());

		ImgHelper.set(this, iv_icon, QiNiuUtil.getRectangle300(UserHelper.getInstance().getUserInfo().Photo));

		String mobile = UserHelper.getInstance().getUserInfo().getMoblie();
		// Exactly the string 10000000000 is shown as the unbound-phone label; other values are
		// displayed as they are.
		if ("10000000000".equals(mobile)) {
			mobile = "未绑定手机";
		}
		tv_mobile.setText(mobile);
	}

	@Override
	public void retry(EnumCollect.netType type) {

	}

	@Override
	public void netError() {

	}

}
