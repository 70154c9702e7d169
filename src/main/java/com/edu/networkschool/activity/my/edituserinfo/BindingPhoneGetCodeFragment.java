/*
 * Second screen: shows the number being verified and a TimeButton that asks the host to send a
 * code again, counting down 60 seconds. Next compares the entered code with the host's code
 * without a network call. For ADD_PHONE it moves on to the password screen, and for EDIT_PHONE it
 * submits the new number with no password. The TimeButton's lifecycle is tied to the view:
 * onCreate in initView, onDestroy in onDestroyView.
 */
package com.edu.networkschool.activity.my.edituserinfo;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.edu.networkschool.R;
import com.edu.networkschool.activity.base.AppFragment;
import com.edu.networkschool.view.HUD.HTLoadBlock;
import com.edu.networkschool.view.TimeButton;
import com.edu.networkschool.view.TitleBar;

public class BindingPhoneGetCodeFragment extends AppFragment implements View.OnClickListener {

	private TextView tv_showphone;
	private TextView tv_codedescribe;
	private EditText et_binduserphnoe;
	private TimeButton btn_getcode;
	private String btnText2 = "努力加载中...";
	private String phone;
	private BindingUI bindingUI;

	public static BindingPhoneGetCodeFragment newInstance(BindingUI bindingUI) {
		BindingPhoneGetCodeFragment fragment = new BindingPhoneGetCodeFragment(bindingUI);
		return fragment;
	}

	public BindingPhoneGetCodeFragment() {
	}

	public BindingPhoneGetCodeFragment(BindingUI bindingUI) {
		this.bindingUI = bindingUI;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Object activity = getActivity();
		// Same fallback to the host activity as the other screens, done here in onCreate so it is
		// set before initView runs.
		if (bindingUI == null && activity instanceof BindingUI) {
			bindingUI = (BindingUI) activity;
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_mine_bindphonenext;
	}

	@Override
	protected void initView(View view, Bundle savedInstanceState) {

		tv_showphone = (TextView) view.findViewById(R.id.tv_showphone);
		tv_codedescribe = (TextView) view.findViewById(R.id.tv_codedescribe);
		tv_codedescribe.setText("验证码已经通过短信发送至号码：" + bindingUI.getPhone());
		btn_getcode = (TimeButton) view.findViewById(R.id.btn_getcode);
		btn_getcode.onCreate();
		btn_getcode.initTimer();
		et_binduserphnoe = (EditText) view.findViewById(R.id.et_binduserphnoe);

		titleBar = (TitleBar) view.findViewById(R.id.title_bar);
		titleBar.setTitle("获取验证码");
		titleBar.setLeftTextOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				removeFragment();
			}
		});
		initData();
	}

	public void initData() {
		// setLenght takes milliseconds: 60 * 1000L = 60000, a 60-second countdown.
		btn_getcode.setTextAfter("秒后重新获取").setTextBefore("点击获取验证码").setLenght(60 * 1000L);
		// Caches the number taken when the view is built; this is what next later submits.
		phone = bindingUI.getPhone();

		if (bindingUI.getType() == BindingPhoneActivity.ADD_PHONE) {
			titleBar.setRightText("下一步");
		} else if (bindingUI.getType() == BindingPhoneActivity.EDIT_PHONE) {
			titleBar.setRightText("提交");
		}

		titleBar.setRightTextOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				next();

			}
		});

		tv_showphone.setText(phone);
		btn_getcode.initTimer();
		btn_getcode.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_getcode:
			// This HUD cannot be cancelled by the user; the activity dismisses it when the GetCode
			// result arrives.
			HTLoadBlock.showLoadingMessage(getActivity(), btnText2, false);
			bindingUI.getCodeFromHttp();
			break;
		default:
			break;
		}
	}

	/**
	 * 下一步
	 */
	private void next() {
		String code = et_binduserphnoe.getText().toString();
		// The check needs a non-empty match. If no code has been received, getCode returns null
		// and every input is rejected.
		if (!TextUtils.isEmpty(code) && code.equals(bindingUI.getCode())) {
			// 绑定手机按钮
			if (bindingUI.getType() == BindingPhoneActivity.ADD_PHONE) {
				addFragment(BingPhoneModifyPwdFragment.newInstance(bindingUI));
			}
			// 修改手机按钮
			else if (bindingUI.getType() == BindingPhoneActivity.EDIT_PHONE) {
				bindingUI.UpdateUserInfo(phone, null);
			}

		} else {
			showToast("验证码不正确");
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with btn_getcode.onCreate() in initView, so the countdown is stopped along with
		// the view.
		btn_getcode.onDestroy();

	}

}
