// A plain stand-in of the Sina Weibo SDK for this build: the callback a Weibo share reports to.
package com.sina.weibo.sdk.share;

public interface WbShareCallback {

    void onWbShareSuccess();

    void onWbShareCancel();

    void onWbShareFail();
}
