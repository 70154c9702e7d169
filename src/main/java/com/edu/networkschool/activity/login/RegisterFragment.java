/*
 * One fragment handles two flows, chosen by the type argument: registering an account (0) and
 * resetting a forgotten password (1). newInstance stores the type in the arguments, and onCreate
 * reads it back and subscribes to EventBus. initView binds the widgets, then initData sets up the
 * title bar and layout for the chosen mode, and initListener wires the buttons and the
 * phone-length watcher. Each server call is an ActionModel posted through XUtilsHttpUtils, and
 * replies come back asynchronously as ResultInfoModel events, routed by actionType. The field
 * receiveCode holds the code the server returned and is saved in shared preferences; the code the
 * user types is checked against it before registering or resetting.
 */
package com.edu.networkschool.activity.login;

import android.graphics.Point;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.edu.networkschool.R;
import com.edu.networkschool.activity.base.AppFragment;
import com.edu.networkschool.entity.ActionModel;
import com.edu.networkschool.entity.ResultInfoModel;
import com.edu.networkschool.entity.UserInfoModel;
import com.edu.networkschool.help.KeyBoardHeightHelper;
import com.edu.networkschool.utils.CharCheckUtil;
import com.edu.networkschool.utils.SharedpreferncesUtil;
import com.edu.networkschool.utils.XUtilsHttpUtils;
import com.edu.networkschool.view.CautionDialog;
import com.edu.networkschool.view.HUD.HTLoadBlock;
import com.edu.networkschool.view.TimeButton;
import com.edu.networkschool.view.TitleBar;

import de.greenrobot.event.EventBus;

import org.xutils.common.util.LogUtil;

/**
 * 注册 / 找回密码
 */
