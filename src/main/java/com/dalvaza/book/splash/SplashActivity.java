/*
 * Runs the app's launch screen, which decides between a server-provided splash image, a
 * third-party splash ad, or going straight on, and then opens either a first-run chooser or the
 * main activity. onCreate sets up the helpers and, once permissions are settled, InitData does
 * background setup while InitSplashInfo shows the cached splash offline or fetches a fresh one
 * online. Several timers race to leave: the display timer in runnable, a 3-second fallback in
 * runnable1delayMillis, the skip and image taps, and ad result messages. Every exit goes through
 * ToIndex, and RemoveCallbacks clears whichever timers are still pending.
 */
package com.dalvaza.book.splash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbezo.core.booklib.activity.ChooseSexActivity;
import com.ralbezo.core.booklib.base.CommandHelper;
import com.ralbezo.core.booklib.base.CustumApplication;
import com.ralbezo.core.booklib.db.DB;
import com.ralbezo.core.booklib.db.LocalData;
import com.ralbezo.core.booklib.entity.SplashInfo;
import com.ralbezo.core.booklib.entity.TagBooksInfo;
import com.ralbezo.core.booklib.entity.ad.AdInfo;
import com.ralbezo.core.booklib.interfaces.IActivityInterface;
import com.ralbezo.core.booklib.parser.ListObjectParsing;
import com.ralbezo.core.booklib.parser.ObjectParsing;
import com.ralbezo.core.booklib.service.BackGroundDataService;
import com.ralbezo.core.booklib.service.FontDownloadService;
import com.ralbezo.core.booklib.utility.DateUtils;
import com.ralbezo.core.booklib.utility.LeDuUtil;
import com.ralbezo.core.booklib.utility.LogUtils;
import com.ralbezo.core.booklib.utility.NetStatus;
import com.ralbezo.core.booklib.utility.PermissionUtil;
import com.ralbezo.core.booklib.utility.SettingValue;
import com.ralbezo.core.booklib.utility.StringUtils;
import com.ralbezo.core.booklib.utility.ad.AdUtility;
import com.ralbezo.core.booklib.utility.file.FileUtils;
import com.ralbezo.core.booklib.utility.imageloader.AuthImageDownloader;
import com.ralbezo.core.booklib.utility.imageloader.ImageLoader;
import com.ralbezo.core.booklib.webservice.BookDataService;
import com.ralbezo.core.booklib.webservice.UserDataService;
import com.dalvaza.book.R;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SplashActivity extends Activity implements IActivityInterface {
    private Context                          ctx              = null;                      //上下文
    private CustumApplication                application      = null;                      //全局数据
    private CommandHelper                    helper           = null;                      //命令管理器
    private ImageLoader                      loader           = null;                      //图片加载器
    private ImageView                        splashimg        = null;                      //闪屏页图片
    private SplashInfo                       splashinfo       = null;                      //闪屏页信息
    private TextView                         countdown_tv     = null;                      //倒计时
    private ViewGroup                        container        = null;                      //广告的包裹容器
    /**
     * Counted down once a second by startSend; HandlePageData replaces it with the server display
     * time.
     */
    private int                              seconds          = 5;                         //广告倒数5秒
    /**
     * Stays 0 when the splash has no display time, so WaitToIndex then posts ToIndex with no
     * delay.
     */
    private long                             delayMillis      = 0;                         //闪屏停留毫秒数
    /**
     * Display timer set by WaitToIndex; while it is null the 3-second fallback treats the splash
     * as never shown and leaves by itself.
     */
    private Runnable                         runnable         = null;
    /**
     * The 3-second fallback posted by InitSplashInfo, kept so RemoveCallbacks can cancel it once a
     * splash or ad takes over.
     */
    private Runnable                         runnable1delayMillis = null;
    /**
     * Kept so the fallback can cancel a splash request that has not answered within 3 seconds.
     */
    private GetSplashInfoTask                task             = null;
    private DisplayImageOptions              options;                                        // 配置图片加载及显示选项
    private AdUtility                        adUtility        = null;
    private AdInfo                           adInfo           = null;
    /**
     * Stays true if reading the stored flag throws, which sends the user to the first-run chooser.
     */
    private Boolean                          firstRun         = true;                     //是否第一次启动
    /**
     * Also passed to CommandHelper and AdUtility, so messages from them arrive here on the main
     * thread.
     */
    private Handler callback = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The two ad result codes, logged as success and as error, end the same way: leave
                // the splash and drop any pending timers.
                case 40000023:
                    Log.e("anshuai","Msg_Ad_Success");
                    ToIndex();
                    RemoveCallbacks();
                    break;
                case 40000022:
                    ToIndex();
                    RemoveCallbacks();
                    Log.e("anshuai","Msg_Ad_Error");
                    break;
                // Countdown tick from startSend; arg1 holds the seconds left, so the label reads
                // like "4 跳过".
                case 1010:
                    countdown_tv.setText(msg.arg1 + " 跳过");
                    break;
            }
        }
    };

    private View.OnClickListener splashimgClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Tapping does nothing unless the splash carries a recommendation to open.
            if (splashinfo == null) return;
            if (splashinfo.getSplashRecom() == null) return;
            // The recommended operation and its parameter are stored on the application before
            // leaving the splash.
            application.setOp(splashinfo.getSplashRecom().getRecomOp());
            application.setOppara(splashinfo.getSplashRecom().getOpPara());
            ToIndex();
            RemoveCallbacks();
            // Disabling the skip button and the image stops a later tap from starting the index again.
            countdown_tv.setEnabled(false);
            splashimg.setEnabled(false);
        }
    };

    /**
     * Skip button: leaves at once and disables both views so a second tap cannot start another
     * screen.
     */
    private View.OnClickListener countdownClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ToIndex();
            RemoveCallbacks();
            countdown_tv.setEnabled(false);
            splashimg.setEnabled(false);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);// 去除顶部标题栏
        // Bringing an existing task to the front can relaunch this activity; it finishes at once
        // so the running screen is shown instead of a second splash.
        if((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        // The rest of onCreate runs in order: ad config fetch, image loader setup, font service,
        // views and listeners. InitData and InitSplashInfo run only after any permission request
        // has been answered in onRequestPermissionsResult.
        setContentView(R.layout.activity_splash_recom);
        ctx = this;
        LogUtils.e("watch","a");
        application = (CustumApplication) getApplication();
        // A failure here is printed and setup carries on, so helper, loader or adUtility may stay
        // null.
        try {
            firstRun = LocalData.getInstance(SplashActivity.this).getAppisFirstRun();
            //友盟统计参数
            MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(
                    ctx, application.GetUmengKey(ctx),LeDuUtil.getMediaCode(ctx)));
            loader = new ImageLoader(ctx, true);
            //创建命令管理器
            helper = new CommandHelper(ctx, callback);
            //运营商设置
            application.setCurrentMobileOperater(LeDuUtil.getMobileOperater(this));
            //三方广告数据源
            adUtility = new AdUtility(SplashActivity.this,callback);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        //ad初始化
        get_adaconfiginfo();
        //配置图片加载器
        ConfigImageLoader(ctx);
        //启动字体下载服务
        StartService();
        //初始化UI
        InitUI();
        //初始化监听器
        InitListener();
        //判断是否需要申请权限
        if (PermissionUtil.checkPermission(ctx)) {
            //动态申请权限
            PermissionUtil.requestPermission(SplashActivity.this);
        } else {
            //初始化数据
            InitData();
            //加载闪屏页
            InitSplashInfo();
        }
    }

    /*
        Function:全局ad
        Description
    */
    private void get_adaconfiginfo() {
        // Ad settings are fetched in the background; a code 0 reply is stored on the application,
        // otherwise the copy already saved there is used.
        new AsyncTask<Object, Object, ObjectParsing<AdInfo>>() {
            @Override
            protected ObjectParsing<AdInfo> doInBackground(Object... params) {
                return UserDataService.GetAdInfo(ctx);
            }

            @Override
            protected void onPostExecute(ObjectParsing<AdInfo> userInfoObjectParsing) {
                super.onPostExecute(userInfoObjectParsing);
                // A null reply or a non-zero code falls back to the stored ad info, while a code 0
                // reply with null data leaves adInfo null.
                if (userInfoObjectParsing != null) {
                    if (userInfoObjectParsing.getCode() == 0) {
                        adInfo=userInfoObjectParsing.getData();
                        if(adInfo!=null){
                            application.SetThirdAdInfo(adInfo);
                        }
                    }else {
                        adInfo=application.GetThirdAdInfo(SplashActivity.this);
                    }
                }else {
                    adInfo=application.GetThirdAdInfo(SplashActivity.this);
                }
            }
        }.execute();
    }

    /*
        Function:处理页面数据
        Description
    */
    private void HandlePageData() {
        // Both times come from the splash info; isbetween decides whether today falls in its
        // window.
        Date begin  = DateUtils.DateStringToDate(splashinfo.getBeginTime());
        Date end    = DateUtils.DateStringToDate(splashinfo.getEndTime());
        // Outside the window nothing is shown and runnable stays null, so the 3-second fallback
        // leaves instead.
        boolean canshow = LeDuUtil.isbetween(begin, end);
        if (canshow) {
            splashimg.setVisibility(View.VISIBLE);
            countdown_tv.setVisibility(View.VISIBLE);
            if (StringUtils.isNotNull(splashinfo.getDisplayTime())) {
                // Example: a display time of "5" gives seconds 5 and delayMillis 5000, and the
                // label starts at "5 跳过".
                seconds = Integer.parseInt(splashinfo.getDisplayTime());
                delayMillis = Integer.parseInt(splashinfo.getDisplayTime()) * 1000;
                countdown_tv.setText(seconds + " 跳过");
            }
            // Placeholders from ConfigImageLoader show the bundled splash while the image loads or
            // if it fails.
            loader.loadImage(splashinfo.getSplashImg(), splashimg, options);
            startSend();
            // Clears the 3-second fallback and any earlier timer before WaitToIndex posts the
            // display timer, so only one timer leads to the index.
            RemoveCallbacks();
            WaitToIndex();
        }
    }

    /*
        Function:初始化闪屏页面信息
        Description
    */
    private void InitSplashInfo() {
        // The cached splash from the last successful request is what gets shown when there is no
        // network.
        splashinfo = LocalData.getInstance(ctx).GetSplashInfo();
        boolean netconn = NetStatus.isNetworkAvailable(ctx);
        if (!netconn) {//无网情况下
            if (splashinfo != null) {
                HandlePageData();
            }
        } else {//有网情况下
            // Online, the cached copy is ignored and the server reply decides what is shown.
            request_splashinfo();
        }
        // Fallback: after 3 seconds, if no splash display timer has been started, go to the index;
        // any unfinished request is cancelled so a late reply cannot show a splash afterwards.
        callback.postDelayed(runnable1delayMillis = new Runnable() {

            @Override
            public void run() {
                if (runnable == null) {
                    ToIndex();
                }
                if (task != null) {
                    task.cancel(true);
                }
            }
        }, 3000);
    }

    /*
        Function:请求闪屏页
        Description
    */
    private void request_splashinfo() {
        // Runs on the thread pool from Honeycomb on, because plain execute there queues tasks one
        // at a time and would put this request behind the ad config fetch.
        task = new GetSplashInfoTask();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)//判断系统版本
        {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);//使用线程池并行执行
        } else {
            task.execute();
        }
    }

    @Override
    public void InitUI() {
        countdown_tv = (TextView) findViewById(R.id.countdown_tv);
        container    = (ViewGroup) findViewById(R.id.splash_adzone);
        splashimg    = ((ImageView) findViewById(R.id.splash_holder));
    }


    /*
    Function:RemoveCallbacks
    Description::取消倒计时以及稍微等待的时间
    */
    private void RemoveCallbacks() {
        // Removing runnables that are null or already run has no effect, so this can be called on
        // every exit path.
        if (callback != null) {
            callback.removeCallbacks(runnable);
            callback.removeCallbacks(runnable1delayMillis);
        }
    }

    /*
        Function:初始化服务
        Description
    */
    private void StartService(){
        // The font download service is started on every launch, whatever the splash outcome.
        LogUtils.e("watch","g");
                //启动字体下载服务
                Intent i = new Intent(ctx, FontDownloadService.class);
        startService(i);
    }


    @Override
    public void InitData() {
        LogUtils.e("watch","m");
        // Opens the shared database instance before the shortcut check and the shelf thread below.
        DB.getInstance(application);
        try {
            // A failure to add the shortcut is only printed so launch continues.
            addShortcut();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        LogUtils.e("watch","n");
        // Extras from the launching intent are copied only when no operation is stored yet and
        // both op and oppara are non-empty.
        if(getIntent().hasExtra( "op" ) && application.getOp().equalsIgnoreCase("")) {
            String op = getIntent().getStringExtra("op");
            String oppara = getIntent().getStringExtra("oppara");
            if(!op.equalsIgnoreCase("") && !oppara.equalsIgnoreCase("")){
                application.setOp(op);
                application.setOppara(oppara);
            }
        }
        // The background data service is skipped on the first run, which goes to the chooser
        // instead.
        if (!firstRun) {
            Intent backgrounddata = new Intent(this, BackGroundDataService.class);
            startService(backgrounddata);
        }

        LogUtils.e("watch","q");

        LeDuUtil.MobileOperater mobileOperater = LeDuUtil.getMobileOperater(this);
        application.setCurrentMobileOperater(mobileOperater);
        LogUtils.e("watch","r");
        LogUtils.e("watch","s");
        LogUtils.e("watch","v");
                // Seeds the shelf off the main thread: for the book client with an empty local
                // shelf, the server shelf for the stored book id is saved locally.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                            try {
                                if (SettingValue.clienttype.equalsIgnoreCase("book")) {
                                    List<TagBooksInfo> infolist = TagBooksInfo.GetBookInfoList(ctx, 0);
                                    if (infolist.size() == 0) {
                                        String bookid = "0";
                                        try {
                                            // A NumberFormatException from reading the book id
                                            // falls back to "0".
                                            bookid = application.GetBookId(ctx);
                                        } catch (NumberFormatException ex) {
                                            bookid = "0";
                                        }
                                        ListObjectParsing<TagBooksInfo> p = BookDataService.GetBookShelfData(ctx, bookid);
                                        List<TagBooksInfo> temp = new ArrayList<TagBooksInfo>();
                                        if (p != null && p.getData() != null) {
                                            temp.addAll(p.getData());
                                        }
                                        // Saving from last to first stamps each book with a fresh
                                        // Date, so the first book in the server list gets the
                                        // latest read time.
                                        for (int i = temp.size() - 1; i >= 0; i--) {
                                            TagBooksInfo b = temp.get(i);
                                            try {
                                                //启动时缓存书籍刷新时间
                                                b.setLastReadDate(new Date());
                                                b.SaveToDB(ctx);
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        }
                                    }
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                    }
                }).start();
    }

    @Override
    public void InitListener() {
        // The views from InitUI must exist first, which is why onCreate calls InitUI before this.
        splashimg.setOnClickListener(splashimgClickListener);
        countdown_tv.setOnClickListener(countdownClickListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both may be null when onCreate finished early for a relaunch, so the application is told
        // only about a fully set-up splash.
        if (application != null) {
            if (ctx != null) {
                application.OnActivityResume(ctx);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (application != null) {
            if (ctx != null) {
                application.OnActivityPause(ctx);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels pending timers so none can call ToIndex after the activity is gone.
        RemoveCallbacks();
        if (splashimg != null && splashimg.getDrawable() != null)//释放启动图ImageView资源
        {
            // The image is released from the view by clearing its callback and drawable.
            BitmapDrawable mBitmapDrawable = (BitmapDrawable) splashimg.getDrawable();
            splashimg.setBackgroundResource(0);
            if (mBitmapDrawable != null) {
                mBitmapDrawable.setCallback(null);
                splashimg.setImageDrawable(null);
            }
        }
        super.onDestroy();
    }

    //进入首页
    private void WaitToIndex(){
        LogUtils.e("watch","w");
        // Stored in runnable so the fallback sees that a splash is showing and RemoveCallbacks can
        // cancel it.
        callback.postDelayed(runnable = new Runnable() {
            @Override
            public void run() {
                ToIndex();
            }
        }, delayMillis);
    }
    /**
     * Every way out ends here; each branch starts the next screen and finishes the splash.
     */
    private void ToIndex() {
        Log.e("anshuai","firstRun==="+firstRun);
        // The first run clears the stored flag before opening the chooser, so later launches go to
        // the main activity.
        if (firstRun) {
            LocalData.getInstance(this).setAppisFirstRun(false);
            Intent intent = new Intent(ctx, ChooseSexActivity.class);
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent(ctx, application.GetMainActivity(ctx));
            startActivity(intent);
            finish();
        }
    }

    //获取闪屏页
    class GetSplashInfoTask extends AsyncTask<Object, Object, ObjectParsing<SplashInfo>> {

        /**
         * Runs off the main thread; the result is handled in onPostExecute on the main thread.
         */
        @Override
        protected ObjectParsing<SplashInfo> doInBackground(Object... params) {
            return UserDataService.GetSplashInfo(ctx);
        }

        @Override
        protected void onPostExecute(ObjectParsing<SplashInfo> result) {
            // A null reply does nothing here, leaving the 3-second fallback to move on.
            if (result != null) {
                // Code 0 shows the splash and caches it for offline launches; any other code hands
                // over to the ad path.
                if (result.getCode() == 0) {
                    splashinfo = result.getData();
                    HandlePageData();
                    LocalData.getInstance(ctx).SetSplashInfo(splashinfo);
                } else {
                    LoadAdSplashDate();
                }
            }
        }
    }

    /*
        Function:android桌面快捷方式
        Description
    */
    private void addShortcut() {
        // A stored flag makes this run once per install.
        if (LocalData.getInstance(ctx).GetHasCreateShortCut(ctx)) {
            return;
        }
        // The shortcut launches this same splash class as a launcher entry.
        String className = getClass().getName();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN);
        mainIntent.setClassName(SplashActivity.this, className);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        // 快捷图标跳转的目标
        Intent intent = new Intent();
        // The launcher intent travels inside a broadcast with the app name and launcher icon.
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, mainIntent);
        // 快捷方式名称
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
        // 快捷方式的图标
        Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource
                .fromContext(getApplicationContext(), R.mipmap.ic_launcher);
        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);

        //设置快捷图标行为
        intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        // 发送广播
        sendBroadcast(intent);

        // The flag is set once the broadcast is sent, whatever the launcher does with it.
        LocalData.getInstance(ctx).SetHasCreateShortCut(ctx);
    }

    /*
        Function:广告
        Description
    */
    private void LoadAdSplashDate() {
        // adInfo is filled in by get_adaconfiginfo's background task; if it has not finished yet
        // this is null and the splash is skipped.
        if (adInfo != null) {
            if (StringUtils.isNotNull(adInfo.getShowad())) {
                // Only a showad value of "1" shows the third-party splash; empty or other values
                // go straight to the index.
                if (adInfo.getShowad().equalsIgnoreCase("1")) {
                    // The ad gets the container and the skip label; timers are cleared, so leaving
                    // then depends on the ad result messages or a tap.
                    adUtility.ad_splash(container,countdown_tv);
                    RemoveCallbacks();
                    container.setVisibility(View.VISIBLE);
                } else {
                    ToIndex();
                    RemoveCallbacks();
                }
            } else {
                ToIndex();
                RemoveCallbacks();
            }
        }else {
            ToIndex();
            RemoveCallbacks();
        }
    }

    /*
       Function:广告倒计时
       Description
    */
    private void startSend() {
        // Counts down on a worker thread and posts each tick to the handler, since the label may
        // only change on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Example: with seconds 3 it posts 2, 1 and 0, one second apart, then stops.
                    while (seconds > 0) {
                        // wait(1000) on the runnable's own monitor acts as a one-second pause;
                        // nothing notifies it.
                        synchronized (this) {
                            wait(1000);
                        }
                        Message msg = Message.obtain();
                        msg.what = 1010;
                        // arg1 is sent as the value after this tick, so the first message after
                        // one second shows one less than the start.
                        msg.arg1 = seconds - 1;
                        callback.sendMessage(msg);
                        seconds--;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /*
           Function:imageLoader配置
           Description
        */
    private void ConfigImageLoader(Context context) {
        // Images are cached on disk under the app folder in an "imagecache" directory, created if
        // absent.
        String cachedir = FileUtils.GetAppFold(context) + "imagecache";
        File cachefile = new File(cachedir);
        if (!cachefile.exists()) {
            cachefile.mkdirs();
        }
        // The same options are passed to the splash image load and set as the global defaults
        // below.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.splash) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.mipmap.splash) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.mipmap.splash) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED) // 设置图片以如何的编码方式显示
                .build(); // 创建配置过得DisplayImageOption对象
        // The disk cache has no size limit, and downloads go through AuthImageDownloader.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context).diskCache(
                new UnlimitedDiscCache(new File(cachedir)))
                .imageDownloader(new AuthImageDownloader(this))
                .defaultDisplayImageOptions(options).build();
        // Initialises the shared universal image loader instance with this configuration.
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(config);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 0 is the permission request made from onCreate; other codes go to the
        // default handling.
        if (requestCode == 0) {
            // Granted or not, the same setup runs, so the splash continues whether or not
            // permissions are given.
            if (grantResults.length==2 && grantResults[0]==PackageManager.PERMISSION_GRANTED && grantResults[1]==PackageManager.PERMISSION_GRANTED) {// 判断是否已经授予权限
                //初始化数据
                InitData();
                //加载闪屏页
                InitSplashInfo();
            } else {//权限被拒绝
                 //初始化数据
                 InitData();
                 //加载闪屏页
                 InitSplashInfo();
            }
        }else{
             super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
             // Back and Home are consumed here so the key press does not leave the splash.
             if (keyCode == event.KEYCODE_BACK || keyCode == event.KEYCODE_HOME) {
                  return true;//禁止返回和home
             }
             return super.onKeyDown(keyCode, event);
    }


}
