/*
 * Wraps each endpoint of the user API in a single static call that returns a parsed result. Every
 * method takes the same path: it checks connectivity with NetStatus, reads the user API base from
 * the CustumApplication behind the context, and builds a key=value parameter string. It then hands
 * the base, endpoint name and parameters to SignUtils.GetRequestUrl, fetches the text with
 * HttpUtil.request_get, and loads it into the named entity class through ListObjectParsing or
 * ObjectParsing. Nothing is kept between calls. Callers get an empty, never-loaded result when
 * offline and null when any step throws.
 */
package com.ralbezo.core.booklib.webservice;

import android.content.Context;
import android.util.Log;

import com.ralbezo.core.booklib.base.CustumApplication;
import com.ralbezo.core.booklib.entity.AppShareInfo;
import com.ralbezo.core.booklib.entity.BookShelfTopRecom;
import com.ralbezo.core.booklib.entity.SplashInfo;
import com.ralbezo.core.booklib.entity.TagBooksInfo;
import com.ralbezo.core.booklib.entity.ad.AdInfo;
import com.ralbezo.core.booklib.entity.gzh.GzhDataInfo;
import com.ralbezo.core.booklib.entity.gzh.GzhSubScribeInfo;
import com.ralbezo.core.booklib.entity.gzh.UserGzhTaskInfo;
import com.ralbezo.core.booklib.entity.user.AppKefuInfo;
import com.ralbezo.core.booklib.entity.user.AppUpdateInfo;
import com.ralbezo.core.booklib.entity.user.AutoLoginResultInfo;
import com.ralbezo.core.booklib.entity.user.ChangeAccountInfo;
import com.ralbezo.core.booklib.entity.user.FontItem;
import com.ralbezo.core.booklib.entity.user.ShuBiQuanInfo;
import com.ralbezo.core.booklib.entity.user.UserAdFreeInfo;
import com.ralbezo.core.booklib.entity.user.UserCenterInfo;
import com.ralbezo.core.booklib.entity.user.UserInfo;
import com.ralbezo.core.booklib.entity.user.UserLoginResult;
import com.ralbezo.core.booklib.entity.user.UserLuckInfo;
import com.ralbezo.core.booklib.entity.user.UserLuckResult;
import com.ralbezo.core.booklib.entity.user.UserPayGiftInfo;
import com.ralbezo.core.booklib.entity.user.UserPayResult;
import com.ralbezo.core.booklib.entity.user.UserQuickLoginInfo;
import com.ralbezo.core.booklib.entity.user.UserUpdateInfo;
import com.ralbezo.core.booklib.parser.BaseParsing;
import com.ralbezo.core.booklib.parser.ListObjectParsing;
import com.ralbezo.core.booklib.parser.ObjectParsing;
import com.ralbezo.core.booklib.utility.DeviceUtils;
import com.ralbezo.core.booklib.utility.LeDuUtil;
import com.ralbezo.core.booklib.utility.NetStatus;
import com.ralbezo.core.booklib.utility.SignUtils;
import com.ralbezo.core.booklib.utility.StringUtils;

/**
 * Has no fields, only static methods. Each method finishes its HTTP fetch inside the call, because
 * the next line parses the returned text, so callers must run these methods wherever a synchronous
 * network request is acceptable.
 */
public class UserDataService {
	/**
	 * Returns the FontItem list from getfontlist and sends no parameters. Its second GetRequestUrl
	 * argument is false, as it is in GetSplashInfo, GetAppUpdateInfo, GetAppKefuInfo and
	 * GetDefaultFont; every other method in this class passes true.
	 */
	public static ListObjectParsing<FontItem> GetFontList(Context ctx) {
		ListObjectParsing<FontItem> result = new ListObjectParsing<FontItem>();
		try {
			// Offline, the freshly created result is returned before loadjson ever runs. A caller
			// can therefore tell the offline case (non-null but unloaded) from a failure (null).
			if (!NetStatus.isNetworkAvailable(ctx)) {
				return result;
			}

			// The cast requires the application object to be a CustumApplication. Any other
			// application class throws ClassCastException here, and the catch below turns that
			// into a null return.
			CustumApplication mApplication = (CustumApplication)ctx.getApplicationContext();

			String url = mApplication.GetUserApi(ctx);
			String api = "getfontlist";
			String urlpath = SignUtils.GetRequestUrl(ctx, false, url, api, null);
			String jsonData = HttpUtil.request_get(urlpath);
			// If request_get or loadjson throws, the catch below swallows it and the method falls
			// through to return null.
			result.loadjson(jsonData, FontItem.class);
			return result;
		} catch (Exception e) {
		}
		// Reached only after the catch block; the exception is discarded without logging, as in
		// every method here except UserPay.
		return null;
	}

    //获取书架顶部推荐
	public static ListObjectParsing<BookShelfTopRecom> GetBookShelfTopRecom(Context ctx) {
        // Same flow as GetFontList, but it passes true to GetRequestUrl and parses the
        // getbookshelftoprecom response as a list. UserCommonRecom parses the same
        // BookShelfTopRecom class as a single object instead.
        ListObjectParsing<BookShelfTopRecom> result = new ListObjectParsing<BookShelfTopRecom>();
		try {
			if (!NetStatus.isNetworkAvailable(ctx)) {
				return result;
			}

			CustumApplication mApplication = (CustumApplication)ctx.getApplicationContext();

			String url = mApplication.GetUserApi(ctx);
			String api = "getbookshelftoprecom";
			String urlpath = SignUtils.GetRequestUrl(ctx, true, url, api, null);
			String jsonData = HttpUtil.request_get(urlpath);
            result.loadjson(jsonData,BookShelfTopRecom.class);
			return result;
		} catch (Exception e) {
		}
		return null;
	}

