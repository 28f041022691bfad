/*
 * Shows a book's detail page and lets the reader add the book to the shelf, read it or download
 * it. A query-style parameter string built from the intent extras serves as both the server
 * request and the cache key. The page data comes from the cache or from a background fetch, is
 * staged in temppagedata, and is then handed to IndexDataHandleHelper to be inflated into the
 * pull-to-refresh scroll view. Results from the background fetch, the command and pay helpers, and
 * the reader screen all return to the main thread as messages on the callback Handler, which
 * dispatches on msg.what.
 */
package com.ralbezo.core.booklib.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbezo.core.R;
import com.ralbezo.core.booklib.base.BaseActivity;
import com.ralbezo.core.booklib.base.CommandHelper;
import com.ralbezo.core.booklib.cache.IndexDataCache;
import com.ralbezo.core.booklib.entity.BookMark;
import com.ralbezo.core.booklib.entity.BookShelfTopRecom;
import com.ralbezo.core.booklib.entity.TagBooksInfo;
import com.ralbezo.core.booklib.entity.sc.IndexData;
import com.ralbezo.core.booklib.handleindexdata.IndexDataHandleHelper;
import com.ralbezo.core.booklib.parser.ObjectParsing;
import com.ralbezo.core.booklib.pay.PayUtility;
import com.ralbezo.core.booklib.popup.LoadingPopUp;
import com.ralbezo.core.booklib.utility.Constant;
import com.ralbezo.core.booklib.utility.CustomToAst;
import com.ralbezo.core.booklib.utility.DisplayUtil;
import com.ralbezo.core.booklib.utility.FastClickUtil;
import com.ralbezo.core.booklib.utility.FloatingButtonUtil;
import com.ralbezo.core.booklib.utility.LeDuUtil;
import com.ralbezo.core.booklib.utility.StringUtils;
import com.ralbezo.core.booklib.webservice.SCDataService;
import com.ralbezo.core.booklib.widget.pullrefresh.PullToRefreshBase;
import com.ralbezo.core.booklib.widget.pullrefresh.PullToRefreshScrollView;

import java.net.URLDecoder;
import java.util.HashMap;

public class BookPageActivity extends BaseActivity {

	private TextView center_title;
	private PullToRefreshScrollView scrollview;
	private RelativeLayout header;
	private ImageView bookpage_addbookshelf;
	private ImageView bookpage_read;
	private ImageView bookpage_down;
	/**
	 * Starts true and is cleared on the first window-focus gain, so onWindowFocusChanged triggers
	 * InitData at most once.
	 */
	private Boolean isload = true;
	private LayoutInflater inflater = null;
	/**
	 * Holds the book parameters from the intent; after dealLogicBeforeInitUI it is the full
	 * request string and the cache key.
	 */
	private String oppara = "";
	/**
	 * Set by the first pull-down and never cleared, so every later load also calls
	 * onPullDownRefreshComplete.
	 */
	private Boolean ispulldownrefresh = false;
	/**
	 * pagedata is what is on screen and what BookPageAction reads; temppagedata is a staging slot
	 * filled by the cache or the fetch and emptied by HandlePageData.
	 */
	private IndexData pagedata = null;
	private IndexData temppagedata = null;
	private IndexDataCache<IndexData> cachehelper;
	private CommandHelper helper;
	private ViewGroup rootview = null;
	private IndexDataHandleHelper indexdatahelper;
	private long startTime;
	/**
	 * The back-key handling in onKeyDown uses these three fields; backfinish=false turns on the
	 * double-press exit mode.
	 */
	private long lastbacktime = System.currentTimeMillis();
	private Boolean exitmode = false;
	private Boolean backfinish = true;
	private long inflateStartTime, inflateEndTime;

	private FloatingButtonUtil fbutil;
	private Boolean isbookcached = false;
	/**
	 * Set when any fetch result is delivered (message 20000004), even a failed one.
	 */
	private Boolean ispagedataload = false;

	/**
	 * Zero in either value blocks every action in BookPageAction; 2 is the only type that supports
	 * download and add-to-shelf.
	 */
	private int booktype = 2;
	private int bookid = 0;
	/**
	 * Turned off by a pull-down and never turned back on, so later InitData calls skip the cache.
	 */
	private Boolean cache = true;

