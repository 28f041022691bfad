/*
 * Supplies the app-specific settings that the shared base application asks for: which classes
 * serve as main, splash, login-provider and header handler, settings read from string resources,
 * and values read from the manifest meta-data. onCreate fills the quick-login list that
 * GetQuickLoginList hands out. Each meta-data read catches every exception and falls back to a
 * default (book id "0", not single-book), so a lookup failure never propagates to callers.
 */
package com.dalvaza.book;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.ralbezo.core.booklib.base.CustumApplication;
import com.ralbezo.core.booklib.interfaces.IAppHeaderHandler;
import com.ralbezo.quicklogin.QuickLoginProvider;
import com.dalvaza.book.splash.SplashActivity;

import java.util.ArrayList;
import java.util.List;

public class MyApplication extends CustumApplication {
	//默认阅读频道
	private String readsex="0";
	
	private List<String> quickloginlist = new ArrayList<String>();

	@Override
	public void onCreate() {
		super.onCreate();
		// GetQuickLoginList returns this same list object, so callers see these four entries in
		// this order.
		quickloginlist.add("weixin");
		quickloginlist.add("qq");
		quickloginlist.add("weibo");
		quickloginlist.add("baidu");
	
	}

	@Override
	public String GetMediaCode(Context ctx) {
		String value="";
		// Reads the mediacode meta-data string; a missing key gives null, while a failed lookup or
		// a missing meta-data bundle is printed and leaves "".
		try {
		    ApplicationInfo appInfo = ctx.getPackageManager()
		            .getApplicationInfo(ctx.getPackageName(),
		                    PackageManager.GET_META_DATA);
		    value = appInfo.metaData.getString("mediacode");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}

	@Override
	public Class<?> GetMainActivity(Context ctx) {
		return MainTabActivity.class;
	}

	@Override
	public Class<?> GetSplashActivity(Context ctx) {
		return SplashActivity.class;
	}

	@Override
	public Class<?> GetThirdReadPageProvider(Context ctx,Integer ctype) {
		// Both branches return null, so no read-page provider class is supplied for any ctype.
		switch(ctype){
		case 0:
			return null;
		default:
			return null;
		}
	}

	@Override
	public Class<?> GetThirdLoginProvider(Context ctx) {
		return QuickLoginProvider.class;
	}
	
	@Override
	public String GetAppAgreement(Context ctx)
	{
		// Uses this application's resources; the other getters read from the passed context
		// instead.
		return this.getResources().getString(R.string.user_agreement);
	}

	@Override
	public String ReadSexDefault(Context ctx) {
		return readsex;
	}

	@Override
	public String GetUmengKey(Context ctx) {
		return ctx.getResources().getString(R.string.umengkey);
	}

	@Override
	public String GetWWYAppKey(Context ctx) {
		return ctx.getResources().getString(R.string.wwy_appkey);
	}

	@Override
	public String GetWWYAppSecret(Context ctx) {
		return ctx.getResources().getString(R.string.wwy_appsecret);
	}

	@Override
	public String GetWWYAppPayVersion(Context ctx) {
		return ctx.getResources().getString(R.string.wwy_apppayversion);
	}

	@Override
	public Class<? extends IAppHeaderHandler> GetAppHeaderHandler(
			Context ctx) {
		return HeadHelp.class;
	}

	@Override
	public String GetBookId(Context ctx) {
		// Delegates to the private meta-data reader below.
		return getBookId(ctx);
	}

	@Override
	public Boolean IsSingleBook(Context ctx) {
		// Delegates to the private meta-data reader below.
		return isSingleBook(ctx);
	}

	@Override
	public String GetMiPushAppId(Context ctx) {
		return ctx.getResources().getString(R.string.mipush_appid);
	}

	@Override
	public String GetMiPushKey(Context ctx) {
		return ctx.getResources().getString(R.string.mipush_appkey);
	}

	@Override
	public Boolean IsSliding(Context ctx) {
		return false;
	}
	
	@Override
	public String GetPublisher(Context ctx) {
		return ctx.getResources().getString(R.string.app_name);
	}

	@Override
	public String GetBookAPi(Context ctx) {
		return ctx.getResources().getString(R.string.BookApi);
	}

	@Override
	public String GetUserApi(Context ctx) {
		return ctx.getResources().getString(R.string.UserApi);
	}

	@Override
	public String GetSCApi(Context ctx) {
		return ctx.getResources().getString(R.string.SCApi);
	}

	@Override
	public String GetAdApi(Context ctx) {
		return ctx.getResources().getString(R.string.AdApi);
	}

	@Override
	public List<String> GetQuickLoginList(Context ctx) {
		return quickloginlist;
	}

	@Override
	public String GetWXAppId(Context ctx) {
		return ctx.getResources().getString(R.string.wx_appid);
	}

	@Override
	public String GetWXAppsecret(Context ctx) {
		return ctx.getResources().getString(R.string.wx_appsecret);
	}

	@Override
	public String GetQQAppId(Context ctx) {
		return ctx.getResources().getString(R.string.qq_appid);
	}

	@Override
	public String GetWBAppId(Context ctx) {
		return ctx.getResources().getString(R.string.weibo_appid);
	}

	@Override
	public String GetWBRedirectUrl(Context ctx) {
		return ctx.getResources().getString(R.string.weibo_redirecturl);
	}

	@Override
	public String GetBDAppId(Context ctx) {
		return ctx.getResources().getString(R.string.bd_appid);
	}

	@Override
	public String GetPushType(Context ctx) {
		return ctx.getResources().getString(R.string.pushtype);
	}

	@Override
	public String GetAutoLoginOpenSite(Context ctx) {
		return ctx.getResources().getString(R.string.autologin_opensite);
	}

	@Override
	public void OnThirdReadActivityInit(Context ctx) {
	}
	
	//获取booId
    private String getBookId(Context ctx) {
    	// Any meta-data type is turned into text by concatenation, e.g. an integer BOOKID of 1024
    	// becomes "1024"; a missing key or failed lookup keeps "0".
    	String bookid="0";
    	try {
    	    ApplicationInfo appInfo = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(),PackageManager.GET_META_DATA);
    	    Object value = appInfo.metaData.get("BOOKID");
    	    if (value != null) bookid = value + "";
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
		 return bookid;
    }
    
    
	  //判断是否是单本应用
    private boolean isSingleBook(Context ctx) {
    	// getBoolean gives false for a missing key, and a failed lookup also leaves false.
    	boolean singlebook=false;
    	try {
    	    ApplicationInfo appInfo = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(),PackageManager.GET_META_DATA);
    	    singlebook = appInfo.metaData.getBoolean("IsSingleBook");
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
		 return singlebook;
    }

	@Override
	public boolean HasNicknameLogin(Context ctx) {
		return false;
	}
}