	//用户自动登陆
	public static ObjectParsing<AutoLoginResultInfo> UserAutoLogin(Context ctx,String openSite,String openId,String nickName,String headImg,String sex,String quickLogin) {
		ObjectParsing<AutoLoginResultInfo> result = new ObjectParsing<AutoLoginResultInfo>();
		try {
			if (!NetStatus.isNetworkAvailable(ctx)) {
				return result;
			}

			CustumApplication mApplication = (CustumApplication)ctx.getApplicationContext();

			// readSex and userPass come from the application's stored state rather than from the
			// arguments, so auto-login sends whatever password is saved for the current user. If
			// GetUserInfo returns null, the getUserPass call throws and the method returns null.
			String readSex = mApplication.getReadsex(ctx);
			String userPass = mApplication.GetUserInfo(ctx).getUserPass();
			String url = mApplication.GetUserApi(ctx);
			String api = "userautologin";
			String para = null;
			// The quicklogin pair is added only when StringUtils.isNotNull accepts quickLogin;
			// otherwise the same fields go without it. Example: openSite "a", openId "42",
			// quickLogin "1" gives
			// opensite=a&openid=42&userpass=...&nickname=...&headimg=...&sex=...&quicklogin=1&deviceid=...&readsex=....
			// Values are concatenated as passed, so a null argument appears as the text null.
			if(StringUtils.isNotNull(quickLogin)){
				para = "opensite=" + openSite+"&openid="+openId+"&userpass="+ userPass+"&nickname="+nickName+"&headimg="+headImg+"&sex="+sex+"&quicklogin="+quickLogin
						+ "&deviceid=" + DeviceUtils.getIMEI(ctx)+ "&readsex="+readSex;
			}else{
				para = "opensite=" + openSite+"&openid="+openId+"&userpass="+userPass+"&nickname="+nickName+"&headimg="+headImg+"&sex="+sex
						+ "&deviceid=" + DeviceUtils.getIMEI(ctx)+ "&readsex="+readSex;
			}
			// The parameter string built above goes to GetRequestUrl as its last argument, and the
			// response is parsed as an AutoLoginResultInfo.
			String urlpath = SignUtils.GetRequestUrl(ctx, true, url, api, para);
			String jsonData = HttpUtil.request_get(urlpath);
			result.loadjson(jsonData,AutoLoginResultInfo.class);
			return result;
		} catch (Exception e) {
		}
		return null;
	}

	//用户注册
	public static ObjectParsing<UserInfo> UserRegister(Context ctx,int regType,String phone,String verifyCode,String userPass) {
		ObjectParsing<UserInfo> result = new ObjectParsing<UserInfo>();
		try {
			if (!NetStatus.isNetworkAvailable(ctx)) {
				return result;
			}

			CustumApplication mApplication = (CustumApplication)ctx.getApplicationContext();
	 // readSex is read before the branch because both registration forms send it.
	 String readSex = mApplication.getReadsex(ctx);
			String url = mApplication.GetUserApi(ctx);
			String api = "userregister";
			String para = "";
			// Only regType 1 sends phone, verification code and password. Any other value,
			// including 0 or a negative number, sends just regtype, deviceid and readsex. Example:
			// regType 2 gives regtype=2&deviceid=<id>&readsex=<sex>, and phone, verifyCode and
			// userPass are ignored.
			if(regType==1){
				para = "regtype=" + regType+ "&phone=" + phone
						+ "&verifycode=" + verifyCode + "&userpass=" + userPass+ "&deviceid=" + DeviceUtils.getIMEI(ctx)+ "&readsex="+readSex;
			}else{
				para = "regtype=" + regType + "&deviceid=" + DeviceUtils.getIMEI(ctx)+ "&readsex="+readSex;
			}
			String urlpath = SignUtils.GetRequestUrl(ctx, true, url, api, para);
			String jsonData = HttpUtil.request_get(urlpath);
			result.loadjson(jsonData,UserInfo.class);
			return result;
		} catch (Exception e) {
		}
		return null;
	}

	//用户登陆
	public static ObjectParsing<UserLoginResult> UserLogin(Context ctx,int loginType,String loginName,String userPass) {
		ObjectParsing<UserLoginResult> result = new ObjectParsing<UserLoginResult>();
		// para starts empty, so an unhandled loginType still produces a request.
		String para  = "";
		try {
			if (!NetStatus.isNetworkAvailable(ctx)) {
				return result;
			}

			CustumApplication mApplication = (CustumApplication)ctx.getApplicationContext();
			String url = mApplication.GetUserApi(ctx);
			String api = "userlogin";
             // Type 1 sends loginName under the phone key and type 2 under the nickname key; both
             // also send userpass and deviceid. For any other type para stays empty, so the
             // userlogin request carries no login fields at all.
             if(loginType==1){
				 //手机号码登陆
			 para = "logintype=" + loginType+ "&phone=" + loginName +
					"&userpass=" + userPass + "&deviceid=" + DeviceUtils.getIMEI(ctx);
			 }else if(loginType==2){
				 //昵称登陆
				 para = "logintype=" + loginType+ "&nickname=" + loginName +
						 "&userpass=" + userPass + "&deviceid=" + DeviceUtils.getIMEI(ctx);
			 }

			String urlpath = SignUtils.GetRequestUrl(ctx, true, url, api, para);
			String jsonData = HttpUtil.request_get(urlpath);
			result.loadjson(jsonData,UserLoginResult.class);
			return result;
		} catch (Exception e) {
		}
		return null;
	}

	//获取电话验证码
	public static  ObjectParsing<Object> GetPhoneVerifyCode(Context ctx,String phone, String codeType) {
		// Declared with Object as its element type, while BaseParsing.class is the class handed to
		// loadjson below.
		ObjectParsing<Object> result = new ObjectParsing<Object>();
		try {
			if (!NetStatus.isNetworkAvailable(ctx)) {
				return result;
			}

			CustumApplication mApplication = (CustumApplication)ctx.getApplicationContext();
			String url = mApplication.GetUserApi(ctx);
			String api = "getphoneverifycode";
			String para; 
             // phone and codeType are sent as given. Example: phone "123", codeType "1" gives
             // phone=123&codetype=1.
             para = "phone=" + phone + "&codetype=" + codeType;
			String urlpath = SignUtils.GetRequestUrl(ctx, true, url, api, para);
			String jsonData = HttpUtil.request_get(urlpath);
			result.loadjson(jsonData,BaseParsing.class);
			return result;
		} catch (Exception e) {
		}
		return null;
	}

