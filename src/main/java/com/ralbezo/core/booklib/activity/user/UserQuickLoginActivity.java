/*
 * Runs a login screen where the user signs in with a phone number and an SMS verification code, or
 * through WeChat when a WeChat app id is configured. Click listeners check the input, build a
 * query string, sign it with SignUtility and hand it to one of three presenters. Their callbacks
 * funnel into dealAfterLoginSuccess, which stores the user and either runs a server-supplied
 * operation or broadcasts success and closes. A WeChat result comes back as an EventBus
 * ThirdLoginMessage and is turned into an auto-login request. A successful code request starts a
 * background countdown thread that posts to a main-thread Handler, and the isagreeterms flag gates
 * both login paths.
 */
package com.ralbezo.core.booklib.activity.user;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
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
import com.ralbezo.core.booklib.contract.PhoneVerifyCodeContract;
import com.ralbezo.core.booklib.contract.UserAutoLoginContract;
import com.ralbezo.core.booklib.contract.UserLoginContract;
import com.ralbezo.core.booklib.message.ThirdLoginMessage;
import com.ralbezo.core.booklib.presenter.MultiPresenter;
import com.ralbezo.core.booklib.presenter.PhoneVeriftCodePresenter;
import com.ralbezo.core.booklib.presenter.UserAutoLoginPresenter;
import com.ralbezo.core.booklib.presenter.UserLoginPresenter;
import com.ralbezo.core.booklib.utility.CustomToAst;
import com.ralbezo.core.booklib.utility.DeviceUtility;
import com.ralbezo.core.booklib.utility.FastClickUtility;
import com.ralbezo.core.booklib.utility.LeDuUtility;
import com.ralbezo.core.booklib.utility.PhoneUtility;
import com.ralbezo.core.booklib.utility.SignUtility;
import com.ralbezo.core.booklib.utility.StringUtility;
import com.ralbezo.core.booklib.utility.cache.IndexDataCache;
import com.gyf.immersionbar.ImmersionBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserQuickLoginActivity extends BaseMvpActivity<MultiPresenter> implements PhoneVerifyCodeContract.View, UserLoginContract.View, UserAutoLoginContract.View{

    private View toolbar = null;
    private LinearLayout ll_left = null;
    private TextView center_title = null;

    private EditText edittext_input_phone = null;
    private EditText edittext_input_verificationcode = null;
    private TextView tv_verificationcode = null;
    private ImageView btn_del = null;
    private LinearLayout btn_login = null;
    private TextView tv_login = null;
    private LinearLayout other_loogin = null;
    private TextView user_wechat_login = null;
    private TextView user_agreement = null;
    private TextView user_private = null;
    private LinearLayout login_agree = null;
    private ImageView login_agree_terms = null;

    /**
     * Countdown counter for the resend label; the countdown thread decrements it and the Handler
     * resets it to 60 when a countdown ends, so each new countdown starts from 60.
     */
    private int seconds = 60;
    private Thread sendThread = null;
    private CustumApplication application = null;
    private PhoneVeriftCodePresenter phoneveriftcodepresenter = null;
    private UserLoginPresenter userloginpresenter = null;
    private UserAutoLoginPresenter userautologinpresenter = null;
    private CommandHelper helper = null;
    private ILoginProvider provider;
    /**
     * Makes initData run only once, on the first time the window gains focus, not on every later
     * focus change.
     */
    private Boolean isload = true;

    /**
     * Whether the terms checkbox is ticked; phone login and WeChat login both refuse to proceed
     * while it is false. initData sets its starting value and the login_agree row toggles it.
     */
    private boolean isagreeterms = true;

    @Override
    protected MultiPresenter createPresenter() {
        // All three presenters are wrapped in one MultiPresenter for the base class, but each is
        // also kept in its own field so the listeners and callbacks can call the specific request
        // method they need.
        MultiPresenter multi = new MultiPresenter(this);
        phoneveriftcodepresenter = new PhoneVeriftCodePresenter();
        userloginpresenter = new UserLoginPresenter();
        userautologinpresenter = new UserAutoLoginPresenter();
        multi.addPresenter(phoneveriftcodepresenter);
        multi.addPresenter(userloginpresenter);
        multi.addPresenter(userautologinpresenter);
        return multi;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_quicklogin;
    }

    @Override
    public void dealBeforeInitView() {
        try{
            application = (CustumApplication)getApplication();
            // Helper that runs server-described operations, used here for the agreement and
            // privacy links and for the post-login recommendation.
            helper = new CommandHelper(UserQuickLoginActivity.this,null);
            // Creates the third-party login provider from the class the application supplies, then
            // initialises it with this activity and the WeChat app id.
            provider= (ILoginProvider) application.GetThirdLoginProvider(UserQuickLoginActivity.this).newInstance();
            if(provider instanceof  ILoginProvider) {
                ILoginProvider loginProvider = provider;
                loginProvider.InitLoginProvider(UserQuickLoginActivity.this,application.GetWXAppId(UserQuickLoginActivity.this),null,null);
            }
            // Registration is paired with the unregister in onDestroy; it lets ThirdLogin receive
            // the WeChat login result. Any exception in this block is only printed, so a failed
            // setup leaves provider or helper null.
            EventBus.getDefault().register(this);

        }catch(Exception e){
            e.printStackTrace();;
        }
    }

    @Override
    public void initView() {
        toolbar = (View) findViewById(R.id.toolbar);
        ll_left = (LinearLayout) findViewById(R.id.ll_left);
        center_title = (TextView) findViewById(R.id.center_title);
        edittext_input_phone = (EditText) findViewById(R.id.edittext_input_phone);
        edittext_input_verificationcode = (EditText) findViewById(R.id.edittext_input_verificationcode);
        btn_login = (LinearLayout) findViewById(R.id.btn_login);
        tv_verificationcode = (TextView) findViewById(R.id.tv_verificationcode);
        user_wechat_login = (TextView) findViewById(R.id.user_wechat_login);
        btn_del = (ImageView) findViewById(R.id.btn_del);
        tv_login = (TextView) findViewById(R.id.tv_login);
        other_loogin = (LinearLayout) findViewById(R.id.other_loogin);
        user_agreement = (TextView) findViewById(R.id.user_agreement);
        user_private = (TextView) findViewById(R.id.user_private);
        login_agree = (LinearLayout) findViewById(R.id.login_agree);
        login_agree_terms = (ImageView) findViewById(R.id.login_agree_terms);
    }

    @Override
    public void dealAfterInitView() {
        // Pads the custom toolbar so it sits below the status bar drawn by the immersion setup.
        ImmersionBar.setTitleBar(this,toolbar);
        ll_left.setVisibility(View.VISIBLE);
        center_title.setText(getResources().getString(R.string.user_login_text));
    }

    @Override
    protected void initData() {
        // Terms checkbox default: an empty audit flag or a value of "false" or "0" (any letter
        // case) starts it ticked; any other value, such as "true" or "1", starts it unticked so
        // the user must tap it.
        String isaudit = application.getIsaudit();
        if(StringUtility.isNullOrEmpty(isaudit)){
            login_agree_terms.setImageResource(R.mipmap.select_login_s);
            isagreeterms = true;
        }else if(isaudit.equalsIgnoreCase("false") || isaudit.equalsIgnoreCase("0")){
            login_agree_terms.setImageResource(R.mipmap.select_login_s);
            isagreeterms = true;
        }else{
            login_agree_terms.setImageResource(R.drawable.select_login_n);
            isagreeterms = false;
        }

        // With no WeChat app id configured both the "other login" row and the WeChat button are
        // hidden, so the WeChat listener can only fire when an id exists.
        if(StringUtility.isNullOrEmpty(application.GetWXAppId(UserQuickLoginActivity.this))){
            other_loogin.setVisibility(View.GONE);
            user_wechat_login.setVisibility(View.GONE);
        }else{
            other_loogin.setVisibility(View.VISIBLE);
            user_wechat_login.setVisibility(View.VISIBLE);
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

        btn_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the phone field and restores its prompt.
                edittext_input_phone.setText("");
                edittext_input_phone.setHint(getResources().getString(R.string.text_phone_input));
            }
        });

        tv_verificationcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores a tap that follows another too quickly, so rapid taps cannot fire
                // duplicate code requests.
                if(FastClickUtility.isFastDoubleClick()){
                    return;
                }

                String phone = edittext_input_phone.getText().toString();
                if(StringUtility.isNullOrEmpty(phone)){
                    CustomToAst.ShowToast(UserQuickLoginActivity.this,getResources().getString(R.string.text_phone_input));
                    return;
                }


                // The phone number is encoded through PhoneUtility before being placed in the
                // query string, with codetype fixed at 4 for this screen. Example: a typed phone X
                // becomes "phone=" plus X's encoded form plus "&codetype=4", then is signed for
                // the "getphoneverifycode" action.
                String strphone = "phone=" +  PhoneUtility.getencodephone(phone) + "&codetype=4";
                String signstr = SignUtility.GetRequestParams(UserQuickLoginActivity.this,false,"getphoneverifycode",strphone);
                phoneveriftcodepresenter.getphoneverifycode(UserQuickLoginActivity.this,false,signstr);
            }
        });

        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(FastClickUtility.isFastDoubleClick()){
                    return;
                }
                String phone = edittext_input_phone.getText().toString();
                String vercode = edittext_input_verificationcode.getText().toString();
                // Checks run in order: phone, then code, then terms, and each failure shows a
                // toast and stops before any request is built.
                if(StringUtility.isNullOrEmpty(phone)){
                    CustomToAst.ShowToast(UserQuickLoginActivity.this,getResources().getString(R.string.text_phone_input));
                    return;
                }

                if(StringUtility.isNullOrEmpty(vercode)){
                    CustomToAst.ShowToast(UserQuickLoginActivity.this,getResources().getString(R.string.text_code_input));
                    return;
                }

                if(!isagreeterms){
                    CustomToAst.ShowToast(UserQuickLoginActivity.this,"请同意应用");
                    return;
                }

                // Login parameters combine logintype 4, the encoded phone, the raw code, the
                // device IMEI and the brand; the string is signed for the "userlogin" action and
                // the result arrives in onSuccess.
                String strparam = "logintype=4"
                        + "&" + "phone=" + PhoneUtility.getencodephone(phone)
                        + "&" + "verifycode=" + vercode
                        + "&" + "deviceid=" + DeviceUtility.getIMEI(UserQuickLoginActivity.this)
                        + "&" + "phonebrand=" + DeviceUtility.getDeviceBrand();
                String signstr = SignUtility.GetRequestParams(UserQuickLoginActivity.this,false,"userlogin",strparam);
                userloginpresenter.userlogin(UserQuickLoginActivity.this,false,signstr);
            }
        });

        user_wechat_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(FastClickUtility.isFastDoubleClick()){
                    return;
                }

                if(!isagreeterms){
                    CustomToAst.ShowToast(UserQuickLoginActivity.this,"请同意应用");
                    return;
                }


                // WeChat login starts only if the WeChat package is installed; otherwise a toast
                // explains why nothing happened. The provider's eventual result returns through
                // EventBus to ThirdLogin.
                boolean isinstall = LeDuUtility.isAppInstalled(UserQuickLoginActivity.this,"com.tencent.mm");
                if(isinstall){
                    provider.WXLogin("login");
                }else{
                    CustomToAst.ShowToast(UserQuickLoginActivity.this,getResources().getString(R.string.text_wechat_uninstall));
                }
            }
        });

        edittext_input_verificationcode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The login button is enabled and drawn in the active style only while the code
                // field holds text; clearing the field disables it again.
                if(StringUtility.isNotNull(s.toString())){
                    btn_login.setBackgroundResource(R.drawable.btn_login_weixin);
                    btn_login.setEnabled(true);
                    tv_login.setTextColor(getResources().getColor(R.color.white_color));
                }else{
                    btn_login.setBackgroundResource(R.drawable.btn_login);
                    btn_login.setEnabled(false);
                    tv_login.setTextColor(getResources().getColor(R.color.color_999999));
                }
            }
        });

        user_agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(FastClickUtility.isFastDoubleClick()){
                    return;
                }
                // Builds an "openweb" operation whose parameter is the agreement address from the
                // application, and lets the helper open it.
                BookShelfTopRecom none = new BookShelfTopRecom();
                none.setRecomOp("openweb");
                none.setOpPara(application.GetAppAgreement(UserQuickLoginActivity.this));
                helper.HandleOp(none);
            }
        });

        user_private.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(FastClickUtility.isFastDoubleClick()){
                    return;
                }
                // Same as the agreement link, but with the privacy address from the application.
                BookShelfTopRecom none = new BookShelfTopRecom();
                none.setRecomOp("openweb");
                none.setOpPara(application.GetAppPrivate(UserQuickLoginActivity.this));
                helper.HandleOp(none);
            }
        });


        login_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the terms flag and swaps the checkbox image to match.
                if(!isagreeterms){
                    login_agree_terms.setImageResource(R.mipmap.select_login_s);
                    isagreeterms = true;
                }else{
                    login_agree_terms.setImageResource(R.drawable.select_login_n);
                    isagreeterms = false;
                }
            }
        });
    }

    @Override
    public void initImmersionBar() {
        // Dark status bar icons, a white navigation bar with dark icons, and no keyboard
        // adjustment from the immersion library.
        ImmersionBar.with(UserQuickLoginActivity.this).statusBarDarkFont(true,0.2f)
                .navigationBarColor(R.color.white_color).navigationBarDarkIcon(true)
                .keyboardEnable(false).init();
    }

    @Override
    public void BeforeLayoutId() {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onError(Throwable e) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void ThirdLogin(ThirdLoginMessage thirdLoginMessage) {
        // Only messages with event code 1001 start an auto-login; any other code is ignored. The
        // union id from the message is sent as the openid parameter, and quicklogin is always "1"
        // here.
        if (thirdLoginMessage.eventcode == 1001) {
            userautologin(thirdLoginMessage.opensite,thirdLoginMessage.unionid,thirdLoginMessage.nickname,thirdLoginMessage.headimg,thirdLoginMessage.sex,"1");
        }
    }

    private void userautologin(String opensite, String openid, String nickname, String headimg, String sex,String quicklogin){
        // Includes the stored user's password from the application's current user info, plus the
        // device IMEI and brand, alongside the WeChat profile fields.
        String strparam = "opensite="+opensite+"&openid="+openid+"&userpass="+ application.GetUserInfo(UserQuickLoginActivity.this).getUserPass()+"&nickname="+nickname+"&headimg=" + headimg + "&sex=" + sex + "&quicklogin=" + quicklogin + "&deviceid=" + DeviceUtility.getIMEI(UserQuickLoginActivity.this) + "&phonebrand=" + DeviceUtility.getDeviceBrand();
        // Signed for the "userautologin" action with the flag set to true, unlike the phone flows
        // which pass false; the reply arrives in onSuccessUserAutoLogin.
        String signstr = SignUtility.GetRequestParams(this,true,"userautologin",strparam);
        userautologinpresenter.userautologin(UserQuickLoginActivity.this,true,signstr);
    }

    private void dealAfterLoginSuccess(UserLoginBean userLoginBean){
        //隐藏键盘
        hideSoftInput();
        //缓存登录的首页数据信息
        IndexDataCache<String> indexDataCache = new IndexDataCache<String>(UserQuickLoginActivity.this,"indexdata");
        // Records the login in the index cache under "commonpage" / "userlogin" with no payload
        // and a value of 1.
        indexDataCache.CacheIndexData("commonpage","userlogin"
                ,null,1);
        //保存登录用户信息
        application.SetUserInfo(userLoginBean.getUserInfo());
        application.setUsercenterneedrefresh(true);
        // The server value is parsed as a long and added straight to the current time in
        // milliseconds, with no unit conversion. Example: a value of "3600000" gives an end time
        // one hour from now.
        long mListenEndTime = System.currentTimeMillis() + Long.parseLong(userLoginBean.getChangduSeconds());
        application.setChangDuEndTime(mListenEndTime);
        application.setChangDuURL(userLoginBean.getChangduURL());
        // If the server returns a recommendation with an operation, the helper runs it and this
        // activity neither broadcasts nor finishes; otherwise, including when there is no
        // recommendation, the success broadcast is sent and the screen closes.
        if(userLoginBean.getUserRecom() != null){
            if(StringUtility.isNotNull(userLoginBean.getUserRecom().getRecomOp())){
                helper.HandleOp(userLoginBean.getUserRecom());
            }else{
                sendBroadcast(new Intent("android.intent.action.userloginsuccess"));
                finish();
            }
        }else{
            sendBroadcast(new Intent("android.intent.action.userloginsuccess"));
            finish();
        }
    }

    @Override
    public void onSuccess(BaseObjectBean<UserLoginBean> userLoginBeanBaseObjectBean) {
        if(userLoginBeanBaseObjectBean != null){
            // Only code 0 counts as success; the server message is toasted in every non-null case,
            // whether the login succeeded or not.
            if(userLoginBeanBaseObjectBean.getCode() == 0){
                dealAfterLoginSuccess(userLoginBeanBaseObjectBean.getData());
            }

            CustomToAst.ShowToast(UserQuickLoginActivity.this,userLoginBeanBaseObjectBean.getMessage());
        }else{
            CustomToAst.ShowToast(UserQuickLoginActivity.this,getResources().getString(R.string.text_login_error));
        }
    }

    @Override
    public void onSuccessUserAutoLogin(BaseObjectBean<UserLoginBean> userLoginBeanBaseObjectBean) {
        if(userLoginBeanBaseObjectBean != null){
            // Same handling as the phone login reply: code 0 runs the shared success path, and the
            // server message is always shown.
            if(userLoginBeanBaseObjectBean.getCode() == 0){
                dealAfterLoginSuccess(userLoginBeanBaseObjectBean.getData());
            }

            CustomToAst.ShowToast(UserQuickLoginActivity.this,userLoginBeanBaseObjectBean.getMessage());
        }else{
            CustomToAst.ShowToast(UserQuickLoginActivity.this,getResources().getString(R.string.text_login_error));
        }
    }

    @Override
    public void onSuccessGetPhoneVerifyCode(BaseObjectBean<String> stringBaseObjectBean) {
        if(stringBaseObjectBean != null){
            if(stringBaseObjectBean.getCode() == 0){
                // The code button stays disabled for the whole countdown; only the 1011 message
                // re-enables it.
                tv_verificationcode.setEnabled(false);
                startSend();
                CustomToAst.ShowToast(UserQuickLoginActivity.this,stringBaseObjectBean.getMessage());
            }else{
                CustomToAst.ShowToast(UserQuickLoginActivity.this,stringBaseObjectBean.getMessage());
            }
        }else{
            CustomToAst.ShowToast(UserQuickLoginActivity.this,getResources().getString(R.string.text_code_error));
        }
    }

    private void startSend() {
        // Each pass waits one second, posts the current count and then decrements it. Starting at
        // 60, the label shows (60) after one second, down to (1) after sixty seconds, and then a
        // 1011 message switches it to the resend text.
        sendThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (seconds > 0) {
                        synchronized (this) {
                            // An interrupt from onDestroy ends this wait with
                            // InterruptedException, which leaves the loop and skips the final 1011
                            // message.
                            wait(1000);
                        }
                        Message message = Message.obtain();
                        message.what = 1010;
                        // The handler reads arg1, so the label shows the count taken at this moment.
                        message.arg1 = seconds;
                        callback.sendMessage(message);
                        seconds--;
                    }
                    Message message = Message.obtain();
                    message.what = 1011;
                    callback.sendMessage(message);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        sendThread.start();

    }

    /**
     * Runs on the main thread, so the countdown thread reaches the label only through messages:
     * 1010 shows the count in arg1, and 1011 restores the button and resets the counter.
     */
    private Handler callback = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1010:
                    tv_verificationcode.setText("(" + msg.arg1 + ")");
                    break;
                case 1011:
                    tv_verificationcode.setEnabled(true);
                    tv_verificationcode.setText(getResources().getString(R.string.text_resend));
                    seconds=60;
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown thread, then drops any messages already queued so the Handler does
        // not touch views after destruction.
        if(sendThread != null){
            sendThread.interrupt();
        }
        callback.removeCallbacksAndMessages(null);
        // Matches the register in dealBeforeInitView so the destroyed activity no longer receives
        // login events.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // initData is deferred until the first focus gain, by which point dealBeforeInitView has
        // set the application reference that initData reads.
        if(hasFocus && isload){
            isload = false;
            initData();
        }
        super.onWindowFocusChanged(hasFocus);
    }

    private String edit_4f2137b4_6a07_491b_89ef_e4b9809adfb6() {
        return "edit_4f2137b4_6a07_491b_89ef_e4b9809adfb6";
    }
}
