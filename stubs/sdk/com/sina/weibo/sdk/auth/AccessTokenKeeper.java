// A plain stand-in of the Sina Weibo SDK for this build: keeps the last Weibo token in the app's
// SharedPreferences.
package com.sina.weibo.sdk.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

public class AccessTokenKeeper {
    private static final String PREFS = "weibo_access_token";
    /**
     * Only these three values are kept, unlike the Weibo SDK, whose keeper also stores the refresh
     * token.
     */
    private static final String[] KEYS = {"uid", "access_token", "expires_in"};

    public static void writeAccessToken(Context context, Oauth2AccessToken token) {
        if (context == null || token == null) return;
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        for (String key : KEYS) {
            Object value = token.getBundle().get(key);
            editor.putString(key, value == null ? "" : value.toString());
        }
        editor.apply();
    }

    public static Oauth2AccessToken readAccessToken(Context context) {
        Bundle values = new Bundle();
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            for (String key : KEYS) values.putString(key, prefs.getString(key, ""));
        }
        return new Oauth2AccessToken(values);
    }
}
