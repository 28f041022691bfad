/*
 * Acts as the app's Application base: it sets up config, the database, lifecycle tracking, a text
 * converter and a notification channel in onCreate, then holds state shared across screens.
 * Screens swap data through boxed refresh flags, cached user, ad and start-tag values, and book
 * and shelf beans kept here; several getters load lazily from LocalData and write back on set.
 * Lifecycle callbacks count started activities. When the count drops to zero, the first stored
 * book is shown as a custom notification, and those notifications are cleared when an activity
 * starts again. Subclasses supply per-build values through the abstract getters.
 */
package com.ralbezo.core.base;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.RemoteViews;

import com.ralbezo.core.R;
import com.ralbezo.core.booklib.bean.BookShelfTopDataBean;
import com.ralbezo.core.booklib.bean.BookShelfTopRecom;
import com.ralbezo.core.booklib.bean.ChannelBuilder;
import com.ralbezo.core.booklib.bean.RightFloatDataBean;
import com.ralbezo.core.booklib.bean.TagBooksInfo;
import com.ralbezo.core.booklib.bean.UserInfo;
import com.ralbezo.core.booklib.bean.ad.AdInfo;
import com.ralbezo.core.booklib.receiver.NotificationReceiver;
import com.ralbezo.core.booklib.utility.Config;
import com.ralbezo.core.booklib.utility.LeDuUtility;
import com.ralbezo.core.booklib.utility.NotificationUtility;
import com.ralbezo.core.booklib.utility.StringUtility;
import com.ralbezo.core.booklib.utility.db.DatabaseManager;
import com.ralbezo.core.booklib.utility.db.LocalData;
import com.ralbezo.core.booklib.utility.language.ZHConverter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * Declared abstract, so the app must subclass it and name the subclass as its Application;
 * onCreate calls RegisterActivityCallbacks and initNotification.
 */
abstract public class CustumApplication extends Application {
    private String TAG = CustumApplication.class.getName();

    private Config config;

    /**
     * Boxed Boolean flags, all false at start, that let one screen mark another for reload through
     * the shared Application; the setters accept null, which would fail on unboxing if a caller
     * tests the value as a primitive.
     */
    private Boolean bookshelfneedrefresh=false;
    private Boolean bookshelfneedresort=false;

    private Boolean discoverneedrefresh=false;
    private Boolean fulineedrefresh=false;

    private Boolean usercenterneedrefresh=false;
    private Boolean readactivityneedrefresh=false;
    private String isaudit;

    private long changDuEndTime;
    private String changDuURL;

    /**
     * Public and also filled lazily by GetUserInfo; SetUserInfo replaces it and persists it
     * together.
     */
    public UserInfo uinfo=null;

    private AdInfo adInfo=null;

    private TagBooksInfo toopenbookinfo=null;

    private String starttag;

    public ZHConverter converter=null;

    private List<RightFloatDataBean> rightfloatdata=null;

    /**
     * Static handle to the most recently resumed activity, set in onActivityResumed; nothing in
     * this class clears it.
     */
    public static Context TopContext=null;

    private long dragfloatclosetime=0;

    private long chaptercontentadclosetime=0;

    /**
     * Stays -1 until setFreechapters is called, so callers can tell "not yet known" from a real
     * count of zero.
     */
    private int freechapters=-1;

    private BookShelfTopDataBean bookshelftopdata=null;

    private BookShelfTopRecom UserRecom=null;

    private String op="";

    private Object oppara="";

    /**
     * Default WebView cache mode handed out by getWebviewcachemode until a caller replaces it.
     */
    private int webviewcachemode=2;

    private Rect screen=new Rect();

    /**
     * Number of activities that have been started but not stopped. At 0 the app has no visible
     * activity, and the callbacks use that moment to post or cancel the notification.
     */
    public int count=0;

    private PendingIntent pendingIntent=null;//点击要启动的Intent

    public NotificationUtility utility=null;