	private PayUtility paytool = null;

	/**
	 * 读取Intent中传递过来的书籍参数
	 * 
	 * @param savedInstanceState
	 *            Activity onCreate 传递的参数
	 */
	@Override
	public void initParam(Bundle savedInstanceState) {
		/**设置悬浮状态栏*/
		isSetStatusBar = true;
		// finish() only schedules closing and does not return, so the lifecycle methods still run
		// with oppara left empty.
		if (getIntent() == null) {
			CustomToAst.ShowToast(BookPageActivity.this, "书籍参数缺失，请重试");
			finish();
		} else {
			if (getIntent().hasExtra("oppara")) {
				oppara = getIntent().getStringExtra("oppara");
			} else {
				CustomToAst.ShowToast(BookPageActivity.this, "书籍参数缺失，请重试");
				finish();
			}
			if (getIntent().hasExtra("backfinish")) {
				// The default of true keeps the normal back-key behaviour unless the caller passes
				// false.
				backfinish = getIntent().getBooleanExtra("backfinish", true);
			}

		}
	}

	/**获取布局的ID*/
	@Override
	public int getLayoutRes() {
		return R.layout.activity_bookpage;
	}

	/**解析书籍参数，初始化命令与支付工具*/
	@Override
	public void dealLogicBeforeInitUI() {
		// The prefix and readsex suffix make this string both the request and the cache key. For
		// example, "booktype=2&bookid=5" becomes
		// "listtype=v4.bookpage&booktype=2&bookid=5&readsex=" followed by the app's value. Case
		// Msg_BookPage_Refresh rebuilds it the same way.
		oppara = "listtype=v4.bookpage&" + oppara + "&readsex="
				+ application.getReadsex(BookPageActivity.this);

		if (StringUtils.isNotNull(oppara)) {
			HashMap<String, String> hashmap = LeDuUtil.GetPara(oppara, "&");

			// The fallbacks 2 and 0 apply when the key is absent; these values are replaced later
			// from the page data.
			booktype = LeDuUtil.GetParaValue(hashmap, "booktype", 2);
			bookid = LeDuUtil.GetParaValue(hashmap, "bookid", 0);
		}

		try {
			// The helper and the pay tool both get the callback Handler, so their results arrive
			// as messages in handleMessage.
			helper = new CommandHelper(BookPageActivity.this, callback);
			paytool = new PayUtility();
			paytool.InitUtility(BookPageActivity.this, callback);

		} catch (Exception e) {
			e.printStackTrace();
		}

		inflater = getLayoutInflater();
		indexdatahelper = new IndexDataHandleHelper();
		
	}

	/** 在这个方法中初始化你的 UI控件 */
	@Override
	public void InitUI() {
		center_title = (TextView) findViewById(R.id.center_title);

		scrollview = (PullToRefreshScrollView) findViewById(R.id.scrollview);
		header = (RelativeLayout) findViewById(R.id.header);

		bookpage_addbookshelf = (ImageView) findViewById(R.id.bookpage_addbookshelf);
		bookpage_read = (ImageView) findViewById(R.id.bookpage_read);
		bookpage_down = (ImageView) findViewById(R.id.bookpage_down);

		scrollview.setPullLoadEnabled(false);

		center_title.setText("正在加载...");

	}

