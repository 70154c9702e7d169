/*
 * Lets a teacher edit their lowest tutoring price, a whole number from 3 to 30. initView fills the
 * field from the cached user info, and the save button checks the text and posts it to the server.
 * The reply arrives through EventBus in onEventMainThread. On success, the value parsed by save is
 * written back to the cached user info and the screen closes, so save must run before that reply
 * is handled.
 */
package com.edu.networkschool.activity.my;

import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.edu.networkschool.R;
import com.edu.networkschool.activity.login.LoginActivity;
import com.edu.networkschool.base.activity.BaseActivity;
import com.edu.networkschool.entity.ActionModel;
import com.edu.networkschool.entity.ResultInfoModel;
import com.edu.networkschool.entity.UserInfoModel;
import com.edu.networkschool.global.EnumCollect;
import com.edu.networkschool.help.UserHelper;
import com.edu.networkschool.utils.XUtilsHttpUtils;

import de.greenrobot.event.EventBus;

/**
 * 设置最低辅导价
 * 
 */
public class TutorMoneySetActivity extends BaseActivity implements
		OnClickListener {
	private LinearLayout iv_topicBack;
	private TextView tv_topic;
	private TextView tv_topicLeft;
	private TextView tv_topicRight;
	private EditText et_money;
	private Button btn_setMoney;
	RelativeLayout rl_welcomepage;
	/**
	 * Holds the last value parsed by save; the success handler stores this field, not the text
	 * that was sent, into the cached user info.
	 */
	int minMoney = 3;

	@Override
	public void windowedMode() {
	}

	@Override
	public int getLayoutResID() {
		return R.layout.activity_tutormoneyset;
	}

	@Override
	public void initView() {
		rl_welcomepage = (RelativeLayout) findView(R.id.rl_welcomepage);
		et_money = (EditText) findView(R.id.et_money);
		btn_setMoney = (Button) findView(R.id.btn_setMoney);
		tv_topicRight = (TextView) findView(R.id.tv_topicRight);
		tv_topicLeft = (TextView) findView(R.id.tv_topicLeft);
		iv_topicBack = (LinearLayout) findView(R.id.iv_topicBack);
		tv_topic = (TextView) findView(R.id.tv_topic);
		tv_topic.setText("最低辅导价");
		tv_topicLeft.setVisibility(View.GONE);
		tv_topicRight.setVisibility(View.INVISIBLE);
		iv_topicBack.setVisibility(View.VISIBLE);
		setMinMoney();
	}

	private void setMinMoney() {
		// Stays 0 if any step of reading the cached value throws, so the field then shows "0".
		double minPrice = 0;
		try {
			minPrice = UserHelper.getInstance().getUserInfo()
					.getApp_TeacherRole_LowestMoney();
		} catch (Exception e) {
		}
		// The cast truncates toward zero, so a stored 5.8 shows as "5".
		et_money.setText((int) minPrice + "");
	}

	@Override
	public void initListener() {
		iv_topicBack.setOnClickListener(this);
		btn_setMoney.setOnClickListener(this);
	}

	@Override
	public void retry(EnumCollect.netType type) {

	}

	@Override
	public void netError() {

	}

	@Override
	public void initData() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Re-registering on a later resume throws because the subscriber is already
			// registered; the catch ignores it.
			EventBus.getDefault().register(this);
		} catch (Exception e) {
		}
	};

	@Override
	public void onDestroy() {
		try {
			EventBus.getDefault().unregister(this);
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	private void save() {
		// Without a logged-in user there is no ID to send, so the login screen opens instead.
		if (null == CurrentUser) {
			openActivity(LoginActivity.class);
			return;
		}
		String money = et_money.getText().toString();
		if (TextUtils.isEmpty(money)) {
			showToast("请填写最低价");
			return;
		}
		try {
			// Text such as "abc" or "3.5" makes Integer.valueOf throw, and the catch reports it
			// like an out-of-range value. "2" and "31" fail the range check, while "3" and "30"
			// pass.
			minMoney = Integer.valueOf(money);
			if (minMoney < 3 || minMoney > 30) {
				showToast("输入金额错误!");
				return;
			}
		} catch (Exception e) {
			showToast("输入金额错误!");
			return;
		}
		ActionModel actionModel = new ActionModel();
		actionModel.actionType = "Teacher/UpdateTeacherLowestMoney";
		actionModel.Url = "http://api.school.example/Api/Teacher/UpdateTeacherLowestMoney";
		actionModel.addParam("TeacherID", CurrentUser.ID);
		actionModel.addParam("UserNumb", CurrentUser.UserNumb);
		// The raw text is sent, while minMoney keeps its parsed int.
		actionModel.addParam("App_TeacherRole_LowestMoney", money);
		actionModel.addParam("actionType", actionModel.actionType);
		XUtilsHttpUtils.getInstance().Post(actionModel);
	}

	/**
	 * @Title: onEventMainThread
	 * @Description: 获取请求结果
	 * @param resultModel
	 * @return void
	 */
	public void onEventMainThread(ResultInfoModel<?> resultModel) {
		if (resultModel.actionType
				.equals("Teacher/UpdateTeacherLowestMoney")) {
			// Any code other than 1 counts as a failure and keeps the screen open for another try.
			switch (Integer.parseInt(resultModel.resultCode)) {
			case 1:
				showToast("设置成功!");
				UserInfoModel Uinfo = UserHelper.getInstance().getUserInfo();
				Uinfo.setApp_TeacherRole_LowestMoney(minMoney);
				UserHelper.getInstance().saveUserInfo(Uinfo);
				finish();
				break;
			default:
				showToast("设置失败,请重新设置");
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		int i = v.getId();
		if (i == R.id.btn_setMoney) {
			save();
		} else if (i == R.id.iv_topicBack) {
			finish();
		}

	}
}
