/*
 * Base Android application that holds process-wide state shared between screens: the signed-in
 * user, reading preferences, tab history, background download progress, refresh flags and values
 * passed to screens being opened. Some values are only in memory, while the user, the reading sex
 * and ad data are also written to or read from LocalData and SettingHelper. onCreate sets up the
 * image loader, resets most shared fields to their defaults and registers lifecycle callbacks that
 * keep TopContext pointing at the last resumed activity. Subclasses supply per-app configuration
 * such as API addresses, keys and activity classes through the abstract methods.
 */
package com.ralbezo.core.booklib.base;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.ralbezo.core.R;
import com.ralbezo.core.booklib.cache.SettingHelper;
import com.ralbezo.core.booklib.db.LocalData;
import com.ralbezo.core.booklib.entity.BookReadSetting;
import com.ralbezo.core.booklib.entity.BookShelfTopRecom;
import com.ralbezo.core.booklib.entity.TagBooksInfo;
import com.ralbezo.core.booklib.entity.ad.AppAdInfo;
import com.ralbezo.core.booklib.entity.sc.IndexData;
import com.ralbezo.core.booklib.entity.user.UserInfo;
import com.ralbezo.core.booklib.interfaces.IAppHeaderHandler;
import com.ralbezo.core.booklib.utility.LeDuUtil;
import com.ralbezo.core.booklib.utility.StringUtils;
import com.ralbezo.core.booklib.utility.file.FileUtils;
import com.ralbezo.core.booklib.utility.imageloader.AuthImageDownloader;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Application抽象类
 */
public abstract class CustumApplication extends Application {
	/**
	 * Set to the most recently resumed activity by the lifecycle callbacks, so it is null until
	 * the first resume and is never updated when the callbacks are not registered (API below 14).
	 */
	public  static  Context TopContext;
	/**
	 * onTerminate calls finish on each activity held in this list before ending the process.
	 */
	private List<Activity> activities = new ArrayList<Activity>();

	/**
	 * In-memory copy of the signed-in user: GetUserInfo fills it lazily from LocalData, and
	 * SetUserInfo writes it here and to LocalData together.
	 */
	private UserInfo uinfo=null;

	private BookShelfTopRecom UserRecom=null;

	/**
	 * An empty value means "not loaded yet", which makes getReadsex go back to the persisted
	 * setting.
	 */
	private String readsex="";

	private  String clientid;
	private  String changDuURL;
	private  long changDuEndTime;
	public long getChangDuEndTime() {
		return changDuEndTime;
	}

	public  void setChangDuEndTime(long changDuEndTime) {
		this.changDuEndTime = changDuEndTime;
	}


	public  String getChangDuURL(){
		return changDuURL;
	}
	public void setChangDuURL(String _changDuURL){
		changDuURL= _changDuURL;
	}

	public String getClientType() {
		return clientType;
	}

	public String getClientPara() {
		return clientPara;
	}

	/**
	 * 获取应用广告数据
	 * @param context
	 * @return
	 */
	public AppAdInfo GetAppAdInfo(Context context) {
		// Any exception from LocalData is swallowed and null is returned, so callers must handle a
		// null ad.
		AppAdInfo reInfo=null;
		try {
			reInfo=LocalData.getInstance(context).GetAdInfo();
		}catch (Exception e){}
		return reInfo;
	}
	public BookShelfTopRecom getUserRecom() {
		return UserRecom;
	}

	public void setUserRecom(BookShelfTopRecom userRecom) {
		UserRecom = userRecom;
	}

	public void SetUserInfo(UserInfo uinfo){
		// A user whose ID is "0" (compared case-insensitively) counts as no user, so null or such
		// input is ignored and the cached and stored user stay unchanged.
		if(uinfo!=null && !uinfo.getUserID().equalsIgnoreCase("0")){
		this.uinfo=uinfo;
		LocalData.getInstance(this).setUser(uinfo);
		}
	}

	public void setReadsex(Context context,String readsex) {
		// Updates the cache and the persisted "sex" setting, so the value is still there after the
		// process restarts.
		this.readsex = readsex;
		//性别设置
		SettingHelper.SetSettingValue(context, "sex",readsex);
	}

