/*
 * Hosts the book-reading screen: it ties a PageWidget to a PageFactory fed by an IPageProvider,
 * and routes nearly every asynchronous result through the single Handler in callback. onCreate
 * builds the helpers and registers a broadcast receiver, then runs InitUI,
 * initChapterReadPageProvider, initWindow, InitData and InitListener in that order. InitData needs
 * the views and provider to initialise the factory and open the book, and InitListener then
 * attaches events to that factory. Touch, key and seek bar input turns pages and shows or hides
 * the top and bottom settings panels, whose state is kept in isShow. Reading time accumulates
 * between onResume and onPause and is reported in onDestroy.
 */
package com.ralbezo.core.booklib.read;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbezo.core.R;
import com.ralbezo.core.booklib.activity.FontManageActivity;
import com.ralbezo.core.booklib.activity.ReadMoreSettingActivity;
import com.ralbezo.core.booklib.base.BasePushActivity;
import com.ralbezo.core.booklib.base.CommandHelper;
import com.ralbezo.core.booklib.base.CustumApplication;
import com.ralbezo.core.booklib.db.LocalData;
import com.ralbezo.core.booklib.dialog.ReadSettingDialog;
import com.ralbezo.core.booklib.entity.BookMark;
import com.ralbezo.core.booklib.entity.BookShelfTopRecom;
import com.ralbezo.core.booklib.entity.TagBooksInfo;
import com.ralbezo.core.booklib.entity.ad.AdInfo;
import com.ralbezo.core.booklib.entity.ad.AppAdInfo;
import com.ralbezo.core.booklib.entity.ad.AppSettingAdInfo;
import com.ralbezo.core.booklib.entity.book.BookChapter;
import com.ralbezo.core.booklib.interfaces.IActivityInterface;
import com.ralbezo.core.booklib.pay.PayUtility;
import com.ralbezo.core.booklib.popup.LoadingPopUp;
import com.ralbezo.core.booklib.popup.ReadSettingPopUp;
import com.ralbezo.core.booklib.read.provider.ChapterReadPageProvider;
import com.ralbezo.core.booklib.read.provider.IPageProvider;
import com.ralbezo.core.booklib.utility.AndroidWorkaround;
import com.ralbezo.core.booklib.utility.BrightnessUtil;
import com.ralbezo.core.booklib.utility.Constant;
import com.ralbezo.core.booklib.utility.CustomToAst;
import com.ralbezo.core.booklib.utility.FastClickUtil;
import com.ralbezo.core.booklib.utility.FontsUtils;
import com.ralbezo.core.booklib.utility.LeDuUtil;
import com.ralbezo.core.booklib.utility.NetStatus;
import com.ralbezo.core.booklib.utility.StringUtils;
import com.ralbezo.core.booklib.utility.TurnToActivityUtils;
import com.ralbezo.core.booklib.utility.ad.AdUtility;
import com.ralbezo.core.booklib.utility.imageloader.ImageLoader;
import com.ralbezo.core.booklib.webservice.BookDataService;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.text.DecimalFormat;

/**
 * Implements OnGlobalLayoutListener so the page factory can be resized whenever the page widget's
 * measured height changes, for example when system bars appear or disappear.
 */
