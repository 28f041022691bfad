/*
 * Handles the WeChat SDK callback activity. onCreate passes the launching intent to the SDK, which
 * calls back into onReq or onResp. A successful authorization goes on to a two-request HTTP
 * exchange on a background task, and the profile it returns is handed to QuickLoginReceiver. Every
 * other response ends with a toast. In every path the activity finishes itself, though the
 * authorization path finishes only once the exchange completes.
 */
package com.dalvaza.book.wxapi;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.dalvaza.book.R;
import com.ralbezo.core.booklib.base.CustumApplication;
import com.ralbezo.core.booklib.receiver.QuickLoginReceiver;
import com.ralbezo.core.booklib.utility.CustomToAst;
import com.ralbezo.core.booklib.utility.StringUtils;
import com.ralbezo.core.booklib.webservice.HttpUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

/**
 * WeChat's answer to QuickLoginProvider.WXLogin (state "wechat_login" / "wechat_bind") and to
 * ShareActivity's shares. An auth code is exchanged at WeChat's API (string WXApi) for the
 * user's profile, which goes to QuickLoginReceiver under the site "weixin".
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Set in onCreate and read later from the background task for the app id and secret, so it
     * must be set before onResp can run.
     */
    private CustumApplication application;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = (CustumApplication) getApplication();
        // handleIntent returns false when the intent is not a WeChat callback, and then no
        // callback will come, so the activity closes at once.
        if (!WXAPIFactory.createWXAPI(this, application.GetWXAppId(this)).handleIntent(getIntent(), this)) finish();
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests sent from WeChat are not handled, and the activity just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only a successful authorization continues here. The return skips the finish below
        // because onPostExecute finishes later.
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            WX_getUserInfo(((SendAuth.Resp) resp).code, ((SendAuth.Resp) resp).state);
            return;
        }
        // An authorization response that reaches this point failed, and it is reported as a cancel
        // whatever its errCode. Any other response is read as a share result by its errCode.
        if (resp instanceof SendAuth.Resp)
            CustomToAst.showCentreToast(this, "您取消了授权", Toast.LENGTH_SHORT);
        else if (resp.errCode == BaseResp.ErrCode.ERR_OK)
            CustomToAst.showCentreToast(this, "分享成功", 0);
        else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL)
            CustomToAst.showCentreToast(this, "取消分享", 0);
        else
            CustomToAst.showCentreToast(this, "分享失败", 0);
        // Closes after every path except a successful authorization.
        finish();
    }

    /** oauth2/access_token with the code, then userinfo; WeChat's sex 1/2 becomes the app's "1"/"0", else "2". */
    private void WX_getUserInfo(final String code, final String state) {
        // Read on the UI thread before the task starts. Both request paths are appended to this
        // base.
        final String api = getResources().getString(R.string.WXApi);
        new AsyncTask<Object, Object, String>() {
            @Override
            protected String doInBackground(Object... params) {
                try {
                    // The first request trades the one-time code for access_token and openid.
                    // getString throws if either key is missing, for example in an error reply,
                    // and the task then yields null.
                    JSONObject token = new JSONObject(HttpUtil.request_get(api + "sns/oauth2/access_token?appid="
                            + application.GetWXAppId(WXEntryActivity.this) + "&secret="
                            + application.GetWXAppsecret(WXEntryActivity.this) + "&code=" + code + "&grant_type=authorization_code"));
                    // The raw userinfo body is returned as is and parsed later on the UI thread.
                    return HttpUtil.request_get(api + "sns/userinfo?access_token=" + token.getString("access_token")
                            + "&openid=" + token.getString("openid"));
                } catch (Exception e) {
                    e.printStackTrace();
                    // Null makes onPostExecute skip the login and only finish.
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                try {
                    if (StringUtils.isNotNull(result)) {
                        JSONObject jb = new JSONObject(result);
                        // A missing key throws here and is caught below, so no partial profile is
                        // sent.
                        String unionid = jb.getString("unionid");
                        String nickname = jb.getString("nickname");
                        String headimgurl = jb.getString("headimgurl");
                        String sex = jb.getString("sex");
                        // getString returns a numeric JSON sex as its text, so the number 2
                        // compares as "2" and becomes "0".
                        sex = sex.equals("1") ? "1" : sex.equals("2") ? "0" : "2";
                        QuickLoginReceiver receiver = new QuickLoginReceiver();
                        // The state echoes what the auth request sent. Any other state drops the
                        // profile without a message.
                        if ("wechat_login".equals(state))
                            receiver.LoginApp(WXEntryActivity.this, "weixin", unionid, nickname, headimgurl, sex);
                        else if ("wechat_bind".equals(state))
                            receiver.UserBindQuickLogin(WXEntryActivity.this, "weixin", unionid, nickname, headimgurl, sex);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Runs after success, after an empty result and after any parse exception alike.
                finish();
            }
        }.execute();
    }
}
