/*
 * Shows one book's chapter list and bookmarks as two pages of a ViewPager, with radio buttons
 * acting as the tabs. The book ID comes from the launching Intent, and the screen closes when the
 * ID is missing or "0". The first time the window gains focus, one radio button is checked, and
 * its listener switches the page and starts loading that tab's data on a background task.
 * Background results are posted under numeric codes to the shared callback Handler, which binds
 * the adapters and runs the actions chosen from the bookmark popup. Picking a chapter checks
 * whether it has been bought: a bought chapter is returned as an activity result or opened in the
 * reader, and an unbought one leads to a purchase screen.
 */
package com.ralbezo.core.booklib.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.ralbezo.core.R;
import com.ralbezo.core.booklib.adapter.BookMarkAdapter;
import com.ralbezo.core.booklib.adapter.ChapterListAdapter;
import com.ralbezo.core.booklib.base.BaseActivity;
import com.ralbezo.core.booklib.base.CommandHelper;
import com.ralbezo.core.booklib.entity.BookMark;
import com.ralbezo.core.booklib.entity.BookShelfTopRecom;
import com.ralbezo.core.booklib.entity.ChapterListItem;
import com.ralbezo.core.booklib.entity.TagBooksInfo;
import com.ralbezo.core.booklib.entity.book.BookChapter;
import com.ralbezo.core.booklib.entity.book.BookChapterList;
import com.ralbezo.core.booklib.entity.book.BookPriceInfo;
import com.ralbezo.core.booklib.interfaces.IASKListener;
import com.ralbezo.core.booklib.parser.ObjectParsing;
import com.ralbezo.core.booklib.popup.BookBuyPopUp2;
import com.ralbezo.core.booklib.popup.BookMarkActionPopUp;
import com.ralbezo.core.booklib.popup.LoadingPopUp;
import com.ralbezo.core.booklib.read.provider.IPageProvider;
import com.ralbezo.core.booklib.utility.CustomToAst;
import com.ralbezo.core.booklib.utility.DateUtils;
import com.ralbezo.core.booklib.utility.FastClickUtil;
import com.ralbezo.core.booklib.utility.LeDuUtil;
import com.ralbezo.core.booklib.utility.StringUtils;
import com.ralbezo.core.booklib.utility.file.FileUtils;
import com.ralbezo.core.booklib.webservice.BookDataService;
import com.ralbezo.core.booklib.widget.pullrefresh.PullToRefreshBase;
import com.ralbezo.core.booklib.widget.pullrefresh.PullToRefreshListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * 功能说明：书籍目录和书签列表
 */
public class ChapterListBookMarkActivity extends BaseActivity {

    //是否启动加载
    private Boolean isload = true;
    // 界面渲染
    private ViewPager guidePages;
    /**
     * Views handed to the pager adapter, in page order: the chapter list first when it is shown,
     * then the bookmark list, which is always last.
     */
    private List<View> viewPages = new ArrayList<View>();
    private LayoutInflater inflater = null;
    private LinearLayout chapterlistview, bookmarkview;

    // 标题栏
    private RelativeLayout rl_back;
    /**
     * These two radio buttons act as tabs; checking one switches the pager page and reloads that
     * tab's data.
     */
    private RadioButton rb_chapterlist, rb_bookmark;
    private ImageView order_img;
    private RelativeLayout rl_order;
    //下拉刷新控件
    private PullToRefreshListView refresh_listview;
    //ListView 控件
    private ListView lv_bookmarklist;
    /**
     * Empty-state view inside the bookmark page, made visible when a bookmark query returns
     * nothing.
     */
    private RelativeLayout nodata_rl;

    //书籍ID
    private String BookID = "0";
    //阅读状态章节ID
    private String chapterid = "0";
    //排序方式
    private String chapterorder = "asc";

    /*数据相关变量*/
    private ChapterListAdapter chapterlistadapter;
    /**
     * Created on the first bookmark result and reused afterwards; the popup actions read items
     * from it by position.
     */
    private BookMarkAdapter bookmarkadapter;
    /**
     * Created before the UI with the callback Handler; used to run server-sent operations, open
     * the reader through "readbook" ops and show the login screen.
     */
    private CommandHelper helper = null;
    //记录书籍最后更新时间
    private Date date;
    /**
     * Update time of the cached chapter list, compared with date to choose between server data and
     * cache. Neither field is cleared before a load, so a value from an earlier load is kept when
     * a later result has no update time.
     */
    private Date cachedate;
    /**
     * Filled from shelf info, the cache or the server list, and later placed into the readbook
     * query that BookPageAction builds.
     */
    private String BookName;
    private String BookImg;
    //标志是否显示章节列表
    private Boolean showchapterlist = true;
    //书籍类型
	private Integer BookType = 0;
	//标志是否为阅读界面进来的
	private  Boolean isfromreadactivity = false;
    
    /**
     * Turns the always-visible fast-scroll thumb on or off, but only when the reported SDK level
     * is above 11; on level 11 and lower the call is skipped, and the annotation covers the newer
     * API call.
     */
    @TargetApi(11)
	private void SetListViewFastScroll(ListView lv,Boolean enable){
		// The SDK version comes back as text and is parsed here, so text that is not a number
		// would throw NumberFormatException.
		if (Integer.valueOf(LeDuUtil.getAndroidSDKVersion()) > 11) {
			lv.setFastScrollAlwaysVisible(enable);
		}
    }
    
    /*列表滚动*/
    private int mFirstPosition = 0;
    
