/*
 * Account and password form for WeiXiao login. On the button press, both fields must be non-empty.
 * A HashID is then made as the MD5 of the account, "|", and today's date, and an xUtils GET
 * request with three query parameters goes to URL while a loading block is shown. A JSON reply
 * with success true hands the fields of its "message" object to LoginWXCallBack.succeed; any other
 * reply shows a toast. EventBus registration runs from onCreate to onDestroy.
 */
package com.edu.networkschool.activity.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.edu.networkschool.R;
import com.edu.networkschool.activity.base.AppFragment;
import com.edu.networkschool.entity.ActionModel;
import com.edu.networkschool.entity.ResultInfoModel;
import com.edu.networkschool.help.KeyBoardHeightHelper;
import com.edu.networkschool.utils.MD5Utils;
import com.edu.networkschool.view.HUD.HTLoadBlock;
import com.edu.networkschool.view.TitleBar;

import de.greenrobot.event.EventBus;

import java.util.Calendar;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 登录微校输入密码页面
 *
 */
public class LoginFormWeiXiaoFragment extends AppFragment implements View.OnClickListener {

    private EditText txtMobile;
    private EditText txtPwd;
    private Button btnLogin;
    /**
     * Serves both as the request address and as the actionType tag that onEventMainThread matches.
     */
    String URL = "https://sso.school.example/Login.aspx";

    private TitleBar titleBar;

    private LoginWXCallBack loginWXCallBack;

    public interface LoginWXCallBack {
        /**
         * Receives the user number, name, gender and photo address from a successful reply.
         */
        void succeed(String OtherLoginID, String nickName, String Gender, String Photo);
    }

    public static LoginFormWeiXiaoFragment newInstance(LoginWXCallBack loginWXCallBack) {
        LoginFormWeiXiaoFragment fragment = new LoginFormWeiXiaoFragment(loginWXCallBack);
        return fragment;
    }

    /**
     * This no-argument constructor leaves loginWXCallBack unset.
     */
    public LoginFormWeiXiaoFragment() {
    }

    public LoginFormWeiXiaoFragment(LoginWXCallBack loginWXCallBack) {
        this.loginWXCallBack = loginWXCallBack;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // EventBus throws if this object is already registered; the empty catch ignores that
            // and any other failure here.
            EventBus.getDefault().register(this);
        } catch (Exception e) {
        }
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        titleBar = (TitleBar) rootView.findViewById(R.id.title_bar);
        titleBar.setTitle("微校登录").setLeftText("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel removes this fragment without sending anything.
                removeFragment();
            }
        });

        btnLogin = (Button) rootView.findViewById(R.id.btnLogin);
        txtMobile = (EditText) rootView.findViewById(R.id.txtMobile);
        txtPwd = (EditText) rootView.findViewById(R.id.txtPwd);

        KeyBoardHeightHelper.getInstance().checkKeyboardHeight(txtMobile);

        initListener();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_from_weixiao;
    }


    public void initListener() {
        btnLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnLogin:
                weiXiaoLogin();
                break;
        }
    }

    /**
     * 登录
     */
    private void weiXiaoLogin() {
        String mobile = txtMobile.getText().toString();
        String pwd = txtPwd.getText().toString();
        // The account is checked first, so with both fields empty only the account prompt is
        // shown.
        if (TextUtils.isEmpty(mobile)) {
            showToast("请输入帐号");
            return;
        } else if (TextUtils.isEmpty(pwd)) {
            showToast("请输入密码");
            return;
        }
        ActionModel action = new ActionModel();
        action.actionType = URL;
        action.Url = URL;
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH starts at 0, hence the +1; there is no zero padding, so month index 2
        // appears as "3".
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        String data = year + "/" + month + "/" + day;
        LogUtil.i("data" + data);
        // The input depends on the device's local date, so the same account gives a different
        // HashID each day.
        String HashID = MD5Utils.md5(mobile + "|" + data);
        action.addParam("UserNumb", mobile);
        action.addParam("PassWord", pwd);
        action.addParam("HashID", HashID);

        // The request is sent from getlogin; the ActionModel built above is not passed along.
        getlogin(mobile, pwd, HashID);
    }

    private void getlogin(String mobile, String pwd, String HashID) {
        HTLoadBlock.showLoadingMessage(getHoldingActivity(), "正在登录", false);
        RequestParams requestParams = new RequestParams(URL);
        // 参数交由框架编码, 避免帐号或密码中的特殊字符破坏查询串
        requestParams.addQueryStringParameter("UserNumb", mobile);
        requestParams.addQueryStringParameter("PassWord", pwd);
        requestParams.addQueryStringParameter("HashID", HashID);
        x.http().get(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.i(result);
                // The loading block is dismissed before parsing, so it also closes when the reply
                // cannot be read.
                HTLoadBlock.dismiss();
                analysisData(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                HTLoadBlock.dismiss();
                // On a network or HTTP failure, the exception text is shown directly to the user.
                showToast(ex.toString());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void analysisData(String result) {
        try {
            JSONObject jsonObject = JSON.parseObject(result);
            // fastjson returns null for null or empty text, so such a reply ends silently with no
            // toast.
            if (jsonObject == null)
                return;
            // A missing "success" key reads as false.
            boolean success = jsonObject.getBooleanValue("success");
            if (success) {
                // On success "message" holds an object; on failure it is read as a string.
                JSONObject jsonObject1 = jsonObject.getJSONObject("message");
                String OtherLoginID = jsonObject1.getString("UserNumb");
                String NickName = jsonObject1.getString("UserName");
                String Gender = jsonObject1.getString("Gender");
                String Photo = jsonObject1.getString("FaceUrl");
                loginWXCallBack.succeed(OtherLoginID, NickName, Gender, Photo);
            } else {
                String message = "登录失败";
                try {
                    // If reading the message throws, the default failure text is kept.
                    message = jsonObject.getString("message");
                } catch (Exception e) {
                }
                showToast(message);
            }
        }catch (Exception e){
            showToast("登录失败");
        }
    }

    /**
     * Acts only on events tagged with URL; a resultCode of 1 does nothing, any other code shows
     * the message, and a resultCode that is not numeric makes parseInt throw.
     */
    public void onEventMainThread(ResultInfoModel resultModel) {
        if (resultModel.actionType.equals(URL)) {
            if (Integer.parseInt(resultModel.resultCode) == 1) {
            } else {
                showToast(resultModel.message);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {

        try {
            // Wrapped in try so that an unregister failure does not stop super.onDestroy from
            // running.
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
        }
        super.onDestroy();
    }
}