	//用户反馈
	public static ObjectParsing<Object> UserFeedBack(Context ctx,String phone, String weixin, String feedBack) {
		// Declared with Object as its element type like GetPhoneVerifyCode, and also loaded
		// against BaseParsing.class.
		ObjectParsing<Object> result = new ObjectParsing<Object>();
		try {
			if (!NetStatus.isNetworkAvailable(ctx)) {
				return result;
			}

			CustumApplication mApplication = (CustumApplication)ctx.getApplicationContext();
			String url = mApplication.GetUserApi(ctx);
			String api = "userfeedback";
			String para;
             // All three values go into the query string as given; this method neither trims nor
             // checks them, so empty strings are sent as empty values.
             para = "phone=" + phone + "&weixin=" + weixin +"&feedback=" + feedBack;
			String urlpath = SignUtils.GetRequestUrl(ctx, true, url, api, para);
			String jsonData = HttpUtil.request_get(urlpath);
			result.loadjson(jsonData,BaseParsing.class);
			return result;
		} catch (Exception e) {
		}
		return null;
	}

	//读取闪屏信息
	public static ObjectParsing<SplashInfo> GetSplashInfo(Context ctx) {
		// Uses false for the second GetRequestUrl argument and sends no parameters, like
		// GetFontList, but returns a single SplashInfo object.
		ObjectParsing<SplashInfo> result = new ObjectParsing<SplashInfo>();
		try {
			if (!NetStatus.isNetworkAvailable(ctx)) {
				return result;
			}

			CustumApplication mApplication = (CustumApplication)ctx.getApplicationContext();

			String url = mApplication.GetUserApi(ctx);
			String api = "getsplashinfo";
			String urlpath = SignUtils.GetRequestUrl(ctx, false, url, api, null);
			String jsonData = HttpUtil.request_get(urlpath);
			result.loadjson(jsonData,SplashInfo.class);
			return  result;
		} catch (Exception e) {
		}
		return null;
	}

	//绑定推送账号
	public static ObjectParsing<BaseParsing> UserBindPushAccount(Context ctx,String pushName,String pushId) {
		// Example: pushName "p", pushId "7" gives pushname=p&pushid=7. The reply is read as
		// BaseParsing, so only the generic parsed result is available to the caller.
		ObjectParsing<BaseParsing> result = new ObjectParsing<BaseParsing>();
		try {
			if (!NetStatus.isNetworkAvailable(ctx)) {
				return result;
			}

			CustumApplication mApplication = (CustumApplication)ctx.getApplicationContext();
			String url = mApplication.GetUserApi(ctx);
			String api = "userbindpushaccount";
			String para;
			para = "pushname=" + pushName + "&pushid=" + pushId;
			String urlpath = SignUtils.GetRequestUrl(ctx, true, url, api, para);
			String jsonData = HttpUtil.request_get(urlpath);
			result.loadjson(jsonData,BaseParsing.class);
			return result;
		} catch (Exception e) {
		}
		return null;
	}

	//获取用户可恢复的书籍
	public static ListObjectParsing<TagBooksInfo> GetUserRecoverBooks(Context ctx) {
		// Sends no parameters of its own; the getuserrecoverbooks response is read as a list of
		// TagBooksInfo.
		ListObjectParsing<TagBooksInfo> result = new ListObjectParsing<TagBooksInfo>();
		try {
			if (!NetStatus.isNetworkAvailable(ctx)) {
				return result;
			}
			CustumApplication mApplication = (CustumApplication)ctx.getApplicationContext();
			String url = mApplication.GetUserApi(ctx);
			String api = "getuserrecoverbooks";
			String urlpath = SignUtils.GetRequestUrl(ctx, true, url, api, null);
			String jsonData = HttpUtil.request_get(urlpath);
			result.loadjson(jsonData,TagBooksInfo.class);
			return result;
		} catch (Exception e) {
		}
		return null;
	}

	//获取用户资料修改信息
	public static ObjectParsing<UserUpdateInfo> GetUserUpdateInfo(Context ctx) {
		// Fetches data for profile editing with no parameters. UserUpdateInfo below submits the
		// change and returns the resulting UserInfo.
		ObjectParsing<UserUpdateInfo> result = new ObjectParsing<UserUpdateInfo>();
		try {
			if (!NetStatus.isNetworkAvailable(ctx)) {
				return result;
			}

			CustumApplication mApplication = (CustumApplication)ctx.getApplicationContext();

			String url = mApplication.GetUserApi(ctx);
			String api = "getuserupdateinfo";
			String urlpath = SignUtils.GetRequestUrl(ctx, true, url, api, null);
			String jsonData = HttpUtil.request_get(urlpath);
			result.loadjson(jsonData,UserUpdateInfo.class);
			return  result;
		} catch (Exception e) {
		}
		return null;
	}

	//用户信息修改
	public static ObjectParsing<UserInfo> UserUpdateInfo (Context ctx,String nickName,String phone,String verifyCode,String userPass) {
		// All four fields are always sent, even when a caller changes only one of them; a null
		// argument becomes the text null in the query.
		ObjectParsing<UserInfo> result = new ObjectParsing<UserInfo>();
		try {
			if (!NetStatus.isNetworkAvailable(ctx)) {
				return result;
			}

			CustumApplication mApplication = (CustumApplication)ctx.getApplicationContext();

			String url = mApplication.GetUserApi(ctx);
			String api = "userupdateinfo";
			String para = "nickname=" + nickName + "&phone=" + phone
					+ "&verifycode=" + verifyCode + "&userpass=" + userPass;;
			String urlpath = SignUtils.GetRequestUrl(ctx, true, url, api, para);
			String jsonData = HttpUtil.request_get(urlpath);
			result.loadjson(jsonData,UserInfo.class);
			return result;
		} catch (Exception e) {
		}
		return null;
	}

