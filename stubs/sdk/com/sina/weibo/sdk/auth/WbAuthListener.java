// A plain stand-in of the Sina Weibo SDK for this build: the listener a Weibo sign-in reports to.
package com.sina.weibo.sdk.auth;

public interface WbAuthListener {

    void onSuccess(Oauth2AccessToken token);

    void cancel();

    void onFailure(WbConnectErrorMessage errorMessage);
}
