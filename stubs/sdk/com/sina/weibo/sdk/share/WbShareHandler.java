// A plain stand-in of the Sina Weibo SDK for this build. There is no Weibo client behind it: a
// share never leaves the device and is answered as cancelled, posted on the main thread, to the
// activity the handler was made for when that activity is the WbShareCallback.
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {
    private final Activity activity;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    public boolean registerApp() {
        return true;
    }

    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        if (!(activity instanceof WbShareCallback)) return;
        final WbShareCallback callback = (WbShareCallback) activity;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onWbShareCancel();
            }
        });
    }

    /** No Weibo client ever sends a result intent back; shareMessage has already answered. */
    public void doResultIntent(Intent intent, WbShareCallback callback) {
    }
}
