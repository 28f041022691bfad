/*
 * Runs a batch of one-off background loading each time it is started: an automatic user login, a
 * bookshelf sync, a fetch of shelf top recommendations, preloading of index pages and ad settings,
 * and push initialisation. Each job runs on its own new thread, so the jobs proceed in parallel
 * with no ordering between them. They share only the ctx and application fields set in onCreate
 * and onStart. Results go to the CustumApplication instance, to LocalData and to an
 * IndexDataCache, where other screens can read them without waiting on the network. The service
 * cannot be bound and is only started.
 */
package com.ralbezo.core.booklib.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;

import com.ralbezo.core.booklib.base.CommandHelper;
import com.ralbezo.core.booklib.base.CustumApplication;
import com.ralbezo.core.booklib.cache.IndexDataCache;
import com.ralbezo.core.booklib.db.LocalData;
import com.ralbezo.core.booklib.entity.BookShelfTopRecom;
import com.ralbezo.core.booklib.entity.TagBooksInfo;
import com.ralbezo.core.booklib.entity.ad.AdInfo;
import com.ralbezo.core.booklib.entity.ad.AppAdInfo;
import com.ralbezo.core.booklib.entity.ad.AppSettingAdInfo;
import com.ralbezo.core.booklib.entity.user.AutoLoginResultInfo;
import com.ralbezo.core.booklib.parser.ListObjectParsing;
import com.ralbezo.core.booklib.parser.ObjectParsing;
import com.ralbezo.core.booklib.utility.LeDuUtil;
import com.ralbezo.core.booklib.utility.NetStatus;
import com.ralbezo.core.booklib.utility.PushUtils;
import com.ralbezo.core.booklib.utility.SettingValue;
import com.ralbezo.core.booklib.utility.StringUtils;
import com.ralbezo.core.booklib.utility.SystemUtils;
import com.ralbezo.core.booklib.webservice.AdDataService;
import com.ralbezo.core.booklib.webservice.BookDataService;
import com.ralbezo.core.booklib.webservice.SCDataService;
import com.ralbezo.core.booklib.webservice.UserDataService;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 后台数据服务
 */
public class BackGroundDataService extends Service {

	/**
	 * Set to the service itself in onCreate, which runs before onStart; every worker thread uses
	 * it for its network, database and settings calls.
	 */
	private Context ctx;
	private final String TAG = BackGroundDataService.class.getSimpleName();
	/**
	 * The application object cast to CustumApplication; all threads use it as the shared in-memory
	 * store for login, shelf and page data.
	 */
	private CustumApplication application = null;

	public BackGroundDataService() {
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		ctx = this;
		application =(CustumApplication)getApplicationContext();
		
	}