    /*配置Activity 属性（透明状态栏）并读取参数*/
    @Override
    public void initParam(Bundle params) {
        isSetStatusBar = true;
        //得到当前操作书籍ID
        try {
            Intent bundle = getIntent();
            // A missing extra gives null here rather than an exception; the check at the end of
            // this method treats null the same as "0".
            BookID = bundle.getStringExtra("BookID");
        } catch (Exception e) {
            BookID = "0";
        }
        // 标志是否为阅读界面进来的
    	if (getIntent().hasExtra("isfromreadactivity")){
    		// Read only when the extra is present; the default of true applies only if the stored
    		// value is not a boolean.
    		isfromreadactivity = getIntent().getBooleanExtra("isfromreadactivity", true);
    	}
        
        try {
            //得到控制标志位
            Intent bundle = getIntent();
            // Defaults to true. When false, the chapter tab is hidden and bookmarks are looked up
            // by book info ID rather than by book ID.
            showchapterlist = bundle.getBooleanExtra("ShowChapterList", true);
        } catch (Exception e) {
        }

        /*检验BookID值如果无效则关闭界面*/
        if (null == BookID || BookID.equalsIgnoreCase("0")) {
            // finish() only asks for the activity to close, so this method still returns normally
            // and setup continues.
            finish();
        }
    }

    @Override
    public int getLayoutRes() {
        // The layout supplies the pager, the two radio tabs, the back button and the order button
        // looked up in InitUI.
        return R.layout.activity_chapter_bookmark;
    }

    /*页面渲染之前处理逻辑*/
    @Override
    public void dealLogicBeforeInitUI() {
        // The callback field is set when it is declared, so it already exists when the helper is
        // built here.
        helper = new CommandHelper(this, callback);
        // InitUI inflates both page layouts with this inflater, so this step has to run before
        // InitUI.
        inflater = getLayoutInflater();
    }

    /*页面UI组件渲染*/
    @Override
    public void InitUI() {
        //渲染页面
        guidePages = (ViewPager) findViewById(R.id.guidePages);
        rl_back = (RelativeLayout) findViewById(R.id.back);
        rb_chapterlist = (RadioButton) findViewById(R.id.radiogroup_chapterlist);
        // Each radio button gets its own listener instance, and all of them share the same check
        // logic.
        rb_chapterlist.setOnCheckedChangeListener(new RadioButtonCheckedChangeListener());
        rb_bookmark = (RadioButton) findViewById(R.id.radiogroup_bookmark);
        rb_bookmark.setOnCheckedChangeListener(new RadioButtonCheckedChangeListener());
        //构造Listview
        chapterlistview = (LinearLayout) inflater.inflate(R.layout.part_chapterlist2, null);
        bookmarkview = (LinearLayout) inflater.inflate(R.layout.part_bookmarklist, null);
        // The pull-to-refresh wrapper holds the real ListView, which is reached through
        // getRefreshableView() for adapters, dividers and selection.
        refresh_listview = (PullToRefreshListView) chapterlistview.findViewById(R.id.refresh_listview);
        lv_bookmarklist = (ListView) bookmarkview.findViewById(R.id.list);
        nodata_rl = (RelativeLayout) bookmarkview.findViewById(R.id.nodata_rl);
        //构造右上角
        rl_order = (RelativeLayout) findViewById(R.id.order);
        order_img = (ImageView) findViewById(R.id.order_img);
        //设置分割线
        refresh_listview.getRefreshableView().setDivider(new ColorDrawable(getResources().getColor(R.color.divisionline_color)));
        refresh_listview.getRefreshableView().setDividerHeight(1);

        //初始化布局
        if (!showchapterlist) {
            // Only the order icon is hidden here; the order button around it stays in the layout.
            rb_chapterlist.setVisibility(View.GONE);
            order_img.setVisibility(View.GONE);
        } else {
            // Adding the chapter page first puts it at index 0, which is the index the chapter tab
            // selects.
            viewPages.add(chapterlistview);
        }
        //书签页始终加入
        viewPages.add(bookmarkview);
        guidePages.setAdapter(new ChapterBookMarkPagerAdapter());
        // Keeps the radio tabs in step with swipes between pages.
        guidePages.setOnPageChangeListener(new PageChangeListener());
    }