	// 加载singlecolumn数据
	private void HandlePageData() {
		// 加载数据到dynamiccontent中
		if (temppagedata != null
				&& (temppagedata.getBooks() != null || temppagedata.getLinks() != null)) {
			// Data counts as usable here if either list is non-null, even if empty; the cache path
			// in InitData also requires one list to be non-empty.
			pagedata = temppagedata;
			temppagedata = null;
			center_title.setText(pagedata.getTitle());
			inflateStartTime = System.currentTimeMillis();
			// A fresh root view is inflated on each load and replaces the old content below, so
			// the page is never appended twice.
			rootview = (LinearLayout) inflater.inflate(
					R.layout.part_sc_part_rootview, null);
			inflateEndTime = System.currentTimeMillis();
			indexdatahelper.HandleView(BookPageActivity.this, helper, rootview,
					pagedata, callback);
			scrollview.getRefreshableView().removeAllViews();
			scrollview.getRefreshableView().addView(rootview);
			// 隐藏加载对话框
			LoadingPopUp.HidePopup();
			if (ispulldownrefresh) {
				scrollview.onPullDownRefreshComplete();
			}
			

			// Posting defers the scroll until the new root view has been laid out; scrolling right
			// away would act on the old content height.
			scrollview.post(new Runnable() {

				@Override
				public void run() {
					scrollview.getRefreshableView()
							.smoothScrollTo(0, 0);
				}
			});
			
			scrollview.getRefreshableView().setVerticalScrollBarEnabled(false);

		} else {
			CustomToAst.ShowToast(BookPageActivity.this, "获取数据失败，请稍后再试");
			temppagedata = null;
			Message msg = new Message();
			// 结束刷新状态并隐藏加载框
			msg.what = 20000001;
			// Goes to the front of the queue so the spinner and the popup close before any other
			// pending message is handled.
			callback.sendMessageAtFrontOfQueue(msg);
		}

	}

	/** 在这个方法中初始化逻辑代码，比如动态加载数据等等 */
	@Override
	public void InitData() {

		// 加载加载图标
		LoadingPopUp loadingpop = new LoadingPopUp(BookPageActivity.this);
		// Hidden by HandlePageData on success or by message 20000001 on failure.
		loadingpop.ShowPopupFromCenter(BookPageActivity.this);
		// A book already in the local shelf gets the same disabled add button and icons that a
		// successful add sets in BookPageAction.
		if (TagBooksInfo.GetBookInfoByBookID(BookPageActivity.this,
				String.valueOf(this.bookid)) != null) {
			bookpage_addbookshelf.setEnabled(false);
			bookpage_addbookshelf
					.setImageResource(R.mipmap.btn_yzsj);
			bookpage_read
					.setImageResource(R.mipmap.btn_mfyd_selected);

		}else{
			bookpage_addbookshelf.setEnabled(true);
		}
		cachehelper = new IndexDataCache<IndexData>(BookPageActivity.this,
				"indexdata");
		IndexData cachedata = cachehelper.GetCacheData("bookpage", this.oppara);
		// A cache hit with both lists empty or null falls through to a network fetch.
		if (cache && cachedata != null) {
			if ((cachedata.getBooks() != null && cachedata.getBooks().size() > 0)
					|| (cachedata.getLinks() != null && cachedata.getLinks()
							.size() > 0)) {
				temppagedata = cachedata;
				HandlePageData();
			} else {
				// 如果第一页的数据为空
				GetCommonPage(this.oppara);
			}
		} else {
			GetCommonPage(this.oppara);
		}
		//加载浮动图标
		if (application.GetAppAdInfo(BookPageActivity.this) != null) {
			if (fbutil == null) {
				fbutil = new FloatingButtonUtil(BookPageActivity.this, helper,
						application.GetAppAdInfo(BookPageActivity.this));
				// The float view offset scales from a 1280-pixel reference height, for example
				// 1920 * 300 / 1280 = 450 pixels on a 1920-pixel screen.
				fbutil.createFloatView(DisplayUtil
						.getSceenHeight(BookPageActivity.this) * 300 / 1280);
			}
		} else {
			// Here the view is removed and the field cleared, while onResume only hides it.
			if (fbutil != null) {
				fbutil.removeFloatView();
				fbutil = null;
			}
		}
	}