	/**
	 * Called on each start request, and each call launches a fresh set of threads, so repeated
	 * starts repeat all of the network work.
	 */
	@Override
	public void onStart(Intent intent, int startId) {
		application =(CustumApplication)getApplicationContext();
		//写入用户信息缓存
		try {
			// The surrounding try block only covers creating and starting the thread; exceptions
			// thrown inside run() are not caught by it.
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Logs in with the IMEI and the configured open site, leaving the remaining
					// four arguments empty.
					ObjectParsing<AutoLoginResultInfo> userinfo =UserDataService.UserAutoLogin(ctx,application.GetAutoLoginOpenSite(ctx),LeDuUtil.GetIMEI(ctx),"","","","");
					// The result is accepted only when every level is present and the user ID is
					// non-empty and not "0"; otherwise nothing is stored and no ad step runs.
					if(userinfo!=null && userinfo.getData()!=null && userinfo.getData().getUserInfo()!=null && StringUtils.isNotNull(userinfo.getData().getUserInfo().getUserID()) && !userinfo.getData().getUserInfo().getUserID().equalsIgnoreCase("0")){
						application.setUserRecom(userinfo.getData().getUserRecom());
						application.SetUserInfo(userinfo.getData().getUserInfo());
						// Long.parseLong throws on a null or non-numeric value, which ends this
						// thread before the URL, sign-in and ad steps.
						application.setChangDuEndTime(Long.parseLong(userinfo.getData().getChangduSeconds()));
						application.setChangDuURL(userinfo.getData().getChangduURL());
						// Reports the sign-in to the analytics agent under the user ID.
						MobclickAgent.onProfileSignIn(userinfo.getData().getUserInfo().getUserID());
						CommandHelper commandHelper=new CommandHelper(ctx,null);
						// For VIP users (getIsVIP() == 1) ads are hidden; anyone else triggers the
						// ad config fetch.
						if(userinfo.getData().getUserInfo().getIsVIP()==1){
							commandHelper.hidead();
						}else{
							getAdConfigInfo();
						}
					}
				}
			}).start();

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		//同步书架数据
		try {
			new Thread(new Runnable() {

				@Override
				public void run() {
					// Shelf sync runs only when the client type is not "book" and the local list
					// from GetBookInfoList(ctx, 0) is empty, so a non-empty local shelf is not
					// touched here.
					if (!SettingValue.clienttype.equalsIgnoreCase("book")) {
						if(TagBooksInfo.GetBookInfoList(ctx, 0).size()==0){
							// Stays "0" if GetBookId throws NumberFormatException, and the server
							// shelf is then requested with that value.
							String userId = "0";
							try {
								userId = application.GetBookId(ctx);
							} catch (NumberFormatException e) {
							}
							ListObjectParsing<TagBooksInfo> booklist = BookDataService
									.GetBookShelfData(ctx, userId);
							List<TagBooksInfo> srcbooklist = new ArrayList<TagBooksInfo>();
							// A null response or null data leaves the list empty, so the loop
							// below saves nothing.
							if (booklist != null && booklist.getData() != null)
								srcbooklist.addAll(booklist.getData());
							// Walks the list from last to first, stamping each book with the
							// current time before saving, so earlier entries get equal or later
							// read dates; with three books, the entry at index 0 is saved last and
							// carries the newest date.
							for (int i = srcbooklist.size() - 1; i >= 0; i--) {
								TagBooksInfo bookinfo = srcbooklist.get(i);
								// A failure saving one book is printed and the loop goes on with
								// the next.
								try {
									bookinfo.setLastReadDate(new Date());
									bookinfo.SaveToDB(ctx);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}
				}
			}).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		//写入书架置顶推荐缓存
		try {
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Without a network the recommendation fetch is skipped and this thread writes
					// nothing.
					if(!NetStatus.isNetworkAvailable(ctx)){
						return;
					}
					ListObjectParsing<BookShelfTopRecom> bookshelftoprecoms = UserDataService
							.GetBookShelfTopRecom(ctx);
					// Only a zero code with a non-empty list is stored, first through LocalData
					// and then in memory on the application.
					if (bookshelftoprecoms != null && bookshelftoprecoms.getCode() == 0
							&& bookshelftoprecoms.getData() != null
							&& bookshelftoprecoms.getData().size() > 0) {
						LocalData.getInstance(ctx).SetBookShelfTopRecomList(
								bookshelftoprecoms.getData());
						application
								.setBookShelfTopRecoms(bookshelftoprecoms
										.getData());
					}
				}
			}).start();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 首页模板提前加载
		try {
			new Thread(new Runnable() {

				@Override
				public void run() {
					// Every page below goes through this one IndexDataCache named "indexdata",
					// under the "commonpage" type and keyed by its request string.
					IndexDataCache indexdatacache = new IndexDataCache(ctx,
							"indexdata");
					// The rank, end, class and search requests use the reader's current readsex
					// setting from the application.
					String requesturlrank = "listtype=v4.rankindex"+"&readsex="+application.getReadsex(ctx);
					String requesturlend = "listtype=v4.end"+"&readsex="+application.getReadsex(ctx);
					String requesturlcls = "listtype=v4.classindex"+"&readsex="+application.getReadsex(ctx);
					String requesturlsearch = "listtype=v4.search"+"&readsex="+application.getReadsex(ctx);
					
					// The index page is fetched three times with fixed readsex values; each result
					// is cached and also put into the application's prepared-data map under its
					// own key.
					ObjectParsing commonpagefemail = SCDataService
							.GetCommonPage(ctx, "listtype=v4.index"+"&readsex="+1);
					if (commonpagefemail != null&& commonpagefemail.getData() != null) {
						indexdatacache.CacheIndexData("commonpage",
								"listtype=v4.index"+"&readsex="+1,
								(Serializable) commonpagefemail.getData(), 1);
						((HashMap) application
								.getIndexdataprepare())
								.put("commonpage_listtype=readsex1.index",commonpagefemail.getData());
					}
					
					ObjectParsing commonpagemale = SCDataService
							.GetCommonPage(ctx, "listtype=v4.index"+"&readsex="+2);
					if (commonpagemale != null&& commonpagemale.getData() != null) {
						indexdatacache.CacheIndexData("commonpage",
								"listtype=v4.index"+"&readsex="+2,
								(Serializable) commonpagemale.getData(), 1);
						((HashMap) application
								.getIndexdataprepare())
								.put("commonpage_listtype=readsex2.index",commonpagemale.getData());
					}
					
					ObjectParsing commonpageboth = SCDataService
							.GetCommonPage(ctx, "listtype=v4.index"+"&readsex="+4);
					if (commonpageboth != null&& commonpageboth.getData() != null) {
						indexdatacache.CacheIndexData("commonpage",
								"listtype=v4.index"+"&readsex="+4,
								(Serializable) commonpageboth.getData(), 1);
						((HashMap) application
								.getIndexdataprepare())
								.put("commonpage_listtype=readsex3.index",commonpageboth.getData());
					}
					
					// Each block from here follows the same pattern: fetch, and only on non-null
					// data write to the cache and to the in-memory map; a failed fetch leaves both
					// untouched.
					ObjectParsing commentpagerank = SCDataService
							.GetCommonPage(ctx, requesturlrank);
					if (commentpagerank != null&& commentpagerank.getData() != null) {
						indexdatacache.CacheIndexData("commonpage",
								requesturlrank,
								(Serializable) commentpagerank.getData(), 1);
						((HashMap) application
								.getIndexdataprepare())
								.put("commonpage_listtype=rankindex",commentpagerank.getData());
					}

					ObjectParsing commentpageend = SCDataService
							.GetCommonPage(ctx, requesturlend);
					if (commentpageend != null&& commentpageend.getData() != null) {
						indexdatacache.CacheIndexData("commonpage",
								requesturlend,
								(Serializable) commentpageend.getData(), 1);
						((HashMap) application
								.getIndexdataprepare()).put(
										"commonpage_listtype=endindex",commentpageend.getData());
					}
					
					ObjectParsing commonpageclass = SCDataService
							.GetCommonPage(ctx, requesturlcls);
					if (commonpageclass != null&& commonpageclass.getData() != null) {
						indexdatacache.CacheIndexData("commonpage",
								requesturlcls,
								(Serializable) commonpageclass.getData(), 1);
						((HashMap) application
								.getIndexdataprepare()).put(
										"commonpage_listtype=classindex",commonpageclass.getData());
					}
					
					
					ObjectParsing commonpagesearch = SCDataService
							.GetCommonPage(ctx, requesturlsearch);
					if (commonpagesearch != null&& commonpagesearch.getData() != null) {
						indexdatacache.CacheIndexData("commonpage",
								requesturlsearch,
								(Serializable) commonpagesearch.getData(), 1);
						((HashMap) application
								.getIndexdataprepare()).put(
										"commonpage_listtype=searchindex",commonpagesearch.getData());
					}
					
					ObjectParsing commonpageusercenter = SCDataService
							.GetCommonPage(ctx,
									"listtype=v4.usercenter&cache=false&mode=slidemenu");
					if (commonpageusercenter != null&& commonpageusercenter.getData() != null) {
						indexdatacache.CacheIndexData("commonpage",
								"listtype=v4.usercenter&cache=false&mode=slidemenu",
								(Serializable) commonpageusercenter.getData(), 1);
						((HashMap) application
								.getIndexdataprepare()).put(
										"commonpage_listtype=usercenter",commonpageusercenter.getData());
					}
					
					// Unlike the blocks above, the logged-out user center page is written to the
					// cache even on failure, with null as the data, and it is not added to the
					// in-memory map.
					ObjectParsing commonpageusercenternologin=
							SCDataService.GetCommonPage(ctx,"listtype=v4.usercenter&cache=false");
					if(commonpageusercenternologin!=null && commonpageusercenternologin.getData()!=null){
						indexdatacache.CacheIndexData("commonpage","listtype=v4.usercenter&cache=false",(Serializable) commonpageusercenternologin.getData(),1);
					}else{
						indexdatacache.CacheIndexData("commonpage","listtype=v4.usercenter&cache=false",null,1);
					}
					
					//悬浮广告
					ObjectParsing<AppAdInfo> adinfo= AdDataService.GetRightFloatAd(ctx);
					// Both ad settings below are written to LocalData on every run: the fetched
					// data when the code is zero, and null otherwise.
					if(adinfo!=null && adinfo.getCode()==0 && adinfo.getData()!=null){
						LocalData.getInstance(ctx).SetAdInfo(adinfo.getData());
					}else{
						LocalData.getInstance(ctx).SetAdInfo(null);
					}
					
					//设置广告
					ObjectParsing<AppSettingAdInfo> appsettingadinfo =AdDataService.GetSettingAd(ctx, false);
					if(appsettingadinfo!=null&&appsettingadinfo.getCode()==0&&appsettingadinfo.getData()!=null){
						LocalData.getInstance(ctx).SetSettingAdInfo(appsettingadinfo.getData());
					}else{
						LocalData.getInstance(ctx).SetSettingAdInfo(null);
					}

				}
			}).start();

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		//初始化推送
		InitPush();

	}
	
	/**
	 * 初始化推送消息
	 */
	private void InitPush(){
		// The push choice needs several application lookups, so it is made on a worker thread
		// rather than in onStart.
		try {
			new Thread(new Runnable() {

				@Override
				public void run() {
					if(application.GetPushType(ctx).equalsIgnoreCase("1")){
						//通过接口控制
						PushUtils.InitGetuiPush(ctx);
					}else{
						if(!application.IsSingleBook(ctx)){
							// InitMiPush is chosen only when the push type is not "1", the app is
							// not single-book and getPhoneSystem matches this value; it takes its
							// app ID and key from the application.
							if(SystemUtils.getPhoneSystem().equalsIgnoreCase("sys_miui")){
								//小米
								PushUtils.InitMiPush(ctx, application.GetMiPushAppId(ctx), application.GetMiPushKey(ctx));
								
							}else{
								PushUtils.InitGetuiPush(ctx);
							}
						}else{
							//非书城使用个推消息
							PushUtils.InitGetuiPush(ctx);
						}
					}
				}
			}).start();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	


	
	private Class userPushService = GetuiPushService.class;
	
	/**
	 * Fetches ad info through GetAdInfo on an AsyncTask worker; onPostExecute stores it and
	 * broadcasts the showad.received action only for a zero code with data, so listeners get no
	 * broadcast on failure.
	 */
	private void getAdConfigInfo() {
		new AsyncTask<Object, Object, ObjectParsing<AdInfo>>() {

			@Override
			protected void onPostExecute(ObjectParsing<AdInfo> result) {
				super.onPostExecute(result);
				if(result!=null&&result.getCode()==0&&result.getData()!=null){
					application.SetThirdAdInfo(result.getData());
					sendBroadcast(new Intent("android.intent.action.showad.received"));
				}
			}

			@Override
			protected ObjectParsing<AdInfo> doInBackground(Object... params) {
				return UserDataService.GetAdInfo(ctx);
			}

		}.execute();
	}
}