public class RegisterFragment extends AppFragment implements
		View.OnClickListener {

	/**
	 * Argument key for the mode; it is stored with putSerializable as a boxed int and read back
	 * with getInt in onCreate.
	 */
	public static final String INTENT_TYPE = "type";

	Point size;
	float density;

	// 0:注册 ； 1:找回密码
	private int type = 0;
	/**
	 * Last verification code returned by GetCode; initData also restores it from shared
	 * preferences, so a code fetched in an earlier session can still pass the check.
	 */
	private String receiveCode;
	/**
	 * requestMessages sends this field rather than reading the EditText, so every caller must set
	 * it first.
	 */
	private String Moblie;
	private String code;
	private String registerPwd;
	private String confirmRegisterPwd;
	private TitleBar titleBar;
	private EditText edt_mobile;
	private EditText edt_code;
	private TimeButton btn_getcode;
	private TextView tv_password;
	private EditText edt_password;
	private EditText edt_confirm_password;// 确定新密码
	private Button btn_confirm;
	private View view;
	private CautionDialog cautionDialog;

	public static RegisterFragment newInstance(int type){
		LogUtil.e("RegisterFragment"+type);
		RegisterFragment fragment = new RegisterFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable(INTENT_TYPE, type);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// With no arguments, type keeps its default of 0, which is register mode.
		if (getArguments()!=null){
			type = getArguments().getInt(INTENT_TYPE,0);
		}
		// Subscribing here is what delivers onEventMainThread replies; onDestroy unsubscribes.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void initView(View rootView, Bundle savedInstanceState) {
		view = rootView;
		titleBar = (TitleBar) rootView.findViewById(R.id.title_bar);
		//手机号码
		edt_mobile = (EditText) rootView.findViewById(R.id.edt_mobile);
		//验证码
		edt_code = (EditText) rootView.findViewById(R.id.edt_code);
		btn_getcode = (TimeButton) rootView.findViewById(R.id.btn_getcode);
		//密码
		edt_password = (EditText) rootView.findViewById(R.id.edt_password);
		edt_confirm_password = (EditText) rootView
				.findViewById(R.id.edt_confirm_password);
		tv_password = (TextView) rootView.findViewById(R.id.tv_password);
		btn_confirm = (Button) rootView.findViewById(R.id.btn_confirm);
		KeyBoardHeightHelper.getInstance().checkKeyboardHeight(edt_mobile);
		// Both calls dereference the views found above, so they must come after the findViewById
		// lookups.
		initData();
		initListener();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_register;
	}
	public void initData() {
		// Sets a 60000 ms countdown and starts disabled; the mobile TextWatcher enables the button
		// once enough digits are typed.
		btn_getcode.setTextAfter("S").setTextBefore("获取验证码")
				.setLenght(60 * 1000L).setEnabled(false);

		// The fallback is the field's current value, which is null on a fresh instance, so without
		// a stored code the later equals checks fail.
		receiveCode = SharedpreferncesUtil.getInstance().getString(
				getHoldingActivity(), "receiveCode", receiveCode);
		// Any type other than 0 or 1 leaves the title bar and layout as the XML defines them.
		switch (type) {
			case 0:
				// 注册
				titleBar.setTitle("注册").setLeftText("取消",
						new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								removeFragment();
							}
						});
				titleBar.setRightText("下一步", new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						next();
					}
				});
				break;
			case 1:
				// 找回密码
				titleBar.setTitle("找回密码").setLeftText("取消",
						new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								removeFragment();
							}
						});
				// Reset mode has no Next action; btn_confirm submits instead, and the
				// confirm-password row and its dividers are hidden because confirm() never reads
				// that field.
				titleBar.getRightText().setVisibility(View.GONE);
				tv_password.setText("新 密 码");
				btn_confirm.setVisibility(View.VISIBLE);
				view.findViewById(R.id.tv_edt_confirm_password)
						.setVisibility(View.GONE);
				view.findViewById(R.id.edt_confirm_password).setVisibility(
						View.GONE);
				view.findViewById(R.id.parting_vertical6).setVisibility(
						View.GONE);
				view.findViewById(R.id.parting5).setVisibility(View.GONE);

				break;
		}
	}

	public void initListener() {
		btn_getcode.setOnClickListener(this);
		btn_confirm.setOnClickListener(this);
		edt_mobile.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only length is checked here: 10 characters keeps the button disabled and 11
				// enables it, while the real format check happens in onClick with isPhoneNum.
				if (s.length() >= 11) {
					btn_getcode.setEnabled(true);
				} else {
					btn_getcode.setEnabled(false);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_getcode:// 获取验证码
				Moblie = edt_mobile.getText().toString();
				// An empty number shows the 'enter phone number' toast; a non-empty invalid one
				// shows the 'enter a correct number' toast; no request is sent in either case.
				if (!TextUtils.isEmpty(Moblie) && Moblie != "") {
					if (CharCheckUtil.isPhoneNum(Moblie)) {
						requestMessages();
					} else {
						showToast("请输入正确的电话号码");
					}
				} else {
					showToast("请输入电话号码");
				}

				break;
			case R.id.btn_confirm:
				// 找回密码
				confirm();
				break;
		}
	}

	/**
	 * 下一步
	 *
	 */
	private void next() {
		// Runs from the register title bar's Next button. The checks go in order (phone, code,
		// password, confirm password), and the first failure shows a toast and returns before any
		// request.
		Moblie = edt_mobile.getText().toString();
		code = edt_code.getText().toString();
		registerPwd = edt_password.getText().toString();
		confirmRegisterPwd = edt_confirm_password.getText().toString();

		//判断手机号码（空 格式不符合）
		if (!TextUtils.isEmpty(Moblie) && Moblie != "") {
			if (CharCheckUtil.isPhoneNum(Moblie)) {
			} else {
				showToast("请输入正确的电话号码");
				return;
			}
		} else {
			showToast("请输入电话号码");
			return;
		}
		//判断验证码
		if (!TextUtils.isEmpty(code) && code.equals(receiveCode)) {
		} else {
			// Also reached when no code has been fetched, since receiveCode is then null and
			// equals returns false.
			showToast("验证码不正确");
			return;
		}

		//判断密码
		if (!TextUtils.isEmpty(registerPwd) && registerPwd != "") {
		} else {
			showToast("请设置密码");
			return;
		}

		//判断确认密码
		if (!TextUtils.isEmpty(confirmRegisterPwd)
				&& registerPwd.equals(confirmRegisterPwd)) {

		} else {
			showToast("两次密码输入不一样");
			return;
		}
		// The non-cancelable loading block is dismissed only in the UserRegister branch of
		// onEventMainThread.
		HTLoadBlock.showLoadingMessage(getHoldingActivity(),"提交中",false);
		// 请求服务器
		ActionModel model = new ActionModel();

		model.actionType = "Common/UserRegister";
		model.Url = "https://api.school.example/Api/Common/UserRegister";
		model.addParam("Moblie", Moblie);
		model.addParam("PassWord", registerPwd);
		model.addParam("TeachStudyStage", 1);
		model.addParam("actionType", "Common/UserRegister");

		// The post is asynchronous; the reply arrives later as a ResultInfoModel whose actionType
		// matches the one set above.
		XUtilsHttpUtils.getInstance().Post(model);

	}

	/**
	 * 确认新密码
	 */
	private void confirm() {
		// Same checks as next() except the confirm-password step, and no loading block is shown
		// for this request.
		Moblie = edt_mobile.getText().toString();
		code = edt_code.getText().toString();
		registerPwd = edt_password.getText().toString();
		if (!TextUtils.isEmpty(Moblie) && Moblie != "") {
			if (CharCheckUtil.isPhoneNum(Moblie)) {
			} else {
				showToast("请输入正确的电话号码");
				return;
			}
		} else {
			showToast("请输入电话号码");

			return;
		}
		if (!TextUtils.isEmpty(code) && code.equals(receiveCode)) {
		} else {
			showToast("验证码不正确");
			return;
		}
		if (!TextUtils.isEmpty(registerPwd) && registerPwd != "") {
		} else {
			showToast("请设置密码");
			return;
		}
		// 请求服务器
		ActionModel model = new ActionModel();
		model.actionType = "Common/FindPassWord";
		model.Url = "https://api.school.example/Api/Common/FindPassWord";
		model.addParam("Moblie", Moblie);
		model.addParam("NewPassWord", registerPwd);
		model.addParam("actionType", "Common/FindPassWord");

		XUtilsHttpUtils.getInstance().Post(model);

	}

	/**
	 * 获取验证码的网络请求
	 */
	private void requestMessages() {
		ActionModel model = new ActionModel();
		model.actionType = "Common/GetCode";
		model.Url = "http://api.school.example/Api/Common/GetCode";
		model.addParam("Moblie", Moblie);

		// IsRegister is added only in register mode, so the GetCode request differs between the
		// two flows.
		if (type == 0) {
			model.addParam("IsRegister", 1);
		}
		model.addParam("actionType", "Common/GetCode");

		XUtilsHttpUtils.getInstance().Post(model);

	}

	// 网络请求返回
	public void onEventMainThread(ResultInfoModel resultModel) {
		// Replies are matched by the actionType strings set in next(), confirm() and
		// requestMessages(); other action types are ignored.
		if (resultModel.actionType.equals("Common/GetCode")) {
			// 获取验证码
			if (Integer.parseInt(resultModel.resultCode) == 1) {

				// The countdown starts only after the server reports success, so a failed request
				// leaves the button available.
				btn_getcode.initTimer();
				// The code is read from the first element of data.
				UserInfoModel userInfoModel = JSON.parseObject(
								resultModel.data.get(0).toString(),
								UserInfoModel.class);
				if (userInfoModel != null) {
					receiveCode = userInfoModel.Code;

					// 保存验证码
					SharedpreferncesUtil.getInstance().putString(
							getHoldingActivity(), "receiveCode",
							receiveCode);
					LogUtil.i("receiveCode received");
				}
			} else {
				// On failure, tapping OK dismisses the dialog and also closes this fragment.
				cautionDialog = CautionDialog.createDialog(getHoldingActivity());
				cautionDialog
						.setMessage(resultModel.message)
						.setTitile("温馨提示")
						.setPositiveButton("确定", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								removeFragment();
								cautionDialog.dismiss();
							}
						}).show();

			}

		} else if (resultModel.actionType.equals("Common/FindPassWord")) {
			// 找回密码
			if (Integer.parseInt(resultModel.resultCode) == 1) {

				// After a successful reset, tapping OK closes the fragment so the user can log in
				// with the new password.
				cautionDialog = CautionDialog.createDialog(getHoldingActivity());
				cautionDialog
						.setMessage("请使用新密码登录示例学院")
						.setTitile("找回密码成功")
						.setPositiveButton("确定", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								removeFragment();
								cautionDialog.dismiss();
							}
						}).show();


			} else {
				showToast(resultModel.message);
			}
		} else if (resultModel.actionType.equals("Common/UserRegister")) {
			// The loading block is dismissed before checking resultCode, so both success and
			// failure clear it.
			HTLoadBlock.dismiss();


			if (Integer.parseInt(resultModel.resultCode) == 1) {
				UserInfoModel userInfoModel = null;
				// If parsing throws, a toast is shown, userInfoModel stays null, and the flow
				// below still runs.
				try {
					userInfoModel = JSON.parseObject(resultModel.data.get(0).toString(),
							UserInfoModel.class);
				}catch (Exception e){
					showToast("注册信息异常");
					LogUtil.e(e.toString());
				}

				// On success, the user info is saved through the holding activity and the
				// registration-details fragment is pushed; any other host only gets a toast.
				if (getHoldingActivity() instanceof LoginListener){
					((LoginActivity)getHoldingActivity()).saveUserInfo(userInfoModel,false);

					addFragment(RegisterDetailsFragment.newInstance());

				}else {
					showToast("登录失败-34");
				}

			}else {
				showToast(resultModel.message);
			}




		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the countdown before unsubscribing, so the button does not keep running after the
		// view is gone.
		btn_getcode.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}
