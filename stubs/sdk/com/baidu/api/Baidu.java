// A plain stand-in of the Baidu open API SDK for this build. There is no Baidu server behind it:
// nobody signs in, authorize answers its listener as cancelled (posted on the main thread), no
// access token is ever held, and a request is refused.
package com.baidu.api;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

public class Baidu {

    /** Holds the token of a signed-in Baidu user; through this stand-in there never is one. */
    public static class AccessTokenManager {
        public String getAccessToken() {
            return null;
        }
    }

    private final AccessTokenManager tokenManager = new AccessTokenManager();

    public Baidu(String clientId, Context context) {
    }

    public void authorize(Activity activity, boolean isForceLogin, boolean isConfirmLogin,
                          final BaiduDialog.BaiduDialogListener listener) {
        if (listener == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onCancel();
            }
        });
    }

    public AccessTokenManager getAccessTokenManager() {
        return tokenManager;
    }

    public String request(String url, Bundle params, String httpMethod) throws IOException, BaiduException {
        throw new BaiduException("not signed in to Baidu");
    }
}
