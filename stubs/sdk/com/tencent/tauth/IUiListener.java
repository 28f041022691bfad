// A plain stand-in of the Tencent QQ open SDK for this build: the listener QQ sign-in and share report to.
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
