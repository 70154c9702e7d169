package com.edu.networkschool.activity.common.pay.wx;

import android.app.Activity;
import android.widget.Toast;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Hands a prepaid order (the prepay_id from the server) to WeChat to pay. WeChat answers through
 * its own callback; if the request can't be sent, the user is told here.
 */
public class WXPayManager {

    private static final String WX_APP_ID = "YOUR_WX_APP_ID";

    private final Activity activity;

    public WXPayManager(Activity activity) {
        this.activity = activity;
    }

    public void pay(String prepayId) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, WX_APP_ID);
        api.registerApp(WX_APP_ID);
        PayReq req = new PayReq();
        req.appId = WX_APP_ID;
        req.prepayId = prepayId;
        if (!api.sendReq(req)) {
            Toast.makeText(activity, "请先安装微信", Toast.LENGTH_SHORT).show();
        }
    }
}
