/*
 * Runs the app's launch screen. On first window focus it shows an agreement popup or asks for
 * permissions, then loads settings and shows either a server-defined splash image or a third-party
 * splash ad, and finally opens the main screen or a reading-sex chooser. Six presenters bundled in
 * one MultiPresenter send signed requests, and their callbacks on this activity store results in
 * the application object and choose the next step. An RxJava interval countdown, with this
 * activity as its Observer, ends the splash on completion; the skip label, image taps and handler
 * messages can end it earlier. A Handler built in the instance initializer takes numbered messages
 * from the agreement popup and the ad helper.
 */
package com.dalvaza.book.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbezo.core.base.BaseMvpActivity;
import com.ralbezo.core.booklib.activity.ChooseSexActivity;
import com.ralbezo.core.booklib.ad.TTAdManagerHolder;
import com.ralbezo.core.booklib.bean.AppSettingBean;
import com.ralbezo.core.booklib.bean.BaseArrayBean;
import com.ralbezo.core.booklib.bean.BaseObjectBean;
import com.ralbezo.core.booklib.bean.GetInitSettingBean;
import com.ralbezo.core.booklib.bean.RightFloatDataBean;
import com.ralbezo.core.booklib.bean.SplashInfo;
import com.ralbezo.core.booklib.bean.UserLoginBean;
import com.ralbezo.core.booklib.bean.ad.AdInfo;
import com.ralbezo.core.booklib.contract.AdContract;
import com.ralbezo.core.booklib.contract.AppSettingContract;
import com.ralbezo.core.booklib.contract.GetInitSettingContract;
import com.ralbezo.core.booklib.contract.RightFloatDataContract;
import com.ralbezo.core.booklib.contract.SplashContract;
import com.ralbezo.core.booklib.contract.UserAutoLoginContract;
import com.ralbezo.core.booklib.message.TabChangeMessage;
import com.ralbezo.core.booklib.popup.AgreementPopUp;
import com.ralbezo.core.booklib.presenter.AdPresenter;
import com.ralbezo.core.booklib.presenter.AppSettingPresenter;
import com.ralbezo.core.booklib.presenter.GetInitSettingPresenter;
import com.ralbezo.core.booklib.presenter.MultiPresenter;
import com.ralbezo.core.booklib.presenter.RightFloatDataPresenter;
import com.ralbezo.core.booklib.presenter.SplashPresenter;
import com.ralbezo.core.booklib.presenter.UserAutoLoginPresenter;
import com.ralbezo.core.booklib.utility.DateUtility;
import com.ralbezo.core.booklib.utility.DeviceUtility;
import com.ralbezo.core.booklib.utility.FastClickUtility;
import com.ralbezo.core.booklib.utility.GlideUtils;
import com.ralbezo.core.booklib.utility.LeDuUtility;
import com.ralbezo.core.booklib.utility.NetUtility;
import com.ralbezo.core.booklib.utility.PermissionUtility;
import com.ralbezo.core.booklib.utility.PushUtility;
import com.ralbezo.core.booklib.utility.SignUtility;
import com.ralbezo.core.booklib.utility.StringUtility;
import com.ralbezo.core.booklib.utility.ThirdAdUtility;
import com.ralbezo.core.booklib.utility.cache.IndexDataCache;
import com.ralbezo.core.booklib.utility.db.LocalData;
import com.dalvaza.book.R;
import com.umeng.commonsdk.UMConfigure;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * Serves as the view for every presenter it creates and as the countdown's Observer, so each
 * countdown tick is delivered here on the main thread.
 */