	public String getReadsex(Context context) {

		// A cached non-empty value wins, which skips the settings read on later calls.
		if(StringUtils.isNotNull(readsex))return readsex;

		// Falls back to the persisted "sex" setting, defaulting to the subclass's ReadSexDefault;
		// if that result is still empty, "0" is returned without caching it, so the next call
		// reads the setting again.
		readsex=SettingHelper.GetSettingValue(context, "sex",ReadSexDefault(context));
      if(StringUtils.isNotNull(readsex))
		return readsex;
		else
		return "0";
	}

	public UserInfo GetUserInfo(Context context){
		try {
			// Loads from LocalData only when nothing is cached and the stored user exists with an
			// ID other than "0"; errors are printed and ignored.
			if(uinfo==null && LocalData.getInstance(context).getUser()!=null && !LocalData.getInstance(context).getUser().getUserID().equalsIgnoreCase("0"))
			{
				uinfo=LocalData.getInstance(context).getUser();
			}
		}catch (Exception e){e.printStackTrace();}
	// Never returns null: with no user, a fresh empty UserInfo is returned but not cached, so the
	// next call tries LocalData again.
	if(uinfo==null)return new UserInfo();
		return uinfo;
	}

	/*
	app界面起居
	 */
	public Integer GetTabLastIndex(){
		// Defaults to 1; with one entry that entry is returned, and with two or more the element
		// at index 1 is returned, e.g. history [3, 0, 2] gives 0.
		Integer laststep=1;
		if(tabindexhistory!=null)
		{
			if(tabindexhistory.size()==1)
			{
				laststep= tabindexhistory.get(0);
			}
			else if(tabindexhistory.size()>1)
			{
				laststep= tabindexhistory.get(1);
			}
		}
		return laststep;
	}


	private List<Integer> tabindexhistory=new ArrayList<Integer>();

	/**
	 * Returns the live list, so changes made by callers are shared; the setter replaces the
	 * reference.
	 */
	public List<Integer> getTabindexhistory() {
		return tabindexhistory;
	}

	public void setTabindexhistory(List<Integer> tabindexhistory) {
		this.tabindexhistory = tabindexhistory;
	}

	private BookReadSetting readsetting=null;

	public BookReadSetting getReadsetting() {
		return readsetting;
	}

	public void setReadsetting(BookReadSetting readsetting) {
		this.readsetting = readsetting;
	}

	private TagBooksInfo toopenbookinfo=null;

	public TagBooksInfo getToopenbookinfo() {
		return toopenbookinfo;
	}

	public void setToopenbookinfo(TagBooksInfo toopenbookinfo) {
		this.toopenbookinfo = toopenbookinfo;
	}

	/*后台下载书籍功能*/

	private Boolean IsOnLineBookDownloadBusy=false;

	private String OnLineDownloadBookId="";

	private String OnLineDownloadBookName="";

	private int OnLineDownloadProgress=0;

	public Boolean getIsOnLineBookDownloadBusy() {
		return IsOnLineBookDownloadBusy;
	}

	public void setIsOnLineBookDownloadBusy(Boolean isOnLineBookDownloadBusy) {
		IsOnLineBookDownloadBusy = isOnLineBookDownloadBusy;
	}

	public LeDuUtil.MobileOperater getCurrentMobileOperater() {
		// The setter accepts null, so the getter maps null back to Unknown.
		if(currentMobileOperater==null)return LeDuUtil.MobileOperater.Unknown;
		return currentMobileOperater;
	}

	public void setCurrentMobileOperater(LeDuUtil.MobileOperater currentMobileOperater) {
		this.currentMobileOperater = currentMobileOperater;
	}

	public int getSystemVolume() {
		return SystemVolume;
	}

	public void setSystemVolume(int systemVolume) {
		SystemVolume = systemVolume;
	}

	private LeDuUtil.MobileOperater currentMobileOperater=LeDuUtil.MobileOperater.Unknown;

	private int SystemVolume=60;
    //登录后操作
	public String getLogintodo() {
		return logintodo;
	}

	public void setLogintodo(String logintodo) {
		this.logintodo = logintodo;
	}

	public Context getLogintodoctx() {
		return logintodoctx;
	}

	public void setLogintodoctx(Context logintodoctx) {
		this.logintodoctx = logintodoctx;
	}

	private String logintodo="";

	private Context logintodoctx=null;

	public Boolean getDownloadpiconwifi() {
		return downloadpiconwifi;
	}

	public void setDownloadpiconwifi(Boolean downloadpiconwifi) {
		this.downloadpiconwifi = downloadpiconwifi;
	}

	public Boolean getUsepictosplash() {
		return usepictosplash;
	}

