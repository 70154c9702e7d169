/*
 * Shows the user's wallet balance and links to recharge, spending details and a help page. During
 * view setup it posts a wallet request tagged "Center/SelectUserWallet" for page 1, size 10. The
 * reply arrives through EventBus in onEventMainThread, which reads AllMoney from the first
 * returned entry and formats it with TextUtil.getMoney. Recharge opens PayActivity only for users
 * with a bound phone, and lastTime drops taps that come too close together.
 */
package com.edu.networkschool.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.edu.networkschool.R;
import com.edu.networkschool.activity.common.pay.PayActivity;
import com.edu.networkschool.activity.common.pay.PayHelper;
import com.edu.networkschool.base.activity.BaseActivity;
import com.edu.networkschool.entity.ActionModel;
import com.edu.networkschool.entity.ResultInfoModel;
import com.edu.networkschool.global.EnumCollect;
import com.edu.networkschool.help.UserHelper;
import com.edu.networkschool.utils.TextUtil;
import com.edu.networkschool.utils.XUtilsHttpUtils;

import de.greenrobot.event.EventBus;

/**
 * 钱包余额
 */
public class MyWalletActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_remainMoney, tv_topicRight, tv_question;
    private TextView tv_topicLeft, tv_topic;
    private LinearLayout iv_topicBack;
    private Button btn_cz;

    @Override
    public void windowedMode() {
    }

    @Override
    public int getLayoutResID() {
        return R.layout.activity_mywallet;
    }

    @Override
    public void initView() {
        tv_remainMoney = (TextView) findViewById(R.id.tv_remainMoney);
        tv_topicRight = (TextView) findView(R.id.tv_topicRight);
        tv_topicLeft = (TextView) findView(R.id.tv_topicLeft);
        iv_topicBack = (LinearLayout) findView(R.id.iv_topicBack);
        tv_topic = (TextView) findView(R.id.tv_topic);
        tv_question = (TextView) findView(R.id.tv_question);

        tv_topic.setText("钱包余额");

        tv_topicLeft.setVisibility(View.GONE);
        // The title bar's right text becomes the entry point to the spending-detail screen,
        // handled in onClick.
        tv_topicRight.setText("消费明细");
        tv_topicRight.setVisibility(View.VISIBLE);
        iv_topicBack.setVisibility(View.VISIBLE);
        btn_cz = (Button) findView(R.id.btn_cz);

        // The balance is fetched once, during view setup; returning to the screen does not request
        // it again.
        requestData("mywallet_remain", 1);
    }

    /**
     * Resets the recharge order ID held by PayHelper each time this screen sets up its data.
     */
    @Override
    public void initData() {
        //重置充值订单号
        PayHelper.getInstance().resetChognZhiOrderID();
    }

    @Override
    public void initListener() {
        tv_topicRight.setOnClickListener(this);
        iv_topicBack.setOnClickListener(this);
        btn_cz.setOnClickListener(this);
        tv_question.setOnClickListener(this);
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
            // Registration happens on every resume, while removal happens only in onDestroy. A
            // repeated register throws in EventBus and is swallowed here.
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
     * Only the "mywallet_remain" tag sends a request. pageIndex goes out with a fixed page size of
     * 10.
     */
    private void requestData(String tp, int pageIndex) {
        if (tp.equals("mywallet_remain")) {
            ActionModel action = new ActionModel();
            // This tag must match the check in onEventMainThread. It differs from the referral
            // screen's tag for the same endpoint, so neither screen reacts to the other's reply.
            action.actionType = "Center/SelectUserWallet";
            action.Url = "http://api.edu-school.example/Api/Center/SelectUserWallet";
            action.addParam("actionType", action.actionType);
            action.addParam("PageIndex", pageIndex);
            action.addParam("PageSize", 10);
            action.addParam("UserID", CurrentUser.ID);
            XUtilsHttpUtils.getInstance().Post(action);
        }
    }

    public void onEventMainThread(ResultInfoModel<?> resultModel) {
        if (resultModel.actionType.equals("Center/SelectUserWallet")) {
            if (Integer.parseInt(resultModel.resultCode) == 1) {// 正确数值返回
                // The balance is blanked before parsing, so an empty array leaves it empty instead
                // of showing the old value. Replies with another resultCode leave the text
                // untouched.
                tv_remainMoney.setText("");
                JSONArray ary = JSON.parseArray(resultModel.data.toString());
                if (ary.size() > 0) {
                    String allMoney = ary.getJSONObject(0).getString("AllMoney");
                    tv_remainMoney.setText(TextUtil.getMoney(allMoney));
                }
            }
        }
    }

    /**
     * Time in milliseconds of the last accepted recharge tap. The starting value of 0 lets the
     * first tap through.
     */
    long lastTime = 0;// 上一次点击时间,避免快速双击

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cz:
                // Without a bound phone, only the toast is shown and the tap time is not recorded.
                if (!UserHelper.getInstance().isBindingMoilePhone()) {
                    showToast("您还没有绑定手机,无法进行充值");
                    break;
                }
                //防止短期内反复点击,产生两次交易,
                if (!((System.currentTimeMillis() - lastTime) >= 100)) {
                    // A tap less than 100 ms after the last accepted one stops here. For example,
                    // taps at 1000 and 1050 ms open the payment screen once.
                    return;
                }
                lastTime = System.currentTimeMillis();
                Bundle bundle = new Bundle();
                bundle.putString("UserID", CurrentUser.ID);
                // The "from" extra tells PayActivity it was opened for a recharge.
                bundle.putInt("from", PayActivity.CHONG_ZHI);
                openActivity(PayActivity.class, bundle);
                break;

            case R.id.tv_question://常见问题
                Intent ina = new Intent();
                ina.setClass(this, WebViewActivity.class);
                ina.putExtra(WebViewActivity.INTENT_TYPE, WebViewActivity.TYPE_FIND_CUSTOMER);
                startActivity(ina);
                break;
            case R.id.iv_topicBack:
                finish();
                break;
            case R.id.tv_topicRight:
                Bundle bundle2 = new Bundle();
                bundle2.putString("UserID", CurrentUser.ID);
                // The spending-detail screen receives the current user's ID under "UserID".
                openActivity(MyWalletDetailActivity.class, bundle2);
                break;
            default:
                break;
        }
    }
}
