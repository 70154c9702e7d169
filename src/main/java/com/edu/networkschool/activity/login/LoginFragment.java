/*
 * Shows the phone and password login form and the third-party login entry points, then posts login
 * requests and handles their results, which arrive through EventBus. The login button is enabled
 * only while both fields hold text. The QQ, WeChat and wangxiao paths all end in onComplete(int,
 * ...), which turns the platform into a type code and posts an SSO login request.
 * onEventMainThread picks out this screen's results by actionType and hands the parsed user to the
 * holding activity's saveUserInfo. The fragment registers with EventBus in onCreate and
 * unregisters in onDestroy, so it only receives results between those two calls.
 */
package com.edu.networkschool.activity.login;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.alibaba.fastjson.JSON;
import com.edu.networkschool.R;
import com.edu.networkschool.activity.base.AppFragment;
import com.edu.networkschool.entity.ActionModel;
import com.edu.networkschool.entity.ResultInfoModel;
import com.edu.networkschool.entity.UserInfoModel;
import com.edu.networkschool.help.KeyBoardHeightHelper;
import com.edu.networkschool.manager.SSOLoginManager;
import com.edu.networkschool.utils.CharCheckUtil;
import com.edu.networkschool.utils.XUtilsHttpUtils;
import com.edu.networkschool.view.HUD.HTLoadBlock;
import com.edu.networkschool.view.TitleBar;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import org.xutils.common.util.LogUtil;

/**
 * 功能：登录表单fragment<br/>
 */
public class LoginFragment extends AppFragment implements SSOLoginManager.userInfoListener, PlatformActionListener, View.OnClickListener {
    public static final String INTENT_LOGIN_CODE = "code";
    public static final int WEI_XIAO_LOGIN = 12345;

    private SSOLoginManager loginManager;
    private TitleBar titleBar;
    private TextView tv_register;
    private TextView tv_findpassword;
    private ImageView imgQQLogin;
    private ImageView imgWeixinLogin;
    private ImageView imgwangxiaoLogin;
    private Button btnLogin;
    private EditText txtMobile;
    private EditText txtPwd;

