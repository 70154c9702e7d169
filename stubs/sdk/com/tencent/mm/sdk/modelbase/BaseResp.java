// Stand-in for the WeChat SDK (com.tencent.mm.sdk): the base of every answer from WeChat (none
// comes here, as WeChat is not installed).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
}
