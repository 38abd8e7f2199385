/* Stand-in for the QQ connect SDK (com.tencent), written for this project: result callback. */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object object);

    void onError(UiError uiError);

    void onCancel();
}