	/**
	 * doInBackground runs the SCDataService request off the main thread; onPostExecute runs back
	 * on the main thread.
	 */
	private void GetCommonPage(final String commonpageoppara) {
		new AsyncTask<Object, Object, ObjectParsing<IndexData>>() {

			@Override
			protected void onPostExecute(ObjectParsing<IndexData> result) {

				if (result != null && result.getCode() == 0
						&& result.getData() != null) {
					// Stores under the oppara field, not commonpageoppara, so a pull-down fetch
					// with &cache=false is saved under the plain key that InitData looks up.
					cachehelper.CacheIndexData("bookpage", oppara,
							result.getData(), 1);
				}

				// Data that comes with a non-zero code is still passed on for display; it just
				// isn't cached.
				temppagedata = result != null ? result.getData() : null;
				// 执行填充pageview的页面
				Message msg = new Message();
				msg.what = 20000004;
				// Goes through the Handler so that case 20000004 also sets ispagedataload before
				// HandlePageData runs.
				callback.sendMessage(msg);
			};

			@Override
			protected ObjectParsing<IndexData> doInBackground(Object... arg0) {
				ObjectParsing<IndexData> tempdata = SCDataService
						.GetCommonPage(BookPageActivity.this, commonpageoppara);
				return tempdata;
			}
		}.execute();
	}