	//用户密码重置
	public static ObjectParsing<BaseParsing> UserResetPassWord (Context ctx,String phone,String verifyCode,String userPass) {
		// Sends phone, verification code and new password together in one userresetpassword
		// request and parses the reply as BaseParsing.
		ObjectParsing<BaseParsing> result = new ObjectParsing<BaseParsing>();
		try {
			if (!NetStatus.isNetworkAvailable(ctx)) {
				return result;
			}

			CustumApplication mApplication = (CustumApplication)ctx.getApplicationContext();

			String url = mApplication.GetUserApi(ctx);
			String api = "userresetpassword";
			String para = "phone=" + phone + "&verifycode=" + verifyCode + "&userpass=" + userPass;;
			String urlpath = SignUtils.GetRequestUrl(ctx, true, url, api, para);
			String jsonData = HttpUtil.request_get(urlpath);
			result.loadjson(jsonData,BaseParsing.class);
			return result;
		} catch (Exception e) {
		}
		return null;
	}

	//获取充值优惠信息
	public static ObjectParsing<UserPayGiftInfo> GetUserPayGiftInfo (Context ctx,String scheme) {
		// para is declared outside the try so that it stays empty when scheme is null or rejected
		// by StringUtils.isNotNull.
		ObjectParsing<UserPayGiftInfo> result = new ObjectParsing<UserPayGiftInfo>();
		String para = "";
		try {
			if (!NetStatus.isNetworkAvailable(ctx)) {
				return result;
			}

			CustumApplication mApplication = (CustumApplication)ctx.getApplicationContext();

			String url = mApplication.GetUserApi(ctx);
			String api = "getuserpaygiftinfo";
			// scheme is used as the leading raw query text, followed by the package name and an
			// empty scheme key. Example: scheme "a=1" with package "p" gives
			// a=1&package=p&scheme=. Without a scheme the request goes out with an empty parameter
			// string.
			if(StringUtils.isNotNull(scheme)){
				para = scheme +"&package="+ LeDuUtil.getPackageName(ctx) +"&scheme=";
			}
			String urlpath = SignUtils.GetRequestUrl(ctx, true, url, api, para);
			String jsonData = HttpUtil.request_get(urlpath);
			result.loadjson(jsonData,UserPayGiftInfo.class);
			return result;
		} catch (Exception e) {
		}
		return null;
	}

	//用户充值
	public static ObjectParsing<UserPayResult> UserPay (Context ctx,int bookId, int payType,int sPayType, String payMoney,String plusPayPara,String tradeNo) {
		// Unlike the other methods, a failure here is logged before null is returned.
		ObjectParsing<UserPayResult> result = new ObjectParsing<UserPayResult>();
		try {
			if (!NetStatus.isNetworkAvailable(ctx)) {
				return result;
			}

			CustumApplication mApplication = (CustumApplication)ctx.getApplicationContext();

			String url = mApplication.GetUserApi(ctx);
			String api = "userpay";
			// sPayType travels as specialpaytype and plusPayPara as pluspara. Example: bookId 10,
			// payType 1, sPayType 0, payMoney "6", plusPayPara "x", tradeNo "t1" gives
			// bookid=10&paytype=1&specialpaytype=0&paymoney=6&pluspara=x&tradeno=t1.
			String para = "bookid=" + bookId + "&paytype=" + payType+"&specialpaytype="+sPayType+"&paymoney="+payMoney
					+"&pluspara="+ plusPayPara+"&tradeno="+tradeNo;
			String urlpath = SignUtils.GetRequestUrl(ctx, true, url, api, para);
			String jsonData = HttpUtil.request_get(urlpath);
			result.loadjson(jsonData,UserPayResult.class);
			return  result;
		} catch (Exception e) {
			// Logs under the tag UserDataService with the exception attached, so the stack trace
			// appears in logcat, and then falls through to return null.
			Log.e("UserDataService", "UserPay request failed", e);
		}
		return null;
	}

	//获取书币券信息
	public static ObjectParsing<ShuBiQuanInfo> GetUserShuBiQuanInfo (Context ctx, int quanId) {
		// Queries getusershubiquaninfo and parses the reply as ShuBiQuanInfo.
		ObjectParsing<ShuBiQuanInfo> result = new ObjectParsing<ShuBiQuanInfo>();
		try {
			if (!NetStatus.isNetworkAvailable(ctx)) {
				return result;
			}

			CustumApplication mApplication = (CustumApplication)ctx.getApplicationContext();

			String url = mApplication.GetUserApi(ctx);
			String api = "getusershubiquaninfo";
			// The int id is written in decimal; quanId 5 gives quanid=5, and a negative id is sent
			// with its minus sign.
			String para = "quanid=" + quanId;
			String urlpath = SignUtils.GetRequestUrl(ctx, true, url, api, para);
			String jsonData = HttpUtil.request_get(urlpath);
			result.loadjson(jsonData,ShuBiQuanInfo.class);
			return result;
		} catch (Exception e) {
		}
		return null;
	}

	//激活书币券
	public static ObjectParsing<BaseParsing> UserActiveShuBiQuan (Context ctx, int quanId) {
		// Activates a voucher by its int id and parses the reply as BaseParsing.
		ObjectParsing<BaseParsing> result = new ObjectParsing<BaseParsing>();
		try {
			if (!NetStatus.isNetworkAvailable(ctx)) {
				return result;
			}

			CustumApplication mApplication = (CustumApplication)ctx.getApplicationContext();

			String url = mApplication.GetUserApi(ctx);
			String api = "useractiveshubiquan";
			// Sends the same quanid key as GetUserShuBiQuanInfo to the activation endpoint.
			// UserGetShuBiQuan instead sends a string under quanno.
			String para = "quanid=" + quanId;
			String urlpath = SignUtils.GetRequestUrl(ctx, true, url, api, para);
			String jsonData = HttpUtil.request_get(urlpath);
			result.loadjson(jsonData, BaseParsing.class);
			return result;
		} catch (Exception e) {
		}
		return null;
	}

