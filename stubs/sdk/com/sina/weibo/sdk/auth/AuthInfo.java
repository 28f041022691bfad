// A plain stand-in of the Sina Weibo SDK for this build: the app key, redirect URL and scope a
// Weibo sign-in would ask with.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
    }
}
