package com.edu.networkschool.activity.common.pay.ali;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.edu.networkschool.entity.PayInfo;

/**
 * Pays an order through Alipay. The payment blocks, so it runs on a worker thread; the answer is
 * handed to the listener on the main thread.
 */
public class HTAliPayManager {

    public interface HTAliPayResultListener {
        void payResult(PayResult payResult);
    }

    private final Activity activity;

    public HTAliPayManager(Activity activity) {
        this.activity = activity;
    }

    public void pay(PayInfo payInfo, final HTAliPayResultListener listener) {
        final String orderInfo = "out_trade_no=\"" + payInfo.getOut_trade_no() + "\"&subject=\"" + payInfo.getSubject()
                + "\"&body=\"" + payInfo.getBody() + "\"&total_fee=\"" + payInfo.getTotal_fee() + "\"";
        new Thread(new Runnable() {
            @Override
            public void run() {
                final PayResult payResult = new PayResult(new PayTask(activity).pay(orderInfo, true));
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.payResult(payResult);
                    }
                });
            }
        }).start();
    }
}
