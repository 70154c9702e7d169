/*
 * Runs a fragment flow that binds a phone number, changes it, or resets the password, with the
 * flow type read from the intent. The fragments call back through BindingUI, so the number they
 * enter and the code the server returns live in this activity. Each request is posted through
 * XUtilsHttpUtils as an ActionModel. Results come back over EventBus and are routed by their
 * actionType string: a password screen is pushed only after a code arrives, and the activity
 * finishes once an update succeeds.
 */
package com.edu.networkschool.activity.my.edituserinfo;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.edu.networkschool.R;
import com.edu.networkschool.activity.base.AppFragment;
import com.edu.networkschool.activity.base.AppFragmentActivity;
import com.edu.networkschool.entity.ActionModel;
import com.edu.networkschool.entity.ResultInfoModel;
import com.edu.networkschool.entity.UserInfoModel;
import com.edu.networkschool.help.UserHelper;
import com.edu.networkschool.utils.SharedpreferncesUtil;
import com.edu.networkschool.utils.XUtilsHttpUtils;
import com.edu.networkschool.view.HUD.HTLoadBlock;

import de.greenrobot.event.EventBus;

public class BindingPhoneActivity extends AppFragmentActivity implements BindingUI {

	/**
	 * Intent extra key; its value is one of the three flow constants below.
	 */
	public static String TYPE = "type";
	public static final int ADD_PHONE = 0;
	public static final int EDIT_PHONE = 1;
	public static final int EDIT_PASSWORD = 2;
	/**
	 * Replaced in handleIntent, whose default is ADD_PHONE (0), so this initial 1 only counts if
	 * no intent is handled.
	 */
	private int type = 1;
	private UserInfoModel userInfo;

	private String phone = "";
	/**
	 * Server-issued verification code, filled in by the GetCode result; the fragments compare user
	 * input against it through getCode.
	 */
	private String receiveCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		userInfo = UserHelper.getInstance().getUserInfo();