	//上报客户端对比点
	public static ObjectParsing<BaseParsing> ReportAppComparePoint(Context ctx,String pointName) {
		ObjectParsing<BaseParsing> result = new ObjectParsing<BaseParsing>();
		try {
			if (!NetStatus.isNetworkAvailable(ctx)) {
				return result;
			}

			CustumApplication mApplication = (CustumApplication)ctx.getApplicationContext();

			String url = mApplication.GetUserApi(ctx);
			String api = "reportappcomparepoint";
			// Sends one pointname value; example pointName "start" gives pointname=start.
			String para = "pointname=" + pointName;
			String urlpath = SignUtils.GetRequestUrl(ctx, true, url, api, para);
			String jsonData = HttpUtil.request_get(urlpath);
			result.loadjson(jsonData, BaseParsing.class);
			return result;
		} catch (Exception e) {
		}
		return null;
	}

	//查询幸运信息
	public static ObjectParsing<UserLuckInfo> GetLuckInfo(Context ctx,int luckType) {
		// Queries getluckinfo and parses the reply as UserLuckInfo.
		ObjectParsing<UserLuckInfo> result = new ObjectParsing<UserLuckInfo>();
		try {
			if (!NetStatus.isNetworkAvailable(ctx)) {
				return result;
			}
			CustumApplication mApplication = (CustumApplication)ctx.getApplicationContext();

			String url = mApplication.GetUserApi(ctx);
			String api = "getluckinfo";
			// GetLuckInfo and UserLuckResult send identical parameters and differ only in endpoint
			// and parsed class. Example: luckType 3 gives lucktype=3 for both.
			String para = "lucktype=" + luckType;
			String urlpath = SignUtils.GetRequestUrl(ctx, true, url, api, para);
			String jsonData = HttpUtil.request_get(urlpath);
			result.loadjson(jsonData, UserLuckInfo.class);
			return result;
		} catch (Exception e) {
		}
		return null;
	}

	//获取幸运结果
	public static ObjectParsing<UserLuckResult> UserLuckResult(Context ctx,int luckType) {
		// Requests the userluckresult endpoint and parses the reply as UserLuckResult.
		ObjectParsing<UserLuckResult> result = new ObjectParsing<UserLuckResult>();
		try {
			if (!NetStatus.isNetworkAvailable(ctx)) {
				return result;
			}
			CustumApplication mApplication = (CustumApplication)ctx.getApplicationContext();

			String url = mApplication.GetUserApi(ctx);
			String api = "userluckresult";
			String para = "lucktype=" + luckType;
			String urlpath = SignUtils.GetRequestUrl(ctx, true, url, api, para);
			String jsonData = HttpUtil.request_get(urlpath);
			result.loadjson(jsonData,UserLuckResult.class);
			return  result;
		} catch (Exception e) {
		}
		return null;
	}

	//用户绑定手机号码
	public static ObjectParsing<BaseParsing> UserBindPhone(Context ctx,String phone, String verifyCode) {
		// Binds a phone number and parses the reply as BaseParsing.
		ObjectParsing<BaseParsing> result = new ObjectParsing<BaseParsing>();
		try {
			if (!NetStatus.isNetworkAvailable(ctx)) {
				return result;
			}
			CustumApplication mApplication = (CustumApplication)ctx.getApplicationContext();

			String url = mApplication.GetUserApi(ctx);
			String api = "userbindphone";
			// Example: phone "123", verifyCode "9" gives phone=123&verifycode=9.
			String para = "phone=" + phone+"&verifycode="+verifyCode;
			String urlpath = SignUtils.GetRequestUrl(ctx, true, url, api, para);
			String jsonData = HttpUtil.request_get(urlpath);
			result.loadjson(jsonData,BaseParsing.class);
			return  result;
		} catch (Exception e) {
		}
		return null;
	}

	//用户切换账号
	public static ObjectParsing<ChangeAccountInfo> UserChangeAccount(Context ctx) {
		// Switches accounts with no parameters and parses the reply as ChangeAccountInfo.
		ObjectParsing<ChangeAccountInfo> result = new ObjectParsing<ChangeAccountInfo>();
		try {
			if (!NetStatus.isNetworkAvailable(ctx)) {
				return result;
			}
			CustumApplication mApplication = (CustumApplication)ctx.getApplicationContext();

			String url = mApplication.GetUserApi(ctx);
			String api = "userchangeaccount";
			// para is null here, the same value the parameterless methods pass directly.
			String para = null;
			String urlpath = SignUtils.GetRequestUrl(ctx, true, url, api, para);
			String jsonData = HttpUtil.request_get(urlpath);
			result.loadjson(jsonData,ChangeAccountInfo.class);
			return  result;
		} catch (Exception e) {
		}
		return null;
	}

	//获取app升级信息
	public static ObjectParsing<AppUpdateInfo> GetAppUpdateInfo(Context ctx) {
		// Fetches update information with no parameters and parses the reply as AppUpdateInfo.
		ObjectParsing<AppUpdateInfo> result = new ObjectParsing<AppUpdateInfo>();
		try {
			if (!NetStatus.isNetworkAvailable(ctx)) {
				return result;
			}
			CustumApplication mApplication = (CustumApplication)ctx.getApplicationContext();

			String url = mApplication.GetUserApi(ctx);
			String api = "getappupdateinfo";
			String para = null;
			// Passes false to GetRequestUrl, like the other app-level lookups GetFontList,
			// GetSplashInfo, GetAppKefuInfo and GetDefaultFont.
			String urlpath = SignUtils.GetRequestUrl(ctx, false, url, api, para);
			String jsonData = HttpUtil.request_get(urlpath);
			result.loadjson(jsonData,AppUpdateInfo.class);
			return  result;
		} catch (Exception e) {
		}
		return null;
	}