    private String channelGroupId="";//渠道组ID

    private String channelGroupName="";//渠道组名称

    private String channelId="频道";

    /**
     * Both the channel id and name feed ChannelBuilder and utility.init in initNotification, so
     * changing either changes which channel notifications post to.
     */
    private String channelName ="local_notifications";//必填，如果渠道已经建立，则此参数不会改变渠道的名称，如果再次修改应用名称的话，则会出现两个名称

    private int notificationId=0;

    private String title="";

    /**
     * Never assigned in this class, so they stay false and showNotification posts without sound,
     * vibration or light.
     */
    private boolean vibrate,sound,light;

    private String fuliurl="";

    /**
     * Each abstract getter gives a per-build value such as a server URL, keys, a main Activity
     * class or feature switches; the subclass decides the values and this base class only calls
     * some of them.
     */
    public abstract String GetBaseUrl(Context context); //正式服务器apiurl
    public abstract String GetUmengKey(Context context); //友盟key
    public abstract String GetMediaCode(Context context); //渠道代码

    public abstract Class<?> GetMainActivity(Context context); //首页Activity

    public abstract String GetCdnUrl(Context context);

    public abstract int GetDefaultBookCover(Context context);

    public abstract boolean HasFuLi(Context context);
    public abstract boolean HasDiscover(Context context);

    public abstract String GetChannelUmeng(Context context); //友盟渠道

    public abstract String GetBookId(Context context);

    public abstract int GetMinutes(Context context);

    public abstract int GetDragfloatMinutes(Context context);

    public abstract int GetAppIcon(Context context); //显示app图标

    public abstract String GetAppAgreement(Context context); //用户协议地址

    public abstract String GetAppPrivate(Context context);

    public abstract boolean isopenagreement(Context context);//是否开启 用户协议

    public abstract boolean isopensplashcountdown(Context context);//是否开启 闪屏倒计时

    //第三方登录
    public abstract Class<?> GetThirdLoginProvider(Context context); //第三方登录Provider类
    public abstract String GetWXAppId(Context context); //微信appId
    public abstract String GetWXAppsecret(Context context); //微信appsecret
    public abstract String GetQQAppId(Context context); //QQ appId

    public abstract String GetWWYAppKey(Context context); //网易key

    public abstract String GetWWYAppSecret(Context context); //网易 secret

    public abstract String GetAutoLoginOpenSite(Context context); //自动登录跳转页面

    public abstract String GetOpenChooseReadSex(Context context);//true 开启 免费和vip 选择男生还是女生

    public abstract String GetReadSex(Context context);//默认读取 1<=>男生 2<=>女生

    public abstract boolean isopenxiaomipush(Context context);

    public abstract String GetMiPushAppId(Context context);

    public abstract String GetMiPushKey(Context context);

    public abstract boolean isopenoppopush(Context context);

    public abstract String GetOppoPushKey(Context context);

    public abstract String GetOppoPushSecret(Context context);

    public abstract boolean isopenhuaweipush(Context context);

    public abstract boolean isopenvivopush(Context context);

    @Override
    public void onCreate() {
        super.onCreate();

        // Config and the database are set up first so later steps and any screen can use them; the
        // callbacks are registered before initNotification, and onActivityStarted tests utility
        // for null.
        config=Config.createConfig(this);

        DatabaseManager.initDB(this);

        RegisterActivityCallbacks();

        converter = ZHConverter.getInstance(this,1);

        initNotification();
    }

    public String getChannelUmeng(){
        // Uses the stored channel when StringUtility.isNotNull accepts it and otherwise falls back
        // to the media code; getChannelUmeng on LeDuUtility is called twice.
        String channel=StringUtility.isNotNull(LeDuUtility.getChannelUmeng(this))?LeDuUtility.getChannelUmeng(this):GetMediaCode(this);
        // If the channel differs from the media code (ignoring case), every case-sensitive copy of
        // the code is cut out. With media code "abc", channel "abc_x" becomes "_x", while "ABC"
        // matches and is returned unchanged.
        if (!channel.equalsIgnoreCase(GetMediaCode(this))){
            channel=channel.replace(GetMediaCode(this),"");
        }
        return channel;
    }