		// Registers onEventMainThread so this activity gets the ResultInfoModel of each request;
		// it is unregistered in onDestroy.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_appframent;
	}

	@Override
	protected int getFragmentContentId() {
		return R.id.fragment_container;
	}

	@Override
	protected AppFragment getFirstFragment() {
		switch (type) {
		case EDIT_PHONE:
			return BindingPhoneFragment.newInstance(this);
		case EDIT_PASSWORD:
			return BingPhoneModifyPwdFragment.newInstance(this);
		default:
			return BindingPhoneFragment.newInstance(this);
		}

	}

	@Override
	public int getType() {
		return type;
	}

	@Override
	public String getPhone() {
		return phone;
	}

	@Override
	public void setPhone(String phone) {
		this.phone = phone;

	}

	@Override
	protected void handleIntent(Intent intent) {
		super.handleIntent(intent);
		// A missing extra yields 0, which is ADD_PHONE.
		type = intent.getIntExtra(TYPE, 0);
	}

	/**
	 * 绑定手机 修改手机 重设密码
	 * 
	 * @param phone
	 * @param password
	 */
	@Override
	public void UpdateUserInfo(String phone, String password) {

		HTLoadBlock.showLoadingMessage(BindingPhoneActivity.this, "加载中",
				true);
		ActionModel action = new ActionModel();
		action.actionType = "Common/UpdateUserInfobindingPhone";
		action.Url = "https://api.eduservice.example/Api/Common/UpdateUserInfo";

		action.addParam("UserNumb", userInfo.getUserNumb());
		action.addParam("UserID", userInfo.getID());
		if (!TextUtils.isEmpty(phone)) {
			action.addParam("Moblie", phone);
		}
		if (!TextUtils.isEmpty(password)) {
			action.addParam("PassWord", password);
		}
		// onEventMainThread matches the result by this same actionType string, so the two must
		// stay identical.
		action.addParam("actionType", action.actionType);
		XUtilsHttpUtils.getInstance().Post(action);
	}

	@Override
	public void findPassWord(String pass) {
		HTLoadBlock.showLoadingMessage(BindingPhoneActivity.this, "加载中",
				true);
		ActionModel action = new ActionModel();
		action.actionType = "Common/FindPassWord";
		action.Url = "https://api.eduservice.example/Api/Common/FindPassWord";

		// Uses the number already stored on the user, not the phone field, so this only fits the
		// EDIT_PASSWORD flow.
		action.addParam("Moblie", userInfo.getMoblie());
		action.addParam("NewPassWord", pass);
		action.addParam("actionType", action.actionType);
		XUtilsHttpUtils.getInstance().Post(action);

	}

	@Override
	public void getCodeFromHttp() {
		if (!TextUtils.isEmpty(phone)) {
			ActionModel action = new ActionModel();
			action.actionType = "Common/GetCode";
			action.Url = "http://api.eduservice.example/Api/Common/GetCode";

			action.addParam("Moblie", phone);
			// IsRegister=1时验证电话是否已注册
			action.addParam("IsRegister", "1");
			action.addParam("actionType", action.actionType);
			XUtilsHttpUtils.getInstance().Post(action);
		} else {
			showToast("请输入电话号码");
		}
	}

	/**
	 * Handles only the three actionTypes posted above and ignores all other results. Every handled
	 * branch first dismisses the loading HUD.
	 */
	public void onEventMainThread(ResultInfoModel<?> resultModel) {

		if (resultModel.actionType
				.equals("Common/UpdateUserInfobindingPhone")) {
			HTLoadBlock.dismiss();
			if (Integer.parseInt(resultModel.resultCode) != 0) {
				UserInfoModel userInfoModel = UserHelper.getInstance()
						.getUserInfo();
				// Copies the new number into the cached user and saves it, so later reads of
				// UserHelper see it without reloading.
				userInfoModel.setMoblie(phone);
				UserHelper.getInstance().saveUserInfo(userInfoModel);
				HTLoadBlock.showSuccessMessage(BindingPhoneActivity.this,
						"绑定成功", new HTLoadBlock.SimpleHUDCallback() {

							@Override
							public void onSimpleHUDDismissed() {
								finish();
							}
						});
			} else {
				showToast(resultModel.message);
			}
		} else if (resultModel.actionType.equals("Common/FindPassWord")) {
			HTLoadBlock.dismiss();
			if (Integer.parseInt(resultModel.resultCode) == 1) {
				HTLoadBlock.showSuccessMessage(BindingPhoneActivity.this,
						"密码修改成功", new HTLoadBlock.SimpleHUDCallback() {

							@Override
							public void onSimpleHUDDismissed() {
								finish();
							}
						});
			} else {
				showToast(resultModel.message);
			}
		} else if (resultModel.actionType.equals("Common/GetCode")) {
			HTLoadBlock.dismiss();
			if (Integer.parseInt(resultModel.resultCode) == 1) {
				UserInfoModel userInfoModel = null;
				try {
					// The first element of data is parsed as a UserInfoModel to read its Code. A
					// parse failure leaves the model null, which falls through to a toast of the
					// server message.
					userInfoModel = JSON.parseObject(resultModel.data.get(0)
							.toString(), UserInfoModel.class);
				} catch (Exception e) {
				}
				if (userInfoModel != null) {
					receiveCode = userInfoModel.Code;

					SharedpreferncesUtil.getInstance().putString(this,
							"receiveCode", receiveCode);

					// On a resend the code screen is already on top, so this stops a duplicate
					// copy from being stacked.
					if (!isGetCodeUp()) {
						addFragment(BindingPhoneGetCodeFragment
								.newInstance(this));
					}
				} else {
					showToast(resultModel.message);
				}
			} else {
				showToast("手机号已经注册");
			}
		}
	}

	/**
	 * True only when the name of the top back-stack entry equals the code fragment's simple class
	 * name. For example, with 2 entries it reads the entry at index 1.
	 */
	private boolean isGetCodeUp() {
		if (getSupportFragmentManager()
				.getBackStackEntryAt(
						getSupportFragmentManager().getBackStackEntryCount() - 1)
				.getName()
				.equals(BindingPhoneGetCodeFragment.class.getSimpleName())) {
			return true;
		}
		return false;
	}

	@Override
	public String getCode() {
		return receiveCode;
	}
}