	//获取app客服联系方式
	public static ObjectParsing<AppKefuInfo> GetAppKefuInfo(Context ctx) {
		// Fetches contact details with no parameters and parses the reply as AppKefuInfo.
		ObjectParsing<AppKefuInfo> result = new ObjectParsing<AppKefuInfo>();
		try {
			if (!NetStatus.isNetworkAvailable(ctx)) {
				return result;
			}
			CustumApplication mApplication = (CustumApplication)ctx.getApplicationContext();

			String url = mApplication.GetUserApi(ctx);
			String api = "getappkefuinfo";
			String para = null;
			// Passes false to GetRequestUrl, matching GetAppUpdateInfo.
			String urlpath = SignUtils.GetRequestUrl(ctx, false, url, api, para);
			String jsonData = HttpUtil.request_get(urlpath);
			result.loadjson(jsonData,AppKefuInfo.class);
			return  result;
		} catch (Exception e) {
		}
		return null;
	}

	//上报通知栏显示
	public static ObjectParsing<BaseParsing> ReportNotifyDisplay(Context ctx,String notifyNo) {
		// Reports a notification display and parses the reply as BaseParsing.
		ObjectParsing<BaseParsing> result = new ObjectParsing<BaseParsing>();
		try {
			if (!NetStatus.isNetworkAvailable(ctx)) {
				return result;
			}
			CustumApplication mApplication = (CustumApplication)ctx.getApplicationContext();

			String url = mApplication.GetUserApi(ctx);
			String api = "reportnotifydisplay";
			// ReportNotifyDisplay and ReportNotifyClick both send the notifyno key and differ only
			// in endpoint. Example: notifyNo "n1" gives notifyno=n1.
			String para = "notifyno=" + notifyNo;
			String urlpath = SignUtils.GetRequestUrl(ctx, true, url, api, para);
			String jsonData = HttpUtil.request_get(urlpath);
			result.loadjson(jsonData,BaseParsing.class);
			return  result;
		} catch (Exception e) {
		}
		return null;
	}

	//上报通知栏点击
	public static ObjectParsing<BaseParsing> ReportNotifyClick(Context ctx,String notifyNo) {
		// Reports a notification click and parses the reply as BaseParsing.
		ObjectParsing<BaseParsing> result = new ObjectParsing<BaseParsing>();
		try {
			if (!NetStatus.isNetworkAvailable(ctx)) {
				return result;
			}
			CustumApplication mApplication = (CustumApplication)ctx.getApplicationContext();

			String url = mApplication.GetUserApi(ctx);
			String api = "reportnotifyclick";
			// Same parameter as ReportNotifyDisplay, sent to reportnotifyclick instead.
			String para = "notifyno=" + notifyNo;
			String urlpath = SignUtils.GetRequestUrl(ctx, true, url, api, para);
			String jsonData = HttpUtil.request_get(urlpath);
			result.loadjson(jsonData,BaseParsing.class);
			return  result;
		} catch (Exception e) {
		}
		return null;
	}

	//不再提示通知
	public static ObjectParsing<BaseParsing> UserIgnoreNotify(Context ctx,String notifyType) {
		// Turns off a notification type and parses the reply as BaseParsing.
		ObjectParsing<BaseParsing> result = new ObjectParsing<BaseParsing>();
		try {
			if (!NetStatus.isNetworkAvailable(ctx)) {
				return result;
			}
			CustumApplication mApplication = (CustumApplication)ctx.getApplicationContext();

			String url = mApplication.GetUserApi(ctx);
			String api = "userignorenotify";
			// notifyType is a string key for the kind of notice, separate from the notifyNo used
			// by the report methods above.
			String para = "notifytype=" + notifyType;
			String urlpath = SignUtils.GetRequestUrl(ctx, true, url, api, para);
			String jsonData = HttpUtil.request_get(urlpath);
			result.loadjson(jsonData,BaseParsing.class);
			return  result;
		} catch (Exception e) {
		}
		return null;
	}

	//用户免费领取礼包
	public static ObjectParsing<BaseParsing> UserGetFreeGift(Context ctx,String giftNo) {
		// Claims a free gift and parses the reply as BaseParsing.
		ObjectParsing<BaseParsing> result = new ObjectParsing<BaseParsing>();
		try {
			if (!NetStatus.isNetworkAvailable(ctx)) {
				return result;
			}
			CustumApplication mApplication = (CustumApplication)ctx.getApplicationContext();

			String url = mApplication.GetUserApi(ctx);
			String api = "usergetfreegift";
			// Example: giftNo "g1" gives giftno=g1.
			String para = "giftno=" + giftNo;
			String urlpath = SignUtils.GetRequestUrl(ctx, true, url, api, para);
			String jsonData = HttpUtil.request_get(urlpath);
			result.loadjson(jsonData,BaseParsing.class);
			return  result;
		} catch (Exception e) {
		}
		return null;
	}

	//通用获取推荐书籍
	public static ObjectParsing<BookShelfTopRecom> UserCommonRecom(Context ctx,String para) {
		// Parses the reply as a single BookShelfTopRecom, while GetBookShelfTopRecom parses a list
		// of the same class.
		ObjectParsing<BookShelfTopRecom> result = new ObjectParsing<BookShelfTopRecom>();
		try {
			if (!NetStatus.isNetworkAvailable(ctx)) {
				return result;
			}
			CustumApplication mApplication = (CustumApplication)ctx.getApplicationContext();

			String url = mApplication.GetUserApi(ctx);
			String api = "usercommonrecom";
			// para is forwarded unchanged, so the caller builds the whole parameter string,
			// including any & separators between pairs.
			String urlpath = SignUtils.GetRequestUrl(ctx, true, url, api, para);
			String jsonData = HttpUtil.request_get(urlpath);
			result.loadjson(jsonData,BookShelfTopRecom.class);
			return  result;
		} catch (Exception e) {
		}
		return null;
	}

	//领取书币券
	public static ObjectParsing<BaseParsing> UserGetShuBiQuan(Context ctx,String quanNo) {
		// Claims a voucher by string number and parses the reply as BaseParsing.
		ObjectParsing<BaseParsing> result = new ObjectParsing<BaseParsing>();
		try {
			if (!NetStatus.isNetworkAvailable(ctx)) {
				return result;
			}
			CustumApplication mApplication = (CustumApplication)ctx.getApplicationContext();

			String url = mApplication.GetUserApi(ctx);
			String api = "usergetshubiquan";
			// Sends the voucher as the string quanno, while the activation and lookup methods
			// above send an int quanid.
			String para = "quanno=" + quanNo;
			String urlpath = SignUtils.GetRequestUrl(ctx, true, url, api, para);
			String jsonData = HttpUtil.request_get(urlpath);
			result.loadjson(jsonData,BaseParsing.class);
			return  result;
		} catch (Exception e) {
		}
		return null;
	}

