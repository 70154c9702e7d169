/*
 * Last step: the user types the password twice, and it is submitted only when neither field is
 * empty and both match. EDIT_PASSWORD sends the confirmation through findPassWord. Any other type
 * sends the host's phone together with the password to UpdateUserInfo, binding both at once. The
 * prompt shows the stored number when resetting, otherwise the number just entered.
 */
package com.edu.networkschool.activity.my.edituserinfo;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.edu.networkschool.R;
import com.edu.networkschool.activity.base.AppFragment;
import com.edu.networkschool.help.UserHelper;
import com.edu.networkschool.view.TitleBar;

public class BingPhoneModifyPwdFragment extends AppFragment {
	private EditText et_inputpwd;
	private EditText et_confirmpwd;
	private TextView tv_pwdphone;
	private String btnText2 = "努力加载中...";
	private BindingUI bindingUI;
	public static BingPhoneModifyPwdFragment newInstance(BindingUI bindingUI) {
		BingPhoneModifyPwdFragment fragment = new BingPhoneModifyPwdFragment(bindingUI);
		return fragment;
	}

	public BingPhoneModifyPwdFragment() {
	}

	public BingPhoneModifyPwdFragment(BindingUI bindingUI) {
		this.bindingUI = bindingUI;
	}
	@Override
	protected int getLayoutId() {
		return R.layout.activity_mine_bingphone_modifypwd;
	}

	@Override
	protected void initView(View view, Bundle savedInstanceState) {
		Object host = getActivity();
		// Falls back to the host activity when the no-argument constructor was used.
		if (bindingUI == null && host instanceof BindingUI) {
			bindingUI = (BindingUI) host;
		}
		et_inputpwd = (EditText) view.findViewById(R.id.et_inputpwd);
		et_confirmpwd = (EditText) view.findViewById(R.id.et_confirmpwd);
		titleBar = (TitleBar) view.findViewById(R.id.title_bar);
		tv_pwdphone = (TextView) view.findViewById(R.id.tv_pwdphone);
		titleBar.setTitle("设置密码");
		titleBar.setLeftText("取消", new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				removeFragment();
			}
		});
		if (bindingUI.getType() == BindingPhoneActivity.EDIT_PASSWORD) {
			titleBar.setRightText("提交");
		} else {
			titleBar.setRightText("绑定");
		}
		
		
		titleBar.setRightTextOnClickListener(new View.OnClickListener() {

			
			@Override
			public void onClick(View arg0) {
				
				String pwd=et_inputpwd.getText().toString();
				String confirmpwd=et_confirmpwd.getText().toString();
				// The empty check comes before the equality check, so two empty fields show the
				// empty-password toast, not the mismatch toast.
				if(!TextUtils.isEmpty(pwd)&&!TextUtils.isEmpty(confirmpwd)){
					if(!pwd.equals(confirmpwd)){
						showToast("两个密码不一致");
					}else{
						//修改密码按钮
						if (bindingUI.getType() == BindingPhoneActivity.EDIT_PASSWORD) {
							bindingUI.findPassWord(confirmpwd);
						}else{
							// Both arguments are non-empty here unless the host's phone is empty,
							// in which case UpdateUserInfo sends only the password.
							bindingUI.UpdateUserInfo(bindingUI.getPhone(), pwd);
						}
						
					}
				}
				else{
					showToast("密码不能为空");
				}
			}
		});
		if (bindingUI.getType() == BindingPhoneActivity.EDIT_PASSWORD) {
			// For a reset, the entered phone may be empty, so the stored account number is shown
			// instead.
			tv_pwdphone.setText("请为你的手机帐号 "+UserHelper.getInstance().getUserInfo().getMoblie()+" 设置一个登录密码。下次可用手机帐号+登录密码的方式登录");
		}else{
			tv_pwdphone.setText("请为你的手机帐号 "+bindingUI.getPhone()+" 设置一个登录密码。下次可用手机帐号+登录密码的方式登录");
		}
	}

}
