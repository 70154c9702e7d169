// Stand-in for the Alipay SDK (com.alipay.sdk.app): billing is not available here; every payment
// answers unpaid (resultStatus 6001), never paid.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean isShowPayLoading) {
        return "resultStatus={6001};memo={支付宝不可用，未支付};result={}";
    }
}