	//获取默认字体
	public static ObjectParsing<FontItem> GetDefaultFont(Context ctx) {
		// Single FontItem counterpart of GetFontList, loaded with the same entity class from a
		// different endpoint.
		ObjectParsing<FontItem> result = new ObjectParsing<FontItem>();
		try {
			if (!NetStatus.isNetworkAvailable(ctx)) {
				return result;
			}
			CustumApplication mApplication = (CustumApplication)ctx.getApplicationContext();

			String url = mApplication.GetUserApi(ctx);
			String api = "getdefaultfont";
			// Passes false to GetRequestUrl and sends no parameters.
			String urlpath = SignUtils.GetRequestUrl(ctx, false, url, api, null);
			String jsonData = HttpUtil.request_get(urlpath);
			result.loadjson(jsonData,FontItem.class);
			return  result;
		} catch (Exception e) {
		}
		return null;
	}

	//获取广告信息
	public static ObjectParsing<AdInfo> GetAdInfo(Context ctx) {
		// Sends no parameters; the reply is parsed as AdInfo.
		ObjectParsing<AdInfo> result = new ObjectParsing<AdInfo>();
		try {
			if (!NetStatus.isNetworkAvailable(ctx)) {
				return result;
			}
			CustumApplication mApplication = (CustumApplication)ctx.getApplicationContext();

			String url = mApplication.GetUserApi(ctx);
			String api = "getadinfo";
			// Passes true to GetRequestUrl, unlike the other parameterless app-level lookups such
			// as GetSplashInfo.
			String urlpath = SignUtils.GetRequestUrl(ctx, true, url, api, null);
			String jsonData = HttpUtil.request_get(urlpath);
			result.loadjson(jsonData,AdInfo.class);
			return  result;
		} catch (Exception e) {
		}
		return null;
	}

	//获取用户中心信息
	public static ObjectParsing<UserCenterInfo> GetUserCenterInfo(Context ctx) {
		// Fetches user center data with no parameters and parses the reply as UserCenterInfo.
		ObjectParsing<UserCenterInfo> result = new ObjectParsing<UserCenterInfo>();
		try {
			if (!NetStatus.isNetworkAvailable(ctx)) {
				return result;
			}
			CustumApplication mApplication = (CustumApplication)ctx.getApplicationContext();

			String url = mApplication.GetUserApi(ctx);
			String api = "getusercenterinfo";
			String urlpath = SignUtils.GetRequestUrl(ctx, true, url, api, null);
			String jsonData = HttpUtil.request_get(urlpath);
			result.loadjson(jsonData,UserCenterInfo.class);
			return  result;
		} catch (Exception e) {
		}
		return null;
	}

	//修改用户性别偏好
	public static ObjectParsing<BaseParsing> UpdateReadsex(Context ctx, String readsex) {
		// Updates the reading preference on the server and parses the reply as BaseParsing.
		ObjectParsing<BaseParsing> result = new ObjectParsing<BaseParsing>();
		try {
			if (!NetStatus.isNetworkAvailable(ctx)) {
				return result;
			}
			CustumApplication mApplication = (CustumApplication)ctx.getApplicationContext();

			String url = mApplication.GetUserApi(ctx);
			String api = "updatereadsex";
			// Only sends the new value; the application's readsex that UserAutoLogin and
			// UserRegister read through getReadsex is not changed by this method.
			String para = "readsex=" + readsex;
			String urlpath = SignUtils.GetRequestUrl(ctx, true, url, api, para);
			String jsonData = HttpUtil.request_get(urlpath);
			result.loadjson(jsonData,BaseParsing.class);
			return  result;
		} catch (Exception e) {
		}
		return null;
	}

	//获取客户端分享信息
	public static ObjectParsing<AppShareInfo> GetAppShareInfo (Context ctx,String shareType,String bookId) {
		// Fetches share content and parses the reply as AppShareInfo.
		ObjectParsing<AppShareInfo> result = new ObjectParsing<AppShareInfo>();
		try {
			if (!NetStatus.isNetworkAvailable(ctx)) {
				return result;
			}
			CustumApplication mApplication = (CustumApplication)ctx.getApplicationContext();

			String url = mApplication.GetUserApi(ctx);
			String api = "getappshareinfo";
			// bookId is a string here, not the int used by UserPay. Example: shareType "1", bookId
			// "88" gives sharetype=1&bookid=88.
			String para = "sharetype=" + shareType+"&bookid="+bookId;
			String urlpath = SignUtils.GetRequestUrl(ctx, true, url, api, para);
			String jsonData = HttpUtil.request_get(urlpath);
			result.loadjson(jsonData, AppShareInfo.class);
			return  result;
		} catch (Exception e) {
		}
		return null;
	}

	//获取用户免广告相关信息
	public static ObjectParsing<UserAdFreeInfo> GetUserAdFreInfo(Context ctx) {
		// Fetches ad-free information with no parameters and parses the reply as UserAdFreeInfo.
		ObjectParsing<UserAdFreeInfo> result = new ObjectParsing<UserAdFreeInfo>();
		try {
			if (!NetStatus.isNetworkAvailable(ctx)) {
				return result;
			}
			CustumApplication mApplication = (CustumApplication)ctx.getApplicationContext();

			String url = mApplication.GetUserApi(ctx);
			String api = "getuseradfreeinfo";
			String para = null;
			String urlpath = SignUtils.GetRequestUrl(ctx, true, url, api, para);
			String jsonData = HttpUtil.request_get(urlpath);
			result.loadjson(jsonData,UserAdFreeInfo.class);
			return  result;
		} catch (Exception e) {
		}
		return null;
	}