    public Boolean getBookshelfneedrefresh() {
        return bookshelfneedrefresh;
    }

    public void setBookshelfneedrefresh(Boolean bookshelfneedrefresh) {
        this.bookshelfneedrefresh = bookshelfneedrefresh;
    }

    public Boolean getBookshelfneedresort() {
        return bookshelfneedresort;
    }

    public void setBookshelfneedresort(Boolean bookshelfneedresort) {
        this.bookshelfneedresort = bookshelfneedresort;
    }

    public Boolean getDiscoverneedrefresh() {
        return discoverneedrefresh;
    }

    public void setDiscoverneedrefresh(Boolean discoverneedrefresh) {
        this.discoverneedrefresh = discoverneedrefresh;
    }

    public Boolean getFulineedrefresh() {
        return fulineedrefresh;
    }

    public void setFulineedrefresh(Boolean fulineedrefresh) {
        this.fulineedrefresh = fulineedrefresh;
    }

    public Boolean getUsercenterneedrefresh() {
        return usercenterneedrefresh;
    }

    public void setUsercenterneedrefresh(Boolean usercenterneedrefresh) {
        this.usercenterneedrefresh = usercenterneedrefresh;
    }

    public Boolean getReadactivityneedrefresh() {
        return readactivityneedrefresh;
    }

    public void setReadactivityneedrefresh(Boolean readactivityneedrefresh) {
        this.readactivityneedrefresh = readactivityneedrefresh;
    }

    public TagBooksInfo getToopenbookinfo() {
        return toopenbookinfo;
    }

    public void setToopenbookinfo(TagBooksInfo toopenbookinfo) {
        this.toopenbookinfo = toopenbookinfo;
    }

    public long getChangDuEndTime() {
        return changDuEndTime;
    }

    public void setChangDuEndTime(long changDuEndTime) {
        this.changDuEndTime = changDuEndTime;
    }

    public String getChangDuURL() {
        return changDuURL;
    }

    public void setChangDuURL(String changDuURL) {
        this.changDuURL = changDuURL;
    }

    public List<RightFloatDataBean> getRightfloatdata() {
        return rightfloatdata;
    }

    public void setRightfloatdata(List<RightFloatDataBean> rightfloatdata) {
        this.rightfloatdata = rightfloatdata;
    }

    public long getDragfloatclosetime() {
        return dragfloatclosetime;
    }

    public void setDragfloatclosetime(long dragfloatclosetime) {
        this.dragfloatclosetime = dragfloatclosetime;
    }

    public long getChaptercontentadclosetime() {
        return chaptercontentadclosetime;
    }

    public void setChaptercontentadclosetime(long chaptercontentadclosetime) {
        this.chaptercontentadclosetime = chaptercontentadclosetime;
    }

    public int getFreechapters() {
        return freechapters;
    }

    public void setFreechapters(int freechapters) {
        this.freechapters = freechapters;
    }

    public String getIsaudit() {
        return isaudit;
    }

    public void setIsaudit(String isaudit) {
        this.isaudit = isaudit;
    }

    public void SetUserInfo(UserInfo user){
        // An ID of "0" counts as no login, so a null user or user 0 is replaced by a blank
        // UserInfo, and that blank is persisted too, overwriting any stored user.
        if (user!=null&&!user.getUserID().equalsIgnoreCase("0")){
            this.uinfo=user;
            LocalData.getInstance(this).setUser(uinfo);
        }else {
            this.uinfo=new UserInfo();
            LocalData.getInstance(this).setUser(this.uinfo);
        }
    }

