/*
 * Runs the login screen. It offers a third-party login through an ILoginProvider, a phone-login
 * screen and links to the agreement and privacy pages, with the third-party button gated by an
 * agree-to-terms toggle. The provider's result arrives as a ThirdLoginMessage on EventBus;
 * ThirdLogin turns it into a signed userautologin request, and onSuccessUserAutoLogin stores the
 * returned user in CustumApplication. A success with no follow-up operation broadcasts the
 * login-success action, which this activity's own receiver also catches. initData runs once, on
 * first window focus, to set the toggle's start state and the visibility of the third-party login
 * views.
 */
package com.ralbezo.core.booklib.activity.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbezo.core.R;
import com.ralbezo.core.base.BaseMvpActivity;
import com.ralbezo.core.base.CommandHelper;
import com.ralbezo.core.base.CustumApplication;
import com.ralbezo.core.booklib.Interface.ILoginProvider;
import com.ralbezo.core.booklib.bean.BaseObjectBean;
import com.ralbezo.core.booklib.bean.BookShelfTopRecom;
import com.ralbezo.core.booklib.bean.UserLoginBean;
import com.ralbezo.core.booklib.contract.UserAutoLoginContract;
import com.ralbezo.core.booklib.message.ThirdLoginMessage;
import com.ralbezo.core.booklib.presenter.UserAutoLoginPresenter;
import com.ralbezo.core.booklib.utility.CustomToAst;
import com.ralbezo.core.booklib.utility.DeviceUtility;
import com.ralbezo.core.booklib.utility.FastClickUtility;
import com.ralbezo.core.booklib.utility.LeDuUtility;
import com.ralbezo.core.booklib.utility.SignUtility;
import com.ralbezo.core.booklib.utility.StringUtility;
import com.ralbezo.core.booklib.utility.TurnToActivityUtility;
import com.ralbezo.core.booklib.utility.cache.IndexDataCache;
import com.gyf.immersionbar.ImmersionBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserLoginActivity extends BaseMvpActivity<UserAutoLoginPresenter> implements UserAutoLoginContract.View{
    private View toolbar; //顶部栏
    private LinearLayout ll_left;
    private TextView center_title;

    private LinearLayout btn_login_weixin;
    private TextView user_phone_login;
    /**
     * True until the first window focus, so onWindowFocusChanged calls initData only once.
     */
    private Boolean isload = true;

    private TextView user_agreement;
    private TextView user_private;
    private ImageView pic_hb;
    private TextView text_newuser;
    private LinearLayout other_loogin;
    private CustumApplication application = null;
    private CommandHelper helper = null;
    private ILoginProvider provider;
    private LinearLayout login_agree;
    private ImageView login_agree_terms;
    /**
     * Starts true, is reset by initData from the audit flag and is flipped by login_agree. It
     * gates only the third-party login button.
     */
    private boolean isagreeterms = true;

    @Override
    public void BeforeLayoutId() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_login;
    }

    @Override
    public void dealBeforeInitView() {
        // Any exception stops the remaining steps. For example, if creating the provider throws,
        // EventBus registration is skipped and ThirdLogin never receives results, while provider
        // stays null.
        try {
            application = (CustumApplication) this.getApplication();
            helper = new CommandHelper(this, null);

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.intent.action.userloginsuccess");
            registerReceiver(mReceiver, intentFilter);

            // GetThirdLoginProvider's result is instantiated reflectively with its no-argument
            // constructor, then initialised with the configured app id.
            provider = (ILoginProvider)application.GetThirdLoginProvider(this).newInstance();
            if (provider instanceof ILoginProvider) {
                provider.InitLoginProvider(this, application.GetWXAppId(this), null, null);
            }
            //注册
            EventBus.getDefault().register(this);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initView() {
        toolbar = this.findViewById(R.id.toolbar);
        ll_left = (LinearLayout) this.findViewById(R.id.ll_left);
        center_title = (TextView)this.findViewById(R.id.center_title);

        btn_login_weixin = this.findViewById(R.id.btn_login_weixin);
        user_phone_login = this.findViewById(R.id.user_phone_login);
        user_agreement = (TextView) this.findViewById(R.id.user_agreement);
        user_private = (TextView) this.findViewById(R.id.user_private);

        pic_hb = this.findViewById(R.id.pic_hb);
        text_newuser = this.findViewById(R.id.text_newuser);
        other_loogin = this.findViewById(R.id.other_loogin);
        login_agree = this.findViewById(R.id.login_agree);
        login_agree_terms = this.findViewById(R.id.login_agree_terms);
    }

    @Override
    public void dealAfterInitView() {
        ImmersionBar.setTitleBar(this, toolbar);

        ll_left.setVisibility(View.VISIBLE);
        center_title.setText(getResources().getString(R.string.user_login_text));
    }

    @Override
    public void showLoading() {

    }

    @Override

    public void hideLoading() {

    }

    @Override
    protected UserAutoLoginPresenter createPresenter() {
        return new UserAutoLoginPresenter();
    }

    @Override
    protected void initData() {
        String s = application.getIsaudit();
        // Mapping of the audit flag: null or empty gives checked, "false" or "0" (any case) gives
        // checked, and any other value such as "1" gives unchecked, so the user must tap
        // login_agree before third-party login.
        if (StringUtility.isNullOrEmpty(s)) {
            login_agree_terms.setImageResource(R.mipmap.select_login_s);
            isagreeterms = true;
        } else if (!s.equalsIgnoreCase("false") && !s.equalsIgnoreCase("0")) {
            login_agree_terms.setImageResource(R.drawable.select_login_n);
            isagreeterms = false;
        } else {
            login_agree_terms.setImageResource(R.mipmap.select_login_s);
            isagreeterms = true;
        }

        // The third-party button and its related views show only when an app id is configured, and
        // are removed from layout otherwise.
        if (StringUtility.isNotNull(application.GetWXAppId(this))) {
            btn_login_weixin.setVisibility(View.VISIBLE);
            pic_hb.setVisibility(View.VISIBLE);
            text_newuser.setVisibility(View.VISIBLE);
            other_loogin.setVisibility(View.VISIBLE);
        } else {
            btn_login_weixin.setVisibility(View.GONE);
            pic_hb.setVisibility(View.GONE);
            text_newuser.setVisibility(View.GONE);
            other_loogin.setVisibility(View.GONE);
        }
    }

    @Override
    public void initListener() {
        ll_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btn_login_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickUtility.isFastDoubleClick()) {
                    return;
                }

                // Without agreement a toast is shown and no login starts.
                if (!isagreeterms) {
                    CustomToAst.ShowToast(UserLoginActivity.this, "请同意应用");
                    return;
                }

                // The provider is asked to log in only when the app with that package is
                // installed; otherwise a toast explains that it is missing.
                if (LeDuUtility.isAppInstalled(UserLoginActivity.this, "com.tencent.mm")) {
                    provider.WXLogin("login");
                } else {
                    CustomToAst.ShowToast(UserLoginActivity.this, getResources().getString(R.string.text_wechat_uninstall));
                }
            }
        });

        user_phone_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TurnToActivityUtility.turnToActivty(UserLoginActivity.this, new Intent(), UserQuickLoginActivity.class);
            }
        });

        user_agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickUtility.isFastDoubleClick()) {
                    return;
                }
                // Wraps the agreement address in an "openweb" operation and lets
                // CommandHelper.HandleOp carry it out; the privacy link below does the same with
                // its own address.
                BookShelfTopRecom bookShelfTopRecom = new BookShelfTopRecom();
                bookShelfTopRecom.setRecomOp("openweb");
                bookShelfTopRecom.setOpPara(application.GetAppAgreement(UserLoginActivity.this));
                helper.HandleOp(bookShelfTopRecom);
            }
        });

        user_private.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickUtility.isFastDoubleClick()) {
                    return;
                }
                BookShelfTopRecom bookShelfTopRecom = new BookShelfTopRecom();
                bookShelfTopRecom.setRecomOp("openweb");
                bookShelfTopRecom.setOpPara(application.GetAppPrivate(UserLoginActivity.this));
                helper.HandleOp(bookShelfTopRecom);
            }
        });

        login_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the agreement state and swaps the checkbox image to match.
                if (!isagreeterms) {
                    login_agree_terms.setImageResource(R.mipmap.select_login_s);
                    isagreeterms = true;
                } else {
                    login_agree_terms.setImageResource(R.drawable.select_login_n);
                    isagreeterms = false;
                }
            }
        });
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this)
            .statusBarDarkFont(true, 0.2f)
            .navigationBarColor(R.color.white_color)
            .navigationBarDarkIcon(true)
            .keyboardEnable(false).init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in dealBeforeInitView.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so the request below and later UI updates run there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void ThirdLogin(ThirdLoginMessage myEvent){
        // Only event code 1001 starts a login. The message's unionid is sent as the openid
        // parameter, and quicklogin is always "1".
        if(myEvent.eventcode == 1001){
            String opensite = myEvent.opensite;
            String openid = myEvent.unionid;
            String nickname = myEvent.nickname;
            String headimg = myEvent.headimg;
            String sex = myEvent.sex;
            String quicklogin = "1";
            userautologin(opensite, openid, nickname, headimg, sex, quicklogin);
        }
    }

    private void userautologin(String opensite, String openid, String nickname, String headimg, String sex, String quicklogin) {
        // Values are joined in this fixed order. userpass comes from the user info already stored
        // in the application, and device id and brand come from DeviceUtility.
        String oppara ="opensite=" + opensite +
            "&openid="+openid+
            "&userpass="+application.GetUserInfo(this).getUserPass()+
            "&nickname="+nickname+
            "&headimg="+ headimg +
            "&sex="+sex+
            "&quicklogin="+ quicklogin+
            "&deviceid="+ DeviceUtility.getIMEI(this) +
            "&phonebrand=" + DeviceUtility.getDeviceBrand();
        // Signed with the API key under the operation name "userautologin", unlike the search
        // page's request.
        Boolean withapikey = true;
        String signStr = SignUtility.GetRequestParams(this, withapikey, "userautologin", oppara);
        mPresenter.userautologin(this, withapikey, signStr);
    }

    @Override
    public void onSuccessUserAutoLogin(BaseObjectBean<UserLoginBean> data) {
        // A null response shows the generic login-error text; a non-zero code shows the server
        // message.
        if (data != null) {
            if (data.getCode() == 0) {
                // Records a "userlogin" entry under "commonpage" in the "indexdata" cache before
                // the user data is stored.
                IndexDataCache<String> cache = new IndexDataCache<String>(UserLoginActivity.this, "indexdata");
                cache.CacheIndexData("commonpage", "userlogin", null, 1);

                application.SetUserInfo(data.getData().getUserInfo());
                application.setUsercenterneedrefresh(true);
                // The parsed value is added straight to the millisecond clock: at a clock of
                // 1,000,000 and a value of "600000" the end time is 1,600,000. Long.parseLong
                // throws on null or non-numeric text.
                long endtime = System.currentTimeMillis() + Long.parseLong(data.getData().getChangduSeconds());
                application.setChangDuEndTime(endtime);
                application.setChangDuURL(data.getData().getChangduURL());
                // With no recommendation or an empty operation, login success is broadcast and the
                // screen closes. Otherwise the recommendation is handed to HandleOp and this
                // screen stays open.
                if (data.getData().getUserRecom() == null ||
                StringUtility.isNotNull(data.getData().getUserRecom().getRecomOp()) == false) {
                    sendBroadcast(new Intent("android.intent.action.userloginsuccess"));
                    finish();
                } else {
                    helper.HandleOp(data.getData().getUserRecom());
                }
                // The server message is shown in both success branches.
                CustomToAst.ShowToast(UserLoginActivity.this, data.getMessage());
            } else {
                CustomToAst.ShowToast(UserLoginActivity.this, data.getMessage());
            }
        } else {
            CustomToAst.ShowToast(UserLoginActivity.this, getResources().getString(R.string.text_login_error));
        }
    }

    // 广播接收信息
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter registered in dealBeforeInitView lets only the login-success action reach
            // here, including this activity's own broadcast.
            String action = intent.getAction();
            if (action.equalsIgnoreCase("android.intent.action.userloginsuccess")) {
                finish();
            }
        }
    };

    @Override
    public void onError(Throwable e) {
        // Network or request failures show the exception's message as a toast.
        CustomToAst.ShowToast(this, e.getMessage());
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Data setup waits for the first focus gain; isload is cleared first, so later focus
        // changes do not rerun initData.
        if (hasFocus && isload) {
            isload = false;
            initData();
        }
        super.onWindowFocusChanged(hasFocus);
    }
}
