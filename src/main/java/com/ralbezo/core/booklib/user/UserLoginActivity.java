/*
 * Runs the login screen. It checks a phone-number or nickname/email account and a password, then
 * sends the account with an MD5 digest of the password to the user service on a background task.
 * On success it stores the user, refreshes caches and ads, and then either hands a server command
 * to the helper or broadcasts login success and closes. Third-party entries appear according to
 * the application's quick-login list: weixin and baidu go through the reflectively created
 * ILoginProvider, QQ chains Tencent login, user info, the callback Handler and a union-id lookup,
 * and Weibo chains SSO or web auth with an HTTP profile fetch. Both of those end in
 * quickloginreceiver.LoginApp. mReceiver closes this screen whenever the login-success action is
 * broadcast.
 */
package com.ralbezo.core.booklib.user;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbezo.core.R;
import com.ralbezo.core.booklib.base.BaseActivity;
import com.ralbezo.core.booklib.base.CommandHelper;
import com.ralbezo.core.booklib.cache.IndexDataCache;
import com.ralbezo.core.booklib.entity.ad.AdInfo;
import com.ralbezo.core.booklib.entity.user.UserLoginResult;
import com.ralbezo.core.booklib.interfaces.ILoginProvider;
import com.ralbezo.core.booklib.parser.ObjectParsing;
import com.ralbezo.core.booklib.receiver.QuickLoginReceiver;
import com.ralbezo.core.booklib.utility.CustomToAst;
import com.ralbezo.core.booklib.utility.FastClickUtil;
import com.ralbezo.core.booklib.utility.LeDuUtil;
import com.ralbezo.core.booklib.utility.MD5Utils;
import com.ralbezo.core.booklib.utility.PushUtils;
import com.ralbezo.core.booklib.utility.StringUtils;
import com.ralbezo.core.booklib.webservice.HttpUtil;
import com.ralbezo.core.booklib.webservice.UserDataService;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.connect.UnionInfo;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 用户登录
 */

public class UserLoginActivity extends BaseActivity {

    private RelativeLayout header_close;
    private ImageView user_defaultavatar, account_result, pwd_result; //默认头像、账号填写验证图标、密码填写验证图标
    private EditText et_account, et_pwd;            //要登录的账号和密码
    private Button login, register;            //登录、注册按钮
    private TextView tv_old_account, tv_forget_pwd;      //之前登录方式、忘记密码按钮
    private CommandHelper helper;            //跳转特殊界面帮助类
    //第三方登陆
    private LinearLayout user_login_bottom,user_thirdlogin_weixin, user_thirdlogin_qq, user_thirdlogin_weibo,
            user_thirdlogin_baidu;      // 第三方登录按钮们
    /**
     * Created in InitUI from the class the application supplies, then initialised with the weixin,
     * baidu and QQ app ids; only the weixin and baidu click handlers use it.
     */
    private  ILoginProvider provider;                   //第三方登陆接口
    /**
     * Boxed flag cleared in onWindowFocusChanged so that InitData runs on the first focus only.
     */
    private Boolean isload = true;                      //首次加载标记

    /**
     * 1 means phone-number login and 2 means nickname or email; the old-account toggle switches
     * it, and the login task passes it unchanged to UserDataService.UserLogin.
     */
    private int logintype = 1;                          //默认为手机号登录
    /**
     * Passed to AuthInfo each time the Weibo entry is tapped.
     */
    public static final String SCOPE =                 //微博授权范围
            "email,direct_messages_read,direct_messages_write,"
                    + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                    + "follow_app_official_microblog," + "invitation_write";
    /**
     * Replaced in InitUI by the application's list; only entries equal, ignoring case, to weixin,
     * qq, weibo or baidu have any effect.
     */
    private List<String> quickloginlist = new ArrayList<String>();                     //快捷登录列表
    /**
     * Static, so the instance created lazily on the first QQ tap is reused by later instances of
     * this screen.
     */
    public static Tencent mTencent;                                         //腾讯qq登录
    /**
     * Shared by the QQ and Weibo paths, which call LoginApp, and by password login, which calls
     * UpdateReadsex.
     */
    private QuickLoginReceiver quickloginreceiver;                        //快捷登录处理
    private UserInfo mInfo;                                                   //qq

