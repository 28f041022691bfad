/*
 * Runs the bookshelf screen: a pull-to-refresh scroll view holding a grid of saved books, a top
 * recommendation line that rotates on a timer, and an optional ad banner. dealLogicBeforeInitUI
 * sets up the pay and ad helpers and registers a broadcast receiver. InitUI then builds the views,
 * and the first window focus creates the CommandHelper, loads the top recommendations and starts
 * the first shelf load. The timer thread, the loader thread, the adapter, the popups and the
 * helpers all report back through the single `callback` Handler, which makes every view change.
 * Flags set while a book is being read tell onResume whether to reload or only re-sort the shelf,
 * and onDestroy stops the timer and unregisters the receiver.
 */
package com.ralbezo.core.booklib.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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
import com.ralbezo.core.booklib.base.BaseActivity;
import com.ralbezo.core.booklib.base.CommandHelper;
import com.ralbezo.core.booklib.db.LocalData;
import com.ralbezo.core.booklib.entity.BookShelfTopRecom;
import com.ralbezo.core.booklib.entity.TagBooksInfo;
import com.ralbezo.core.booklib.entity.ad.AdInfo;
import com.ralbezo.core.booklib.pay.PayUtility;
import com.ralbezo.core.booklib.popup.BookShelfBookLongClickPopUp;
import com.ralbezo.core.booklib.popup.LoadingPopUp;
import com.ralbezo.core.booklib.read.ReadActivity;
import com.ralbezo.core.booklib.utility.Constant;
import com.ralbezo.core.booklib.utility.CustomToAst;
import com.ralbezo.core.booklib.utility.LogUtils;
import com.ralbezo.core.booklib.utility.NetStatus;
import com.ralbezo.core.booklib.utility.StringUtils;
import com.ralbezo.core.booklib.utility.ad.AdUtility;
import com.ralbezo.core.booklib.widget.noscroll.NoScrollGridView;
import com.ralbezo.core.booklib.widget.pullrefresh.PullToRefreshBase;
import com.ralbezo.core.booklib.widget.pullrefresh.PullToRefreshScrollView;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BookDeskActivity extends BaseActivity {
	private LinearLayout toprecom = null;
	private TextView toprecom_text = null;

	private PullToRefreshScrollView scrollview = null;
	private NoScrollGridView gv_bookshelf;

	private ViewGroup bannerContainer;

	private Boolean ispulldownrefresh = false;
	private Boolean ispulluprefresh = false;

	private CommandHelper helper = null;
	private PayUtility paytool = null;

	/**
	 * Position of the next entry to show from the application's top recommendation list; it resets
	 * to 0 once it reaches the list size.
	 */
	private Integer toprecomdisplayindex = 0;
	private TextView toptext = null;

	private BookShelfAdapter bookshelfadapter = null;
	/**
	 * Set when a book opened from a recommendation is saved to the database, so onResume reloads
	 * the shelf to include it.
	 */
	private Boolean needreloadlocalbook = false;

	/**
	 * lastbacktime and exitmode together drive the double-press Back exit in onKeyDown.
	 */
	private long lastbacktime = System.currentTimeMillis();
	private Boolean exitmode = false;

	private Timer timer;
	private TimerTask task;

	private Boolean canreload = false;
	private LayoutInflater inflater = null;

	private ViewGroup rootview = null;

	private AdUtility adUtility = null;
	/**
	 * Becomes true only once a banner has actually been requested, so onResume keeps retrying
	 * showbookshelfad until then.
	 */
	private boolean isshowad = false;


	@Override
	public int getLayoutRes() {
		return R.layout.activity_bookdesk;
	}

	@Override
	public void dealLogicBeforeInitUI() {
		// Both helpers receive `callback`, so their results come back as Handler messages; the
		// receiver registered here is removed in onDestroy.
		try {
			inflater = this.getLayoutInflater();
			paytool = new PayUtility();
			adUtility = new AdUtility(this, callback);
			paytool.InitUtility(this, callback);
			IntentFilter filter = new IntentFilter();
			filter.addAction("android.intent.action.hidead.received");
			filter.addAction("android.intent.action.showad.received");
			this.registerReceiver(mReceiver, filter);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void InitUI() {
		// The shelf layout is inflated without a parent and becomes the scroll view's only child,
		// so existing children are removed first; pull-up is disabled, which leaves pull-down as
		// the only refresh gesture.
		bannerContainer = (ViewGroup) this.findViewById(R.id.bannerContainer);
		scrollview = (PullToRefreshScrollView) this
				.findViewById(R.id.scrollview);
		rootview = (RelativeLayout) inflater.inflate(R.layout.part_bookshelf,
				null);

		toprecom = (LinearLayout) rootview.findViewById(R.id.bookshelf_toprecom);
		toprecom_text = (TextView) rootview.findViewById(R.id.bookshelf_toprecom_text);

		scrollview.getRefreshableView().removeAllViews();
		scrollview.getRefreshableView().addView(rootview);
		scrollview.setPullLoadEnabled(false);
		scrollview.getRefreshableView().setVerticalScrollBarEnabled(false);
		InitData();
	}

	@Override
	public void InitData() {
		showbookshelfad();
	}
	/**
	 * The container is made visible when showad is "1", but the banner is loaded only if
	 * showreadbanner is also "1". For example, showad "1" with showreadbanner "0" shows an empty
	 * container and leaves isshowad false.
	 */
	private void showbookshelfad()
	{
		if (application == null) {
			return;
		}
		AdInfo ad = application.GetThirdAdInfo(this);
		if (ad == null) {
			return;
		}
		if (StringUtils.isNotNull(ad.getShowad())
				&& ad.getShowad().equalsIgnoreCase("1")) {
			bannerContainer.setVisibility(View.VISIBLE);
			if (StringUtils.isNotNull(ad.getShowreadbanner())
					&& ad.getShowreadbanner().equalsIgnoreCase("1")) {
				adUtility.ad_bookshelfbanner(bannerContainer);
				isshowad=true;
			}
		}
	}
	@Override
	public void InitListener() {
		scrollview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// This flag tells the Msg_BookShelf_LoadBookShelfData case to complete the pull-down animation.
						ispulldownrefresh = true;
						// 刷新的位置是在上面
						InitBookShelfData();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {

					}
				});
	}

	/**
	 * The grid and text are looked up through the activity, which works because rootview is
	 * already attached. Only the first call creates the timer; later calls from pull-down, delete
	 * or onResume just reload the data.
	 */
	private void InitBookShelfData() {
		LogUtils.e("watch4", "d");
		gv_bookshelf = (NoScrollGridView) this
				.findViewById(R.id.bookShelf);
		toptext = (TextView) this.findViewById(R.id.bookshelf_toprecom_text);
		if (timer == null) {
			timer = new Timer();
			// A TimerTask can be scheduled only once, so a fresh one is built here, and the delay
			// of 0 makes the first rotation happen at once.
			if (task != null) {
				task.cancel();
			}
			getnewtask();
			// 每5秒轮换一次顶部推荐
			timer.schedule(task, 0, 5000);
		}
		LogUtils.e("watch4", "e");
		GetBookShelfData();

	}

	/**
	 * The task runs on the timer's own thread, so it only posts a message and leaves the view
	 * update to the Handler.
	 */
	private void getnewtask() {
		task = new TimerTask() {
			public void run() {
				callback.sendEmptyMessage(Constant.Msg_BookShelf_UpdateTopRecom);
			}
		};
	}
	/**
	 * Sorts the adapter's current list in place by TagBooksInfo's natural order without reading
	 * the database again; lists with fewer than two books are left alone.
	 */
	private void ResortBookShelfData() {
		try {
			if (bookshelfadapter == null) {
				return;
			}
			List<TagBooksInfo> booklist = bookshelfadapter.GetBookList();
			if (booklist == null) {
				return;
			}
			if (booklist.size() <= 1) {
				return;
			}
			Collections.sort(booklist);
			bookshelfadapter.SetBookList(booklist);
			bookshelfadapter.notifyDataSetChanged();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * canreload is set on the worker thread just before the message is sent.
	 */
	private void GetBookShelfData() {
		try {
			LogUtils.e("watch4", "f");
			LoadingPopUp pop = new LoadingPopUp(this);
			pop.ShowPopupFromCenter(this);
			// Reads the shelf off the main thread and hands the list to the Handler as Msg_BookShelf_LoadBookShelfData,
			// which also hides the loading popup. The canreload flag lets onResume refresh only
			// after a first load has finished.
			new Thread(new Runnable() {
				@Override
				public void run() {
					List<TagBooksInfo> booklistnew = TagBooksInfo.GetBookInfoList(BookDeskActivity.this, 0);
					canreload = true;
					Message msg = new Message();
					msg.what = Constant.Msg_BookShelf_LoadBookShelfData;
					msg.obj = booklistnew;
					callback.sendMessage(msg);
				}
			}).start();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Handles every message sent to the screen. Each case casts msg.obj to the type its sender
	 * puts there.
	 */
	public Handler callback = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			TagBooksInfo taginfo = null;
			switch (msg.what) {
			case Constant.Msg_BookShelf_UpdateTopRecom:
				// 显示推荐显示更新
				UpdateTopReom();
				break;
			// A null obj is ignored; otherwise its string form goes to paytool.
			case 10000624:
				if (msg.obj == null) {
					return;
				}
				paytool.HandleWeiXinPayResult(msg.obj.toString());
				break;
			// The first load creates the adapter and attaches it to the grid, and later loads swap
			// the list and notify. Focus then moves from the grid to the top text and the view
			// scrolls back to the top, so each load leaves the shelf showing from its first row.
			case Constant.Msg_BookShelf_LoadBookShelfData:
				LogUtils.e("watch4", "j");

				List<TagBooksInfo> booklist = (List<TagBooksInfo>) msg.obj;
				if (ispulldownrefresh) {
					scrollview.onPullDownRefreshComplete();
					ispulldownrefresh = false;
				}
				if (ispulluprefresh) {
					scrollview.onPullUpRefreshComplete();
					ispulluprefresh = false;
				}
				scrollview.setLastUpdateTime();
				if (bookshelfadapter == null) {
					bookshelfadapter = new BookShelfAdapter(BookDeskActivity.this, callback);
					bookshelfadapter.SetBookList(booklist);
					gv_bookshelf.setAdapter(bookshelfadapter);
				} else {
					bookshelfadapter.SetBookList(booklist);
					bookshelfadapter.notifyDataSetChanged();
				}
				gv_bookshelf.setFocusable(false);
				toptext.setFocusable(true);
				toptext.requestFocus();
				scrollview.getRefreshableView().smoothScrollTo(0,
						0);
				LoadingPopUp.HidePopup();
				break;
			case Constant.Msg_BookShelf_SelectLocalDBBook:
				// 本地打开
				taginfo = (TagBooksInfo) msg.obj;
				if (taginfo != null) {
					StartReadBook(taginfo, false);
				} else {
					CustomToAst.ShowToast(BookDeskActivity.this,
							"选择的书籍信息有误,请稍后再试");
				}
				break;
			case Constant.Msg_BookShelf_SelectRecomBook:
				// 在线打开
				taginfo = (TagBooksInfo) msg.obj;
				if (taginfo != null) {
					StartReadBook(taginfo, true);
				} else {
					CustomToAst.ShowToast(BookDeskActivity.this,
							"选择的书籍信息有误,请稍后再试");
				}
				break;
			// Any earlier long-click popup is closed before a new one is built, and the new one is
			// shown through the class's static instance.
			case Constant.Msg_BookShelf_ShelfBookLongClick:
				// 长按
				BookShelfBookLongClickPopUp.HidePopup();
				taginfo = (TagBooksInfo) msg.obj;

				new BookShelfBookLongClickPopUp(
						BookDeskActivity.this, callback, taginfo);
				BookShelfBookLongClickPopUp.instance.ShowPopupFromButton(BookDeskActivity.this);
				break;
			// After the row is deleted, the whole shelf is read again rather than removing one
			// item from the adapter.
			case Constant.Msg_BookShelf_BookLongClickDeleteBook:
				// 删除
				TagBooksInfo del = (TagBooksInfo) msg.obj;
				del.DeleteElement(BookDeskActivity.this);
				BookShelfBookLongClickPopUp.HidePopup();
				GetBookShelfData();
				break;
			// Without a network connection only a toast is shown; otherwise a fixed commonpage
			// operation is passed to the CommandHelper.
			case Constant.Msg_BookShelf_ViewBookRecom:
				if (!NetStatus.isNetworkAvailable(BookDeskActivity.this)) {
					CustomToAst.ShowToast(BookDeskActivity.this,
							"没有连接到网络或者网络信号不好，请稍后再试");
					return;
				}
				BookShelfTopRecom cacherecom = new BookShelfTopRecom();
				cacherecom.setRecomOp("commonpage");
				cacherecom
						.setOpPara("listtype=userrecommend&cache=false");
				helper.HandleOp(cacherecom);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * With isloadping true, the book is saved and SaveToDB's result replaces taginfo, so a null
	 * result means nothing opens. With false, the update flag is cleared and the last-read date
	 * stamped, and failures are swallowed. Either way the resort flag is set so that returning to
	 * the shelf re-sorts it, and the book is passed to ReadActivity through the application.
	 */
	private void StartReadBook(TagBooksInfo taginfo, Boolean isloadping) {
		// 保存到本地
		if (isloadping) {
			taginfo = taginfo.SaveToDB(BookDeskActivity.this);
			needreloadlocalbook = true;
		} else {
			try {
				taginfo.setIsUpdate(0);
				taginfo.setLastReadDate(new Date());
				taginfo.UpdateElement(BookDeskActivity.this);
			} catch (Exception ex) {
			}
		}
		if (taginfo != null) {
			application.setBookshelfneedresort(true);
			Intent in = new Intent(BookDeskActivity.this, ReadActivity.class);
			application.setToopenbookinfo(taginfo);
			BookDeskActivity.this.startActivity(in);
		}
	}

	private void UpdateTopReom() {
		try {
			// This fixed entry is what is shown when the application list is missing or empty, or
			// the chosen entry is null.
			BookShelfTopRecom recom = new BookShelfTopRecom();
			recom.setRecomText("今日大福利，抽奖券疯狂送");
			recom.setRecomOp("topay");
			recom.setOpPara("");

			if (application.getBookShelfTopRecoms() != null
					&& application.getBookShelfTopRecoms().size() > 0) {
				try {
					// With three entries, the index shows 0, 1 and 2, then is reset to 0 on the
					// next tick.
					if (toprecomdisplayindex >= application.getBookShelfTopRecoms().size()) {
						toprecomdisplayindex = 0;
					}
					BookShelfTopRecom getre = application
							.getBookShelfTopRecoms().get(toprecomdisplayindex);
					toprecomdisplayindex++;
					if (getre != null) {
						recom = getre;
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			if (recom != null) {
				toprecom_text.setText(recom.getRecomText());
				toprecom.setTag(recom);
				toprecom.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							if (!NetStatus
									.isNetworkAvailable(BookDeskActivity.this)) {
								CustomToAst.ShowToast(BookDeskActivity.this,
										"没有连接到网络或者网络信号不好，请稍后再试");
								return;
							}

							// The tag is read at click time, so a click acts on whichever
							// recommendation the last tick set.
							BookShelfTopRecom tt = (BookShelfTopRecom) toprecom
									.getTag();
							if (tt != null) {
								helper.HandleOp(tt);
							}

						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				});
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * isload makes this body run only on the first focus gain. helper stays null until then, which
	 * is why onKeyDown checks it. The recommendation list is stored in the application before the
	 * timer starts, so the first tick can already use it.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (hasFocus) {
			Log.e("跟踪", "1" + isload);
			if (isload) {
				LogUtils.e("watch4", "a");
				isload = false;
				helper = new CommandHelper(BookDeskActivity.this, callback);
				application.setBookShelfTopRecoms(LocalData.getInstance(
								BookDeskActivity.this)
								.GetBookShelfTopRecomList());
				LogUtils.e("watch4", "b");
				InitBookShelfData();
				try {
					application.OnThirdReadActivityInit(BookDeskActivity.this);
				} catch (Exception ex) {
					ex.printStackTrace();
				}

				LogUtils.e("watch4", "c");
			}
		}
		super.onWindowFocusChanged(hasFocus);
	}

	// 广播接收
	BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equalsIgnoreCase(
					"android.intent.action.hidead.received")) {
				bannerContainer.setVisibility(View.GONE);
			} else if (intent.getAction().equalsIgnoreCase(
					"android.intent.action.showad.received")) {
				showbookshelfad();
			} else {
				Integer msgtype = intent.getIntExtra("type", 0);
				TagBooksInfo opentaginfo = application.getToopenbookinfo();
				if (msgtype == 10000014
						&& opentaginfo != null) {
					StartReadBook(opentaginfo, true);
				}
			}
		}

	};

	/**
	 * True until the first window focus triggers the one-time setup.
	 */
	private Boolean isload = true;

	/**
	 * Does nothing until the first load has finished. A full reload takes priority over a re-sort:
	 * if both needreloadlocalbook and the resort flag are set, the shelf is reloaded and the
	 * resort flag stays set for a later resume.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (!canreload) {
			return;
		}
		Log.e("跟踪", "2");
		if (needreloadlocalbook || application.getBookshelfneedrefresh()) {
			needreloadlocalbook = false;
			application.setBookshelfneedrefresh(false);
			InitBookShelfData();
		} else {
			if (application.getBookshelfneedresort()) {
				application.setBookshelfneedresort(false);
				ResortBookShelfData();
			}
		}

		if (application != null) {
			application.OnActivityResume(this);
		}if(!isshowad)
		{
			showbookshelfad();
		}
	}

	/**
	 * Messages already queued by the timer are removed along with it, so no rotation runs after
	 * destroy. A failure to unregister is caught.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		callback.removeMessages(Constant.Msg_BookShelf_UpdateTopRecom);
		try {
			if (mReceiver != null) {
				this.unregisterReceiver(mReceiver);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Back is always consumed. If a press comes more than 2 s after the last recorded one, only
	 * the time is recorded. A second press within 2 s shows the toast and sets exitmode, and a
	 * third press within 2 s calls ShowExit. So a first press after a pause needs two more quick
	 * presses to exit.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (System.currentTimeMillis() - lastbacktime > 2000) {
				lastbacktime = System.currentTimeMillis();
				exitmode = false;
			} else if (exitmode) {
				exitmode = false;
				if (helper != null) {
					helper.ShowExit();
				}

			} else {
				CustomToAst.ShowToast(BookDeskActivity.this, "再次点击返回键退出");
				exitmode = true;
				lastbacktime = System.currentTimeMillis();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Nothing is read from the launch bundle.
	 */
	@Override
	public void initParam(Bundle parms) {

	}

}
