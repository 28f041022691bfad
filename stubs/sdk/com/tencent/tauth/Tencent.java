// A plain stand-in of the Tencent QQ open SDK for this build. There is no QQ client or QQ server
// behind it: sign-in and shares never happen, and each request answers its listener as cancelled,
// posted on the main thread.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class Tencent {

    /** The session a signed-in QQ user would have; UserInfo and UnionInfo are built on it. */
    public static class QQToken {
        private String openId;
        private String accessToken;
    }

    private final QQToken token = new QQToken();

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /** Nobody can sign in through this stand-in: the listener hears onCancel. */
    public int login(Activity activity, String scope, IUiListener listener) {
        cancelled(listener);
        return 0;
    }

    public int shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        cancelled(listener);
        return 0;
    }

    public int shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        cancelled(listener);
        return 0;
    }

    public int publishToQzone(Activity activity, Bundle params, IUiListener listener) {
        cancelled(listener);
        return 0;
    }

    /** No QQ screen is ever started, so no activity result is ours: the listener was already answered. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.accessToken = accessToken;
    }

    public void setOpenId(String openId) {
        token.openId = openId;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(token.accessToken) && !TextUtils.isEmpty(token.openId);
    }

    public QQToken getQQToken() {
        return token;
    }

    public void releaseResource() {
    }

    private static void cancelled(final IUiListener listener) {
        if (listener == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onCancel();
            }
        });
    }
}