	public void setUsepictosplash(Boolean usepictosplash) {
		this.usepictosplash = usepictosplash;
	}

	public Boolean getUsepictoopenbook() {
		return usepictoopenbook;
	}

	public void setUsepictoopenbook(Boolean usepictoopenbook) {
		this.usepictoopenbook = usepictoopenbook;
	}

	/*软件设置信息*/
	private  Boolean downloadpiconwifi=true;

	private Boolean usepictosplash=true;

	private Boolean usepictoopenbook=true;

	private String op="";

	public String getOp() {
		return op;
	}

	public void setOp(String op) {
		this.op = op;
	}

	/*打开界面缓存信息*/
	public Object getOppara() {
		return oppara;
	}

	public void setOppara(Object oppara) {
		this.oppara = oppara;
	}

	/**
	 * Holds any object passed to the next screen; its default is an empty string, not null, and
	 * onCreate restores that default.
	 */
	private Object oppara="";

	public int getWebviewcachemode() {
		return webviewcachemode;
	}

	public void setWebviewcachemode(int WebviewCacheMode) {
		this.webviewcachemode = WebviewCacheMode;
	}

	private int webviewcachemode=2;

	public List<BookShelfTopRecom> getBookShelfTopRecoms() {
		return bookShelfTopRecoms;
	}

	public void setBookShelfTopRecoms(List<BookShelfTopRecom> bookShelfTopRecoms) {
		this.bookShelfTopRecoms = bookShelfTopRecoms;
	}

	private List<BookShelfTopRecom> bookShelfTopRecoms=null;

	public Boolean getBookshelfneedrefresh() {
		return bookshelfneedrefresh;
	}

	public void setBookshelfneedrefresh(Boolean bookshelfneedrefresh) {
		this.bookshelfneedrefresh = bookshelfneedrefresh;
	}

	public Boolean getUsercenterneedrefresh() {
		return usercenterneedrefresh;
	}

	public void setUsercenterneedrefresh(Boolean usercenterneedrefresh) {
		this.usercenterneedrefresh = usercenterneedrefresh;
	}

	/*是否需要刷新*/
	private Boolean bookshelfneedrefresh=false;

	private Boolean usercenterneedrefresh=false;

	private  Boolean bookshelfneedresort=false;

	public Boolean getBookshelfneedresort() {
		return bookshelfneedresort;
	}

	public void setBookshelfneedresort(Boolean bookshelfneedresort) {
		this.bookshelfneedresort = bookshelfneedresort;
	}

	public Boolean getPlaysoundwhenshake() {
		return playsoundwhenshake;
	}

	public void setPlaysoundwhenshake(Boolean playsoundwhenshake) {
		this.playsoundwhenshake = playsoundwhenshake;
	}

	/*摇一摇是否需要声音*/
	private Boolean playsoundwhenshake=true;

	private HashMap<String,com.ralbezo.core.booklib.entity.sc.IndexData> indexdataprepare=new HashMap<String,com.ralbezo.core.booklib.entity.sc.IndexData>();

	public HashMap<String, IndexData> getIndexdataprepare() {
		// After setIndexdataprepare(null) a new empty map is returned but not stored, so entries
		// put into it are lost.
		if(indexdataprepare==null)
			return new HashMap<String,com.ralbezo.core.booklib.entity.sc.IndexData> ();
		return indexdataprepare;
	}

	public void setIndexdataprepare(HashMap<String, IndexData> indexdataprepare) {
		this.indexdataprepare = indexdataprepare;
	}

	/**
	 * Default label for the second bookshelf tab; the setter keeps it when given an empty string.
	 */
	private String bookshelfTab2Text="\u4e13\u5c5e\u63a8\u8350";

	public String getOnLineDownloadBookId() {
		return OnLineDownloadBookId;
	}

	public void setOnLineDownloadBookId(String onLineDownloadBookId) {
		OnLineDownloadBookId = onLineDownloadBookId;
	}

	public String getOnLineDownloadBookName() {
		return OnLineDownloadBookName;
	}

	public void setOnLineDownloadBookName(String onLineDownloadBookName) {
		OnLineDownloadBookName = onLineDownloadBookName;
	}

	public int getOnLineDownloadProgress() {
		return OnLineDownloadProgress;
	}

	public void setOnLineDownloadProgress(int onLineDownloadProgress) {
		OnLineDownloadProgress = onLineDownloadProgress;
	}