public class SplashActivity extends BaseMvpActivity<MultiPresenter>
        implements SplashContract.View, RightFloatDataContract.View, UserAutoLoginContract.View, GetInitSettingContract.View, AppSettingContract.View, AdContract.View,Observer<Long> {
    private SplashInfo splashinfo = null;
    private TextView splash_countdown;
    private ImageView splash_image;
    private RightFloatDataPresenter rightFloatDataPresenter = null;
    private SplashPresenter splashPresenter;
    private UserAutoLoginPresenter userautologinpresenter;
    private GetInitSettingPresenter getInitSettingPresenter = null;
    private AppSettingPresenter appSettingPresenter;
    /**
     * Created only when the ad response asks for a third-party splash, so it stays null on every
     * other path.
     */
    private ThirdAdUtility thridad = null;
    private AdPresenter adPresenter;
    /**
     * Container for the third-party ad; its visibility also decides whether the back key is passed
     * on.
     */
    private  RelativeLayout parentview;
    private Handler callback;
    /**
     * Replaced in dealBeforeInitView with the stored first-run flag, which ToHomeActivity clears
     * the first time it runs.
     */
    private Boolean firstRun = true;
    /**
     * Set to true by onResume and next, and set to false by onPause, so navigation asked for while
     * paused waits for the next resume.
     */
    public boolean canJump=false;
    @Override
    public void BeforeLayoutId() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public void initView() {
        parentview=findViewById(R.id.parentview);
        splash_countdown = (TextView) findViewById(R.id.splash_countdown);
        splash_image = (ImageView) findViewById(R.id.splash_image);

    }

    @Override
    public void initListener() {
        splash_countdown.setOnClickListener(v -> {
            if (FastClickUtility.isFastDoubleClick()) {
                return;
            }
            stopCountDown();
            ToHomeActivity();
        });
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void initImmersionBar() {

    }

    /**
     * When the launch intent carries FLAG_ACTIVITY_BROUGHT_TO_FRONT, the activity closes at once
     * instead of running the splash again over an existing task.
     */
    @Override
    public void dealBeforeInitView() {
        if (( getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
       firstRun = LocalData.getInstance(this).getAppisFirstRun();
    }
    /**
     * Hands the activity's Handler to the ad helper so that it can report back through the
     * numbered messages handled at the end of this class.
     */
    private void initThirdAd()
    {
        thridad=new ThirdAdUtility(this,callback);
    }
    /**
     * Runs after the agreement and permission step, either from onWindowFocusChanged, from the
     * handler, or from onRequestPermissionsResult. Offline, it falls back to the cached splash
     * info, or goes straight home when none is cached. Online, it sends the splash, float-data and
     * auto-login requests in parallel, and only the splash response drives what is shown next. The
     * deep-link handling runs on both paths.
     */
    @Override
    protected void initData() {
        getappsetting();
        UMConfigure.init(this, application.GetUmengKey(this), application.getChannelUmeng(),UMConfigure.DEVICE_TYPE_PHONE,null);
        splashinfo = LocalData.getInstance(this).GetSplashInfo();
        if (!NetUtility.isNetworkAvailable(this)) {
            if (splashinfo != null) {
                HandlePageData(splashinfo);
            } else {
                ToHomeActivity();
            }
        } else {
            getsplashinfo();
            getrightfloatdata();
            userautologin();
        }
        schemeAction();
    }
    /**
     * Countdown length in seconds, 5 unless HandlePageData replaces it with the splash info's
     * display time.
     */
    private long mTotalTime = 5;
    /**
     * 开启倒计时
     */
    private void startCountDown() {
        Observable.interval(1, TimeUnit.SECONDS)
                .map(new Function<Long, Long>() {
                    @Override
                    public Long apply(Long aLong) {
                        return mTotalTime - aLong;
                    }
                })
                .take(mTotalTime + 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this);
    }

    /**
     * 停止倒计时
     */
    private void stopCountDown() {
        if (this.mSubscribe != null && !mSubscribe.isDisposed()) {
            this.mSubscribe.dispose();
            this.mSubscribe = null;
        }
    }
    private Disposable mSubscribe;
    @Override
    public void onSubscribe(Disposable d) {
        mSubscribe = d;
    }
    @Override
    public void onNext(Long aLong) {
         // Shows the remaining seconds, for example "跳过: 3", on the label that also serves as the
         // skip button.
         splash_countdown.setText("跳过: "+ aLong);
    }
    @Override
    public void onError(Throwable e) {
        finish();
    }
    @Override
    public void onSuccessAppSetting(BaseObjectBean<AppSettingBean> appSettingBean) {
        if (appSettingBean != null) {
            if (appSettingBean.getCode() == 0) {
                application.setIsaudit(appSettingBean.getData().getIsaudit());
            }
        }
    }
    @Override
    public void onSuccessGetInitSetting(BaseObjectBean<GetInitSettingBean> getInitSettingBean) {
        if (getInitSettingBean != null) {
            if (getInitSettingBean.getCode() == 0) {
                if (StringUtility.isNotNull(getInitSettingBean.getData().getReadsex()) && Integer.parseInt(getInitSettingBean.getData().getReadsex()) > 0) {
                    application.setReadsex(getInitSettingBean.getData().getReadsex());
                    ToMainActivity();
                } else {
                    ToMainActivity();
                }
            } else {
                ToMainActivity();
            }
        } else {
            ToMainActivity();
        }
    }

    @Override
    public void onSuccessUserAutoLogin(BaseObjectBean<UserLoginBean> userAutoLoginBean) {
        if (userAutoLoginBean != null) {
            if (userAutoLoginBean.getCode() == 0) {
                dealAfterLoginSuccess(userAutoLoginBean.getData());
            }
        }
    }

    /**
     * Stores the float data on the application only when the code is 0.
     */
    @Override
    public void onSuccessRightFloatData(BaseArrayBean<RightFloatDataBean> baseArrayBean) {
        if (baseArrayBean != null) {
            if (baseArrayBean.getCode() == 0) {
                application.setRightfloatdata(baseArrayBean.getData());
            }
        }
    }
    @Override
    public void onSuccessAd(BaseObjectBean<AdInfo> baseObjectBean) {
        if (baseObjectBean != null) {
            if (baseObjectBean.getCode() == 0) {
                if(baseObjectBean.getData()!=null){
                    application.SetThirdAdInfo(baseObjectBean.getData());
                    HandleThirdSplashInfo(baseObjectBean.getData());
                }else{
                    HandleThirdSplashInfo(application.GetThirdAdInfo(SplashActivity.this));
                }
            } else {
                HandleThirdSplashInfo(application.GetThirdAdInfo(SplashActivity.this));
            }
        } else {
            HandleThirdSplashInfo(application.GetThirdAdInfo(SplashActivity.this));
        }
    }
    /**
     * Three outcomes. A showad of "1" starts the third-party splash in parentview and stops the
     * timer, so the ad helper takes over navigation. Any other non-empty value goes home at once.
     * A null info or empty showad starts the plain countdown, which goes home after it completes.
     */
    private void HandleThirdSplashInfo(AdInfo adInfo) {
        if (adInfo != null && StringUtility.isNotNull(adInfo.getShowad()))
        {
            if(adInfo.getShowad().equalsIgnoreCase("1")){
                TTAdManagerHolder.init(SplashActivity.this);
                initThirdAd();
                parentview.setVisibility(View.VISIBLE);
                thridad.ad_splash(parentview,false,splash_countdown,"");
                stopCountDown();
            }else{
                ToHomeActivity();
            }
        } else {
            startCountDown();
        }
    }

    @Override
    public void onSuccess(BaseObjectBean<SplashInfo> splashInfo) {
        if (splashInfo != null) {
            if (splashInfo.getCode() == 0) {
                this.splashinfo = splashInfo.getData();
                HandlePageData(this.splashinfo);
                LocalData.getInstance(SplashActivity.this).SetSplashInfo(splashInfo.getData());
            } else {
                getThirdAdConfigDate();
            }
        }
    }
    private void getThirdAdConfigDate(){
        Boolean needuserpass=true;
        String pathname = "getadinfo";
        String requestparams = SignUtility.GetRequestParams(this, needuserpass,pathname,null);
        adPresenter.getadinfo(this,needuserpass,requestparams);
    }
    @Override
    public void onComplete() {
        ToHomeActivity();
    }
    /**
     * On the first run it clears the stored flag and then branches on GetOpenChooseReadSex. "0"
     * opens the main screen, "1" opens the sex chooser, and "2" asks the server for init settings,
     * whose callback then opens the main screen.
     */
    private void ToHomeActivity() {
        if (firstRun) {
            LocalData.getInstance(SplashActivity.this).setAppisFirstRun(false);
            if ((application.GetOpenChooseReadSex(SplashActivity.this)).equalsIgnoreCase("0")) {
                ToMainActivity();
            } else if ((application.GetOpenChooseReadSex(SplashActivity.this)).equalsIgnoreCase("1")) {
                ToChooseSexActivity();
            } else if ((application.GetOpenChooseReadSex(SplashActivity.this)).equalsIgnoreCase("2")) {
                getinitsetting();
            }
        } else {
            ToMainActivity();
        }
    }
    /**
     * Both navigation helpers finish this activity, so back does not return to the splash.
     */
    private void ToChooseSexActivity() {
        Intent intent=new Intent(SplashActivity.this,ChooseSexActivity.class);
        startActivity(intent);
        finish();
    }
    private void ToMainActivity() {
        Intent intent=new Intent(SplashActivity.this, application.GetMainActivity(this));
        startActivity(intent);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopCountDown();
    }
    @Override
    protected MultiPresenter createPresenter() {
        MultiPresenter multipresenter= new MultiPresenter(this);
        splashPresenter = new SplashPresenter();
        adPresenter=new AdPresenter();
        rightFloatDataPresenter = new RightFloatDataPresenter();
        userautologinpresenter=new UserAutoLoginPresenter();
        getInitSettingPresenter = new GetInitSettingPresenter();
        appSettingPresenter = new AppSettingPresenter();
        multipresenter.addPresenter(splashPresenter);
        multipresenter.addPresenter(adPresenter);
        multipresenter.addPresenter(rightFloatDataPresenter);
        multipresenter.addPresenter(userautologinpresenter);
        multipresenter.addPresenter(getInitSettingPresenter);
        multipresenter.addPresenter(appSettingPresenter);
        return multipresenter;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 0) {
            if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                initData();
            } else {
                initData();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
    @Override
    public void dealAfterInitView(){

    }
    /**
     * Guards onWindowFocusChanged so the agreement and permission step runs only on the first
     * focus gain, not after later dialogs or returns.
     */
    protected Boolean isload = true;
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if(hasFocus&&isload){
            isload = false;
        // The popup is shown only when both the stored first-open flag and the app's agreement
        // switch are set. Accepting it arrives later as handler message 10000022, which continues
        // with the permission check.
        if((LocalData.getInstance(SplashActivity.this)).getIsFirstOpen()&&application.isopenagreement(this))
        {
            new AgreementPopUp(this, callback, null).ShowPopupFromButton(this);
        }else{
            if(PermissionUtility.checkPermission(SplashActivity.this)){
                PermissionUtility.requestPermission(SplashActivity.this);
            }else{
                initData();
            }
        }}
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * The splash is shown only when the current time lies between its begin and end times;
     * otherwise the screen goes straight home. A non-empty display time replaces mTotalTime before
     * the countdown starts. For example, "3" gives the ticks 3, 2, 1, 0.
     */
    private void HandlePageData(final SplashInfo splashinfo) {
        if (DateUtility.isbetween(DateUtility.DateStringToDate(splashinfo.getBeginTime()), DateUtility.DateStringToDate(splashinfo.getEndTime()))) {
            splash_image.setVisibility(View.VISIBLE);
            splash_countdown.setVisibility(View.VISIBLE);
            parentview.setVisibility(View.GONE);
            if(StringUtility.isNotNull(splashinfo.getDisplayTime())){
                mTotalTime=Integer.parseInt(splashinfo.getDisplayTime());
            }
            startCountDown();
            GlideUtils.load(splashinfo.getSplashImg(), splash_image);
            splash_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A splash without a recommendation ignores taps and lets the countdown run
                    // out.
                    if (splashinfo.getSplashRecom() == null) {
                        return;
                    }
                    if (FastClickUtility.isFastDoubleClick()) {
                        return;
                    }
                    stopCountDown();
                    // The op and its parameter are left on the application object for the next
                    // screen to act on after ToHomeActivity.
                    application.setOp(SplashActivity.this.splashinfo.getSplashRecom().getRecomOp());
                    application.setOppara(SplashActivity.this.splashinfo.getSplashRecom().getOpPara());
                    ToHomeActivity();

                }
            });
        } else {
            ToHomeActivity();
        }
    }
    /**
     * Sent without the user pass, as is getappsetting; the float-data, auto-login, init-setting
     * and ad-info requests include it.
     */
    private void getsplashinfo() {
        Boolean needuserpass=false;
        String pathname = "getsplashinfo";
        String requestparams = SignUtility.GetRequestParams(this, needuserpass,pathname,null);
        splashPresenter.getsplashinfo(this,needuserpass,requestparams);
    }
    private void getrightfloatdata() {
        Boolean needuserpass=true;
        String pathname = "getrightfloatdata";
        String requestparams = SignUtility.GetRequestParams(this, needuserpass,pathname,null);
        rightFloatDataPresenter.getrightfloatdata(this,needuserpass,requestparams);
    }
    private void userautologin() {
        String passid = application.GetUserInfo(this).getUserPass();
        // Builds a form-encoded body that uses the device IMEI as both openid and deviceid and the
        // stored user pass, with empty nickname, headimg and sex fields.
        String BodyParams = "opensite=" + application.GetAutoLoginOpenSite(this) + "&openid=" + DeviceUtility.getIMEI(this) + "&userpass=" + passid  + "&nickname=&headimg=&sex=&deviceid=" + DeviceUtility.getIMEI(this)+ "&phonebrand="+DeviceUtility.getDeviceBrand();
        Boolean needuserpass=true;
        String pathname = "userautologin";
        String requestparams = SignUtility.GetRequestParams(this, needuserpass,pathname,BodyParams);
        userautologinpresenter.userautologin(this,needuserpass,requestparams);
    }
    private void getinitsetting() {
        Boolean needuserpass=true;
        String pathname = "getinitsetting";
        String requestparams = SignUtility.GetRequestParams(this, needuserpass,pathname,null);
        getInitSettingPresenter.getinitsetting(this,needuserpass,requestparams);
    }
    private void dealAfterLoginSuccess(UserLoginBean userAutoLoginBean) {
        // Records a login marker in the index-data cache before the user info is replaced.
        new IndexDataCache(this, "indexdata").CacheIndexData("commonpage", "userlogin", null, 1);
        application.SetUserInfo(userAutoLoginBean.getUserInfo());
        // The end time is the current time in milliseconds plus the parsed ChangduSeconds value,
        // added unchanged.
        long changduendtime=System.currentTimeMillis()+Long.parseLong(userAutoLoginBean.getChangduSeconds());
        application.setChangDuEndTime(changduendtime);
        application.setChangDuURL(userAutoLoginBean.getChangduURL());
        if (userAutoLoginBean.getUserRecom() != null) {
            application.setUserRecom(userAutoLoginBean.getUserRecom());
        }
        PushUtility.getpushconfig(SplashActivity.this);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Swallows back and home while the splash runs. Back is passed on only while the
        // third-party ad container is visible.
        if (keyCode == KeyEvent.KEYCODE_BACK||keyCode == KeyEvent.KEYCODE_HOME) {
            if(keyCode == KeyEvent.KEYCODE_BACK&&parentview.getVisibility()==View.VISIBLE){
                return super.onKeyDown(keyCode, event);
            }else{
                return true;
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
    /**
     * Reads the launch URI's host. "bookshelf" and "bookstore" post sticky tab messages 0 and 1,
     * so a screen that registers later still receives them. "recom" copies the op and oppara query
     * values onto the application for later use.
     */
    private void schemeAction()
    {
        Intent intent=getIntent();
        String scheme=intent.getScheme();
        Uri uri=intent.getData();
        if(uri!=null)
        {
            String host = uri.getHost();
            String dataString = intent.getDataString();
            String path = uri.getPath();
            String Encodedpath = uri.getEncodedPath();
            String querystring = uri.getQuery();
            if("bookshelf".equalsIgnoreCase(host)){
                EventBus.getDefault().postSticky(new TabChangeMessage(0));
            }else if("bookstore".equalsIgnoreCase(host)){
                EventBus.getDefault().postSticky(new TabChangeMessage(1));
            }else if("recom".equalsIgnoreCase(host)){
                if(StringUtility.isNotNull(querystring)) {
                    HashMap<String, String> map = LeDuUtility.GetPara(querystring, "&");
                    String op = LeDuUtility.GetParaValue(map, "op", "");
                    String oppara = LeDuUtility.GetParaValue(map, "oppara", "");
                    application.setOp(op);
                    application.setOppara(oppara);
                }
            }
        }
    }
    /**
     * When not allowed to jump yet, it only arms the flag. For example, if 10000027 arrives while
     * paused, canJump becomes true; onResume then sees true and calls next again, which sends
     * 10000004 and goes home.
     */
    private void next() {
        if (canJump) {
            callback.sendEmptyMessage(10000004);
        } else {
            canJump = true;
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        canJump = false;
    }
    /**
     * The check must come before the flag is set to true. Otherwise every resume, including the
     * very first one, would trigger navigation.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (canJump) {
            next();
        }
        canJump = true;
    }
    private void getappsetting() {
        Boolean needuserpass=false;
        String pathname = "getappsetting";
        String requestparams = SignUtility.GetRequestParams(this, needuserpass,pathname,null);
        appSettingPresenter.getappsetting(this,needuserpass,requestparams);
    }
    {
        // Created in the instance initializer, which runs during construction on the main thread,
        // so the handler uses the main looper. The numbered codes are the messages the agreement
        // popup and ad helper send through it. 10000004, 10000003 and 10000027 lead home, the last
        // one through the canJump check in next.
        callback = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 10000004:
                        ToHomeActivity();
                        break;
                    case 10000023:// 关闭当前页面
                        finish();
                        break;
                    case 10000022:// 用户协议同意
                        // The flag is cleared before the permission check, so the popup is not
                        // offered again on later launches.
                        LocalData.getInstance(SplashActivity.this).setIsFirstOpen(false);
                        if(PermissionUtility.checkPermission(SplashActivity.this)){
                            PermissionUtility.requestPermission(SplashActivity.this);
                        }else{
                            initData();
                        }
                        break;
                    case 10000027:
                        next();
                        break;
                    case 10000003:
                        ToHomeActivity();
                        break;
                    default:
                        break;
                }
            }

        };
    }
}