public class ReadActivity extends BasePushActivity implements IActivityInterface, ViewTreeObserver.OnGlobalLayoutListener {
	private static final String TAG = "ReadActivity";
	private PageWidget bookpage;
	private Config config;
	private CustumApplication application;
	/**
	 * Start of the current reading span in epoch milliseconds, reset in onCreate and onResume and
	 * consumed by onPause.
	 */
	private Long beginreadtime = System.currentTimeMillis();
	/**
	 * Running total of whole seconds read across all resume and pause spans; sent to
	 * BookDataService from onDestroy.
	 */
	private Integer readtime = 0;
	private PageFactory pageFactory;
	private PowerManager pm;
	private TextView tv_chaptername, tv_pre, tv_next, tv_progress;
	private RelativeLayout rl_bottom, rootlayout, rl_top, rl_kefu, rl_back,
	        rl_bookmark, rl_buy;
	private IPageProvider provider;
	/**
	 * Message code whose obj is a boxed Float fraction from the factory's page event; handling it
	 * updates both the percentage label and the seek bar.
	 */
	private static final int MESSAGE_CHANGEPROGRESS = 1;
	private static final String EXTRA_BOOK = "bookList";
	public AudioManager mAudioManager;
	private LinearLayout setting_chapterlist,// 目录
	        setting_setting,// 设置
	        setting_daoju, setting_download, setting_changdu;
	private ReadSettingDialog readSettingDialog = null;
	private Context ctx;
	private TagBooksInfo bookinfo;
	private BookChapter chapter;
	private ViewGroup bannerContainer; // 广告参数，放置章节间的广告
	private ViewGroup chapterend_container; // 见尾广告
	private ImageLoader loader = null;
	/**
	 * Settings-screen ads refreshed by InitAdData from LocalData; each stays null when no such ad
	 * is stored, and its click listener then ignores taps or shows a toast.
	 */
	private AppAdInfo TopAd = null;
	private AppAdInfo RightAd = null;
	private AppAdInfo FootAd = null;
	private Animation enterAnimation, exitAnimation;
	private PowerManager.WakeLock mWakeLock;
	/**
	 * Set when hideReadSetting cancels the top ad countdown, so the next showReadSetting resumes
	 * from curTime instead of restarting from displaytime.
	 */
	private boolean isPause = false;
	/**
	 * True while the top and bottom settings panels are visible; page-turn touches are refused and
	 * the back key only closes the panels while it is set.
	 */
	private Boolean isShow = false;
	private FrameLayout readtopad_fl;
	private TextView readtopad_tv;
	private ImageView readtopad_iv;
	private ImageView readsetting_luckybtn;
	private ImageView read_footad;
	private ImageView readsetting_bookpage;
	private SeekBar sb_progress;
	/**
	 * Seconds the top ad countdown runs, parsed from the top ad's extra data; 0 means no countdown
	 * is started or cancelled.
	 */
	private int displaytime;
	/**
	 * Created in onCreate with this activity and callback; used for chapter banners here and
	 * handed to PageFactory for its own ad work.
	 */
	private AdUtility adUtility = null;
	private SystemBarTintManager tintManager;
	/**
	 * Set whenever a chapter is delivered, so the next banner request may fetch a fresh ad;
	 * cleared once a fresh banner is requested.
	 */
	private boolean isbannernewchapter = false;
	/**
	 * Third-party ad settings fetched from the application in onCreate; while null, no chapter
	 * banner message and no show-ad broadcast has any effect.
	 */
	private AdInfo adinfo = null;
	/**
	 * Defaults to "1" and is replaced by the "readcover" intent extra when present; it is passed
	 * unchanged to PageFactory.InitPageFactory.
	 */
	private String readcover = "1";//从何处打开阅读界面
	/**
	 * Dispatches on msg.what. It is built as a field during activity construction on the main
	 * thread, so handleMessage runs on the UI thread and may touch views. The same Handler is
	 * given to CommandHelper, PayUtility, AdUtility, the page provider, PageWidget and
	 * PageFactory, and this class also posts to it.
	 */
	private Handler callback = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
				case MESSAGE_CHANGEPROGRESS:
					// The sender boxes a float, so the cast unboxes a fraction such as 0.4567,
					// which shows as 45.7% and moves the seek bar to 4567.
					float pro = (Float) msg.obj;
					showProgress(pro);
					setSeekBarProgress(pro);
					break;
				case 10000048://显示隐藏阅读设置界面
					// Reloads the stored setting-screen ads before toggling, so the ad views
					// follow the latest LocalData values.
					InitAdData();
					if (isShow) hideReadSetting();
					else {
						showReadSetting();
					}
					break;
				case 10000624://微信支付结果
					// A null result is ignored; otherwise its string form is handed to paytool to
					// interpret.
					if (msg.obj == null) return;
					paytool.HandleWeiXinPayResult(msg.obj.toString());
					break;
				case Constant.Msg_Read_OpenReadBookSuccess://获取章节内容成功
					// Marks that a new chapter arrived, so the next banner request with message
					// 40000025 may fetch a fresh ad.
					isbannernewchapter = true;
					BookChapter nchapter = null;
					if (msg.obj != null) nchapter = (BookChapter) msg.obj;
					else
						CustomToAst.showCentreToast(ctx, getResources().getString(R.string.chapter_failure), 0);
					// openbooksuccess is called even when obj was null, after the failure toast,
					// so it receives null in that case.
					pageFactory.openbooksuccess(nchapter);
					application.setUsercenterneedrefresh(true);
					break;
				case Constant.Msg_Read_OpenReadBookError://获取章节内容失败
					CustomToAst.showCentreToast(ctx, getResources().getString(R.string.chapter_failure), 0);
					// Failing to open the book shows a toast and closes the whole reading screen.
					finish();
					break;
				case 10000044://全本购买
					// Remembers the chapter on screen so the whole-book purchase prompt is built
					// from it.
					chapter = pageFactory.GetCurrentDisplay();
					// The loading popup is shown before the network check, so the offline branch
					// must hide it again before returning.
					new LoadingPopUp(ctx).ShowPopupFromCenter(ctx);
					if (!NetStatus.isNetworkAvailable(ctx)) {
						CustomToAst.showCentreToast(ctx, "没有连接到网络或者网络信号不好，请稍后再试", 0);
						LoadingPopUp.HidePopup();
						return;
					}
					helper.ShowBookBuy(chapter);
					break;
				case 10000045://添加书签
					pageFactory.AddBookMark();
					break;
				case 10000046://下载
					// Here the network check comes before the loading popup, so the offline branch
					// has no popup to hide.
					if (!NetStatus.isNetworkAvailable(ctx)) {
						CustomToAst.showCentreToast(ctx, "没有连接到网络或者网络信号不好，请稍后再试", 0);
						return;
					}
					new LoadingPopUp(ctx).ShowPopupFromCenter(ctx);
					chapter = pageFactory.GetCurrentDisplay();
					// The download command is a query string built from book id, title, cover
					// image and current chapter id, for example
					// bookid=12&bookname=A&bookimg=B&chapterid=34.
					helper.HandleOp(new BookShelfTopRecom("downbook", "bookid=" + bookinfo.getBookID() + "&bookname="
							+ bookinfo.getBookTitle() + "&bookimg=" + bookinfo.getBookImg() + "&chapterid="
							+ chapter.getChapterID()));
					break;
				case 10000047://去抽奖
					hideReadSetting();
					helper.HandleOp(new BookShelfTopRecom("toluck", "lucktype=6"));
					break;
				case 10000052://加载失败
					LoadingPopUp.HidePopup();
					CustomToAst.showCentreToast(ctx, getResources().getString(R.string.chapter_failure), 0);
					break;
				case 10000055://失败提示
					if (msg.obj != null) {
						String error = (String) msg.obj;
						CustomToAst.showCentreToast(ctx, error, 0);
					} else
						CustomToAst.showCentreToast(ctx, getResources().getString(R.string.chapter_failure), 0);
					break;
				case 40000003://获取上一章内容成功
					isbannernewchapter = true;
					BookChapter preChapter = null;
					if (msg.obj != null) preChapter = (BookChapter) msg.obj;
					else
						CustomToAst.showCentreToast(ctx, getResources().getString(R.string.chapter_failure), 0);
					// Only a chapter that BookChapter.CheckHasBuy accepts is turned to; otherwise
					// the current page is redrawn and the chapter purchase prompt is shown for it.
					if (BookChapter.CheckHasBuy(preChapter)) {
						pageFactory.turnprechaptersuccess(preChapter);
					} else {
						pageFactory.currentPage();
						helper.ShowChapterBuy(preChapter);
					}
					break;
				case 40000004://获取下一章内容成功
					isbannernewchapter = true;
					BookChapter nextChapter = null;
					if (msg.obj != null) nextChapter = (BookChapter) msg.obj;
					else
						CustomToAst.showCentreToast(ctx, getResources().getString(R.string.chapter_failure), 0);
					if (BookChapter.CheckHasBuy(nextChapter)) {
						pageFactory.turnnextchaptersuccess(nextChapter);
					} else {
						pageFactory.currentPage();
						helper.ShowChapterBuy(nextChapter);
					}
					break;
				case 40000011://点击上一章内容成功
					isbannernewchapter = true;
					BookChapter clickprechapter = null;
					// Unlike the two turn cases above, no failure toast is shown here when obj is
					// null.
					if (msg.obj != null) clickprechapter = (BookChapter) msg.obj;
					//检测是否购买
					if (BookChapter.CheckHasBuy(clickprechapter)) {
						pageFactory.clickprechaptersuccess(clickprechapter);
					} else {
						pageFactory.currentPage();
						helper.ShowChapterBuy(clickprechapter);
					}
					break;
				case 40000013://点击下一章内容成功
					isbannernewchapter = true;
					BookChapter clicknextchapter = null;
					if (msg.obj != null) clicknextchapter = (BookChapter) msg.obj;
					if (BookChapter.CheckHasBuy(clicknextchapter)) {
						pageFactory.clicknextchaptersuccess(clicknextchapter);
					} else {
						pageFactory.currentPage();
						helper.ShowChapterBuy(clicknextchapter);
					}
					break;
				case 40000012://点击上一章失败
					if (msg.obj != null) {
						String error = (String) msg.obj;
						CustomToAst.showCentreToast(ctx, error, 0);
					} else
						CustomToAst.showCentreToast(ctx, getResources().getString(R.string.chapter_failure), 0);
					break;
				case 10000064://获取下一章内容失败
					if (msg.obj != null) {
						String error = (String) msg.obj;
						CustomToAst.showCentreToast(ctx, error, 0);
					} else
						CustomToAst.showCentreToast(ctx, getResources().getString(R.string.chapter_failure), 0);
					// A failed next-chapter load also redraws the current page, whereas the
					// click-failure cases only show a toast.
					pageFactory.currentPage();
					break;
				case 40000014://点击下一章失败
					if (msg.obj != null) {
						String error = (String) msg.obj;
						CustomToAst.showCentreToast(ctx, error, 0);
					} else
						CustomToAst.showCentreToast(ctx, getResources().getString(R.string.chapter_failure), 0);
					break;
				case 10000065://没有下一章
					CustomToAst.showCentreToast(ctx, getResources().getString(R.string.chapter_nonext), 0);
					pageFactory.clicknonextchapter();
					break;
				case 10000058://没有上一章
					CustomToAst.showCentreToast(ctx, getResources().getString(R.string.chapter_nopre), 0);
					pageFactory.ChooseTurnPrePageType(true);
					break;
				case 10000050://添加书签成功
					CustomToAst.showCentreToast(ctx, "添加书签成功。", Toast.LENGTH_LONG);
					break;
				case 10000051://添加书签失败
					CustomToAst.showCentreToast(ctx, "书签添加失败，请稍后再试。", Toast.LENGTH_LONG);
					break;
				case 10000061://字体管理界面
					TurnToActivityUtils.turnToActivty((Activity) ctx, new Intent(), FontManageActivity.class);
					break;
				case 10000059://跳转阅读更多设置
					TurnToActivityUtils.turnToActivty((Activity) ctx, new Intent(), ReadMoreSettingActivity.class);
					break;
				case 40000020://更新最后一章
					if (msg.obj != null) {
						BookChapter chapter = (BookChapter) msg.obj;
						pageFactory.changelastChapter(chapter);
					}
					break;
				case 40000009://章节购买
					pageFactory.ChapterBuy((BookChapter) msg.obj);
					break;
				case 40000010://全本购买
					pageFactory.BookBuy();
					break;
				case 10000053://跳转到指定章节
					// The target chapter and an offset string arrive in the message's Bundle
					// rather than in obj; an unpurchased chapter goes to ChapterBuy instead of
					// being opened.
					BookChapter mbookchapter = (BookChapter) msg.getData().getSerializable("chapter");
					String cOffset = msg.getData().getString("offset");
					//检测是否订阅，如果没有订阅就显示订阅，如果订阅了就直接跳转
					if (BookChapter.CheckHasBuy(mbookchapter))
						pageFactory.JumpToChpter(mbookchapter, cOffset);
					else
						pageFactory.ChapterBuy(mbookchapter);
					break;
				case 40000024://去登录
					helper.ShowUserLoginActivity();
					break;
				case 40000021://隐藏状态栏和导航栏
					hideSystemUI();
					break;
				case 40000025://显示章节广告
					// With no ad settings, return leaves the handler and no banner is shown.
					if (adinfo == null) return;
					// A fresh banner (true) is requested only when showad and showreadbanner are
					// both "1" and either the refresh type is "2" or a new chapter was just
					// loaded; with type "1" after a plain page turn the test fails.
					if (StringUtils.isNotNull(adinfo.getShowad()) && adinfo.getShowad().equalsIgnoreCase("1")
							&& StringUtils.isNotNull(adinfo.getShowreadbanner()) && StringUtils.isNotNull(adinfo.getChapterbannerrefreshtype())
							&& adinfo.getShowreadbanner().equalsIgnoreCase("1") && (adinfo.getChapterbannerrefreshtype().equalsIgnoreCase("2")
							|| isbannernewchapter)) {
						adUtility.ad_chapterbanner(bannerContainer, true);
						// Clearing the flag stops later page turns in the same chapter from
						// requesting another fresh banner, unless the refresh type is "2".
						isbannernewchapter = false;
					}
					break;
				case 40000026://显示章节广告，但是不申请新的广告
					if (adinfo == null) return;
					// Sent after every page turn: with refresh type "1" and no pending new
					// chapter, the banner is redisplayed with false, the counterpart of the true
					// used for a fresh request.
					if (StringUtils.isNotNull(adinfo.getShowad()) && adinfo.getShowad().equalsIgnoreCase("1")
							&& StringUtils.isNotNull(adinfo.getShowreadbanner()) && StringUtils.isNotNull(adinfo.getChapterbannerrefreshtype())
							&& adinfo.getShowreadbanner().equalsIgnoreCase("1") && adinfo.getChapterbannerrefreshtype().equalsIgnoreCase("1")
							&& !isbannernewchapter) {
						adUtility.ad_chapterbanner(bannerContainer, false);
					}
					break;
			}
		}
	};
	/**
	 * Created in onCreate with this activity and callback; used for purchase prompts, login and
	 * operations described by BookShelfTopRecom commands.
	 */
	protected CommandHelper helper = null;
	private PayUtility paytool = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_read);
		ctx = ReadActivity.this;
		application = (CustumApplication) this.getApplication();
		if (getIntent().hasExtra("readcover")) readcover = getIntent().getStringExtra("readcover");
		// The book to open comes from the application object rather than the intent; it may be
		// null, which InitUI and initChapterReadPageProvider both check.
		bookinfo = application.getToopenbookinfo();
		// Exceptions while building helpers or registering the receiver are only printed, and
		// setup continues with InitUI and the remaining steps.
		try {
			helper = new CommandHelper(ReadActivity.this, callback);
			paytool = new PayUtility();
			paytool.InitUtility(this, callback);
			adinfo = application.GetThirdAdInfo(ctx);
			adUtility = new AdUtility(this, callback);
			AndroidWorkaround.assistActivity(findViewById(R.id.rootlayout));
			mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
			beginreadtime = System.currentTimeMillis();
			config = Config.createConfig(ctx);
			pageFactory = new PageFactory();
			loader = new ImageLoader(ctx, true);
			enterAnimation = AnimationUtils.loadAnimation(this, R.anim.dialog_top_enter);
			exitAnimation = AnimationUtils.loadAnimation(this, R.anim.dialog_top_exit);
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_BATTERY_CHANGED);
			filter.addAction(Intent.ACTION_TIME_TICK);
			filter.addAction("android.intent.action.read_updatereadsetting");
			filter.addAction("android.intent.action.user_userloginsuccess");
			filter.addAction("android.intent.action.read_settingsetdefault");//恢复默认值
			filter.addAction("android.intent.action.read_hidesystemui");//隐藏状态栏
			filter.addAction("android.intent.action.ad.chaptertrun.back.received");// 倒计时
			filter.addAction("android.intent.action.hidead.received");// 隐藏广告
			filter.addAction("android.intent.action.showad.received");// 显示广告
			// The receiver stays registered until onDestroy; it mixes the system battery and clock
			// broadcasts with the app's own setting, login and ad actions.
			registerReceiver(myReceiver, filter);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		Log.e("readlog:startUI", String.valueOf(System.currentTimeMillis()));
		InitUI();
		Log.e("readlog:endUI", String.valueOf(System.currentTimeMillis()));
		initChapterReadPageProvider();
		initWindow();
		InitData();
		InitListener();
		// Listening to global layout lets onGlobalLayout push changes in the page widget's height
		// into the factory.
		rootlayout.getViewTreeObserver().addOnGlobalLayoutListener(this);
		// Seeds the stored height with the full display height, so the first layout pass updates
		// the factory as soon as the page height differs from it.
		usableHeightPrevious = getWindowManager().getDefaultDisplay().getHeight();
	}

	private void initChapterReadPageProvider() {
		// With no book, provider stays null and InitData passes that null on to the factory.
		if (bookinfo == null) return;
		// 除类型 2000 以外都按章节阅读
		int booktype = bookinfo.getBookType();
		if (booktype != 2000) {
			provider = new ChapterReadPageProvider();
			// The provider gets the same callback and helper, so its chapter results come back
			// through handleMessage.
			provider.InitPageProvider(ctx, callback, bookinfo, helper);
		}
	}

	/**
	 * @Title: readsetting
	 * @Description: 阅读时需要的功能设置：记录系统音量，阅读时屏幕常亮
	 */
	private void readsetting() {
		// The current ring volume is saved so onKeyDown can restore it when the volume keys are
		// not used for paging.
		config.setSystemVolume(mAudioManager.getStreamVolume(AudioManager.STREAM_RING));
		if (config.getIsBrightWhenRead()) {
			Log.e("bright", "开始配置亮度");
			pm = (PowerManager) this.getSystemService(POWER_SERVICE);
			// The null check keeps a second wake lock from being acquired when readsetting runs
			// again after a settings broadcast.
			if (mWakeLock == null) {
				mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
				mWakeLock.acquire();
			}
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			// Turning the option off releases and forgets the lock, so a later enable creates a
			// fresh one.
			if (mWakeLock != null) {
				mWakeLock.release();
				mWakeLock = null;
			}
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	/**
	 * @Title: initWindow
	 * @Description: 初始化阅读界面的窗口，包括状态栏着色管理与是否亮屏
	 */
	private void initWindow() {
		// The tint manager must exist before hideSystemUI or showSystemUI runs, since both use it;
		// InitData calls hideSystemUI next.
		tintManager = new SystemBarTintManager(this);
		readsetting();
	}

	/**
	 * @Title: hideSystemUI
	 * @Description: 隐藏系统状态栏
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public void hideSystemUI() {
		// Set the content to appear under the system bars so that the content
		// doesn't resize when the system bars hide and show.
		getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
						View.SYSTEM_UI_FLAG_LAYOUT_STABLE
						| View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
						| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		// Turning the status bar tint off lets the immersive page draw edge to edge.
		tintManager.setStatusBarTintEnabled(false);
	}

	/**
	 * @Description: 显示系统状态栏
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public void showSystemUI() {
		getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
						| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		// The translucent status flag plus a tint colour gives the bar the settings dialog's
		// background while the panels are shown.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintColor(getResources().getColor(R.color.read_dialog_bg));
	}

	@Override
	public void InitData() {
		// Only API levels 14 through 18 switch the page widget to a software layer; every other
		// level keeps the default layer.
		if (Build.VERSION.SDK_INT >= 14 && Build.VERSION.SDK_INT < 19) {// 4.0 -
			// 4.3
			bookpage.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		hideSystemUI();
		// Applied only when not following system brightness; the stored light value is multiplied
		// by 100 and truncated, so 0.35 gives 35.
		if (!config.isSystemLight()) BrightnessUtil.setBrightness(this, (int) (config.getLight() * 100));
		bookpage.setPageMode(config.getPageMode());
		// The factory receives the provider, config, Handler, helpers and the chapter-end ad
		// container before setPageWidget and OpenBook use them.
		pageFactory.InitPageFactory(ctx, bookinfo, provider, config, callback, helper, adUtility, chapterend_container, readcover);
		pageFactory.setPageWidget(bookpage);
		Log.e("readlog:beginopenbook", String.valueOf(System.currentTimeMillis()));
		pageFactory.OpenBook();
	}

	private BroadcastReceiver myReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The level extra of the standard battery broadcast, 0 when absent, is forwarded to
			// the factory.
			if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
				Log.e(TAG, Intent.ACTION_BATTERY_CHANGED);
				int level = intent.getIntExtra("level", 0);
				pageFactory.updateBattery(level);
			} else if (intent.getAction().equals(Intent.ACTION_TIME_TICK)) {
				Log.e(TAG, Intent.ACTION_TIME_TICK);
				// The system sends ACTION_TIME_TICK once a minute, and each tick asks the factory
				// to refresh its time.
				pageFactory.updateTime();
			} else if (intent.getAction().equalsIgnoreCase("android.intent.action.user_userloginsuccess")) {
				HandleBroadCast(intent);
			} else if (intent.getAction().equalsIgnoreCase("android.intent.action.read_updatereadsetting")) {
				try {
					// Reapplies the wake lock and ring volume settings, then reloads the typeface
					// from the configured path; failures are only printed.
					readsetting();
					pageFactory.changeTypeface(FontsUtils.getTypeface(context, config.getTypefacePath()));
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (intent.getAction().equalsIgnoreCase("android.intent.action.read_settingsetdefault"))// 恢复默认值
			{
				ReadSettingPopUp.HidePopup();
				readsetting();
				pageFactory.currentPage();
			} else if (intent.getAction().equalsIgnoreCase("android.intent.action.read_hidesystemui"))// 隐藏状态栏
			{
				// Routed through the Handler, so hideSystemUI runs later as a queued message
				// rather than inside onReceive.
				callback.sendEmptyMessage(40000021);
			} else if (intent.getAction().equalsIgnoreCase("android.intent.action.ad.chaptertrun.back.received")) {
				// The countdown string from the broadcast is passed to the factory unparsed.
				String seconds = intent.getStringExtra("seconds");
				pageFactory.resetindex(seconds);
			} else if (intent.getAction().equalsIgnoreCase("android.intent.action.hidead.received")) {
				bannerContainer.setVisibility(View.GONE);
				chapterend_container.setVisibility(View.GONE);
			} else if (intent.getAction().equalsIgnoreCase("android.intent.action.showad.received") && adinfo != null) {
				if (StringUtils.isNotNull(adinfo.getShowad()) && adinfo.getShowad().equalsIgnoreCase("1")) {
					bannerContainer.setVisibility(View.VISIBLE);
					chapterend_container.setVisibility(View.VISIBLE);
				}
			}
		}
	};

	/**
	 * If LocalData holds no setting ads, the previous TopAd, RightAd and FootAd and the visibility
	 * of their views are left unchanged.
	 */
	private void InitAdData() {
		if (LocalData.getInstance(ctx).GetSettingAdInfo() != null) {
			AppSettingAdInfo adinfo = LocalData.getInstance(ctx).GetSettingAdInfo();
			TopAd = adinfo.getTopAd();
			RightAd = adinfo.getRightAd();
			FootAd = adinfo.getFootAd();
			if (TopAd != null) {
				readtopad_fl.setVisibility(View.VISIBLE);
				loader.loadImage(TopAd.getAdImage(), readtopad_iv);
				if (StringUtils.isNotNull(TopAd.getAdPlusData()))
					displaytime = LeDuUtil.GetParaValue(LeDuUtil.GetPara(TopAd.getAdPlusData(), "&"), "displaytime", 0);
			} else {
				readtopad_fl.setVisibility(View.GONE);
			}
			if (RightAd != null) {
				readsetting_luckybtn.setVisibility(View.VISIBLE);
				loader.loadImage(RightAd.getAdImage(), readsetting_luckybtn);
			} else {
				readsetting_luckybtn.setVisibility(View.GONE);
			}
			if (FootAd != null) {
				read_footad.setVisibility(View.VISIBLE);
				loader.loadImage(FootAd.getAdImage(), read_footad);
			} else {
				read_footad.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void InitListener() {
		rl_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideReadSetting();
				finish();
			}
		});
		sb_progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// The book jumps only when the drag ends, using the last fraction stored by
				// onProgressChanged.
				pageFactory.changeProgress(pro);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			// Latest seek bar fraction, shared between onProgressChanged and onStopTrackingTouch.
			float pro;

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// The seek bar works in ten-thousandths, so 2500 becomes 0.25 and the label shows
				// 25.0% while dragging.
				pro = (float) (progress / 10000.0);
				showProgress(pro);
			}
		});
		bookpage.setTouchListener(new PageWidget.TouchListener() {
			@Override
			public void cancel() {
				pageFactory.cancelPage();
			}

			@Override
			public Boolean nextPage() {
				Log.e("setTouchListener", "nextPage");
				// Returning false while the panels are open refuses the turn.
				if (isShow) return false;
				pageFactory.ChooseTurnNextPageType();
				// After each turn, this message may redisplay the chapter banner without
				// requesting a new one.
				callback.sendEmptyMessage(40000026);
				return true;
			}

			@Override
			public Boolean prePage() {
				if (isShow) return false;
				pageFactory.prePage();
				callback.sendEmptyMessage(40000026);
				return true;
			}

			@Override
			public void center() {
				// 中间点击事件
				if (isShow) hideReadSetting();
				else {
					showReadSetting();
				}
			}
		});
		// Progress changes are posted to the Handler, so the label and seek bar are updated from
		// handleMessage.
		pageFactory.setPageEvent(new PageFactory.PageEvent() {
			@Override
			public void changeProgress(float progress) {
				Message msg = new Message();
				msg.what = MESSAGE_CHANGEPROGRESS;
				msg.obj = progress;
				callback.sendMessage(msg);
			}
		});
		pageFactory.setUpdateChapterNameEvent(new PageFactory.UpdateChapterNameEvent() {
			@Override
			public void changechaptername(String chaptername) {
				String shortname = LeDuUtil.subString(chaptername, 10);
				tv_chaptername.setText(shortname);
			}
		});
		tv_pre.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pageFactory.OnclickPreChapter();
			}
		});
		tv_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pageFactory.OnclickNextChapter();
			}
		});
		setting_chapterlist.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Rapid repeat taps are dropped, and the panels close before the chapter list is
				// opened for this book.
				if (FastClickUtil.isFastDoubleClick()) return;
				hideReadSetting();
				helper.HandleOp(new BookShelfTopRecom("openscchapterlist", "bookid=" + bookinfo.getBookID() + "&isfromreadactivity=true"));
			}
		});
		setting_setting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (FastClickUtil.isFastDoubleClick()) return;
				hideReadSetting();
				// A new dialog is built on every tap and receives the Handler, page widget and
				// factory.
				readSettingDialog = new ReadSettingDialog(ctx, callback, bookpage, pageFactory);
				readSettingDialog.show();
			}
		});
		setting_download.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (FastClickUtil.isFastDoubleClick()) return;
				hideReadSetting();
				callback.sendEmptyMessage(10000046);
			}
		});
		setting_changdu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (FastClickUtil.isFastDoubleClick()) return;
				helper.ToFreeAdActivity(bookinfo.getBookID(), true, false);
			}
		});
		rl_kefu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (FastClickUtil.isFastDoubleClick()) return;
				helper.HandleOp(new BookShelfTopRecom("tokefu"));
			}
		});
		rl_bookmark.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (FastClickUtil.isFastDoubleClick()) return;
				callback.sendEmptyMessage(10000045);
			}
		});
		// InitListener runs after InitUI, so this GONE replaces any INVISIBLE that InitUI set for
		// certain book types.
		rl_buy.setVisibility(View.GONE);
		rl_buy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (FastClickUtil.isFastDoubleClick()) return;
				hideReadSetting();
				callback.sendEmptyMessage(10000044);
			}
		});
		rl_top.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (FastClickUtil.isFastDoubleClick()) return;
				hideReadSetting();
			}
		});
		setting_daoju.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (FastClickUtil.isFastDoubleClick()) return;
				callback.sendEmptyMessage(10000047);
			}
		});
		readsetting_luckybtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (FastClickUtil.isFastDoubleClick()) return;
				// The right ad shows a toast when its ad or target is missing, while taps on the
				// top and foot ads in that state are ignored silently.
				if (RightAd == null || RightAd.getAdRecom() == null) {
					CustomToAst.showCentreToast(ctx, "获取内容失败，请稍后再试", 0);
					return;
				}
				helper.HandleOp(RightAd.getAdRecom());
			}
		});
		readtopad_fl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (FastClickUtil.isFastDoubleClick()) return;
				if (TopAd == null || TopAd.getAdRecom() == null) return;
				helper.HandleOp(TopAd.getAdRecom());

			}
		});
		read_footad.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (FastClickUtil.isFastDoubleClick()) return;
				if (FootAd == null || FootAd.getAdRecom() == null) return;
				helper.HandleOp(FootAd.getAdRecom());

			}
		});
		readsetting_bookpage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (FastClickUtil.isFastDoubleClick()) return;
				helper.HandleOp(new BookShelfTopRecom("bookpage", "booktype=" + bookinfo.getBookType() + "&bookid=" + bookinfo.getBookID()));
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The system bars are hidden on return unless the settings panels were left open.
		if (!isShow) {
			hideSystemUI();
		}
		// Starts a new reading span, which onPause adds to readtime.
		beginreadtime = System.currentTimeMillis();
		if (application != null && ctx != null) application.OnActivityResume(ctx);
	}

	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			if (pageFactory != null) {
				// Saves the last-read position on each pause; errors are only printed, so the rest
				// of onPause still runs.
				pageFactory.LogBookLastReadInfo(bookinfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Long end = System.currentTimeMillis();
		// The elapsed milliseconds are cast to int before dividing by 1000, so 125400 ms adds 125
		// seconds and any fraction is dropped.
		readtime += (int) (end - beginreadtime) / 1000;
		if (application != null && ctx != null) application.OnActivityPause(ctx);
	}

	protected void onDestroy() {
		super.onDestroy();
		// Pending messages are removed first, so no queued result reaches views that are being
		// torn down.
		if (callback != null) {
			callback.removeCallbacksAndMessages(null);
		}
		rootlayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		pageFactory.clear();
		unregisterReceiver(myReceiver);
		if (mWakeLock != null && mWakeLock.isHeld()) {
			mWakeLock.release();
			mWakeLock = null;
		}
		try {
			// The read-time report runs as a background AsyncTask started during teardown and uses
			// ctx, bookinfo and the final readtime.
			new AsyncTask<Object, Object, Object>() {
				@Override
				protected Object doInBackground(Object... params) {
					return BookDataService.UserReportReadTime(ctx, bookinfo.getBookID(), readtime);
				}
			}.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The page widget is released and its reference cleared at the end of teardown.
		if (bookpage != null) {
			bookpage.releasePage();
			bookpage = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only a nonzero ring volume is saved on each key press, so a muted state is never stored
		// as the volume to restore.
		int systemvolume = mAudioManager.getStreamVolume(AudioManager.STREAM_RING);
		if (systemvolume > 0) config.setSystemVolume(systemvolume);
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back first closes open panels and consumes the event; otherwise the activity
			// finishes and the event still goes to super.
			if (isShow) {
				hideReadSetting();
				return true;
			}
			finish();
		} else if (config.getIsTurnPageByVolume() != null && config.getIsTurnPageByVolume()) {
			if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
				pageFactory.nextPage();
				return true;
			} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
				pageFactory.prePage();
				return true;
			}
		} else {
			// With volume paging off, any key other than back resets the ring volume to the saved
			// value, suppressing sound and vibration.
			mAudioManager.setStreamVolume(AudioManager.STREAM_RING, config.getSystemVolume(), AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Volume key releases are always consumed, whatever the paging setting.
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	private void showReadSetting() {
		InitAdData();
		isShow = true;
		showSystemUI();
		rl_bottom.startAnimation(enterAnimation);
		rl_top.startAnimation(enterAnimation);
		rl_bottom.setVisibility(View.VISIBLE);
		rl_top.setVisibility(View.VISIBLE);
		LocalData.getInstance(this).setIsShowGuidePage(false);
		// With no display time, the panels show without the top ad countdown label or timer.
		if (displaytime == 0) return;
		readtopad_tv.setVisibility(View.VISIBLE);
		// A countdown paused by hideReadSetting resumes from its remaining seconds; otherwise it
		// restarts from displaytime, so 5 seconds becomes a 5000 ms timer ticking every 1000 ms.
		if (curTime != 0 && isPause) {
			count = new MyCount(curTime * 1000, 1000);
			count.start();
			isPause = false;
		} else {
			count = new MyCount(displaytime * 1000, 1000);
			count.start();
			isPause = false;
		}

	}

	private void hideReadSetting() {
		isShow = false;
		rl_bottom.startAnimation(exitAnimation);
		rl_top.startAnimation(exitAnimation);
		rl_bottom.setVisibility(View.GONE);
		rl_top.setVisibility(View.GONE);
		readtopad_fl.setVisibility(View.GONE);
		readsetting_luckybtn.setVisibility(View.GONE);
		read_footad.setVisibility(View.GONE);
		hideSystemUI();
		// Only a running, unpaused countdown is cancelled, and isPause records that it can be
		// resumed.
		if (displaytime == 0 || count == null || isPause) return;
		isPause = true;
		count.cancel();

	}

	public void showProgress(float progress) {
		setProgress(progress);
	}

	private void setProgress(float progress) {
		double per = 100.0 * progress;
		// Formats to one decimal place, so 0.1234 becomes 12.34 and is shown as "12.3%".
		DecimalFormat df = new DecimalFormat("#0.0");
		String strper = df.format(per);
		this.tv_progress.setText(strper + "%");
	}

	public void setSeekBarProgress(float progress) {
		// Truncates to ten-thousandths, the same scale onProgressChanged divides by.
		int prog = (int) (progress * 10000);
		this.sb_progress.setProgress(prog);
	}

	@Override
	public void InitUI() {
		tv_chaptername = (TextView) findViewById(R.id.tv_chaptername);
		rootlayout = (RelativeLayout) findViewById(R.id.rootlayout);
		rl_back = (RelativeLayout) findViewById(R.id.ll_back);
		rl_bookmark = (RelativeLayout) findViewById(R.id.rl_bookmark);
		rl_buy = (RelativeLayout) findViewById(R.id.rl_buy);
		bookpage = (PageWidget) findViewById(R.id.bookpage);
		setting_chapterlist = (LinearLayout) findViewById(R.id.setting_chapterlist);
		setting_setting = (LinearLayout) findViewById(R.id.setting_setting);
		setting_daoju = (LinearLayout) findViewById(R.id.setting_daoju);
		setting_download = (LinearLayout) findViewById(R.id.setting_download);
		setting_changdu = (LinearLayout) findViewById(R.id.setting_changdu);
		rl_top = (RelativeLayout) findViewById(R.id.rl_top);
		rl_bottom = (RelativeLayout) findViewById(R.id.rl_bottom);
		readsetting_luckybtn = (ImageView) findViewById(R.id.readsetting_luckybtn);
		tv_pre = (TextView) findViewById(R.id.tv_pre);
		tv_next = (TextView) findViewById(R.id.tv_next);
		tv_progress = (TextView) findViewById(R.id.tv_progress);
		sb_progress = (SeekBar) findViewById(R.id.sb_progress);
		rl_kefu = (RelativeLayout) findViewById(R.id.rl_kefu);
		readtopad_fl = (FrameLayout) findViewById(R.id.readtopad_fl);
		readtopad_iv = (ImageView) findViewById(R.id.readtopad_iv);
		readtopad_tv = (TextView) findViewById(R.id.readtopad_tv);
		read_footad = (ImageView) findViewById(R.id.read_footad);
		readsetting_bookpage = (ImageView) findViewById(R.id.setting_bookpage);
		bannerContainer = (ViewGroup) findViewById(R.id.bannerContainer);
		chapterend_container = (ViewGroup) findViewById(R.id.chapterend_container);
		// These start hidden; InitAdData later shows the lucky button when a right ad exists.
		setting_daoju.setVisibility(View.GONE);
		readsetting_luckybtn.setVisibility(View.GONE);
		// The widget receives the Handler before the book check, so it is set up even when no book
		// was handed over.
		bookpage.InitPageWidget(callback);
		if (bookinfo == null) return;
		// Type 1 and types of 2000 or above hide the download entry and make the purchase button
		// invisible; other types keep the layout defaults.
		if (bookinfo.getBookType() == 1) {
			setting_daoju.setVisibility(View.GONE);
			setting_download.setVisibility(View.GONE);
			rl_buy.setVisibility(View.INVISIBLE);
		} else if (bookinfo.getBookType() >= 2000) {
			setting_daoju.setVisibility(View.GONE);
			setting_download.setVisibility(View.GONE);
			rl_buy.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			// Only request 10000072 is handled: result 10073 jumps to the bookmark at its stored
			// offset, and result 40005 jumps to the same bookmark with its offset set to "0". Any
			// exception, such as a missing data intent, is only printed.
			case 10000072:
				switch (resultCode) {
					case 10073://书签跳转
						try {
							BookMark bookMark = (BookMark) data.getSerializableExtra("BookMark");
							provider.JumpToBookMark(bookMark);
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					case 40005:
						try {
							BookMark bookMark = (BookMark) data.getSerializableExtra("BookMark");
							bookMark.setOffset("0");
							provider.JumpToBookMark(bookMark);
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
				}
				break;
		}
	}

	/**
	 * The receiver calls this only for the login-success action; the pending login action stored
	 * in the application decides which message is sent.
	 */
	public void HandleBroadCast(Intent intent) {
		if (intent.getAction().equalsIgnoreCase("android.intent.action.user_userloginsuccess")) {
			// Each recognised pending action is cleared in the application before its message is
			// sent, so it runs only once.
			if (!application.getLogintodo().equalsIgnoreCase("")) {
				if (application.getLogintodo().equalsIgnoreCase("showuserpay")) {
					application.setLogintodo("");
					application.setLogintodo(null);
					callback.sendEmptyMessage(10000100);
				} else if (application.getLogintodo().equalsIgnoreCase("showbuypop")) {
					application.setLogintodo("");
					application.setLogintodo(null);
					callback.sendEmptyMessage(10000044);
				} else if (application.getLogintodo().equalsIgnoreCase("showbookdownload")) {
					application.setLogintodo("");
					application.setLogintodo(null);
					callback.sendEmptyMessage(10000046);
				}
			}
		} else if (intent.getAction().equalsIgnoreCase("android.intent.action.read_settingsetdefault")) {
			callback.sendEmptyMessage(10000084);
		}
	}

	/**
	 * 已经计算过的参数
	 */
	private int usableHeightPrevious;
	private MyCount count;
	private long curTime;

	@Override
	public void onGlobalLayout() {
		// The page widget's height, not the display height, is what gets compared with the stored
		// height.
		int usableHeightNow = getWindowManager().getDefaultDisplay().getHeight();
		int position = bookpage.getHeight();
		resetLayoutByUsableHeight(position);
	}

	private void resetLayoutByUsableHeight(int position) {
		// UpdateFactory runs only when the height changes, so repeated layout passes at the same
		// height do nothing.
		if (position != usableHeightPrevious) { // 状态不一样了才进行处理.
			pageFactory.UpdateFactory(position);
			usableHeightPrevious = position;
		}
	}

	// 定义一个倒计时的内部类
	class MyCount extends CountDownTimer {

		/**
		 * Drives the top ad countdown label; onTick stores the remaining whole seconds in curTime
		 * so a cancelled timer can later be resumed.
		 */
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval); //millisInFuture:用戶调用Start到Finish的时间
		}

		@Override
		public void onFinish() {
			readtopad_tv.setText("0s");
			readtopad_fl.startAnimation(exitAnimation);
			readtopad_fl.setVisibility(View.GONE);
			// Resetting curTime to 0 makes the next showReadSetting start a fresh countdown from
			// displaytime.
			curTime = 0;
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Whole seconds remaining, truncated, so 4300 ms left shows "4s".
			curTime = millisUntilFinished / 1000;
			readtopad_tv.setText(curTime + "s");
		}
	}
}