	//获取用户公众号数据
	public static ListObjectParsing<GzhDataInfo> GetUserGzhData(Context ctx) {
		// Returns the gzh data as a list, the only list-typed result apart from the fonts, the
		// shelf recommendations and the recoverable books.
		ListObjectParsing<GzhDataInfo> result = new ListObjectParsing<GzhDataInfo>();
		try {
			if (!NetStatus.isNetworkAvailable(ctx)) {
				return result;
			}
			CustumApplication mApplication = (CustumApplication)ctx.getApplicationContext();

			String url = mApplication.GetUserApi(ctx);
			String api = "getusergzhdata";
			String urlpath = SignUtils.GetRequestUrl(ctx, true, url, api, null);
			String jsonData = HttpUtil.request_get(urlpath);
			result.loadjson(jsonData, GzhDataInfo.class);
			return  result;
		} catch (Exception e) {
		}
		return null;
	}

	//上报用户公众号跟踪信息
	public static ObjectParsing<BaseParsing> ReportGzhTraceInfo(Context ctx,String wxApId) {
		// Reports trace information and parses the reply as BaseParsing.
		ObjectParsing<BaseParsing> result = new ObjectParsing<BaseParsing>();
		try {
			if (!NetStatus.isNetworkAvailable(ctx)) {
				return result;
			}
			CustumApplication mApplication = (CustumApplication)ctx.getApplicationContext();

			String url = mApplication.GetUserApi(ctx);
			String api = "reportgzhtraceinfo";
			// The argument wxApId is sent under the key wxappid, the same key GetGzhSubScribeInfo
			// uses.
			String para = "wxappid="+wxApId;
			String urlpath = SignUtils.GetRequestUrl(ctx, true, url, api, para);
			String jsonData = HttpUtil.request_get(urlpath);
			result.loadjson(jsonData,BaseParsing.class);
			return  result;
		} catch (Exception e) {
		}
		return null;
	}

	//获取关注公众号信息
	public static ObjectParsing<GzhSubScribeInfo> GetGzhSubScribeInfo(Context ctx,String wxApId) {
		// Fetches subscription information and parses the reply as GzhSubScribeInfo.
		ObjectParsing<GzhSubScribeInfo> result = new ObjectParsing<GzhSubScribeInfo>();
		try {
			if (!NetStatus.isNetworkAvailable(ctx)) {
				return result;
			}
			CustumApplication mApplication = (CustumApplication)ctx.getApplicationContext();

			String url = mApplication.GetUserApi(ctx);
			String api = "getgzhsubscribeinfo";
			// Same single parameter as ReportGzhTraceInfo, sent to getgzhsubscribeinfo.
			String para = "wxappid="+wxApId;
			String urlpath = SignUtils.GetRequestUrl(ctx, true, url, api, para);
			String jsonData = HttpUtil.request_get(urlpath);
			result.loadjson(jsonData,GzhSubScribeInfo.class);
			return  result;
		} catch (Exception e) {
		}
		return null;
	}

	//获取快速登录信息
	public static ObjectParsing<UserQuickLoginInfo> GetUserQuickLoginInfo(Context ctx) {
		// Fetches quick-login information with no parameters and parses the reply as
		// UserQuickLoginInfo.
		ObjectParsing<UserQuickLoginInfo> result = new ObjectParsing<UserQuickLoginInfo>();
		try {
			if (!NetStatus.isNetworkAvailable(ctx)) {
				return result;
			}
			CustumApplication mApplication = (CustumApplication)ctx.getApplicationContext();

			String url = mApplication.GetUserApi(ctx);
			String api = "getuserquicklogininfo";
			String para = null;
			String urlpath = SignUtils.GetRequestUrl(ctx, true, url, api, para);
			String jsonData = HttpUtil.request_get(urlpath);
			result.loadjson(jsonData,UserQuickLoginInfo.class);
			return  result;
		} catch (Exception e) {
		}
		return null;
	}

	//绑定快速登陆
	public static ObjectParsing<BaseParsing> UserBindQuickLogin(Context ctx,String openSite,String openId,String nickName,String headImg,String sex) {
		// Binds a quick login and parses the reply as BaseParsing.
		ObjectParsing<BaseParsing> result = new ObjectParsing<BaseParsing>();
		try {
			if (!NetStatus.isNetworkAvailable(ctx)) {
				return result;
			}
			CustumApplication mApplication = (CustumApplication)ctx.getApplicationContext();

			String url = mApplication.GetUserApi(ctx);
			String api = "userbindquicklogin";
			// Sends the same five open-site fields as UserAutoLogin but none of userpass,
			// deviceid, readsex or quicklogin.
			String para = "opensite="+openSite+"&openid="+openId+"&nickname="+nickName+"&headimg="+headImg+"&sex="+sex;
			String urlpath = SignUtils.GetRequestUrl(ctx, true, url, api, para);
			String jsonData = HttpUtil.request_get(urlpath);
			result.loadjson(jsonData,BaseParsing.class);
			return  result;
		} catch (Exception e) {
		}
		return null;
	}

	//获取用户公众号任务列表
	public static ObjectParsing<UserGzhTaskInfo> GetUserGzhTask(Context ctx, String listType ,int pageIndex) {
		// Fetches one page of the gzh task list and parses the reply as UserGzhTaskInfo.
		ObjectParsing<UserGzhTaskInfo> result = new ObjectParsing<UserGzhTaskInfo>();
		try {
			if (!NetStatus.isNetworkAvailable(ctx)) {
				return result;
			}
			CustumApplication mApplication = (CustumApplication)ctx.getApplicationContext();

			String url = mApplication.GetUserApi(ctx);
			String api = "getusergzhtask";
			// pageIndex is written as a plain decimal with no range check. Example: listType
			// "done", pageIndex 2 gives listtype=done&pageindex=2.
			String para = "listtype="+listType+"&pageindex="+pageIndex;
			String urlpath = SignUtils.GetRequestUrl(ctx, true, url, api, para);
			String jsonData = HttpUtil.request_get(urlpath);
			result.loadjson(jsonData,UserGzhTaskInfo.class);
			return  result;
		} catch (Exception e) {
		}
		return null;
	}
}