    /**
     * Recreated on every Weibo tap so that onActivityResult forwards results to the handler of the
     * latest attempt.
     */
    private SsoHandler mSsoHandler;
    private Oauth2AccessToken mAccessToken;


    /**
     * Undoes the registration made in dealLogicBeforeInitUI, then sets the application's istologin
     * flag; the application reference is null-checked first.
     */
    protected void onDestroy() {

        super.onDestroy();
        unregisterReceiver(mReceiver);
        if (application != null) {
            application.setIstologin(true);
        }
    }

    @Override
    public void initParam(Bundle parms) {
        isAllowFullScreen = true;
    }

    @Override
    public int getLayoutRes() {

        return R.layout.activity_user_login;
    }

    @Override
    public void dealLogicBeforeInitUI() {
        // The receiver registered here listens for the same action that a successful password
        // login sends, so any code broadcasting it closes this screen; the helper receives the
        // callback Handler defined below.
        quickloginreceiver = new QuickLoginReceiver();
        helper=new CommandHelper(this,callback);
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.user_userloginsuccess");
        registerReceiver(mReceiver, filter);
    }

    @Override
    public void InitUI() {
        header_close = (RelativeLayout) findViewById(R.id.header_close);
        user_defaultavatar = (ImageView) findViewById(R.id.user_defaultavatar);
        login = (Button) findViewById(R.id.user_login);
        register = (Button) findViewById(R.id.user_register);
        account_result = (ImageView) findViewById(R.id.user_account_result);
        pwd_result = (ImageView) findViewById(R.id.user_pwd_result);
        et_account = (EditText) findViewById(R.id.user_account);
        et_pwd = (EditText) findViewById(R.id.user_pwd);
        tv_old_account = (TextView) findViewById(R.id.user_old_account);
        tv_forget_pwd = (TextView) findViewById(R.id.user_forget_pwd);
        user_login_bottom = (LinearLayout)findViewById(R.id.user_login_bottom);
        user_thirdlogin_weixin = (LinearLayout)findViewById(R.id.user_thirdlogin_weixin);
        user_thirdlogin_qq = (LinearLayout)findViewById(R.id.user_thirdlogin_qq);
        user_thirdlogin_weibo = (LinearLayout)findViewById(R.id.user_thirdlogin_weibo);
        user_thirdlogin_baidu = (LinearLayout)findViewById(R.id.user_thirdlogin_baidu);

        // Covers every lookup and the reflective provider creation; an exception is printed, and
        // the steps after the failing one are skipped.
        try {

            // The toggle is made INVISIBLE rather than GONE, so its layout space is kept when
            // nickname login is not offered.
            if (application.HasNicknameLogin(this))
                tv_old_account.setVisibility(View.VISIBLE);
            else
                tv_old_account.setVisibility(View.INVISIBLE);

            //按快捷登录列表显示第三方登录入口

            quickloginlist= application.GetQuickLoginList(this);
            // Example: a list of "QQ" and "weibo" shows the bottom bar plus the QQ and Weibo
            // entries, while the weixin and baidu entries keep their layout visibility; a null or
            // empty list hides the whole bar.
            if(quickloginlist != null && quickloginlist.size()>0) {
                user_login_bottom.setVisibility(View.VISIBLE);
                for (int i = 0; i < quickloginlist.size(); i++) {
                    if (quickloginlist.get(i).toString().equalsIgnoreCase("weixin")) {
                        user_thirdlogin_weixin.setVisibility(View.VISIBLE);
                    } else if (quickloginlist.get(i).toString().equalsIgnoreCase("qq")) {
                        user_thirdlogin_qq.setVisibility(View.VISIBLE);
                    } else if (quickloginlist.get(i).toString().equalsIgnoreCase("weibo")) {
                        user_thirdlogin_weibo.setVisibility(View.VISIBLE);
                    } else if (quickloginlist.get(i).toString().equalsIgnoreCase("baidu")) {
                        user_thirdlogin_baidu.setVisibility(View.VISIBLE);
                    }
                }
            }
            else{
                user_login_bottom.setVisibility(View.GONE);
            }


            // GetThirdLoginProvider is used as a Class here; newInstance needs an accessible
            // no-argument constructor, and a failure or a class that does not implement
            // ILoginProvider throws into the catch below.
            provider = (ILoginProvider) application.GetThirdLoginProvider(this).newInstance();//创建第三方登录实现的实例

            if (provider instanceof ILoginProvider) {
                provider.InitLoginProvider(this,application.GetWXAppId(this),application.GetBDAppId(this),application.GetQQAppId(this));
            }

        } catch (Exception e) {

            e.printStackTrace();
        }

    }


