/*
 * A feedback form. The title bar's right text becomes a "send" button that calls save. save
 * requires a logged-in user and two non-empty fields, then posts contact, advice, user ID and name
 * through XUtilsHttpUtils. The reply comes back as a ResultInfoModel on the EventBus and is
 * matched by actionType in onEventMainThread. On resultCode 1 the fields are cleared and the
 * screen closes; otherwise a failure toast asks the user to resubmit.
 */
package com.edu.networkschool.activity.my;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.edu.networkschool.R;
import com.edu.networkschool.activity.login.LoginActivity;
import com.edu.networkschool.base.activity.BaseActivity;
import com.edu.networkschool.entity.ActionModel;
import com.edu.networkschool.entity.ResultInfoModel;
import com.edu.networkschool.global.EnumCollect;
import com.edu.networkschool.utils.XUtilsHttpUtils;

import de.greenrobot.event.EventBus;

/**
 * 意见反馈
 */
public class AdviceActivity extends BaseActivity implements View.OnClickListener {

    RelativeLayout rl_welcomepage;
    private EditText et_contact;
    private EditText et_detail;
    private TextView tv_topicRight;
    private TextView tv_topicLeft;
    private LinearLayout iv_topicBack;
    private TextView tv_topic;

    @Override
    public void windowedMode() {

    }

    @Override
    public int getLayoutResID() {
        return R.layout.activity_advice;
    }

    @Override
    public void initView() {
        rl_welcomepage = (RelativeLayout) findView(R.id.rl_welcomepage);
        et_contact = (EditText) findView(R.id.et_contact);
        et_detail = (EditText) findView(R.id.et_detail);
        tv_topicRight = (TextView) findView(R.id.tv_topicRight);
        tv_topicLeft = (TextView) findView(R.id.tv_topicLeft);
        iv_topicBack = (LinearLayout) findView(R.id.iv_topicBack);
        tv_topic = (TextView) findView(R.id.tv_topic);

        tv_topic.setText("意见反馈");
        tv_topicLeft.setVisibility(View.GONE);
        // The right title text is made visible and relabeled as the send button; initListener
        // routes its clicks to save.
        tv_topicRight.setVisibility(View.VISIBLE);

        tv_topicRight.setText("发送");

        iv_topicBack.setVisibility(View.VISIBLE);
    }

    @Override
    public void initListener() {

        iv_topicBack.setOnClickListener(this);
        tv_topicRight.setOnClickListener(this);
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
            // Registration happens on every resume, not once. The empty catch absorbs the
            // exception EventBus throws when this object is already registered, such as on the
            // second resume.
            EventBus.getDefault().register(this);
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroy() {
        try {
            // Unregistered before super.onDestroy so no bus event reaches a destroyed screen; any
            // failure is ignored.
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    /**
     * 保存意见信息
     */
    private void save() {
        //是否登录
        if (CurrentUser == null) {
            // Without a logged-in user nothing is sent; the login screen opens and the typed text
            // stays in place.
            openActivity(LoginActivity.class);
        } else {
            String Contact = et_contact.getText().toString();
            String Detail = et_detail.getText().toString();

            // Contact is checked before detail. When both are empty, only the contact toast
            // appears.
            if (TextUtils.isEmpty(Contact)) {
                showToast("请填写联系方式");
            } else if (TextUtils.isEmpty(Detail)) {
                showToast("请填意见或建议");
            } else {

                //保存意见到服务器
                ActionModel action = new ActionModel();
                // This actionType is the key onEventMainThread matches against. It is also sent as
                // a request parameter below.
                action.actionType = "Center/InsertAdvice";
                action.Url = "http://api.school.example/Api/Center/InsertAdvice";

                action.addParam("ContactWay", Contact);
                action.addParam("Advice", Detail);
                action.addParam("UserID", CurrentUser.ID);
                action.addParam("TrueName", CurrentUser.TrueName);

                action.addParam("actionType", action.actionType);
                XUtilsHttpUtils.getInstance().Post(action);
            }
        }
    }

    //意见提交结果
    public void onEventMainThread(ResultInfoModel<?> resultModel) {

        if (resultModel.actionType.equals("Center/InsertAdvice")) {

            if (Integer.parseInt(resultModel.resultCode) == 1) {
                showToast("意见提交成功,感谢您的支持!");
                // The fields are cleared before finish, so a successful submission leaves no
                // leftover text.
                et_contact.setText("");
                et_detail.setText("");
                finish();
            } else
                showToast("意见提交失败,请重新提交");

        }
    }

    @Override
    public void onClick(View v) {

        // Back closes the form without sending. The right title text triggers save.
        switch (v.getId()) {

            case R.id.iv_topicBack:
                finish();
                break;
            case R.id.tv_topicRight:
                save();
                break;
        }
    }

}
