// A plain stand-in of the Sina Weibo SDK for this build. There is no Weibo client or Weibo server
// behind it: nobody signs in, and each sign-in answers its listener as cancelled, posted on the
// main thread.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.WbAuthListener;

public class SsoHandler {

    public SsoHandler(Activity activity) {
    }

    public void authorizeClientSso(WbAuthListener listener) {
        cancelled(listener);
    }

    public void authorizeWeb(WbAuthListener listener) {
        cancelled(listener);
    }

    /** No Weibo screen is ever started, so no activity result is ours: the listener was already answered. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }

    private static void cancelled(final WbAuthListener listener) {
        if (listener == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.cancel();
            }
        });
    }
}