    @Override
    public void InitData() {

        //设置默认性别头像

        if (application.getReadsex(this).equalsIgnoreCase("1")) {
            user_defaultavatar.setImageResource(R.mipmap.avatar_m_mfxs);
        } else if (application.getReadsex(this).equalsIgnoreCase("2")) {
            user_defaultavatar.setImageResource(R.mipmap.avatar_f_mfxs);
        } else {
            user_defaultavatar.setImageResource(R.mipmap.avatar_m_mfxs);

        }

    }

    @Override
    public void InitListener() {

        /**
         * 返回按钮
         */
        header_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {

                    // The keyboard is hidden before the activity finishes.
                    hideSoftInput();
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        /**
         * 用户登录
         */
        login.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                final String account = et_account.getText().toString();
                final String pwd = et_pwd.getText().toString();
                // Only this digest, never the raw password, is captured by the background task.
                final String pwdmd5 = MD5Utils.getMD5Str(pwd);

                // Both indicator icons are cleared first, so icons from a previous attempt do not
                // stay on screen.
                account_result.setBackgroundResource(0);
                pwd_result.setBackgroundResource(0);

                if (StringUtils.isNullOrEmpty(account)) {
                    account_result.setBackgroundResource(R.mipmap.tip_icon_error);
                    CustomToAst.ShowToast(UserLoginActivity.this, "帐号不能为空");
                    return;
                }

                // 3 is InputType.TYPE_CLASS_PHONE, the value the toggle sets in phone mode; in
                // nickname mode the type is 1, so the mobile-format check is skipped.
                if (et_account.getInputType() == 3) {
                    if (!LeDuUtil.isMobile(account)) {
                        account_result.setBackgroundResource(R.mipmap.tip_icon_error);
                        CustomToAst.ShowToast(UserLoginActivity.this, "请输入正确的手机号");
                        return;
                    } else
                        account_result.setBackgroundResource(R.mipmap.tip_icon_ok);

                }

                // Only an empty password is rejected here; a password of spaces passes and is
                // hashed.
                if (pwd.equalsIgnoreCase("")) {
                    pwd_result.setBackgroundResource(R.mipmap.tip_icon_error);
                    CustomToAst.ShowToast(UserLoginActivity.this, "请输入密码");

                    return;
                } else

                    pwd_result.setBackgroundResource(R.mipmap.tip_icon_ok);


                @SuppressLint("StaticFieldLeak") AsyncTask<Object, Object, ObjectParsing<UserLoginResult>> task = new AsyncTask<Object, Object, ObjectParsing<UserLoginResult>>() {


                    @Override
                    protected void onPostExecute(ObjectParsing<UserLoginResult> result) {

                        super.onPostExecute(result);

                        //登录成功
                        if (result != null) {
                            // Code 0 means success; any other code shows the server's message, and
                            // a null result shows the generic failure toast below.
                            if (result.getCode() == 0) {
                                hideSoftInput();
                                //刷新用户中心缓存数据

                                new IndexDataCache<>(UserLoginActivity.this,"indexdata").CacheIndexData("commonpage","listtype=v4.usercenter&cache=false",null,1);

                                //记录UserId和Token

                                application.SetUserInfo(result.getData().getUserInfo());
                                application.setUsercenterneedrefresh(true);

                                // The seconds are turned into an absolute end time in long
                                // arithmetic; for example, 7200 seconds gives now plus 7,200,000
                                // ms.
                                long changDuEndTime = (System.currentTimeMillis() + result.getData().getChangduSeconds() * 1000L);
                                application.setChangDuEndTime(changDuEndTime);
                                application.setChangDuURL(result.getData().getChangduURL());

                                //绑定个推
                                if (StringUtils.isNotNull(application.getClientid()))
                                    PushUtils.AccountBind(UserLoginActivity.this, "getuiv2", application
                                            .getClientid());

                                //是否为VIP

                                if (result.getData().getUserInfo().getIsVIP() == 1) {
                                    //关闭广告
                                    helper.hidead();
                                } else {
                                    getAdConfigInfo();
                                }

                                //账号统计

                                MobclickAgent.onProfileSignIn(String.valueOf(result.getData().getUserInfo()
                                        .getUserID()));
                                //选性别后登陆激活

                                if (StringUtils.isNotNull(application.getReadsex(UserLoginActivity.this))) {
                                    if (Integer.parseInt(application.getReadsex(UserLoginActivity.this)) > 0) {
                                        quickloginreceiver.UpdateReadsex(UserLoginActivity.this,application.getReadsex(UserLoginActivity.this));
                                    }
                                }
                                //命令处理
                                if (result.getData().getUserRecom() != null) {
                                    if (StringUtils.isNotNull(result.getData().getUserRecom().getRecomOp())) {
                                        helper.HandleOp(result.getData().getUserRecom());
                                        return;
                                    }
                                }

                                //登录完成
                                Intent intent = new Intent("android.intent.action.user_userloginsuccess");
                                sendBroadcast(intent);
                                finish();
                            } else {

                                CustomToAst.ShowToast(UserLoginActivity.this, result.getMessage());
                            }
                        } else {

                            CustomToAst.ShowToast(UserLoginActivity.this, "用户登录失败，请输入正确的账户和密码或者检查您的网络");
                        }
                    }


                    @Override
                    protected ObjectParsing<UserLoginResult> doInBackground(Object... params) {

                        // Runs off the main thread; logintype is read when the task runs, not when
                        // the button was tapped.
                        return UserDataService.UserLogin(UserLoginActivity.this, logintype, account, pwdmd5);
                    }

                };

                task.execute();

            }
        });


        /**
         * 用户注册
         */
        register.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(UserLoginActivity.this, UserRegisterActivity.class);
                startActivity(intent);


            }
        });

        /**
         * 账号检测后续
         */
        et_account.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing clears the error or OK icon once the field is non-empty; emptying the
                // field leaves the icon as it was.
                if (et_account.getText().toString().length() > 0) {

                    account_result.setBackgroundResource(0);
                }
            }
        });

        /**
         * 密码有效后续
         */
        et_pwd.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Same rule as the account field: any non-empty text clears the icon.
                if (et_pwd.getText().toString().length() > 0) {
                    pwd_result.setBackgroundResource(0);
                }

            }
        });

        /**
         * 旧有账号登录方式
         */
        tv_old_account.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The mode is chosen from the toggle's current label text, so the labels set below
                // must match these literals exactly; each switch clears both fields and swaps the
                // label.
                if (tv_old_account.getText().toString().equalsIgnoreCase("昵称或者邮箱登录")) {

                    logintype = 2;
                    et_account.setHint("请输入昵称或者注册邮箱");
                    et_account.setInputType(1);
                    et_account.setText(null);
                    et_pwd.setText(null);
                    tv_old_account.setText("手机号登录");

                } else if (tv_old_account.getText().toString().equalsIgnoreCase("手机号登录")) {

                    logintype = 1;
                    et_account.setHint("请输入手机号码");
                    et_account.setInputType(3);
                    et_account.setText(null);
                    et_pwd.setText(null);
                    tv_old_account.setText("昵称或者邮箱登录");

                }
            }
        });

        /**
         * 忘记密码
         */
        tv_forget_pwd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(UserLoginActivity.this, UserForgetPswActivity.class);
                startActivity(intent);
            }
        });


        /**
         * 第三方登陆
         */
        user_thirdlogin_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Rapid repeated taps are dropped so that only one authorisation starts.
                if (FastClickUtil.isFastDoubleClick())
                    return;
                provider.WXLogin("login");

            }
        });
        user_thirdlogin_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (FastClickUtil.isFastDoubleClick())
                    return;

                // Created with the QQ app id on first use and then kept in the static field.
                if (mTencent == null) {
                    mTencent = Tencent.createInstance(application.GetQQAppId(UserLoginActivity.this), UserLoginActivity.this);
                }
                // The result comes back through onActivityResult, which hands it to
                // Tencent.onActivityResultData with the same loginListener.
                mTencent.login(UserLoginActivity.this, "all", loginListener);
            }
        });
        user_thirdlogin_weibo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (FastClickUtil.isFastDoubleClick())
                    return;

                // The SDK is installed again on every tap with the app id, redirect URL and SCOPE;
                // client SSO is used when the Weibo app is present, and web authorisation
                // otherwise.
                WbSdk.install(UserLoginActivity.this, new AuthInfo(UserLoginActivity.this, application.GetWBAppId(UserLoginActivity.this),
                        application.GetWBRedirectUrl(UserLoginActivity.this), SCOPE));
                mSsoHandler = new SsoHandler(UserLoginActivity.this);
                // Any cached token is read here, but onSuccess replaces it with the newly issued
                // one.
                mAccessToken = AccessTokenKeeper.readAccessToken(UserLoginActivity.this);
                if (WbSdk.isWbInstall(UserLoginActivity.this)) {
                    mSsoHandler.authorizeClientSso(new SelfWbAuthListener());
                } else {
                    mSsoHandler.authorizeWeb(new SelfWbAuthListener());
                }
            }
        });
        user_thirdlogin_baidu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (FastClickUtil.isFastDoubleClick())
                    return;
                provider.BDLogin("login");
            }
        });
    }
    /**
     * 首次获得焦点时加载数据
     *
     * @param hasFocus
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        super.onWindowFocusChanged(hasFocus);
        // Both conditions must hold, so InitData runs once, at the first moment the window has
        // focus.
        if (isload && hasFocus) {
            isload = false;
            InitData();
        }
    }

    BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Any matching action closes this screen, whichever component sent it.
            if (action.equalsIgnoreCase("android.intent.action.user_userloginsuccess")) {

                finish();
            }
        }
    };

    /**
     * QQ用户信息回调
     */

    private Handler callback = new Handler() {

        @Override
        public void handleMessage(Message message) {
            // what 0 is the code updateUserInfo uses when it forwards the QQ profile response.
            if (message.what == 0) {

                try {

                    String nickname = "";
                    String gender = "";
                    String headimgurl = "";

                    // Keys that are missing keep their empty defaults, so a partial profile still
                    // reaches the union-id step.
                    JSONObject oauth_jsonobject = (JSONObject) message.obj;
                    if (oauth_jsonobject.has("nickname"))
                        nickname = oauth_jsonobject.getString("nickname");
                    if (oauth_jsonobject.has("gender"))
                        gender = oauth_jsonobject.getString("gender");

                    if (oauth_jsonobject.has("figureurl_qq_2"))
                        headimgurl = oauth_jsonobject.getString("figureurl_qq_2");

                    // Maps 男 to "1", 女 to "0" and anything else to "2", the same codes the Weibo
                    // path produces from m and f.
                    if (gender.equalsIgnoreCase("男"))
                        gender = "1";
                    else if (gender.equalsIgnoreCase("女"))
                        gender = "0";
                    else
                        gender = "2";
                    getUnionId(nickname, headimgurl, gender);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    };

    /**
     * Serves both the login call and onActivityResultData; on completion it stores the token and
     * openid before requesting the profile, because updateUserInfo needs a valid session.
     */
    IUiListener loginListener = new BaseUiListener() {
        @Override
        protected void doComplete(JSONObject values) {
            initOpenidAndToken(values);
            updateUserInfo();

        }
    };

    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object response) {

            // A null or empty JSON response is ignored without a message.
            if (null == response) {
                return;
            }
            JSONObject jsonResponse = (JSONObject) response;
            if (null != jsonResponse && jsonResponse.length() == 0) {
                return;
            }
            doComplete((JSONObject) response);
        }

        /**
         * Empty hook; subclasses override it to receive only non-empty responses.
         */
        protected void doComplete(JSONObject values) {

        }

        /**
         * Errors are ignored silently; only a cancel shows a toast.
         */
        @Override
        public void onError(UiError e) {

        }

        @Override
        public void onCancel() {

            CustomToAst.showCentreToast(UserLoginActivity.this, "您取消了授权", Toast.LENGTH_SHORT);
        }
    }

    private class SelfWbAuthListener implements WbAuthListener {
        @Override
        public void onSuccess(final Oauth2AccessToken token) {

            // The token handling and toast are posted to the main thread.
            UserLoginActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mAccessToken = token;
                    // An invalid session ends the flow without any message.
                    if (mAccessToken.isSessionValid()) {
                        AccessTokenKeeper.writeAccessToken(UserLoginActivity.this, mAccessToken);

                        Bundle b = mAccessToken.getBundle();
                        // uid and access_token are read from the token's bundle and passed to the
                        // profile request.
                        String uid = b.get("uid").toString();
                        String token = b.get("access_token").toString();

                        getuerinfo_weibo(token, uid);
                        Toast.makeText(UserLoginActivity.this, "授权成功", Toast.LENGTH_SHORT).show();

                    }
                }
            });
        }

        @Override
        public void cancel() {
            Toast.makeText(UserLoginActivity.this, "取消授权", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onFailure(WbConnectErrorMessage errorMessage) {
            Toast.makeText(UserLoginActivity.this, errorMessage.getErrorMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 微博、QQ授权结果回调
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }

        // QQ登录请求码
        if (requestCode == 11101 || requestCode == 10102) {
            Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
        }
    }

    /**
     * 新浪微博获取个人信息
     *
     * @param token
     * @param uid
     */
    private void getuerinfo_weibo(final String token, final String uid) {

        @SuppressLint("StaticFieldLeak") AsyncTask<Object, Object, String> task = new AsyncTask<Object, Object, String>() {

            @Override
            protected void onPostExecute(String result) {

                super.onPostExecute(result);

                try {
                    if (StringUtils.isNotNull(result)) {
                        // getString throws when any of the four keys is missing; the catch prints
                        // it and no login is attempted.
                        JSONObject oauth_jsonobject = new JSONObject(result);
                        String nickname = oauth_jsonobject.getString("screen_name");
                        String gender = oauth_jsonobject.getString("gender");
                        if (gender.equalsIgnoreCase("m")) {
                            gender = "1";
                        } else if (gender.equalsIgnoreCase("f")) {
                            gender = "0";
                        } else {
                            gender = "2";
                        }

                        String headimg = oauth_jsonobject.getString("profile_image_url");
                        String weiboid = oauth_jsonobject.getString("idstr");
                        // Signs in with provider key "weibo", using idstr as the account id.
                        quickloginreceiver.LoginApp(UserLoginActivity.this, "weibo", weiboid, nickname, headimg, gender);
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                }


            }

            @Override
            protected String doInBackground(Object... params) {

                // A blocking GET to the Weibo users/show endpoint, run on the background thread.
                return HttpUtil.request_get("https://api.weibo.com/2/users/show.json?access_token=" + token
                        + "&uid=" + uid);
            }

        };
        task.execute();
    }

    public void initOpenidAndToken(JSONObject jsonObject) {
        // getString throws when a key is absent, and the catch leaves the Tencent session
        // unchanged; all three values must also be non-empty before they are stored.
        try {
            String token = jsonObject.getString("access_token");
            String expires = jsonObject.getString("expires_in");
            String openId = jsonObject.getString("openid");
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
                    && !TextUtils.isEmpty(openId)) {
                mTencent.setAccessToken(token, expires);
                mTencent.setOpenId(openId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * qq获取个人信息
     */
    private void updateUserInfo() {
        // Without a valid session nothing is requested and no message is shown.
        if (mTencent != null && mTencent.isSessionValid()) {
            IUiListener listener = new IUiListener() {
                @Override
                public void onError(UiError e) {
                }

                @Override
                public void onComplete(final Object response) {

                    // Hands the raw response to the callback Handler, which was created with the
                    // activity on the main thread, so the parsing and the next call run there.
                    Message msg = new Message();
                    msg.obj = response;
                    msg.what = 0;
                    callback.sendMessage(msg);

                }

                @Override
                public void onCancel() {
                }
            };
            mInfo = new UserInfo(this, mTencent.getQQToken());
            mInfo.getUserInfo(listener);

        }
    }

    /**
     * A second Tencent call that fetches the union id and then signs in with provider key
     * "qqunion", passing along the nickname, avatar and gender code from the profile step.
     */
    private void getUnionId(final String nickname, final String headimg, final String sex) {
        if (mTencent != null && mTencent.isSessionValid()) {
            IUiListener listener = new IUiListener() {

                @Override
                public void onError(UiError e) {
                    Toast.makeText(UserLoginActivity.this, "onError", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onComplete(final Object response) {
                    if (response == null)
                        return;
                    else {
                        JSONObject jsonObject = (JSONObject) response;
                        try {
                            // A response without unionid throws; the catch shows the raw response
                            // as a toast.
                            String unionid = jsonObject.getString("unionid");
                            quickloginreceiver.LoginApp(UserLoginActivity.this, "qqunion", unionid, nickname, headimg, sex);
                        } catch (Exception e) {
                            e.printStackTrace();
                            CustomToAst.ShowToast(UserLoginActivity.this, response.toString());
                        }
                    }
                }

                @Override
                public void onCancel() {
                    Toast.makeText(UserLoginActivity.this, "onCancel", Toast.LENGTH_LONG).show();
                }

            };
            UnionInfo unionInfo = new UnionInfo(this, mTencent.getQQToken());
            unionInfo.getUnionId(listener);

        } else {
            Toast.makeText(this, "please login frist!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 获取广告配置信息
     */
    private void getAdConfigInfo() {
        // Fetches ad settings for non-VIP users; on code 0 with data it stores them and broadcasts
        // the showad action, and any failure is silent.
        @SuppressLint("StaticFieldLeak") AsyncTask<Object, Object, ObjectParsing<AdInfo>> task = new AsyncTask<Object, Object, ObjectParsing<AdInfo>>() {
            @Override
            protected void onPostExecute(ObjectParsing<AdInfo> result) {
                super.onPostExecute(result);
                if (result != null) {
                    if (result.getCode() == 0 && result.getData() != null) {
                        application.SetThirdAdInfo(result.getData());
                        sendBroadcast(new Intent("android.intent.action.showad.received"));
                    }
                }
            }
            @Override
            protected ObjectParsing<AdInfo> doInBackground(Object... params) {
                return UserDataService.GetAdInfo(UserLoginActivity.this);
            }
        };
        task.execute();
    }

}