    public static LoginFragment newInstance() {
        LoginFragment fragment = new LoginFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Registration lets onEventMainThread receive request results; any exception is
            // swallowed, so a failed registration leaves the form without login results and gives
            // no sign of it.
            EventBus.getDefault().register(this);
        } catch (Exception e) {
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        titleBar = (TitleBar) view.findViewById(R.id.title_bar);
        // Cancel only removes this fragment and leaves the holding activity open.
        titleBar.setTitle("手机登录").setLeftText("取消", new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                removeFragment();
            }
        });
        tv_register = (TextView) view.findViewById(R.id.tv_register);
        tv_findpassword = (TextView) view.findViewById(R.id.tv_findpassword);
        imgQQLogin = (ImageView) view.findViewById(R.id.imgQQLogin);
        imgWeixinLogin = (ImageView) view.findViewById(R.id.imgWeixinLogin);
        imgwangxiaoLogin = (ImageView) view.findViewById(R.id.imgwangxiaoLogin);
        btnLogin = (Button) view.findViewById(R.id.btnLogin);
        txtMobile = (EditText) view.findViewById(R.id.txtMobile);
        txtPwd = (EditText) view.findViewById(R.id.txtPwd);
        // Both calls run after the view lookups because they use those fields; loginManager is
        // created in initData, and onClick and getUserInfo depend on it.
        initData();
        initListener();


    }

    public void initData() {
        // Passing this fragment as the listener routes SSO results to onComplete(int, ...) and
        // onError(int) below.
        loginManager = new SSOLoginManager(getHoldingActivity(), this);
        // Measures the keyboard height using the mobile field.
        KeyBoardHeightHelper.getInstance().checkKeyboardHeight(txtMobile);
    }

    public void initListener() {
        tv_register.setOnClickListener(this);
        tv_findpassword.setOnClickListener(this);
        imgQQLogin.setOnClickListener(this);
        imgWeixinLogin.setOnClickListener(this);
        imgwangxiaoLogin.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        // The button starts disabled; both watchers below re-check it after every edit.
        btnLogin.setEnabled(false);
        txtMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both fields are checked on each edit, so clearing either one disables the button
                // again. For example, with mobile "13800000000" and an empty password the button
                // stays disabled.
                if (!TextUtils.isEmpty(txtMobile.getText().toString()) && !TextUtils.isEmpty(txtPwd.getText().toString()))
                    btnLogin.setEnabled(true);
                else
                    btnLogin.setEnabled(false);
            }
        });
        txtPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(txtMobile.getText().toString()) && !TextUtils.isEmpty(txtPwd.getText().toString()))
                    btnLogin.setEnabled(true);
                else
                    btnLogin.setEnabled(false);
            }
        });
    }


    /**
     * Shows the loading overlay, then asks the manager for the user's info using the given code.
     * The result comes back through onComplete(int, ...), which posts the SSO request, or through
     * onError(int), which closes the overlay.
     */
    public void getUserInfo(String code) {
        HTLoadBlock.showLoadingMessage(getHoldingActivity(), "加载中", false);
        loginManager.getUserInfo(code);
    }

    public SSOLoginManager getLoginManager() {
        return loginManager;
    }


    @Override
    public void onDestroy() {
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
        }
        super.onDestroy();
    }


    @Override
    public void onClick(View v) {
        // Find-password and register open the same RegisterFragment, with mode 1 and 0
        // respectively.
        switch (v.getId()) {
            case R.id.btnLogin:
                login();
                break;
            case R.id.tv_findpassword:
                addFragment(RegisterFragment.newInstance(1));
                break;
            case R.id.tv_register:
                addFragment(RegisterFragment.newInstance(0));
                break;
            case R.id.imgQQLogin:
                // Only the QQ path shows the overlay before handing off; the WeChat path does not.
                HTLoadBlock.showLoadingMessage(getHoldingActivity(), "加载中", false);
                loginManager.qqLogin();
                break;
            case R.id.imgWeixinLogin:
                loginManager.WXlogin();
                break;
            case R.id.imgwangxiaoLogin:
                addFragment(LoginFormWeiXiaoFragment.newInstance(new LoginFormWeiXiaoFragment.LoginWXCallBack() {
                    @Override
                    public void succeed(String OtherLoginID, String NickName, String Gender, String Photo) {
                        // Maps the text gender to the int sent to the server: empty or
                        // unrecognised gives 0, "男" gives 1 and "女" gives 2. For example, "女" is
                        // sent as Gender=2.
                        int gender = 0;
                        if (TextUtils.isEmpty(Gender)) {
                            gender = 0;
                        } else if ("男".equals(Gender)) {
                            gender = 1;
                        } else if ("女".equals(Gender)) {
                            gender = 2;
                        }
                        // Reuses the same completion path as QQ and WeChat, tagged
                        // COMPLETE_WEIXIAO.
                        onComplete(SSOLoginManager.COMPLETE_WEIXIAO, OtherLoginID, NickName, gender, Photo);

                    }

                }));
                break;
        }
    }


    /**
     * Each PlatformActionListener callback acts only when action is 8 and ignores every other
     * action. Cancel and error also call removeAccount on the platform.
     */
    @Override
    public void onCancel(Platform pf, int action) {
        if (action == 8) {
            showToast("取消了获取用户信息操作");
            HTLoadBlock.dismiss();
            pf.removeAccount();
        }
    }


    @Override
    public void onComplete(Platform pf, int action, HashMap<String, Object> res) {
        // Success only closes the overlay and shows a toast; res is not read here.
        if (action == 8) {
            HTLoadBlock.dismiss();
            showToast("成功获取用户信息操作");
        }
    }


    @Override
    public void onError(Platform pf, int action, Throwable error) {
        if (action == 8) {
            showToast("获取用户信息出错，请重试!");
            HTLoadBlock.dismiss();
            pf.removeAccount();
        }
    }

    @Override
    public void onComplete(int type, String openid, String nickname, int gender, String Photo) {
        // Maps the login type to the OtherLoginType string: QQ "1", WeChat "5" and wangxiao "6".
        // Any other type sends nothing, so an overlay that is showing stays up.
        switch (type) {
            case SSOLoginManager.COMPLETE_QQ:
                SSOlogin(openid, "1", nickname, gender, Photo);
                break;
            case SSOLoginManager.COMPLETE_WX:
                SSOlogin(openid, "5", nickname, gender, Photo);
                break;
            case SSOLoginManager.COMPLETE_WEIXIAO:
                SSOlogin(openid, "6", nickname, gender, Photo);
                break;
        }
    }

    @Override
    public void onError(int type) {
        // Only closes the overlay; no message is shown.
        HTLoadBlock.dismiss();
    }

    /**
     * 登录
     */
    private void login() {

        // Checks run in order (empty phone, phone format, empty password), and the first failure
        // shows a toast and stops. The request is posted only when all three pass.
        String loginName = txtMobile.getText().toString();
        String loginPwd = txtPwd.getText().toString();
        if (loginName == "")
            showToast("请填写手机号码");
        else if (!CharCheckUtil.isPhoneNum(loginName)) {
            showToast("手机号码不正确");
        } else if (loginPwd == "")
            showToast("请填写登录密码");
        else {

            // This overlay is closed in onEventMainThread once a result tagged "Common/UserLogin"
            // arrives.
            HTLoadBlock.showLoadingMessage(getHoldingActivity(), "正在登录", false);
            ActionModel action = new ActionModel();
            action.actionType = "Common/UserLogin";
            action.Url = "https://api.example/Api/Common/UserLogin";
            action.addParam("Moblie", loginName);
            action.addParam("PassWord", loginPwd);
            // actionType is set on the model and also sent as a parameter; onEventMainThread
            // matches results by this same string.
            action.addParam("actionType", "Common/UserLogin");
            XUtilsHttpUtils.getInstance().Post(action);
        }
    }

    /**
     * 第三方登录
     */
    private void SSOlogin(String OtherLoginID, String OtherLoginType, String NickName, int Gender, String Photo) {
        // SSOlogin shows no overlay of its own. The result is handled in disposeSSOlogin, reached
        // through onEventMainThread.
        ActionModel action = new ActionModel();
        action.actionType = "Common/SSOLogin";
        action.Url = "https://api.example/Api/Common/SSOLogin";
        action.addParam("OtherLoginID", OtherLoginID);
        action.addParam("OtherLoginType", OtherLoginType);
        action.addParam("NickName", NickName);
        // For the wangxiao path, Gender is the 0/1/2 value worked out in onClick.
        action.addParam("Gender", Gender);
        action.addParam("Photo", Photo);
        action.addParam("actionType", "Common/SSOLogin");
        XUtilsHttpUtils.getInstance().Post(action);
    }


    /**
     * Called on the main thread for every ResultInfoModel posted while the fragment is registered.
     * Results whose actionType is neither login action are ignored. resultCode is parsed as an
     * int, so a non-numeric code throws NumberFormatException.
     */
    public void onEventMainThread(ResultInfoModel resultModel) {
        if (resultModel.actionType.equals("Common/UserLogin")) {
            HTLoadBlock.dismiss();
            if (Integer.parseInt(resultModel.resultCode) == 1) {
                UserInfoModel userInfoModel = null;
                try {
                    // The first element of data holds the user record as JSON text; a parse
                    // failure is reported by a toast and a log entry.
                    userInfoModel = JSON.parseObject(resultModel.data.get(0).toString(),
                            UserInfoModel.class);
                } catch (Exception e) {
                    showToast("登录信息异常");
                    LogUtil.e(e.toString());
                }
                // saveUserInfo is called only when the holding activity implements LoginListener;
                // otherwise no success toast appears.
                if (getHoldingActivity() instanceof LoginListener) {
                    ((LoginActivity) getHoldingActivity()).saveUserInfo(userInfoModel, true);
                    showToast("登录成功");
                }
            } else {
                showToast(resultModel.message);
            }
        } else if (resultModel.actionType.equals("Common/SSOLogin")) {
            HTLoadBlock.dismiss();
            disposeSSOlogin(resultModel);
        }
    }

    private void disposeSSOlogin(ResultInfoModel resultModel) {
        HTLoadBlock.dismiss();
        // The SSO login counts both 1 and 2 as success; any other code shows the server's message.
        // For example, resultCode "2" still saves the user.
        if (Integer.parseInt(resultModel.resultCode) == 1
                || Integer.parseInt(resultModel.resultCode) == 2) {
            UserInfoModel userInfoModel = null;
            try {
                userInfoModel = JSON.parseObject(resultModel.data.get(0).toString(),
                        UserInfoModel.class);
            } catch (Exception e) {
            }
            if (getHoldingActivity() instanceof LoginListener) {
                ((LoginActivity) getHoldingActivity()).saveUserInfo(userInfoModel, true);
                showToast("登录成功");
            } else {
                // Unlike the password path, a host that does not implement LoginListener gets an
                // explicit failure toast here.
                showToast("登录失败-34");
            }
            // Logs the full result after either branch of the success case.
            LogUtil.e("resultModel" + resultModel.toString());
        } else {
            showToast(resultModel.message);
        }
    }
}