    public UserInfo GetUserInfo(Context context){
        try {
            // Loads from LocalData only when nothing is cached, and ignores a stored user whose ID
            // is "0". Any exception is printed and swallowed, so the caller still gets a result.
            if (this.uinfo==null){
                if (LocalData.getInstance(context).getUser()!=null){
                    if (!LocalData.getInstance(context).getUser().getUserID().equalsIgnoreCase("0")){
                        this.uinfo = LocalData.getInstance(context).getUser();
                    }
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        // When nothing is cached, a new blank UserInfo is returned each call without being stored,
        // so changes to it are not kept.
        return this.uinfo==null?new UserInfo():this.uinfo;
    }

    public String getStarttag(Context context){

        // Checks three levels in turn: the in-memory value, then the value saved in LocalData,
        // then a new tag from LeDuUtility.getstarttag, which is saved so later launches reuse it.
        if (StringUtility.isNotNull(this.starttag)){
            return this.starttag;
        }

        this.starttag = LocalData.getInstance(context).getStarttag();

        if (StringUtility.isNullOrEmpty(this.starttag)){

            this.starttag =LeDuUtility.getstarttag();

            // Writes through this Application's context even though the read used the context
            // passed in.
            LocalData.getInstance(this).setStarttag(this.starttag);

            return this.starttag;
        }else{
            return this.starttag;
        }
    }

    public AdInfo GetThirdAdInfo(Context context){
        try {
            // Same lazy pattern as GetUserInfo: fills the cache from LocalData once, prints and
            // swallows errors, and returns a new blank AdInfo, not cached, when nothing is stored.
            if (this.adInfo==null){
                if (LocalData.getInstance(context).GetThirdAdInfo()!=null){
                    this.adInfo = LocalData.getInstance(context).GetThirdAdInfo();
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return this.adInfo==null?new AdInfo():this.adInfo;
    }

    public void SetThirdAdInfo(AdInfo adInfo){
        // A null argument is ignored, so the cache and the stored copy keep their last value;
        // there is no way to clear them through this method.
        if (adInfo!=null){
            this.adInfo=adInfo;
            LocalData.getInstance(this).SetThirdAdInfo(this.adInfo);
        }
    }

    public void setReadsex(String sex){
        // Only writes when StringUtility.isNotNull accepts the value, so an invalid sex leaves the
        // stored preference as it was.
        if (StringUtility.isNotNull(sex))
            LocalData.getInstance(this).setReadSex(sex);//设置读取性别
    }

    public BookShelfTopRecom getUserRecom() {
        return UserRecom;
    }

    public void setUserRecom(BookShelfTopRecom userRecom) {
        UserRecom = userRecom;
    }

    public BookShelfTopDataBean getBookshelftopdata() {
        return bookshelftopdata;
    }

    public void setBookshelftopdata(BookShelfTopDataBean bookshelftopdata) {
        this.bookshelftopdata = bookshelftopdata;
    }

    public String getOp() {
        return op;
    }

    public void setOp(String op) {
        this.op = op;
    }

    public Object getOppara() {
        return oppara;
    }

    public void setOppara(Object oppara) {
        this.oppara = oppara;
    }

    public int getWebviewcachemode() {
        return webviewcachemode;
    }

    public void setWebviewcachemode(int webviewcachemode) {
        this.webviewcachemode = webviewcachemode;
    }

    public Rect getScreen() {
        return screen;
    }

    public void setScreen(Rect screen) {
        this.screen = screen;
    }

    public Config getconfig(){
        return config;
    }

    public String getFuliurl() {
        return fuliurl;
    }

    public void setFuliurl(String _fuliurl) {
        this.fuliurl = _fuliurl;
    }

    private void RegisterActivityCallbacks(){
        // Guarded by an API level check for ICE_CREAM_SANDWICH; below it, count is never updated
        // and the background notification never fires.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
        }
    }

    // 统计前台Activity数量，全部退到后台时显示通知
    private ActivityLifecycleCallbacks activityLifecycleCallbacks =new ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
            Log.e(TAG,"onActivityStarted");
            // When the first activity becomes visible again, notifications posted while the app
            // was in the background are cancelled; the null check covers a start before utility
            // exists.
            if (count==0&&utility!=null) {
                utility.cancelAll();
            }
            count++;
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Stored on resume rather than on start, so TopContext points at the activity in the
            // foreground.
            TopContext=activity;
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Log.e(TAG,"onActivityPaused");
        }

        @Override
        public void onActivityStopped(Activity activity) {
            Log.e(TAG,"onActivityStopped");
            // Pairs with the increment in onActivityStarted; when count reaches 0 every started
            // activity has stopped, so the app has gone to the background and the notification is
            // built.
            count--;
            if(count==0) {
                showNotification();
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    };

    public void OnActivityPause(Context context){
        // The MobclickAgent session hooks only run after the user has agreed to the agreement
        // stored in LocalData; screens must call these two methods from their own pause and
        // resume.
        if (LocalData.getInstance(context).getAgreementAgree()){ //用户同意协议后才统计
            MobclickAgent.onPause(context);
        }
    }

    public void OnActivityResume(Context context){
        if (LocalData.getInstance(context).getAgreementAgree()) { //用户同意协议后才统计
            MobclickAgent.onResume(context);
        }
    }

    private void initNotification(){
        Intent intent = new Intent(getApplicationContext(), NotificationReceiver.class);
        // Tapping the notification sends a broadcast to NotificationReceiver rather than opening
        // an activity; the request code is 0 and the flags are 0.
        pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, intent, 0);

        // The channel is built quiet: no sound, vibration, light or badge, public visibility, and
        // Do Not Disturb bypass requested.
        ChannelBuilder channelBuilder = new ChannelBuilder(
                channelGroupId, channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT)
                .setChannelName(channelName)
                .setByPassDnd(true)
                .setLightColor(Color.GREEN)
                .setShowBadge(false)
                .setEnableLight(false)
                .setEnableSound(false)
                .setEnableVibrate(false)
                .setVisibility(Notification.VISIBILITY_PUBLIC);

        utility = new NotificationUtility(getApplicationContext(), channelBuilder);

        utility.init(channelId, channelName, channelGroupId, channelGroupName);

        // Clears notifications left from an earlier run when the process starts.
        utility.cancelAll();
    }

    private void showNotification(){
        TagBooksInfo fooBookInfo=null;

        // Only the first entry of GetBookInfoList(0) is used; a null list, an empty list or a null
        // first entry means no notification is posted.
        List<TagBooksInfo> fooBooks = TagBooksInfo.GetBookInfoList(0);

        if (fooBooks==null||fooBooks.size()==0||fooBooks.get(0)==null){
            return;
        }

        fooBookInfo=fooBooks.get(0);

        final TagBooksInfo booksInfo;

        booksInfo=fooBookInfo;

        // Remembers the book so whatever handles the notification tap can read it back through
        // getToopenbookinfo.
        setToopenbookinfo(booksInfo);

        // Kept in a field because the Glide callback runs later and reads title from there; a
        // second call before the image loads would replace it.
        title = booksInfo.getBookTitle();

        String imgUrl=booksInfo.getBookImg();

        // The cover loads asynchronously, and the notification is only posted once the bitmap is
        // ready; if the load fails, onResourceReady is not called and nothing is shown.
        Glide.with(getApplicationContext()).asBitmap().load(imgUrl).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                RemoteViews remoteView = new RemoteViews(getApplicationContext().getPackageName(), R.layout.remote_views_layout);
                remoteView.setImageViewBitmap(R.id.imageview, resource);
                remoteView.setTextViewText(R.id.title, title);
                // Always posts with notificationId 0 and the same pendingIntent, and takes the
                // small icon from GetAppIcon.
                utility.notifyRemoteViews(remoteView, notificationId, pendingIntent,-1, GetAppIcon(getApplicationContext()),
                        null,null, 0,
                        sound, vibrate, light);
            }
        });
    }
}
