/*
 * Runs the bookshelf home screen: a pull-to-refresh grid of the user's books, a rotating banner
 * above it, and a left drawer that shows a user-center page. A worker thread reads the book list
 * and posts it to the callback Handler. The Handler fills the adapter and then loads the
 * user-center page, either from IndexDataCache or through IndexDataAsyncTask, whose result returns
 * as message 20000004 and is drawn by HandlePageData. A Timer posts a banner-rotation message
 * every 5 seconds. State shared with other screens lives on CustumApplication (refresh and resort
 * flags, pending op, book to open), and onResume acts on it only after the first shelf load has
 * finished.
 */
package com.ralbezo.core.booklib.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.ViewDragHelper;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralbezo.core.R;
import com.ralbezo.core.booklib.adapter.BookShelfAdapter;
import com.ralbezo.core.booklib.base.BaseBookShelfActivity;
import com.ralbezo.core.booklib.base.CommandHelper;
import com.ralbezo.core.booklib.base.CustumApplication;
import com.ralbezo.core.booklib.cache.IndexDataCache;
import com.ralbezo.core.booklib.db.LocalData;
import com.ralbezo.core.booklib.dialog.PermissionDialog;
import com.ralbezo.core.booklib.entity.BookShelfTopRecom;
import com.ralbezo.core.booklib.entity.TagBooksInfo;
import com.ralbezo.core.booklib.entity.sc.IndexData;
import com.ralbezo.core.booklib.handleindexdata.IndexDataHandleHelper;
import com.ralbezo.core.booklib.interfaces.IActivityInterface;
import com.ralbezo.core.booklib.parser.ObjectParsing;
import com.ralbezo.core.booklib.pay.PayUtility;
import com.ralbezo.core.booklib.popup.BookShelfBookLongClickPopUp;
import com.ralbezo.core.booklib.popup.LoadingPopUp;
import com.ralbezo.core.booklib.read.ReadActivity;
import com.ralbezo.core.booklib.service.BookDownloadService;
import com.ralbezo.core.booklib.user.UserLoginActivity;
import com.ralbezo.core.booklib.utility.Constant;
import com.ralbezo.core.booklib.utility.CustomToAst;
import com.ralbezo.core.booklib.utility.DisplayUtil;
import com.ralbezo.core.booklib.utility.FastClickUtil;
import com.ralbezo.core.booklib.utility.FloatingButtonUtil;
import com.ralbezo.core.booklib.utility.LogUtils;
import com.ralbezo.core.booklib.utility.NetStatus;
import com.ralbezo.core.booklib.utility.PermissionUtil;
import com.ralbezo.core.booklib.utility.TurnToActivityUtils;
import com.ralbezo.core.booklib.utility.file.FileUtils;
import com.ralbezo.core.booklib.webservice.SCDataService;
import com.ralbezo.core.booklib.widget.noscroll.NoScrollGridView;
import com.ralbezo.core.booklib.widget.pullrefresh.PullToRefreshBase;
import com.ralbezo.core.booklib.widget.pullrefresh.PullToRefreshScrollView;
import com.ralbezo.core.booklib.widget.slidingmenu.MyDrawerLayout;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BookShelfActivity extends BaseBookShelfActivity implements
    IActivityInterface {

  /**
   * Reassigned to this in onResume; every listener, popup and worker thread in this class reads it
   * as its Context.
   */
  private Context ctx;
  private ViewGroup rootview = null; //SC功能总版面
  private LayoutInflater inflater = null; // 打气筒
  private PullToRefreshScrollView scrollview; // 刷新版面
  private BookShelfAdapter bookshelfadapter; // 书架列表适配器
  private NoScrollGridView gv_bookshelf; // 列表书架
  private TextView toprecom_text; // 书架故事广告条文字
  private TextView toptext;//焦点
  private LinearLayout toprecom; // 故事广告条
  private RelativeLayout bookshelf_kefu; //书架客服段
  private Boolean isload = true; // 是否初次载入
  /**
   * Set only by the pull-down listener and cleared when the load result arrives, so the refresh
   * header is completed once per pull.
   */
  private Boolean ispulldownrefresh = false; // 是否下拉
  private Boolean ispulluprefresh = false; // 是否上拉

  private ViewGroup bookshelfrootview = null; // 书架一部分版面
  private PayUtility paytool = null; // 支付工具
  private CommandHelper helper = null;
  /**
   * Index of the next banner entry to show; UpdateTopReom resets it to 0 once it reaches the list
   * size.
   */
  private Integer toprecomdisplayindex = 0; // 广告列表当前指标
  /**
   * Starts at creation time, so onKeyDown measures its 2-second window from here until the first
   * back press.
   */
  private long lastbacktime = System.currentTimeMillis(); // 上次点击返回的时间
  private Boolean exitmode = false; // 是否为关闭模式
  private CustumApplication application = null;
  /**
   * Written by the worker thread in GetBookShelfData after the first read; until then onResume
   * returns early.
   */
  private Boolean canreload = false; // 默认打开为false，书架数据首次取得后改为true
  private IndexDataAsyncTask indexDataAsyncTask = null;
  private TimerTask task;
  private IndexDataHandleHelper indexdatahelper; // 首页数据切换页面绘制工具
  private IndexDataCache<IndexData> cachehelper; // scapplication缓存工具
  /**
   * When false, InitUserCenterData skips the cache and fetches from the network. It starts true
   * and is only ever set to false, so once a pull-down or user-center refresh clears it, it stays
   * false for this activity instance.
   */
  private Boolean cache = true; // 是否缓存
  private LinearLayout user_ll, ll_left, ll_right;
  private FloatingButtonUtil drag;
  private MyDrawerLayout mDrawerLayout;
  private Timer timer;

  /**
   * Every UI update goes through this main-thread Handler: shelf worker results, timer ticks,
   * adapter and popup events, and IndexDataAsyncTask results.
   */
  public Handler callback = new Handler() {
    @Override
    public void handleMessage(final Message message) {
      switch (message.what) {
        case Constant.Msg_BookShelf_LoadBookShelfData: // 书架刷新完成
          final List<TagBooksInfo> list = (List<TagBooksInfo>) message.obj;
          LogUtils.e("watch4", "j");
          // Each refresh header is completed only if that direction was actually pulled; otherwise
          // the call is skipped.
          if (ispulldownrefresh) {
            scrollview.onPullDownRefreshComplete();
            ispulldownrefresh = false;
          }
          if (ispulluprefresh) {
            scrollview.onPullUpRefreshComplete();
            ispulluprefresh = false;
          }
          scrollview.setLastUpdateTime();
          // The adapter is created on the first result and reused afterwards, so later loads only
          // swap the list and notify.
          if (bookshelfadapter == null) {
            bookshelfadapter = new BookShelfAdapter(ctx, callback);
            bookshelfadapter.SetBookList(list);
            gv_bookshelf.setAdapter(bookshelfadapter);
          } else {
            bookshelfadapter.SetBookList(list);
            bookshelfadapter.notifyDataSetChanged();
          }
          dataLoadedTime = System.currentTimeMillis();
          LogUtils.e("devuser", "=====InitBookShelfData====" + (dataLoadedTime - startTime));
          toptext.setFocusable(true);
          toptext.requestFocus();
          // Each shelf load also reloads the drawer's user-center page, from cache when the cache
          // flag allows it.
          InitUserCenterData();
          LogUtils.e("watch4", "k");
          LoadingPopUp.HidePopup();
          break;
        case Constant.Msg_BookShelf_ViewBookRecom: // 打开用户推荐页
          if (!NetStatus.isNetworkAvailable(ctx)) {
            CustomToAst.ShowToast(ctx, "没有连接到网络或者网络信号不好，请稍后再试");
            return;
          }
          // Builds a synthetic "commonpage" op with fixed parameters and lets CommandHelper
          // dispatch it like any other recommendation.
          BookShelfTopRecom b = new BookShelfTopRecom();
          b.setRecomOp("commonpage");
          b.setOpPara("listtype=userrecommend&cache=false");
          helper.HandleOp(b);
          break;
        case Constant.Msg_BookShelf_SelectRecomBook:
          TagBooksInfo localbook = (TagBooksInfo) message.obj;
          if (localbook != null) {
            // Passing true makes StartReadBook save the book to the database first; the next case
            // passes false, which only updates its read record.
            StartReadBook(localbook, true);
          } else {
            CustomToAst.ShowToast(ctx, "选择的书籍信息有误,请稍后再试");
          }
          break;
        case Constant.Msg_BookShelf_SelectLocalDBBook:
          TagBooksInfo netbook = (TagBooksInfo) message.obj;
          if (netbook != null) {
            StartReadBook(netbook, false);
          } else {
            CustomToAst.ShowToast(ctx, "选择的书籍信息有误,请稍后再试");
          }
          break;
        case Constant.Msg_BookShelf_ShelfBookLongClick: // 书籍长按事件
          // Any popup already open is hidden first, then the new one is shown through the class's
          // static instance.
          BookShelfBookLongClickPopUp.HidePopup();
          final TagBooksInfo book5 = (TagBooksInfo) message.obj;
          new BookShelfBookLongClickPopUp(ctx, callback, book5);
          BookShelfBookLongClickPopUp.instance.ShowPopupFromButton(ctx);
          break;
        case Constant.Msg_BookShelf_BookLongClickDeleteBook: // 删除书籍
          TagBooksInfo book6 = (TagBooksInfo) message.obj;
          // After the book is deleted, the whole list is read again from storage, not patched in
          // place.
          book6.DeleteElement(ctx);
          BookShelfBookLongClickPopUp.HidePopup();
          GetBookShelfData();
          break;
        case Constant.Msg_BookShelf_UpdateTopRecom: // 轮换书架顶部推荐
          UpdateTopReom();
          break;
        case 10000624:
          // A null object is ignored; otherwise its string form goes to the pay utility's result
          // handler.
          if (message.obj == null) {
            return;
          }
          paytool.HandleWeiXinPayResult(message.obj.toString());
          break;
        case Constant.Msg_NewUser_HandleOP:
          HandleOP();
          break;
        case 20000004: // 更新用户中心数据
          // The fetched user-center data is drawn straight into the drawer.
          IndexData data2 = (IndexData) message.obj;
          HandlePageData(data2);
          break;
        default:
          break;
      }
    }

  };

  /**
   * For each book, checks for a folder at the app folder plus "cache/book/<bookID>/". If it is
   * missing, the book is marked as a failed download; exceptions from that call are ignored.
   */
  private void ChangeDownState(List<TagBooksInfo> bookshelfbookelementlist) {
    for (TagBooksInfo be : bookshelfbookelementlist) {
      String bookfolder = FileUtils.GetAppFold(ctx) + "cache/book/" +
          be.getBookID() + "/";
      File folder = new File(bookfolder);
      if (folder.exists()) {
        continue;
      } else {
        try {
          TagBooksInfo.SetBookDownFail(ctx, be.getBookID());
        } catch (Exception e) {
        }
      }
    }
  }

  // 布局监听器
  MyDrawerLayout.DrawerListener drawerListener = new MyDrawerLayout.DrawerListener() {

    @Override
    public void onDrawerClosed(View view) {
    }

    @Override
    public void onDrawerStateChanged(int newState) {
    }

    @Override
    public void onDrawerOpened(View arg0) {
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
      // A user counts as logged in when user info exists and its ID is not "0" (case-insensitive).
      // The content view then follows the drawer: slideOffset 0.5 on a 600 px drawer shifts it by
      // 300 px.
      if (application.GetUserInfo(ctx) != null && !application.GetUserInfo(ctx).getUserID().equalsIgnoreCase("0")) {
        // 主内容随抽屉一起平移
        int offset_x = (int) (slideOffset * drawerView.getWidth());
        View vl = mDrawerLayout.getChildAt(0);
        vl.setTranslationX(offset_x);
      } else {
        // For guests, the istologin flag is cleared before the login screen opens, so repeated
        // slide events open it only once; then the drawer is closed.
        if (application.istologin()) {
          application.setIstologin(false);
          helper.ShowUserLoginActivity();
          mDrawerLayout.setScrimColor(getResources().getColor(R.color.touming_background));
          mDrawerLayout.closeDrawer(Gravity.LEFT);
        }
      }
    }

  };



  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_bookshelf);
    startTime = System.currentTimeMillis();
    ctx = this;
    application = (CustumApplication) getApplication();
    // Exceptions during this setup are printed and creation continues; InitUI depends on inflater
    // being set here.
    try {
      helper = new CommandHelper(ctx, callback);
      paytool = new PayUtility();
      paytool.InitUtility(this, callback);
      inflater = getLayoutInflater();
      indexdatahelper = new IndexDataHandleHelper();
      cachehelper = new IndexDataCache<IndexData>(ctx, "indexdata");
      startService(new Intent(this, BookDownloadService.class));// 开本地下载服务
      application.OnThirdReadActivityInit(ctx);
      RegisterReceiver();
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Order matters: InitUI creates the views that InitData (shelf grid, banner) and InitListener
    // (scroll view, buttons) use.
    initDragLayout();
    InitUI();
    InitData();
    InitListener();
    scrollview.getRefreshableView().smoothScrollTo(0, 0);

    // 需要说明权限时弹出权限对话框
    if (PermissionUtil.shouldShowRequestPermissionRationale(this)) {
      new PermissionDialog(ctx).show();
    }
    if (application.GetAppAdInfo(ctx) != null) {
      if (drag == null) {
        drag = new FloatingButtonUtil(this, helper, application.GetAppAdInfo(this));
        // Places the floating button at 260/1280 of screen height; for example, 390 px on a 1920
        // px screen.
        drag.createFloatView(DisplayUtil.getSceenHeight(this)*260/1280);
      }
    }
  }

  @Override
  public void InitUI() {
    user_ll = (LinearLayout) findViewById(R.id.user_ll);
    ll_left = (LinearLayout) findViewById(R.id.ll_left);
    ll_right = (LinearLayout) findViewById(R.id.ll_right);
    scrollview = (PullToRefreshScrollView) findViewById(R.id.scrollview);
    bookshelf_kefu = (RelativeLayout) findViewById(R.id.bookshelf_kefu);
    // The shelf section is inflated separately and becomes the only child of the scroll view's
    // content.
    bookshelfrootview = (RelativeLayout) inflater.inflate(R.layout.part_bookshelf, null); // 书架
    gv_bookshelf = (NoScrollGridView) bookshelfrootview.findViewById(R.id.bookShelf);
    toprecom = (LinearLayout) bookshelfrootview.findViewById(R.id.bookshelf_toprecom);
    toprecom_text = (TextView) bookshelfrootview.findViewById(R.id.bookshelf_toprecom_text);
    scrollview.getRefreshableView().removeAllViews();
    scrollview.getRefreshableView().addView(bookshelfrootview);
    // Pull-up is disabled, so only pull-down triggers a reload.
    scrollview.setPullLoadEnabled(false);
  }

  /**
   * 设置布局
   */
  private void initDragLayout() {
    mDrawerLayout = (MyDrawerLayout) findViewById(R.id.drawerlayout);
    mDrawerLayout.addDrawerListener(drawerListener);
    // Widens the edge area that starts a left-drawer drag to 80% of the screen width.
    setDrawerLeftEdgeSize(this, mDrawerLayout, 0.8F);
  }

  @Override
  public void InitData() {
    // 获取书架上方推荐缓存
    application.setBookShelfTopRecoms(LocalData.getInstance(ctx).GetBookShelfTopRecomList());
    InitBookShelfData();
  }

  /** 初始化个人中心 */
  private void InitUserCenterData() {
    // The key matches the one IndexDataAsyncTask writes, so this reads that task's last stored
    // result.
    IndexData data = cachehelper.GetCacheData("commonpage", "listtype=v4.usercenter&cache=false&mode=slidemenu");
    if (cache && data != null) {
      // 取缓存data
      if (data.getBooks() != null && data.getBooks().size() > 0 || data.getLinks() != null && data.getLinks().size() > 0) {
        HandlePageData(data);
      } else {
        indexDataAsyncTask = new IndexDataAsyncTask();
        // From API 11 on, the thread pool executor lets the task run in parallel instead of on the
        // default serial executor.
        if (Build.VERSION.SDK_INT >= 11) {
          indexDataAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
          indexDataAsyncTask.execute();
        }
      }
    } else {
      // 重新取数据
      indexDataAsyncTask = new IndexDataAsyncTask();
      if (Build.VERSION.SDK_INT >= 11) {
        indexDataAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
      } else {
        indexDataAsyncTask.execute();
      }
    }

  }

  /**
   * 处理绘制数据
   *
   * @param data
   */
  private void HandlePageData(IndexData data) {
    // A new root is inflated on each call and replaces user_ll's contents, so only the latest page
    // stays.
    rootview = (LinearLayout) inflater.inflate(R.layout.part_sc_part_rootview, null);
    indexdatahelper.HandleView(ctx, helper, rootview, data, callback);
    user_ll.removeAllViews();
    user_ll.addView(rootview);
  }

  @Override
  public void InitListener() {
    scrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
      @Override
      public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        ispulldownrefresh = true;
        // Clearing the flag makes the user-center reload that follows this shelf load skip the
        // cache.
        cache = false;
        InitBookShelfData();
      }

      @Override
      public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

      }

    });
    ll_left.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Logged-in users get the drawer; guests are sent to the login screen once per istologin
        // flag, as in onDrawerSlide.
        if (application.GetUserInfo(ctx) != null && !application.GetUserInfo(ctx).getUserID().equalsIgnoreCase("0")) {
          mDrawerLayout.openDrawer(Gravity.LEFT);
        } else {
          if (application.istologin()) {
            application.setIstologin(false);
            Intent intent = new Intent();
            TurnToActivityUtils.turnToActivty((Activity) ctx, intent, UserLoginActivity.class);
            mDrawerLayout.setScrimColor(getResources().getColor(R.color.touming_background));
            mDrawerLayout.closeDrawer(Gravity.LEFT);
          }
        }

      }
    });
    ll_right.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Opens whichever activity class the application reports as the main one.
        Intent intent = new Intent(ctx, application.GetMainActivity(ctx));
        startActivity(intent);
      }
    });
    bookshelf_kefu.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        BookShelfTopRecom b = new BookShelfTopRecom("tokefu");
        helper.HandleOp(b);
      }
    });

  }

  private void InitBookShelfData() {
    LogUtils.e("watch4", "d");
    // Views are looked up again on each call because this runs on pull-down and on onResume
    // refresh as well as at startup.
    gv_bookshelf = (NoScrollGridView) bookshelfrootview.findViewById(R.id.bookShelf);
    toptext = (TextView) bookshelfrootview.findViewById(R.id.bookshelf_toprecom_text);
    // The timer is created only once, so repeated calls do not stack timers. The first tick is
    // immediate (delay 0), then one every 5000 ms.
    if (timer == null) {
      timer = new Timer();
      if (task != null)
        task.cancel();
      getnewtask();
      timer.schedule(task, 0, 5000);
    }
    LogUtils.e("watch4", "e");
    GetBookShelfData();
  }

  private void getnewtask() {
    task = new TimerTask() {
      @Override
      public void run() {
        // TimerTask runs on the timer's thread, so it only posts a message and lets the Handler
        // change the banner views.
        callback.sendEmptyMessage(Constant.Msg_BookShelf_UpdateTopRecom);
      }
    };
  }

  /**
   * 对书架数据进重排序
   */
  private void ResortBookShelfData() {
    // Sorts the adapter's own list in place using TagBooksInfo's natural order. Null or
    // single-item lists are left as they are.
    try {
      if (bookshelfadapter == null) {
        return;
      }
      List<TagBooksInfo> list = bookshelfadapter.GetBookList();
      if (list == null) {
        return;
      }
      if (list.size() <= 1) {
        return;
      }
      Collections.sort(list);
      bookshelfadapter.SetBookList(list);
      bookshelfadapter.notifyDataSetChanged();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 获取书籍列表数据
   */
  private void GetBookShelfData() {
    try {
      // The loading popup shown here is hidden when the Msg_BookShelf_LoadBookShelfData result is handled.
      new LoadingPopUp(ctx).ShowPopupFromCenter(ctx);
      new Thread(new Runnable() {

        @Override
        public void run() {
          final List<TagBooksInfo> list = TagBooksInfo.GetBookInfoList(ctx, 0);
          // Set after the first successful read; this enables the refresh and resort handling in
          // onResume.
          canreload = true;
          Message msg = new Message();
          msg.what = Constant.Msg_BookShelf_LoadBookShelfData;
          msg.obj = list;
          callback.sendMessage(msg);
        }
      }).start();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 打开书籍阅读
   *
   * @param toOpenBook
   *            要阅读的书籍对象
   * @param isnetbook
   *            为true时先将书籍保存到本地数据库，否则更新阅读记录
   */
  private void StartReadBook(TagBooksInfo toOpenBook, Boolean isnetbook) {
    // SaveToDB's return value replaces the argument; if it is null, no reader opens.
    if (isnetbook) {
      toOpenBook = toOpenBook.SaveToDB(ctx);
    } else {
      // Local books get their update flag cleared and last-read date set to now; errors here are
      // ignored and the book still opens.
      try {
        toOpenBook.setIsUpdate(0);
        toOpenBook.setLastReadDate(new Date());
        toOpenBook.UpdateElement(ctx);
      } catch (Exception e) {
      }
    }
    if (toOpenBook != null) {
      // The resort flag makes onResume reorder the shelf when the user returns from the reader.
      application.setBookshelfneedresort(true);
      Intent openread = new Intent(ctx, ReadActivity.class);
      application.setToopenbookinfo(toOpenBook);
      startActivity(openread);
    }
  }



  private void UpdateTopReom() {
    try {
      // This default banner is used when the stored list is null or empty, or when the selected
      // entry is null.
      BookShelfTopRecom defaultTopRec = new BookShelfTopRecom();
      defaultTopRec.setRecomText("今日大福利，抽奖券疯狂送");
      defaultTopRec.setRecomOp("topay");
      defaultTopRec.setOpPara("");
      if (application.getBookShelfTopRecoms() != null && application.getBookShelfTopRecoms().size() > 0) {
        try {
          // Example: with 3 entries the shown indexes go 0, 1, 2, then the check resets 3 to 0.
          if (toprecomdisplayindex >= application.getBookShelfTopRecoms().size()) {
            toprecomdisplayindex = 0;
          }
          BookShelfTopRecom tempRecom = application.getBookShelfTopRecoms().get(toprecomdisplayindex);
          toprecomdisplayindex++;
          defaultTopRec = tempRecom != null ? tempRecom : defaultTopRec;
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      if (defaultTopRec != null) {
        toprecom_text.setText(defaultTopRec.getRecomText());
        // The entry is stored as the view's tag, so a click acts on whichever banner is showing at
        // that moment.
        toprecom.setTag(defaultTopRec);
        toprecom.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            try {
              if (!NetStatus.isNetworkAvailable(ctx)) {
                CustomToAst.ShowToast(ctx, "没有连接到网络或者网络信号不好，请稍后再试");
                return;
              }
              // Taps are dropped when offline or when they come too fast after the previous one.
              if (FastClickUtil.isFastDoubleClick()) {
                return;
              }
              BookShelfTopRecom topadvtise = (BookShelfTopRecom) toprecom.getTag();
              if (topadvtise != null) {
                helper.HandleOp(topadvtise);
              }
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
        });
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    if (hasFocus) {
      // Pending ops are checked each time the window regains focus, for example after returning
      // from another screen.
      callback.sendEmptyMessage(Constant.Msg_NewUser_HandleOP);
    }
    super.onWindowFocusChanged(hasFocus);
  }

  @Override
  public void onResume() {
    super.onResume();
    ctx = this;
    // Until the first shelf read finishes, none of the logic below runs, including the
    // floating-button update.
    if (!canreload) {
      return;
    }
    Log.e("跟踪", "2");
    // A full reload takes priority over a resort; the resort flag stays set and is handled on a
    // later resume.
    if (application.getBookshelfneedrefresh()) {
      application.setBookshelfneedrefresh(false);
      InitBookShelfData();

    } else if (application.getBookshelfneedresort()) {
      application.setBookshelfneedresort(false);
      ResortBookShelfData();
    }
    if (application.getUsercenterneedrefresh()) {
      // A user-center refresh always bypasses the cache, and the flag keeps later loads off the
      // cache too.
      cache = false;
      application.setUsercenterneedrefresh(false);
      InitUserCenterData();
    }
    if (application != null && ctx != null) {
      application.OnActivityResume(ctx);
    }
    //是否显示浮动按钮
    if (application.GetAppAdInfo(ctx) != null) {
      // An existing floating button is kept rather than recreated; it is hidden only when ad info
      // is gone.
      if (drag == null) {
        drag = new FloatingButtonUtil(this, helper, application.GetAppAdInfo(ctx));
        drag.createFloatView(DisplayUtil.getSceenHeight(this)*260/1280);
      }
    } else {
      if (drag != null) {
        drag.hideFloatView();
      }
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Trace: after more than 2 s idle, the first press only stamps the time. A second press within
    // 2 s shows the toast and sets exitmode, and a third within 2 s calls ShowExit. Back is always
    // consumed.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      if (System.currentTimeMillis() - lastbacktime > 2000) { // 2秒种后可以重新开启
        lastbacktime = System.currentTimeMillis();
        exitmode = false;
      } else if (exitmode) {
        exitmode = false;
        if (helper != null) {
          helper.ShowExit();
        }
      } else {
        CustomToAst.ShowToast(ctx, "再次点击返回键退出");
        exitmode = true;
        lastbacktime = System.currentTimeMillis();
      }
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  /**
   * 处理操作
   */
  private void HandleOP() {
    // A stored user recommendation runs first and is then cleared, so it runs once.
    if (application.getUserRecom() != null) {
      helper.HandleOp(application.getUserRecom());
      application.setUserRecom(null);
    }
    if (application.getOp().equalsIgnoreCase("")) {
      return;
    }
    // An empty op or "none" means nothing is pending; any other op is cleared before dispatch so
    // it does not repeat on the next focus gain.
    if (application.getOp().equalsIgnoreCase("none")) {
      return;
    }
    BookShelfTopRecom recom = new BookShelfTopRecom();
    recom.setRecomOp(application.getOp());
    recom.setOpPara(application.getOppara().toString());
    application.setOp("");
    application.setOppara("");
    helper.HandleOp(recom);
  }

  @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
  // API 13
  private void setDrawerLeftEdgeSize(Activity activity, MyDrawerLayout drawerLayout, float displayWidthPercentage) {
    if (activity == null || drawerLayout == null)
      return;
    try {
      // mLeftDragger
      Field leftDraggerField = drawerLayout.getClass().getDeclaredField("mLeftDragger");
      leftDraggerField.setAccessible(true);
      ViewDragHelper leftDragger = (ViewDragHelper) leftDraggerField.get(drawerLayout);
      // mEdgeSize
      Field edgeSizeField = leftDragger.getClass().getDeclaredField("mEdgeSize");
      edgeSizeField.setAccessible(true);
      int edgeSize = edgeSizeField.getInt(leftDragger);
      Point displaySize = new Point();
      activity.getWindowManager().getDefaultDisplay().getSize(displaySize);
      edgeSizeField.setInt(leftDragger, Math.max(edgeSize, (int) (displaySize.x * displayWidthPercentage)));
    } catch (NoSuchFieldException e) {
    } catch (IllegalArgumentException e) {
    } catch (IllegalAccessException e) {
    }
  }

  @Override
  protected void onDestroy() {
    // Cleans up what onCreate and InitBookShelfData started: timer and task, download service,
    // floating view, and the exit receiver.
    super.onDestroy();
    if (task != null) {
      task.cancel();
    }
    if (timer != null) {
      timer.cancel();
    }
    stopService(new Intent(this, BookDownloadService.class));
    if (drag != null) {
      drag.removeFloatView();
    }
    unregisterReceiver(myReceiver);
  }

  private void RegisterReceiver() {
    IntentFilter backfilter = new IntentFilter();
    // Any broadcast with this action finishes this activity.
    backfilter.addAction("android.intent.action.exitapp");
    registerReceiver(myReceiver, backfilter);
  }

  private BroadcastReceiver myReceiver = new BroadcastReceiver() {

    @Override
    public void onReceive(Context context, Intent intent) {
      if (intent.getAction().equalsIgnoreCase("android.intent.action.exitapp")) {
        finish();
      }
    }
  };
  /**
   * startTime is set in onCreate and dataLoadedTime on each shelf load; their difference is
   * logged.
   */
  long startTime, readyTime, dataLoadedTime, lastTimeMark, endTime;

  /**
   * 获取个人中心云端数据
   *
   */
  class IndexDataAsyncTask extends AsyncTask<Object, Object, ObjectParsing<IndexData>> {


    @Override
    protected void onPostExecute(ObjectParsing<IndexData> ps) {
      // Runs on the main thread. Only code 0 with books or links non-null is forwarded; other
      // results leave the drawer unchanged.
      if (ps != null && ps.getCode() == 0) {
        if (ps.getData().getBooks() != null || ps.getData().getLinks() != null) {
          Message temp = new Message();
          temp.obj = ps.getData();
          temp.what = 20000004;
          callback.sendMessage(temp);
        }
      }
    }

    @Override
    protected ObjectParsing<IndexData> doInBackground(Object... params) {
      ObjectParsing<IndexData> ps = SCDataService.GetCommonPage(ctx, "listtype=v4.usercenter&cache=false&mode=slidemenu");
      // The fetched data is written to the cache before it is returned, so a later
      // InitUserCenterData can use it.
      if (ps != null && ps.getData() != null) {
        cachehelper.CacheIndexData("commonpage", "listtype=v4.usercenter&cache=false&mode=slidemenu", ps.getData(), 0);
      }
      return ps;
    }


  }
}
