// A plain stand-in of the Sina Weibo SDK for this build: no Weibo client is ever found, so callers
// take the web sign-in path, which the stand-in SsoHandler answers as cancelled.
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

public class WbSdk {

    public static void install(Context context, AuthInfo info) {
    }

    public static boolean isWbInstall(Context context) {
        return false;
    }
}
