/*
 * Confirms a login for the web side from a scanned QR payload. initData takes the JSON text passed
 * in the intent extra keyed by URL and keeps its "code" field. The login button posts that code,
 * together with the current user's number, through XUtilsHttpUtils. The reply comes back as an
 * EventBus event, and a resultCode of 1 restarts the app at MainActivity. Registration with
 * EventBus happens in initView and is undone in onDestroy, so replies are handled only while this
 * activity exists.
 */
package com.edu.networkschool.activity.find;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.edu.networkschool.R;
import com.edu.networkschool.activity.MainActivity;
import com.edu.networkschool.base.activity.BaseActivity;
import com.edu.networkschool.entity.ActionModel;
import com.edu.networkschool.entity.ResultInfoModel;
import com.edu.networkschool.global.EnumCollect;
import com.edu.networkschool.help.UserHelper;
import com.edu.networkschool.utils.XUtilsHttpUtils;
import com.edu.networkschool.view.TitleBar;

import de.greenrobot.event.EventBus;

/**
 * 扫描登陆Web二维码
 *
 */
public class ScanWebLoginActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_username;
    private Button btn_wen_login;
    private Button btn_wen_exit;
    private String resultString;
    private String code;
    /**
     * Despite its name, this is the intent extra key under which the caller passes the scanned
     * text, not a web address.
     */
    public static String URL = "resultString";

    @Override
    public int getLayoutResID() {
        return R.layout.activity_scan_weblogin;
    }

    @Override
    public void windowedMode() {

    }

    @Override
    public void initView() {
        titleBar = (TitleBar) findView(R.id.title_bar);
        titleBar.setTitle("登录确定");
        btn_wen_login = (Button) findViewById(R.id.btn_wen_login);
        btn_wen_exit = (Button) findViewById(R.id.btn_wen_exit);
        btn_wen_login.setOnClickListener(this);
        btn_wen_exit.setOnClickListener(this);
        tv_username = (TextView) findViewById(R.id.tv_username);
        // Fills in the nickname of the user already held by UserHelper, so this screen expects a
        // logged-in user.
        tv_username.setText(UserHelper.getInstance().getUserInfo().getNickName());
        EventBus.getDefault().register(this);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        resultString = intent.getStringExtra(URL);
        // With a missing or empty extra, code stays null and is still sent as the Code parameter
        // if the user confirms.
        if (!TextUtils.isEmpty(resultString)) {
            JSONObject jsonObject = JSONObject.parseObject(resultString);
            code = jsonObject.getString("code");
        }
    }

    @Override
    public void initListener() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 确认Web端扫码登录
     */
    private void doWebLogin() {
        ActionModel action = new ActionModel();
        // This string is also the tag that onEventMainThread matches, so both places must keep the
        // same value.
        action.actionType = "Common/SweepLogin";
        action.Url = "http://api.school.example/Api/Common/SweepLogin";
        action.addParam("UserNumb", UserHelper.getInstance().getUserInfo().getUserNumb());
        action.addParam("Code", code);
        XUtilsHttpUtils.getInstance().Post(action);
    }

    /**
     * EventBus calls this on the main thread for every ResultInfoModel posted; only replies tagged
     * Common/SweepLogin are handled, and any resultCode other than 1 is ignored.
     */
    public void onEventMainThread(ResultInfoModel<?> resultModel) {
        if (resultModel.actionType.equals("Common/SweepLogin")) {
            if (Integer.parseInt(resultModel.resultCode) == 1) {
                Intent intent = new Intent(this, MainActivity.class);
                // NEW_TASK together with CLEAR_TASK empties the existing task, so this screen and
                // everything below it are removed and MainActivity becomes the root.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_wen_login:
                doWebLogin();
                break;
            case R.id.btn_wen_exit:
                // Leaving only closes this screen; no request is sent.
                finish();
                break;
        }
    }

    @Override
    public void retry(EnumCollect.netType netTypeName) {

    }

    @Override
    public void netError() {

    }
}