    @Override
    public void InitListener() {
        // 返回
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //返回章节ID
        refresh_listview.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row is looked up through the adapter; a null item is ignored.
                ChapterListItem citem = (ChapterListItem) chapterlistadapter.getItem(position);
                if (null == citem) {
                    return;
                }
                // For book type 2000 there is no purchase check. The chapter goes straight back to
                // the caller under result code 40005, in a bookmark that holds only the book ID
                // and chapter ID.
                if (BookType == 2000) {
                    BookMark mark = new BookMark();
                    mark.setBookID(BookID);
                    mark.setChapterID(citem.getChapterID());
                    Intent intent = new Intent();
                    intent.putExtra("BookMark", mark);
                    // 设置结果，并进行传送
                    ChapterListBookMarkActivity.this.setResult(40005, intent);
                    finish();
                } else {
                    // Debounces rapid taps so that a double tap does not start two chapter
                    // lookups.
                    if (FastClickUtil.isFastDoubleClick()) {
                        return;
                    }
                    // For other book types, GetChapterInfo decides between opening the chapter and
                    // showing a purchase screen.
                    GetChapterInfo(BookID, citem.getChapterID());
                }
            }
        });

        //长按列表
        lv_bookmarklist.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                //查看详情等操作
                new BookMarkActionPopUp(ChapterListBookMarkActivity.this, position, callback).ShowPopupFromButton(ChapterListBookMarkActivity.this);
                // Returning true consumes the long press, so the normal item click does not fire
                // as well.
                return true;
            }

        });

        // 返回章节ID
        lv_bookmarklist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //返回选择
                BookMark bitem = (BookMark) bookmarkadapter.getItem(position);
                if (null == bitem) {
                    return;
                }
                // When opened from the reader, the bookmark goes back as result 10073. Otherwise
                // it is posted as message 10073, and the handler opens the reader at the
                // bookmark's offset and then closes this screen.
                if (isfromreadactivity){
                	Intent intent = new Intent();
	                intent.putExtra("BookMark", bitem);
	                // 设置结果，并进行传送
	                ChapterListBookMarkActivity.this.setResult(10073, intent);
	                finish();
                }else{
                	Message msg = new Message();
            		msg.what = 10073;
            		msg.obj = bitem;
            		callback.sendMessage(msg);
                }
            }
        });

        //升序降序
        rl_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //对本地列表取反，然后刷新列表,显示顺序用标志位控制
                if (null == chapterlistadapter) {
                    CustomToAst.ShowToast(ChapterListBookMarkActivity.this, "尚无数据，无法排序");
                    return;
                } else {
                    List<ChapterListItem> datalist = chapterlistadapter.GetDataList();
                    if (null == datalist) {
                        CustomToAst.ShowToast(ChapterListBookMarkActivity.this, "章节列表数据获取错误，请稍后再试");
                        return;
                    } else {
                        // The adapter's list is reversed in place, and chapterorder only records
                        // which way it now runs so the icon can change. On the first tap, "asc"
                        // becomes "desc" and the icon is set to read_chapterlist_asc. A later
                        // reload binds the list in its fetched order and does not reset
                        // chapterorder.
                        Collections.reverse(datalist);
                        chapterlistadapter.SetDataList(datalist);
                        chapterlistadapter.notifyDataSetChanged();
                        if (chapterorder.equalsIgnoreCase("asc")) {
                            chapterorder = "desc";
                            order_img.setBackgroundResource(R.mipmap.read_chapterlist_asc);
                        } else {
                            chapterorder = "asc";
                            order_img.setBackgroundResource(R.mipmap.read_chapterlist_desc);
                        }
                    }
                }
            }
        });

        //刷新列表
        refresh_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Any visible loading popup is closed before a new one is shown, and the static
                // instance is used right after it is built.
                LoadingPopUp.HidePopup();
                new LoadingPopUp(ChapterListBookMarkActivity.this);
                LoadingPopUp.instance.ShowPopupFromCenter(ChapterListBookMarkActivity.this);
                //获取章节列表
                GetBookChapterList(true);
            }

            // Pulling up does nothing; only pull-down refresh is handled.
            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {

            }

        });

        refresh_listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Pull-to-refresh is enabled only while the first visible row equals the position
                // recorded after the last binding; anywhere else, pulling is off and fast scroll
                // is on. For example, if binding left row 0 at the top, scrolling down to row 5
                // turns on the fast-scroll thumb and turns off pull refresh.
                if (firstVisibleItem == mFirstPosition) {
                    refresh_listview.setPullRefreshEnabled(true);
                    refresh_listview.getRefreshableView().setFastScrollEnabled(false);
                    SetListViewFastScroll(refresh_listview.getRefreshableView(),false);
                } else {
                    refresh_listview.setPullRefreshEnabled(false);
                    refresh_listview.getRefreshableView().setFastScrollEnabled(true);
                    SetListViewFastScroll(refresh_listview.getRefreshableView(),true);
                }
            }
        });
    }

    /**
     * Nothing is loaded here; loading starts when a tab is checked on first window focus.
     */
    @Override
    public void InitData() {
    }

    /*从缓存文件中获取章节列表*/
    private void GetBookChapterListFromCache() {
        // This is the fallback when the server gives nothing usable. An empty or missing cache
        // posts no message.
        BookChapterList bclist = BookChapterList.GetBookChapterListFromCache(ChapterListBookMarkActivity.this, BookID);
        //缓存中有章节数据则发送获取成功消息
        if (null != bclist && null != bclist.getChapterList() && bclist.getChapterList().size() > 0) {
            // The name and cover are taken from the cache before the list is posted, so a later
            // read action can use them.
            BookName = bclist.getBookName();
            BookImg = bclist.getBookImg();
            Message msg = new Message();
            msg.what = 10000070;
            msg.obj = bclist.getChapterList();
            callback.sendMessage(msg);
        }
    }

    /**
     * 获取章节数据列表
     */
    private void InitChapterListData() {
        try {
            // A fresh centered loading popup replaces any visible one; the 10000070 handler case
            // hides it.
            LoadingPopUp.HidePopup();
            new LoadingPopUp(ChapterListBookMarkActivity.this);
            LoadingPopUp.instance.ShowPopupFromCenter(ChapterListBookMarkActivity.this);
            //默认书籍类型
            Integer booktype = 2;
            //首先从书架数据中检测是否存在，如果存在则按照书架方式获取
            TagBooksInfo bookinfo = TagBooksInfo.GetBookInfoByBookID(ChapterListBookMarkActivity.this, BookID);
            //说明书架章节无章节数据或者此书为官网非书架数据
            if (null == bookinfo) {
                // A book that is not on the shelf is treated as type 2 with chapter "0", so no
                // last-read chapter is highlighted or scrolled to.
                booktype = 2;
                BookType = booktype;
                chapterid = "0";
            } else {
                // For a shelf book, its type, last-read chapter, title and cover come from the
                // shelf record.
                booktype = bookinfo.getBookType();
                BookType = booktype;
                chapterid = bookinfo.getLastReadChapterID();
                BookName = bookinfo.getBookTitle();
                BookImg = bookinfo.getBookImg();
            }

            //说明为普通书籍，需要根据章节ID来回滚列表到指定章节
            if (booktype < 2000) {
                //获取章节列表
                AsyncTask<Object, Object, ObjectParsing<BookChapterList>> asyncloadbooklinelist = new AsyncTask<Object, Object, ObjectParsing<BookChapterList>>() {
                    // Fetches the list on a worker thread with isdynamicapi false; pull refresh
                    // uses true instead.
                    @Override
                    protected ObjectParsing<BookChapterList> doInBackground(
                            Object... params) {
                        //获取章节列表
                        return BookDataService.GetBookChapterList(ChapterListBookMarkActivity.this, BookID, false);
                    }

                    @Override
                    protected void onPostExecute(ObjectParsing<BookChapterList> ochapterlist) {
                        super.onPostExecute(ochapterlist);
                        if (null != ochapterlist) {
                            // Only a non-empty server list goes on to the cache comparison;
                            // anything else falls back to the cache.
                            if (null != ochapterlist.getData() && null != ochapterlist.getData().getChapterList() && ochapterlist.getData().getChapterList().size() > 0) {
                                //获取日期做缓存检测
                                if (StringUtils.isNotNull(ochapterlist.getData().getUpdateTime())) {
                                    // The server's update time, parsed into date when it is
                                    // present.
                                    date = DateUtils.DateStringToDate(ochapterlist.getData().getUpdateTime());
                                }
                                //拿本地缓存再对比一次更新时间
                                BookChapterList cacheobj = BookChapterList.GetBookChapterListFromCache(ChapterListBookMarkActivity.this, BookID);
                                // The cached list is read again only so its update time can be
                                // compared; an empty cache or a cache with no time leaves
                                // cachedate as it was.
                                if (null != cacheobj && null != cacheobj.getChapterList() && cacheobj.getChapterList().size() > 0 && StringUtils.isNotNull(cacheobj.getUpdateTime())) {
                                    cachedate = DateUtils.DateStringToDate(cacheobj.getUpdateTime());
                                }
                                // When both times are known, the newer server copy replaces the
                                // cache; otherwise the cache is shown, and equal times also keep
                                // the cache. For example, a server time of 2000 ms against a cache
                                // time of 1000 ms caches and shows the server list.
                                if (null != date && null != cachedate) {
                                    if (date.getTime() > cachedate.getTime()) {
                                        BookChapterList.CacheBookChapterList(ChapterListBookMarkActivity.this, BookID, ochapterlist.getData());
                                        //发送获取章节列表成功
                                        BookName = ochapterlist.getData().getBookName();
                                        BookImg = ochapterlist.getData().getBookImg();

                                        Message msg = new Message();
                                        msg.what = 10000070;
                                        msg.obj = ochapterlist.getData().getChapterList();
                                        callback.sendMessage(msg);
                                    } else {
                                        // The cached list is shown only if it is not empty;
                                        // otherwise no message is posted.
                                        if (null != cacheobj && null != cacheobj.getChapterList() && cacheobj.getChapterList().size() > 0) {
                                            BookName = cacheobj.getBookName();
                                            BookImg = cacheobj.getBookImg();
                                            Message msg = new Message();
                                            msg.what = 10000070;
                                            msg.obj = cacheobj.getChapterList();
                                            callback.sendMessage(msg);
                                        }
                                    }
                                } else {
                                    //存储文件
                                    BookChapterList.CacheBookChapterList(ChapterListBookMarkActivity.this, BookID, ochapterlist.getData());
                                    //发送获取章节列表成功
                                    BookName = ochapterlist.getData().getBookName();
                                    // When either time is missing, the server list is always
                                    // cached and shown.
                                    BookImg = ochapterlist.getData().getBookImg();

                                    Message msg = new Message();
                                    msg.what = 10000070;
                                    msg.obj = ochapterlist.getData().getChapterList();
                                    callback.sendMessage(msg);
                                }
                            } else {
                                // A server result with no chapters falls back to the cached list.
                                GetBookChapterListFromCache();
                            }
                        } else {
                            GetBookChapterListFromCache();
                        }
                        // The refresh header is completed on every path, including when nothing is
                        // posted.
                        refresh_listview.setLastUpdateTime();
                        refresh_listview.onPullDownRefreshComplete();
                    }

                };
                // Runs the fetch; its result is handled on the UI thread in onPostExecute.
                asyncloadbooklinelist.execute();
            } else {
                //获取第三方书籍
                if (booktype == 2000 && null != bookinfo) {
                    // Third-party chapters come from a provider class that the application picks
                    // by book type and creates by reflection. Only type 2000 with a shelf record
                    // reaches this point; types above 2000 load nothing. A failure to create the
                    // provider ends in the outer catch.
                    Class<?> ThirdChannelProvider = application.GetThirdReadPageProvider(ChapterListBookMarkActivity.this, booktype);
                    IPageProvider thirdprovider = null;
                    thirdprovider = (IPageProvider) ThirdChannelProvider.newInstance();
                    thirdprovider.InitPageProvider(ChapterListBookMarkActivity.this, callback, bookinfo, helper);
                    if (null != thirdprovider) {
                        // The provider's result object is posted as the chapter list whatever the
                        // success flag is. An error posts null, which the handler then binds as an
                        // empty list.
                        thirdprovider.GetThirdProviderBookChapters(BookID, new IASKListener() {

                            @Override
                            public void OnComplete(int sucFlag, int arg1, Object obj) {
                                Message msg = new Message();
                                msg.what = 10000070;
                                msg.obj = obj;
                                callback.sendMessage(msg);
                            }

                            @Override
                            public void OnError(int errCode, String errStr) {
                                Message msg = new Message();
                                msg.what = 10000070;
                                msg.obj = null;
                                callback.sendMessage(msg);
                            }
                        });
                    }
                }
            }
        } catch (Exception e) {
            // Any failure while preparing the load is only printed.
            e.printStackTrace();
        }
    }

    /**
     * 获取书签数据列表
     */
    private void InitBookMarkData() {

        try {
            LoadingPopUp.HidePopup();
            new LoadingPopUp(ChapterListBookMarkActivity.this);
            // The loading popup is hidden either by the empty-result path or by the 10000071
            // handler case.
            LoadingPopUp.instance.ShowPopupFromCenter(ChapterListBookMarkActivity.this);

            AsyncTask<Object, Object, List<BookMark>> asyncbookmarklist = new AsyncTask<Object, Object, List<BookMark>>() {
                @Override
                protected List<BookMark> doInBackground(Object... params) {
                    //获取书签列表
                    List<BookMark> blist = null;
                    // Runs on a worker thread. The book ID is matched by book ID when the chapter
                    // tab is shown and by book info ID when it is hidden.
                    if (showchapterlist) {
                        blist = BookMark.GetBookMarksByBookID(ChapterListBookMarkActivity.this, BookID);
                    } else {
                        blist = BookMark.GetBookMarksByBookInfoID(ChapterListBookMarkActivity.this, BookID);
                    }
                    return blist;
                }

                @Override
                protected void onPostExecute(List<BookMark> obj) {
                    super.onPostExecute(obj);
                    // A null or empty result hides the loading popup and shows the empty-state
                    // view in place of the list.
                    if (null == obj || obj.size() <= 0) {
                        LoadingPopUp.HidePopup();
                        //呈现空界面
                        lv_bookmarklist.setVisibility(View.GONE);
                        nodata_rl.setVisibility(View.VISIBLE);
                    } else {
                        // A non-empty result is bound through the handler as message 10000071.
                        Message msg = new Message();
                        msg.what = 10000071;
                        msg.obj = obj;
                        callback.sendMessage(msg);
                    }
                }
            };
            asyncbookmarklist.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*消息回调处理事件*/
    public Handler callback = new Handler() {
        // This Handler is created when the activity is constructed on the UI thread, so every case
        // below runs on that thread and may touch views.
        public void handleMessage(Message msg) {
            int msgWhat = msg.what;
            switch (msgWhat) {
                case 10000070:
                    //成功是返回章节列表数据List<Object>
                    refresh_listview.setLastUpdateTime();
                    refresh_listview.onPullDownRefreshComplete();
                    // The list can be null when the third-party provider reports an error.
                    List<ChapterListItem> clist = (List<ChapterListItem>) msg.obj;
                    //绑定章节列表数据，绑定完成后再次执行一次
                    if (null == chapterlistadapter) {
                    	// The custom font is loaded only when the adapter is first created; if the
                    	// file is missing or fails to load, tf stays null.
                    	Typeface tf = null;
                    	try{
                        	String FontPath = FileUtils.GetAppFold(ChapterListBookMarkActivity.this)+"/font/ycqh.ttf";
                    		if (new File(FontPath).exists()){
                    			tf=Typeface.createFromFile(FontPath);
                    		}
                    	}catch(Exception e){
                    		
                    	}
                        chapterlistadapter = new ChapterListAdapter(ChapterListBookMarkActivity.this, callback,tf);
                        chapterlistadapter.SetDataList(clist);
                        // The adapter highlights the last-read chapter ID that InitChapterListData
                        // stored.
                        chapterlistadapter.setSelectedchapterid(chapterid);
                        refresh_listview.getRefreshableView().setAdapter(chapterlistadapter);
                        chapterlistadapter.notifyDataSetInvalidated();
                        //滚动指定位置列表
                        if (null != clist && clist.size() > 0) {
                            // The loop scrolls so the last-read chapter sits two rows below the
                            // top: a match at index 5 selects row 3. Each row that does not match
                            // resets the selection to the top first, so with no match (for example
                            // chapter "0") the list ends at the top.
                            for (int i = 0; i < clist.size(); i++) {
                                ChapterListItem item = clist.get(i);
                                if (item.getChapterID().equalsIgnoreCase(chapterid)) {
                                    refresh_listview.getRefreshableView().setSelectionFromTop(i - 2, 0);
                                    break;
                                } else {
                                    refresh_listview.getRefreshableView().setSelectionFromTop(0, 0);
                                }
                            }
                        }
                        chapterlistadapter.notifyDataSetChanged();
                    } else {
                        // On reload the existing adapter and its font are kept, and only the data
                        // and the highlight are replaced.
                        chapterlistadapter.SetDataList(clist);
                        chapterlistadapter.setSelectedchapterid(chapterid);
                        //滚动指定位置列表
                        if (null != clist && clist.size() > 0) {
                            for (int i = 0; i < clist.size(); i++) {
                                ChapterListItem item = clist.get(i);
                                if (item.getChapterID().equalsIgnoreCase(chapterid)) {
                                    refresh_listview.getRefreshableView().setSelectionFromTop(i - 2, 0);
                                    break;
                                } else {
                                    refresh_listview.getRefreshableView().setSelectionFromTop(0, 0);
                                }
                            }
                        }
                        chapterlistadapter.notifyDataSetChanged();
                    }
                    // Records the first visible row after binding; the scroll listener allows pull
                    // refresh only at this row.
                    mFirstPosition = refresh_listview.getRefreshableView().getFirstVisiblePosition();
                    LoadingPopUp.HidePopup();
                    break;

                // Message 10000071 carries the non-empty bookmark list.
                case 10000071:
                    //成功是返回书签列表数据List<Object>
                    List<BookMark> bklist = (List<BookMark>) msg.obj;
                    //绑定书签列表数据
                    if (null == bookmarkadapter) {
                        // The first result creates and attaches the adapter, and later results
                        // replace its data.
                        bookmarkadapter = new BookMarkAdapter(ChapterListBookMarkActivity.this, callback);
                        bookmarkadapter.SetDataList(bklist);
                        lv_bookmarklist.setAdapter(bookmarkadapter);
                    } else {
                        bookmarkadapter.SetDataList(bklist);
                        bookmarkadapter.notifyDataSetChanged();
                    }
                    LoadingPopUp.HidePopup();
                    break;

                // "View detail" from the popup: msg.obj is the row position.
                case 10000502:
                    //查看详情方式
                    BookMarkActionPopUp.HidePopup();
                    //返回阅读页显示指定书签内容
                    int pos2 = (Integer) msg.obj;
                    // A negative position returns from handleMessage without doing anything.
                    if (pos2 < 0) {
                        return;
                    } else {
                        //返回选择
                        BookMark bitem = (BookMark) bookmarkadapter.getItem(pos2);
                        if (null == bitem) {
                            return;
                        }
                        // The bookmark is always returned as result 10073 here, even when the
                        // screen was not opened from the reader.
                        Intent intent = new Intent();
                        intent.putExtra("BookMark", bitem);
                        // 设置结果，并进行传送
                        ChapterListBookMarkActivity.this.setResult(10073, intent);
						finish();
                    }
                    break;

                // "Delete" from the popup: msg.obj is the row position.
                case 10000503:
                    //删除书签方式
                    BookMarkActionPopUp.HidePopup();
                    //删除本地书签,在从数据表中删除
                    int pos3 = (Integer) msg.obj;
                    if (pos3 < 0) {
                        return;
                    }
                    BookMark bmitem2 = (BookMark) bookmarkadapter.getItem(pos3);
                    if (null == bmitem2) {
                        return;
                    } else {
                        // The bookmark is deleted from storage first, and then the same object is
                        // removed from the adapter's list so the row disappears without a reload.
                        bmitem2.DeleteElement(ChapterListBookMarkActivity.this);

                        //然后刷新数据源，这里做一次处理即可
                        List<BookMark> bmlist2 = bookmarkadapter.GetDataList();
                        bmlist2.remove(bmitem2);
                        if (null != bookmarkadapter) {
                            bookmarkadapter.SetDataList(bmlist2);
                            bookmarkadapter.notifyDataSetChanged();
                        }
                    }
                    break;

                // Message 10073 opens the reader at the bookmark's chapter and offset, then closes
                // this screen.
                case 10073:
                    //打开阅读界面并定位到书签位置
                    try {
                        BookMark bsmitem = (BookMark) msg.obj;
                        String bchapterid = bsmitem.getChapterID();
                        BookPageAction("read", bchapterid, bsmitem.getOffset());
                        finish();
                    } catch (Exception e) {
                    }
                    break;

                // Message 40005 opens the reader at the start of the chapter, with offset "0".
                case 40005:
                    //打开阅读界面并定位到章节开头
                    try {
                        BookMark bmitem3 = (BookMark) msg.obj;
                        BookPageAction("read", bmitem3.getChapterID(), "0");
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                // Any other code is ignored.
                default:
                    break;
            }
        }
    };

    /*窗口首次获得焦点时加载默认标签页*/
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The default tab is loaded when the window first gains focus, not in InitData; isload
        // makes sure this happens only once.
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && isload) {
            isload = false;
            // 执行要加载的业务逻辑

            if (showchapterlist) {
                // Checking the radio button fires its listener, which switches the page and starts
                // the data load.
                rb_chapterlist.setChecked(true);
            } else {
                rb_bookmark.setChecked(true);
            }

        }
    }

    /**
     * 获取单个章节订阅检测信息
     */
    public void getUserChapterBuyInfo(final BookChapter chapter) {
        // Asks the server for the chapter's price info on a worker thread, using the "chapterpay"
        // type.
        AsyncTask<Object, Object, ObjectParsing<BookPriceInfo>> getprice = new AsyncTask<Object, Object, ObjectParsing<BookPriceInfo>>() {
            @Override
            protected ObjectParsing<BookPriceInfo> doInBackground(Object... params) {
                ObjectParsing<BookPriceInfo> bparsing = BookDataService.GetBookPriceInfo(ChapterListBookMarkActivity.this, BookID, chapter.getChapterID(), "chapterpay");
                return bparsing;
            }

            @Override
            protected void onPostExecute(ObjectParsing<BookPriceInfo> bparsing) {
                super.onPostExecute(bparsing);
                // A null response shows a failure toast and hides the loading popup.
                if (null == bparsing) {
                    CustomToAst.ShowToast(ChapterListBookMarkActivity.this, "订阅章节失败，请稍后再试");
                    LoadingPopUp.HidePopup();
                } else {
                    // On code 0, price type "1" opens the full-screen chapter purchase activity
                    // and "2" opens BookBuyPopUp2. Any other price type does nothing. Code 888
                    // runs the operation the server sent through the helper.
                    if (bparsing.getCode() == 0) {
                        if (null != bparsing.getData() && bparsing.getData().getPriceType().equalsIgnoreCase("1")) {
                            //跳转全屏章节购买界面
            				Intent intent = new Intent(ChapterListBookMarkActivity.this, ChapterBuyActivity.class);
            				intent.putExtra("bookid", BookID);
            				intent.putExtra("chapter", chapter);
            				intent.putExtra("BookPriceInfo", bparsing.getData());
            				startActivity(intent);
                            LoadingPopUp.HidePopup();
                        } else if (null != bparsing.getData() && bparsing.getData().getPriceType().equalsIgnoreCase("2")) {
							Intent intent = new Intent(ChapterListBookMarkActivity.this, BookBuyPopUp2.class);
							intent.putExtra("bookid", BookID);
							intent.putExtra("BookPriceInfo", bparsing.getData());
							startActivity(intent);
                            LoadingPopUp.HidePopup();
                        }
                    } else if (bparsing.getCode() == 888) {
                        //执行服务端下发的操作
                        helper.HandleOp(bparsing.getRecomop());
                    }
                }
            }
        };
        // Starts the price lookup; its result is handled on the UI thread.
        getprice.execute();
    }

    /**
     * 获取章节信息，已购买则进入阅读，未购买则获取订阅信息
     */
    public void GetChapterInfo(String bookid, final String chapterid) {
        //先从缓存中获取章节详情，如果缓存为空或者已经过期则从网络获取
        final BookChapter chapter = BookChapter.GetChapterInfoFromCache(ChapterListBookMarkActivity.this, bookid, chapterid);
        //缓存检测并加载
        if (null != chapter && chapter.CheckChapterValid()) {
            //检测是否已经购买，已经购买直接阅读，未购买则弹层
            Boolean isallow = BookChapter.CheckHasBuy(chapter);
            // A cached chapter that is still valid skips the network: if it has not been bought,
            // the price lookup runs; if it has, the chapter is returned or opened.
            if (!isallow) {
                //弹出订阅弹层
                getUserChapterBuyInfo(chapter);
            } else {
            	//通知UserCenter需要刷新
            	application.setUsercenterneedrefresh(true);
                //返回游标
                BookMark bmitem = new BookMark();
                // The returned bookmark holds only the book ID and chapter ID, so reading starts
                // at the beginning of the chapter.
                bmitem.setBookID(BookID);
                bmitem.setChapterID(chapter.getChapterID());
                // From the reader the chapter goes back as result 40005; otherwise message 40005
                // opens the reader through BookPageAction with offset "0".
                if (isfromreadactivity){
                	Intent intent = new Intent();
	                intent.putExtra("BookMark", bmitem);
	                // 设置结果，并进行传送
	                ChapterListBookMarkActivity.this.setResult(40005, intent);
	                finish();
                }else{
                	Message msg = new Message();
            		msg.what = 40005;
            		msg.obj = bmitem;
            		callback.sendMessage(msg);
                }
            }
        } else {
            // When the cache has no chapter or the chapter is no longer valid, the chapter is
            // fetched from the network.
            AsyncTask<Object, Object, ObjectParsing<BookChapter>> asyncchapter = new AsyncTask<Object, Object, ObjectParsing<BookChapter>>() {

                @Override
                protected ObjectParsing<BookChapter> doInBackground(
                        Object... params) {
                    ObjectParsing<BookChapter> bchapter = new ObjectParsing<BookChapter>();
                    // Passes null as the last argument of the chapter request.
                    bchapter = BookDataService.GetBookChapterInfo(ChapterListBookMarkActivity.this, bookid, chapterid, null);
                    return bchapter;
                }

                @Override
                protected void onPostExecute(ObjectParsing<BookChapter> bchapter) {
                    super.onPostExecute(bchapter);
                    if (null != bchapter) {
                        // Code 0 with a valid chapter follows the same bought/unbought paths as
                        // the cached case.
                        if (bchapter.getCode() == 0) {
                            if (null != bchapter.getData() && bchapter.getData().CheckChapterValid()) {
                                //检测是否已经购买，已经购买直接阅读，未购买则弹层
                                Boolean isallow = BookChapter.CheckHasBuy(bchapter.getData());
                                if (!isallow) {
                                    //弹出订阅弹层
                                    getUserChapterBuyInfo(bchapter.getData());
                                } else {
                                	//通知UserCenter需要刷新
                                	application.setUsercenterneedrefresh(true);
                                    //返回游标
                                    BookMark bmitem = new BookMark();
                                    bmitem.setBookID(BookID);
                                    bmitem.setChapterID(bchapter.getData().getChapterID());
                                    if (isfromreadactivity){
                                    	Intent intent = new Intent();
                                        intent.putExtra("BookMark", bmitem);
                                        // 设置结果，并进行传送
                                        ChapterListBookMarkActivity.this.setResult(40005, intent);
                                        finish();
                                    }else{
                                    	Message msg = new Message();
                                		msg.what = 40005;
                                		msg.obj = bmitem;
                                		callback.sendMessage(msg);
                                    }
                                }
                            } else {
                                // A chapter that is missing or invalid in a successful response
                                // shows the generic chapter-failure message.
                                CustomToAst.ShowToast(ChapterListBookMarkActivity.this, getResources().getString(R.string.chapter_failure));
                            }
                        } else if (bchapter.getCode() == 777) {
                            // Code 777 shows the server's message and then opens the login screen.
                            CustomToAst.ShowToast(ChapterListBookMarkActivity.this, bchapter.getMessage());
                            helper.ShowUserLoginActivity();
                        } else {
                            CustomToAst.ShowToast(ChapterListBookMarkActivity.this, getResources().getString(R.string.chapter_failure));
                        }
                    } else {
                        // A null response shows the generic chapter-failure message.
                        CustomToAst.ShowToast(ChapterListBookMarkActivity.this, getResources().getString(R.string.chapter_failure));
                    }
                }
            };
            asyncchapter.execute();
        }
    }

    /**
     * 阅读页面动作处理
     */
    private void BookPageAction(String action, String chapterid, String offset) {
        // Type 2 opens the reader at the given chapter and offset. Types 2000 and above open it
        // with chapter "0" and no offset. Any other type, such as 1, opens nothing. The == check
        // on action works because callers pass the literal "read".
        if (BookType == 2) {
            if (action == "read") {
                //打开阅读
                helper.HandleOp(new BookShelfTopRecom("readbook", "booktype=" + BookType + "&bookid=" + BookID + "&bookname=" + BookName + "&bookimg=" + BookImg + "&chapterid=" + chapterid + "&offset=" + offset));
            }
        } else if (BookType >= 2000) {
            //第三方书籍
            if (action == "read") {
                //打开阅读
                helper.HandleOp(new BookShelfTopRecom("readbook", "booktype=" + BookType + "&bookid=" + BookID + "&bookname=" + BookName + "&bookimg=" + BookImg + "&chapterid=0"));
            }
        }
    }

    /**
     * 在线获取章节列表
     *
     * @param isdynamicapi
     */
    private void GetBookChapterList(Boolean isdynamicapi) {
        //获取章节列表数据
        AsyncTask<Object, Object, ObjectParsing<BookChapterList>> asyncloadbooklist = new AsyncTask<Object, Object, ObjectParsing<BookChapterList>>() {
            // Runs on a worker thread and caches any response that has data, even an empty chapter
            // list, before handing it back.
            @Override
            protected ObjectParsing<BookChapterList> doInBackground(
                    Object... params) {
                //在线获取章节列表并缓存
                ObjectParsing<BookChapterList> bclist = BookDataService.GetBookChapterList(ChapterListBookMarkActivity.this, BookID, isdynamicapi);
                if (null != bclist && null != bclist.getData()) {
                    BookChapterList.CacheBookChapterList(ChapterListBookMarkActivity.this, BookID, bclist.getData());
                }
                return bclist;
            }

            @Override
            protected void onPostExecute(ObjectParsing<BookChapterList> bclist) {
                super.onPostExecute(bclist);
                // Only a non-empty list is posted for binding; otherwise the refresh header is
                // just completed.
                if (null != bclist && null != bclist.getData() && null != bclist.getData().getChapterList() && bclist.getData().getChapterList().size() > 0) {
                    //发送获取章节列表成功
                    BookName = bclist.getData().getBookName();
                    BookImg = bclist.getData().getBookImg();
                    Message msg = new Message();
                    msg.what = 10000070;
                    msg.obj = bclist.getData().getChapterList();
                    callback.sendMessage(msg);
                } else {
                    refresh_listview.setLastUpdateTime();
                    refresh_listview.onPullDownRefreshComplete();
                }
            }
        };
        // Started by pull-down refresh with isdynamicapi true.
        asyncloadbooklist.execute();
    }

	/**
	 * 标签页切换监听器，联动
	 */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int position) {
            // Checking an unchecked radio button fires its listener, so each swipe to a new page
            // reloads that page's data.
            switch (position) {
                case 0:
                    rb_chapterlist.setChecked(true);
                    rb_bookmark.setChecked(false);
                    // The order button is shown only with the chapter page; INVISIBLE keeps its
                    // space in the title bar.
                    rl_order.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    rb_chapterlist.setChecked(false);
                    rb_bookmark.setChecked(true);
					rl_order.setVisibility(View.INVISIBLE);
                    break;
            }
        }

    }

    /**
     * 适配器，关联视图组件与数据模型
     */
    private class ChapterBookMarkPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // One page for each view in viewPages, so there is one page when the chapter list is
            // hidden and two otherwise.
            return viewPages.size();
        }

        /**
         * Removes the page's view from the pager when the pager drops that position.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(viewPages.get(position));
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(viewPages.get(position));
            return viewPages.get(position);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }

	/**
	 * RadioButton选择事件监听器
	 */
    private class RadioButtonCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
            // 选中颜色
            RadioButton rb = (RadioButton) arg0;
            // A checked button is highlighted, and the other tab is reset to the normal text
            // color. An unchecked button is only grayed out.
            if (arg1) {
                rb.setTextColor(getResources().getColor(R.color.white_color));
                rb.setBackgroundResource(R.drawable.drawable_toptabselected);
                int rbid = rb.getId();
                // The chapter tab selects page 0 and reloads the chapter list every time it
                // becomes checked.
                if (rbid == R.id.radiogroup_chapterlist) {
                    guidePages.setCurrentItem(0);
                    rb_bookmark.setTextColor(getResources().getColor(R.color.color_333333));
                    rb_bookmark.setBackgroundResource(0);
                    InitChapterListData();
                } else if (rbid == R.id.radiogroup_bookmark) {
                    // The bookmark tab selects page 1 and reloads the bookmarks every time it
                    // becomes checked.
                    guidePages.setCurrentItem(1);
                    rb_chapterlist.setTextColor(getResources().getColor(R.color.color_333333));
                    rb_chapterlist.setBackgroundResource(0);
                    InitBookMarkData();
                }
            } else {
                // A button that loses its check turns gray and loses its background; no data is
                // loaded.
                rb.setTextColor(getResources().getColor(R.color.color_666666));
                rb.setBackgroundResource(0);
            }
        }

    }
}
