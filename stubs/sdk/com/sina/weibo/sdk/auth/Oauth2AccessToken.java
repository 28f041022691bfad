// A plain stand-in of the Sina Weibo SDK for this build: a Weibo access token held as the Bundle
// of its values (uid, access_token, expires_in).
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {
    private final Bundle values;

    public Oauth2AccessToken(Bundle values) {
        this.values = values == null ? new Bundle() : values;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(values.getString("access_token"));
    }

    public Bundle getBundle() {
        return values;
    }
}
