/*
 * First screen of the flow: the user types a number, which is checked for being empty, for its
 * format, and, when changing the phone, against the current number. A valid number is stored in
 * the host through setPhone. A code is requested only if the host holds none yet, and the code
 * screen is added by the host once the result arrives. The hint text depends on the flow type.
 */
package com.edu.networkschool.activity.my.edituserinfo;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.edu.networkschool.R;
import com.edu.networkschool.activity.base.AppFragment;
import com.edu.networkschool.help.KeyBoardHeightHelper;
import com.edu.networkschool.help.UserHelper;
import com.edu.networkschool.utils.CharCheckUtil;
import com.edu.networkschool.view.TitleBar;

public class BindingPhoneFragment extends AppFragment {

    private TextView bind_phone_hint;
    private EditText et_binduserphnoe;
    private String phone;
    private BindingUI bindingUI;

    public static BindingPhoneFragment newInstance(BindingUI bindingUI) {
        BindingPhoneFragment fragment = new BindingPhoneFragment(bindingUI);
        return fragment;
    }

    /**
     * No-argument form used when the system re-creates the fragment; bindingUI is then taken from
     * the host activity in initView.
     */
    public BindingPhoneFragment() {
    }

    public BindingPhoneFragment(BindingUI bindingUI) {
        this.bindingUI = bindingUI;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        Object host = getActivity();
        // Falls back to the host activity when no BindingUI was passed in, provided the activity
        // implements it.
        if (bindingUI == null && host instanceof BindingUI) {
            bindingUI = (BindingUI) host;
        }
        titleBar = (TitleBar) view.findViewById(R.id.title_bar);
        titleBar.setTitle("绑定手机");
        titleBar.setLeftText("取消", new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                removeFragment();
            }
        });
        titleBar.setRightText("下一步", new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The field is assigned further down in initView, which is fine because it is only
                // read when the button is clicked.
                phone = et_binduserphnoe.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    showToast("手机号不能为空");
                } else if (!CharCheckUtil.isPhoneNum(phone)) {
                    showToast("请输入正确的电话号码");
                } else if (bindingUI.getType() == 1 && phone.equals(UserHelper.getInstance().getUserInfo().getMoblie())) {
                    showToast("新手机号不能与原手机号相同");
                } else {
                    bindingUI.setPhone(phone);
                    // Once a code has been received, pressing Next again just updates the stored
                    // phone and sends no new request.
                    if (TextUtils.isEmpty(bindingUI.getCode())) {
                        bindingUI.getCodeFromHttp();
                    }
                }
            }
        });
        bind_phone_hint = (TextView) view.findViewById(R.id.bind_phone_hint);
        switch (bindingUI.getType()) {
            case BindingPhoneActivity.ADD_PHONE:
                bind_phone_hint.setText("手机号仅用于获取验证码，不会向第三方公开");
                break;
            case BindingPhoneActivity.EDIT_PHONE:
                bind_phone_hint.setText("更换手机后，下次登陆可使用新手机号登录，当前手机号：" + UserHelper.getInstance().getUserInfo().getMoblie());
                break;
            // EDIT_PASSWORD keeps the layout's own hint text.
            default:
                break;
        }

        et_binduserphnoe = (EditText) view.findViewById(R.id.et_binduserphnoe);
        KeyBoardHeightHelper.getInstance().checkKeyboardHeight(et_binduserphnoe);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mine_bindphone;
    }

}
