// Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi): the handle the app talks to WeChat
// through.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean sendReq(BaseReq req);
}
