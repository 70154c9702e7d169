// Stand-in for the Tencent QQ Open SDK (com.tencent.tauth): the result listener of a QQ request.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