	/** 在这个方法中处理监听事件 */
	@Override
	public void InitListener() {
		header.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		scrollview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						ispulldownrefresh = true;

						String tempoppara = oppara;
						// Changes the later InitData calls as well, not just this refresh.
						cache = false;
						// Works on a copy, so the &cache=false suffix never reaches oppara or the
						// cache key.
						if (!tempoppara.contains("&cache=false")) {
							tempoppara = tempoppara + "&cache=false";
						}

						GetCommonPage(tempoppara);

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {

					}
				});

		//添加到书架
		bookpage_addbookshelf.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Drops repeated taps so that a single intent doesn't start the same command
				// twice.
				if (FastClickUtil.isFastDoubleClick()) {
					return;
				}
				BookPageAction("addbookshelf", "0","");
			}
		});
		//阅读
		bookpage_read.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (FastClickUtil.isFastDoubleClick()) {
					return;
				}
				BookPageAction("read", "0","");
			}
		});
		//下载
		bookpage_down.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (FastClickUtil.isFastDoubleClick()) {
					return;
				}
				BookPageAction("down", "0","");
			}
		});
	}

	/**
	 * Reads the book identity from pagedata's PagePlusData and overwrites the booktype and bookid
	 * fields taken from the intent.
	 */
	private void BookPageAction(String action, String chapterid,String offset) {
		
		if (pagedata == null) {
			CustomToAst.ShowToast(BookPageActivity.this, "书籍数据尚未加载，无法开始阅读");
			return;
		}
		
		// An empty PagePlusData means the page loaded without book parameters.
		if (pagedata.getPagePlusData().equalsIgnoreCase("")) {
			CustomToAst.ShowToast(BookPageActivity.this, "书籍数据加载错误，无法开始阅读");
			return;
		}
		
		HashMap<String, String> pdhashpara = LeDuUtil.GetPara(
				pagedata.getPagePlusData(), "&");
		booktype = LeDuUtil.GetParaValue(pdhashpara, "booktype", 2);
		bookid = LeDuUtil.GetParaValue(pdhashpara, "bookid", 0);
		String bookname = LeDuUtil.GetParaValue(pdhashpara, "bookname", "");
		String bookimg = LeDuUtil.GetParaValue(pdhashpara, "bookimg", "");
		
		// Types from 2000 up can only be read; the download request stops here.
		if (booktype >= 2000) {
			if (action == "down") {
				CustomToAst.ShowToast(BookPageActivity.this,
						"当前书籍为第三方书籍，无法离线下载");
				return;
			}
		}
		
		// Every field must be present, because each one is placed into the command string passed
		// to the helper.
		if (booktype == 0 || bookid == 0
				|| bookname.equalsIgnoreCase("") || bookimg.equalsIgnoreCase("")) {
			CustomToAst.ShowToast(BookPageActivity.this, "书籍数据加载错误，无法开始阅读");
			return;
		}
		
		try {
			// The values arrive percent-encoded in PagePlusData; if decoding fails, the raw values
			// are kept.
			bookname = URLDecoder.decode(bookname, "utf-8");
			bookimg = URLDecoder.decode(bookimg, "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Only type 2 supports all three actions; any other type below 2000 falls through and does
		// nothing.
		if (booktype == 2) {
			if (action.equalsIgnoreCase("read")) {
				helper.HandleOp(new BookShelfTopRecom(
						"readbook",
						"booktype="+String.valueOf(booktype)+"&bookid="+String.valueOf(bookid)+"&bookname="
								+ bookname + "&bookimg="
								+bookimg+"&chapterid="+chapterid+"&offset="+offset));
			} else if (action.equalsIgnoreCase("down")) {

				LoadingPopUp loadingpop = new LoadingPopUp(
						BookPageActivity.this);
				loadingpop
						.ShowPopupFromCenter(BookPageActivity.this);

				helper.HandleOp(new BookShelfTopRecom("downbook",
						"bookid=" + String.valueOf(bookid) + "&bookname="
								+ bookname + "&bookimg=" + bookimg+"&chapterid="+chapterid));

			} else if (action.equalsIgnoreCase("addbookshelf")) {
				
				// On success the buttons switch to the same shelved state that InitData shows for
				// books already on the shelf.
				if(helper.AddBookToBookShelf(String.valueOf(booktype), String.valueOf(bookid), bookname, bookimg,chapterid)){
					bookpage_addbookshelf.setEnabled(false);
					bookpage_addbookshelf
							.setImageResource(R.mipmap.btn_yzsj);
					bookpage_read
							.setImageResource(R.mipmap.btn_mfyd_selected);
					CustomToAst.showCentreToast(BookPageActivity.this ,"加入书架成功！",Toast.LENGTH_SHORT);
				}else{
					CustomToAst.showCentreToast(BookPageActivity.this ,"加入书架失败，请稍候重试！",Toast.LENGTH_SHORT);	
				}
			}
		} else if (booktype >= 2000) {
			// Types of 2000 and up always open at chapter 0, so a bookmark's chapter and offset
			// are ignored.
			if (action == "read") {
				helper.HandleOp(new BookShelfTopRecom(
						"readbook",
						"booktype="+String.valueOf(booktype)+"&bookid="+String.valueOf(bookid)+"&bookname="
								+ bookname + "&bookimg="
								+bookimg+"&chapterid=0"));
			}
		}
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 从阅读页返回
		if (requestCode == 10000072) {
			if (resultCode == 40005) {
				try {
					Message msg = new Message();
					msg.what = 40005;
					msg.obj = (BookMark) data.getSerializableExtra("BookMark");
					this.callback.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (resultCode == 10073) {
				try {
					Message msg = new Message();
					msg.what = 10073;
					msg.obj = (BookMark) data.getSerializableExtra("BookMark");
					this.callback.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if (resultCode == 10000026) {
			try {
				if (data != null && data.hasExtra("reason")) {
					String reason = data.getStringExtra("reason");

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (helper != null) {
				helper.HandleOp(new BookShelfTopRecom("topay"));
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Runs for every key, so the caller gets RESULT_OK on any exit path.
		setResult(RESULT_OK);
		// Tracing the presses when more than 2 s have passed since the last one: press 1 records
		// the time, press 2 within 2 s shows the toast and arms exitmode, and press 3 within 2 s
		// sends the exit op.
		if (keyCode == KeyEvent.KEYCODE_BACK && !backfinish) {
			if (System.currentTimeMillis() - lastbacktime > 2 * 1000) {
				lastbacktime = System.currentTimeMillis();
				exitmode = false;
			} else {
				if (exitmode) {
					exitmode = false;
					if (helper != null) {
						BookShelfTopRecom recom = new BookShelfTopRecom();
						recom.setRecomOp("exit");
						helper.HandleOp(recom);
					}
				} else {
					CustomToAst.ShowToast(BookPageActivity.this, "再次点击返回键退出");
					exitmode = true;
					lastbacktime = System.currentTimeMillis();
				}

			}
			// Consuming the key keeps the activity from finishing in this mode.
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Data loading waits until the first focus gain, so the popup and float view are attached
		// to a window that is already shown.
		if (hasFocus && isload) {
			isload = false;
			// Skips the load if a fetch result has already been delivered.
			if (!this.ispagedataload) {
				InitData();
			}
		}
		super.onWindowFocusChanged(hasFocus);

	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Creates the float view if ad info has become available since InitData; otherwise it only
		// hides an existing one.
		if (application.GetAppAdInfo(BookPageActivity.this) != null) {
			if (fbutil == null) {
				fbutil = new FloatingButtonUtil(BookPageActivity.this, helper,
						application.GetAppAdInfo(BookPageActivity.this));
				fbutil.createFloatView(DisplayUtil.getSceenHeight(BookPageActivity.this) * 300 / 1280);
			}
		} else {
			if (fbutil != null) {
				fbutil.hideFloatView();
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		 // Removes the floating view when the activity is destroyed.
		 if (fbutil != null) {
		 fbutil.removeFloatView();
		 }
	}
	
	// 构造一个异步消息处理器
	private Handler callback = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// Each case matches a msg.what sent from within this class or by the helpers that were
			// given this Handler.
			switch (msg.what) {

			// 结束刷新状态
			case 20000001:
				if (ispulldownrefresh) {
					// Call onRefreshComplete when the list has been refreshed.
					scrollview.onPullDownRefreshComplete();
				}
				scrollview.setLastUpdateTime();
				// 隐藏加载对话框
				LoadingPopUp.HidePopup();
				break;

			// 页面数据已获取，填充页面
			case 20000004:
				ispagedataload = true;
				HandlePageData();

				break;

			// 向pageview中某一个位置添加数据并显示
			case 20000005:
				// The early returns leave this handler without reaching break; any message with a
				// null obj is ignored.
				if (null == indexdatahelper) {
					return;
				}
				if (null == msg.obj) {
					return;
				}
				// The obj carries a position as text and is parsed to an int for LoadNextView.
				indexdatahelper.LoadNextView(BookPageActivity.this,
						Integer.parseInt(msg.obj.toString()), callback);
				break;

			// 微信支付结果
			case 10000624:
				if (null == msg.obj) {
					return;
				}
				// Passes the WeChat pay result text on to the pay tool.
				paytool.HandleWeiXinPayResult(msg.obj.toString());
				break;

			// 切换到另一本书并重新加载
			case Constant.Msg_BookPage_Refresh:
				TagBooksInfo tempbook = (TagBooksInfo) msg.obj;
				oppara = "booktype=" + tempbook.getBookType().toString()
						+ "&bookid=" + tempbook.getBookID().toString();
				// Rebuilds the request and cache key the same way dealLogicBeforeInitUI does, so a
				// cached page for the new book is found under the same key format.
				oppara = "listtype=v4.bookpage&" + oppara + "&readsex="
						+ application.getReadsex(BookPageActivity.this);
				HashMap<String, String> newbookpara = LeDuUtil.GetPara(oppara, "&");
				booktype = LeDuUtil.GetParaValue(newbookpara, "booktype", 2);
				bookid = LeDuUtil.GetParaValue(newbookpara, "bookid", 0);
				// Reloads in place; the cache flag set by any earlier pull-down still applies.
				InitData();
				break;

			// 打开另一本书的书籍页
			case Constant.Msg_CommonBookList_BookClick:
				try {
					TagBooksInfo Info = (TagBooksInfo) msg.obj;
					if (Info == null) {
						CustomToAst.ShowToast(BookPageActivity.this,
								"打开书籍参数错误，请重试");
						return;
					}

					BookShelfTopRecom recom = new BookShelfTopRecom();
					recom.setRecomOp("bookpage");
					// Unlike Msg_BookPage_Refresh, this opens a new book page through the helper instead of
					// reloading this one.
					recom.setOpPara("booktype=" + Info.getBookType().toString()
							+ "&bookid=" + Info.getBookID().toString());

					helper.HandleOp(recom);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			// 从书签位置继续阅读
			case 10073:
				// Resumes at the bookmark's saved chapter and offset.
				try {
					BookMark bookmark = (BookMark) msg.obj;
					String chapterid = bookmark.getChapterID();
					BookPageAction("read", chapterid, bookmark.getOffset());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			// 从书签所在章节开头阅读
			case 40005:
				try {
					BookMark bookmark = (BookMark) msg.obj;
					String chapterid = bookmark.getChapterID();
					// Opens the bookmarked chapter at offset 0 instead of the saved offset.
					BookPageAction("read", chapterid, "0");
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};

}