	/**
	 * Both start empty; the shown code has getters for them but no setters.
	 */
	private String clientType="",clientPara="";

	private  boolean tologin=true;

	public boolean istologin() {
		return tologin;
	}

	public void setIstologin(boolean istologin) {
		this.tologin = istologin;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The image loader is configured before any other setup, so images can load as soon as the
		// first activity starts.
		ConfigImageLoader(getApplicationContext());
		// Resets shared fields to the same defaults as their declarations; the user, client ID,
		// reading sex, guide-page flag, login flag and the ChangDu URL and end time are not reset
		// here.
		this.tabindexhistory=new ArrayList<Integer>();
		this.readsetting=null;
		this.toopenbookinfo=null;
		this.IsOnLineBookDownloadBusy=false;
		this.SystemVolume=60;
		this.logintodo="";
		this.logintodoctx=null;
		this.downloadpiconwifi=true;
		this.usepictosplash=true;
		this.usepictoopenbook=true;
		this.op="";
		this.oppara="";
		this.webviewcachemode=2;
		this.bookShelfTopRecoms=null;
		this.bookshelfneedrefresh=false;
		this.usercenterneedrefresh=false;
		this.bookshelfneedresort=false;
		this.playsoundwhenshake=true;
		this.indexdataprepare=new HashMap<String,com.ralbezo.core.booklib.entity.sc.IndexData>();
		RegisterActivityCallbacks();
	}
	@TargetApi(14)
	private  void RegisterActivityCallbacks(){
		// registerActivityLifecycleCallbacks exists only from API 14, so on older devices the
		// callbacks are skipped and TopContext is never set.
		if (android.os.Build.VERSION.SDK_INT >= 14) {
			registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
		}
	}
	@Override
	public void onTerminate() {
		super.onTerminate();
		try {
			// Each finish has its own try so that one failing activity does not stop the others
			// from closing.
			for (Activity ac : activities) {
				try{
					ac.finish();
				}catch (Exception ex){ex.printStackTrace();}
			}
			// Tells the analytics agent the process is ending before the process is killed;
			// nothing after killProcess runs.
			MobclickAgent.onKillProcess(this.getApplicationContext());
			android.os.Process.killProcess(android.os.Process.myPid());
		}catch(Exception e){e.printStackTrace();
		}
	}


	/*公用
	 */
	@SuppressLint("NewApi")
	private Application.ActivityLifecycleCallbacks activityLifecycleCallbacks=new Application.ActivityLifecycleCallbacks() {
		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

		}

		@Override
		public void onActivityStarted(Activity activity) {

		}

		@Override
		public void onActivityResumed(Activity activity) {
			// Only the resume callback does any work; the others are empty.
			TopContext=activity;
		}

		@Override
		public void onActivityPaused(Activity activity) {

		}

