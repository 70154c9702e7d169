// Stand-in for the WeChat SDK (com.tencent.mm.sdk.modelpay): the WeChat Pay request. WeChat is not
// installed here, so sending it does nothing and the order stays unpaid.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
    public String appId;
    public String prepayId;
}
