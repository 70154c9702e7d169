/*
 * Shows the user's coupon count on the referral screen and offers two ways to invite others: the
 * contacts screen, or a share dialog whose link carries the user's ID. During view setup it posts
 * one wallet request tagged "Center_SelectUserWallet_ALL", and the reply, delivered through
 * EventBus to onEventMainThread, fills in the count. A second EventBus handler closes the share
 * dialog when a refresh event of type 5 arrives, which is why the dialog is kept in a field.
 */
package com.edu.networkschool.activity.my;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.edu.networkschool.R;
import com.edu.networkschool.base.activity.BaseActivity;
import com.edu.networkschool.entity.ActionModel;
import com.edu.networkschool.entity.EventRefresh;
import com.edu.networkschool.entity.ResultInfoModel;
import com.edu.networkschool.global.EnumCollect;
import com.edu.networkschool.utils.XUtilsHttpUtils;
import com.edu.networkschool.view.ShareDialog;

import de.greenrobot.event.EventBus;

/**
 * 推荐有奖
 */
public class MyTuijianActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_remainMoney, tv_topicRight, tv_myCoupon;
    private TextView tv_topicLeft, tv_topic;
    private LinearLayout iv_topicBack;
    private Button btn_tj, btn_share;
    private ImageView iv_myCouponDetail;
    /**
     * The most recently opened share dialog, kept so the refresh event can dismiss it. It is null
     * until the share button is first tapped.
     */
    private ShareDialog popupWindow;

    @Override
    public void windowedMode() {
    }

    @Override
    public int getLayoutResID() {
        return R.layout.activity_mytuijian;
    }

    @Override
    public void initView() {

        tv_remainMoney = (TextView) findViewById(R.id.tv_remainMoney);
        tv_topicRight = (TextView) findView(R.id.tv_topicRight);
        tv_topicLeft = (TextView) findView(R.id.tv_topicLeft);
        iv_topicBack = (LinearLayout) findView(R.id.iv_topicBack);

        tv_topic = (TextView) findView(R.id.tv_topic);
        tv_topic.setText("推荐有奖");

        tv_topicLeft.setVisibility(View.GONE);
        tv_topicRight.setText("");
        tv_topicRight.setVisibility(View.INVISIBLE);
        iv_topicBack.setVisibility(View.VISIBLE);
        btn_tj = (Button) findView(R.id.btn_tj);
        btn_share = (Button) findView(R.id.btn_share);
        tv_myCoupon = (TextView) findView(R.id.tv_myCoupon);
        iv_myCouponDetail = (ImageView) findView(R.id.iv_myCouponDetail);

        // The count is requested once, during view setup. It is not reloaded on resume.
        requestData("mywallet_remainCoupon");
    }

    @Override
    public void initData() {
    }

    @Override
    public void initListener() {
        tv_topicRight.setOnClickListener(this);
        iv_topicBack.setOnClickListener(this);
        btn_tj.setOnClickListener(this);
        btn_share.setOnClickListener(this);
        iv_myCouponDetail.setOnClickListener(this);
    }

    @Override
    public void retry(EnumCollect.netType type) {
    }

    @Override
    public void netError() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Registered on each resume but unregistered only in onDestroy, so events still arrive
            // while the screen is paused. A repeated register throws in EventBus and is swallowed
            // here.
            EventBus.getDefault().register(this);
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroy() {
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    /**
     * Only the "mywallet_remainCoupon" tag sends a request; any other value does nothing.
     */
    private void requestData(String tp) {
        if (tp.equals("mywallet_remainCoupon")) {
            ActionModel action = new ActionModel();
            // This tag differs from the one MyWalletActivity uses for the same endpoint, so each
            // screen's handler reacts only to its own reply even when both are registered.
            action.actionType = "Center_SelectUserWallet_ALL";
            action.Url = "http://api.edu-school.example/Api/Center/SelectUserWallet";
            action.addParam("actionType", action.actionType);
            action.addParam("UserID", CurrentUser.ID);
            XUtilsHttpUtils.getInstance().Post(action);
        }
    }

    public void onEventMainThread(ResultInfoModel<?> resultModel) {
        if (resultModel.actionType.equals("Center_SelectUserWallet_ALL")) {
            if (Integer.parseInt(resultModel.resultCode) == 1) {
                JSONArray jsonArray = JSON.parseArray(resultModel.data.toString());
                // Only the first array element is read. An empty or null array, or a resultCode
                // other than 1, leaves the count text unchanged.
                if (jsonArray != null && jsonArray.size() > 0) {
                    JSONObject obj = (JSONObject) jsonArray.get(0);
                    String allMoney = obj.getString("AllMoney");
                    String couponCount = obj.getString("CouponCount");
                    tv_myCoupon.setText(couponCount + "张");
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_myCouponDetail:
                // Opens the coupon list with an empty bundle.
                Class<MyCouponActivity> c = MyCouponActivity.class;
                Bundle bundle = new Bundle();
                openActivity(c, bundle);
                break;
            case R.id.btn_tj:
                Bundle bd = new Bundle();
                // The contacts screen receives the current user's ID under "UserID".
                bd.putString("UserID", CurrentUser.ID);
                openActivity(MyContactsActivity.class, bd);
                break;

            case R.id.btn_share:
                String url = "http://m.edu-school.example/action.html?userid=" + CurrentUser.ID;

                // Each tap builds a new dialog and replaces the field, so the refresh handler can
                // dismiss only the latest one.
                popupWindow = new ShareDialog(mContext, tv_topicRight);
                popupWindow.setUrl(url);
                popupWindow.setText("请你学书法，快领60元书法学习优惠劵！邀请没有用过墨韵书法APP的朋友使用，共享优惠！");

                popupWindow.show();
                break;
            case R.id.iv_topicBack:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Only refresh type 5 acts here: it closes the share dialog if one exists and is still
     * showing. All other types are ignored.
     */
    public void onEventMainThread(EventRefresh eventRefresh) {
        switch (eventRefresh.getType()) {
            case 5:
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                break;
            default:
                break;
        }
    }
}