		@Override
		public void onActivityStopped(Activity activity) {

		}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

		}

		@Override
		public void onActivityDestroyed(Activity activity) {

		}
	};

	public void setBookshelfTab2Text(String bookshelfTab2Text){
		// An empty string is ignored and the previous label stays; the check is an exact
		// case-insensitive match with "".
		if(bookshelfTab2Text.equalsIgnoreCase(""))return;
		this.bookshelfTab2Text =bookshelfTab2Text;
	}
	public  String getBookshelfTab2Text(){
		return  this.bookshelfTab2Text;
	}
	public void OnActivityPause(Context context){
		// Forwards to analytics session tracking, so each activity should call OnActivityPause and
		// OnActivityResume as a pair.
		MobclickAgent.onPause(context);
	}
	public void OnActivityResume(Context context){
		MobclickAgent.onResume(context);
	}
	private void ConfigImageLoader(Context context){
		// The path is a plain string join of the app folder and "imagecache", so the folder string
		// needs a trailing separator for the cache to sit inside it; mkdirs also creates any
		// missing parent folders.
		String aid=FileUtils.GetAppFold(context)+"imagecache";
		if(!new File(aid).exists())
		{
			new File(aid).mkdirs();
		}
		// The book cover placeholder is shown while loading, for an empty URI and on failure;
		// RGB_565 decodes at 2 bytes per pixel with no alpha, and EXACTLY_STRETCHED scales images
		// to the target size, enlarging them if needed.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.mipmap.listitem_bookcover)
				.showImageForEmptyUri(R.mipmap.listitem_bookcover)
				.showImageOnFail(R.mipmap.listitem_bookcover)
				.cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build(); // 创建配置过得DisplayImageOption对象
		// The disk cache in the imagecache folder has no size limit, and downloads go through
		// AuthImageDownloader, which is built with this application.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)

				.diskCache(new UnlimitedDiscCache(new File(aid))).imageDownloader(new AuthImageDownloader(this))
				.defaultDisplayImageOptions(options).build();

		// The singleton must be initialised before any ImageLoader display call, which is why this
		// runs in onCreate.
		ImageLoader.getInstance().init(config);

	}

	private boolean showguidepage = true;

	public boolean isShowguidepage() {
		return showguidepage;
	}

	public void setShowguidepage(boolean showguidepage) {
		this.showguidepage = showguidepage;
	}

	public String getClientid(){
		return clientid;
	}

	public  void  setClientid( String clientid){
		this.clientid= clientid;
	}

	public com.ralbezo.core.booklib.entity.ad.AdInfo GetThirdAdInfo(Context context){
		com.ralbezo.core.booklib.entity.ad.AdInfo info = null;
		try{
			// As with GetAppAdInfo, any exception from LocalData is swallowed and null is
			// returned.
			info  = LocalData.getInstance(context).GetThirdAdInfo();
		}catch (Exception e){

		}

		return  info;
	}
	/**
	 * 保存最新第三方广告
	 *
	 * @param adInfo
	 */
	public void SetThirdAdInfo(com.ralbezo.core.booklib.entity.ad.AdInfo adInfo) {
		// A null ad is ignored, so the previously saved third-party ad stays in LocalData.
		if (adInfo != null) {
			LocalData.getInstance(this).SetThirdAdInfo(adInfo);
		}

	}
	/**
	 *获取应用启动类
	 * */
	abstract	public Class<?> GetSplashActivity(Context context);
	/**
	 *获取应用广告api
	 * */
	abstract	public String GetAdApi(Context context);
	/*
	   获取应用主体activity
	  */
	abstract	public  Class<?> GetMainActivity(Context context);
	/*
是否包含昵称登陆
*/
	abstract	public boolean HasNicknameLogin(Context context);
	/**
	 * From here on, each app's subclass supplies its own configuration; ReadSexDefault, for one,
	 * gives the fallback that getReadsex uses when no sex setting is stored.
	 */
	abstract	public  String  GetAutoLoginOpenSite(Context context);
	/*
		是否单本书
	   */
	abstract	public  Boolean IsSingleBook(Context context);
	/*
		  固定阅读样式
	   */
	abstract	public  Boolean IsSliding(Context context);

	/*
	默认性别值
    */
	abstract	public  String  ReadSexDefault(Context context);

	/** 获取用户api */
	abstract	public String GetUserApi(Context context);
	/** 获取书城api */
	abstract	public String GetSCApi(Context context);

	/** 获取图书api */
	abstract	public  String GetBookAPi(Context context);
	/** 获取书籍ID */
	abstract	public  String GetBookId(Context context);
	//自定义第三方登陆处理
	abstract	public  Class<?> GetThirdLoginProvider(Context context);

	//自定义阅读分割页面提供方式
	abstract	public  Class<?> GetThirdReadPageProvider(Context context,Integer bookId);
	//自定义增加的读书页面参数处理
	abstract	public  void  OnThirdReadActivityInit(Context context);

	abstract	public String GetUmengKey(Context context);

	abstract	public String GetPublisher(Context context);
	abstract	public String GetMediaCode(Context context);
	abstract	public String GetBDAppId(Context context);

	abstract	public String GetWXAppId(Context context);

	abstract	public String GetWXAppsecret(Context context);

	abstract	public String GetWWYAppKey(Context context);

	abstract	public String GetWWYAppSecret(Context context);

	abstract	public String GetWWYAppPayVersion(Context context);

	abstract	public String GetPushType(Context context);

	abstract	public String GetMiPushAppId(Context context);

	abstract	public  String GetMiPushKey(Context context);


	/*
	配置快速登录方式列表
	 */
	abstract	public  List<String> GetQuickLoginList(Context context);

	/*
	获取授权地址
	 */
	abstract	public  String GetAppAgreement(Context context);

	abstract	public  String GetQQAppId(Context context);

	abstract	public  String GetWBAppId(Context context);

	abstract	public  String GetWBRedirectUrl(Context context);

	abstract	public Class<? extends IAppHeaderHandler> GetAppHeaderHandler(Context context);
}
