/*
 * Starts WeChat and Baidu sign-in for an Activity and passes the Baidu profile on to
 * QuickLoginReceiver. InitLoginProvider must run first, because it creates the WeChat api and the
 * Baidu client that WXLogin and BDLogin use. Baidu login chains two background requests. The first
 * returns uid, name and portrait, then BD_getInfo fetches the sex and calls LoginApp or
 * UserBindQuickLogin according to state.
 */
package com.ralbezo.quicklogin;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.ralbezo.core.booklib.interfaces.ILoginProvider;
import com.ralbezo.core.booklib.receiver.QuickLoginReceiver;
import com.ralbezo.core.booklib.utility.CustomToAst;
import com.ralbezo.core.booklib.utility.StringUtils;
import com.baidu.api.Baidu;
import com.baidu.api.BaiduDialog;
import com.baidu.api.BaiduDialogError;
import com.baidu.api.BaiduException;
import com.baidu.api.Util;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;

import org.json.JSONObject;

/*
快速登录提供者
 */
public class QuickLoginProvider implements ILoginProvider {
    //百度登录实体
    private Baidu baidu = null;
    //私有变量
    private Activity context;
    /**
     * Passed to baidu.authorize as its force-login flag. Nothing in this class changes it, so
     * every authorization uses false.
     */
    private boolean isForceLogin = false;
    /**
     * Passed to baidu.authorize as its confirm-login flag, and it stays true for each call.
     */
    private boolean isConfirmLogin = true;

    //微信api
    private IWXAPI api;
    //初始化
    @Override
    public void InitLoginProvider(Activity con, String appid, String baidukey, String QQkey) {
        context = con;
        // WXLogin calls this api, so calling WXLogin before InitLoginProvider throws
        // NullPointerException.
        api = WXAPIFactory.createWXAPI(context, appid);
        baidu = new Baidu(baidukey, context);
    }

    @Override
    public void QQLogin() {

    }

    @Override
    public void WXLogin(String state) {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // state must not be null. A value other than login or bind (case ignored) leaves req.state
        // unset, and the request is still sent.
        if (state.equalsIgnoreCase("login"))
            req.state = "wechat_login";
        else if (state.equalsIgnoreCase("bind"))
            req.state = "wechat_bind";
        api.sendReq(req);
    }

    @Override
    public void WBLogin() {

    }

    //和登录结果通过 baidu.authorize中的 BaiduDialogListener方法 回调的 onComplete参数 传回 。
    @Override
    public void BDLogin(final String state) {
        baidu.authorize(context, isForceLogin, isConfirmLogin, new BaiduDialog.BaiduDialogListener() {
            @Override
            public void onComplete(Bundle values) {
                // The token comes from the client's token manager, not from the values bundle. If
                // StringUtils.isNotNull rejects it, the callback ends with no request and no
                // message.
                final String accessToken = baidu.getAccessTokenManager().getAccessToken();
                if (StringUtils.isNotNull(accessToken)) {
                    AsyncTask<Object, Object, String> asyncTask = new AsyncTask<Object, Object, String>() {
                        // The request runs off the UI thread. IOException and BaiduException are
                        // only printed, so a failure returns the initial empty string.
                        @Override
                        protected String doInBackground(Object... objects) {
                            String userInfo = "";
                            String url = "https://openapi.baidu.com/rest/2.0/passport/users/getLoggedInUser";
                            try {
                                userInfo = baidu.request(url, null, "GET");
                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (BaiduException e) {
                                e.printStackTrace();
                            }
                            return userInfo;
                        }

                        // onPostExecute runs on the UI thread, which lets it show toasts.
                        @Override
                        protected void onPostExecute(String s) {
                            super.onPostExecute(s);
                            try {
                                if (StringUtils.isNotNull(s)) {
                                    // A missing portrait, uname or uid makes getString throw
                                    // JSONException, and the catch below only prints it.
                                    JSONObject jb = new JSONObject(s);
                                    String headimgurl = "http://tb.himg.baidu.com/sys/portraitn/item/" + jb.getString("portrait");
                                    String nickname = jb.getString("uname");
                                    String unionid = jb.getString("uid");
                                    // The token travels as a query parameter of the second
                                    // request, which BD_getInfo issues.
                                    String url = "https://openapi.baidu.com/rest/2.0/passport/users/getInfo?access_token=" + accessToken;
                                    BD_getInfo(url, unionid, nickname, headimgurl, state);
                                } else {
                                    CustomToAst.showCentreToast(context, "获取用户信息失败", Toast.LENGTH_SHORT);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    };
                    //noinspection unchecked
                    asyncTask.execute();
                }
            }

            @Override
            public void onCancel() {
                // Only cancellation shows a message; onBaiduException and onError do nothing.
                CustomToAst.showCentreToast(context, "您取消了授权", Toast.LENGTH_SHORT);
                Util.logd("cancle", "I am back");
            }

            @Override
            public void onBaiduException(BaiduException e) {

            }

            @Override
            public void onError(BaiduDialogError e) {

            }
        });
    }

    /**
     * Second step of Baidu login: fetches the sex from url in the background, then forwards it
     * with the BDLogin values to QuickLoginReceiver.
     */
    private void BD_getInfo(final String url, final String unionid, final String nickname, final String headimgurl,
                            final String state) {
        AsyncTask<Object, Object, String> asyncTask = new AsyncTask<Object, Object, String>() {
            @Override
            protected String doInBackground(Object... objects) {
                String userInfo = "";
                try {
                    userInfo = baidu.request(url, null, "GET");
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (BaiduException e) {
                    e.printStackTrace();
                }
                return userInfo;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                try {
                    if (StringUtils.isNotNull(s)) {
                        JSONObject jb = new JSONObject(s);
                        String sex = jb.getString("sex");
                        // When isNullOrEmpty reports the sex blank, "2" is sent instead. For
                        // example, a blank sex becomes "2", while "1" passes through unchanged.
                        String NewSex = StringUtils.isNullOrEmpty(sex) ? "2" : sex;
                        QuickLoginReceiver quickLoginReceiver = new QuickLoginReceiver();

                        // A state other than login or bind, ignoring case, drops the profile
                        // without any message.
                        if (state.equalsIgnoreCase("login"))
                            quickLoginReceiver.LoginApp(context, "baidu", unionid, nickname, headimgurl, NewSex);
                        else if (state.equalsIgnoreCase("bind"))
                            quickLoginReceiver.UserBindQuickLogin(context, "baidu", unionid, nickname, headimgurl, NewSex);
                    } else {
                        CustomToAst.showCentreToast(context, "获取用户信息失败", Toast.LENGTH_SHORT);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        };
        //noinspection unchecked
        asyncTask.execute();
    }
}
