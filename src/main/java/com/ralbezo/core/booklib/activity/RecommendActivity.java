/*
 * Shows a grid of recommended books for the reader's saved sex setting, fetched from
 * BookDataService one batch at a time. The first load starts when the window first gains focus.
 * The change button and pull-down refresh each fetch the next batch. A background task posts a
 * non-empty list to the callback Handler, which fills or refreshes the BookShelfAdapter, closes
 * the refresh indicators and hides the loading popup. The same Handler scrolls to the top on
 * resume and turns book-open messages into readbook commands for CommandHelper.
 */
package com.ralbezo.core.booklib.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.ralbezo.core.R;
import com.ralbezo.core.booklib.adapter.BookShelfAdapter;
import com.ralbezo.core.booklib.base.BasePushActivity;
import com.ralbezo.core.booklib.base.CommandHelper;
import com.ralbezo.core.booklib.base.CustumApplication;
import com.ralbezo.core.booklib.entity.BookShelfTopRecom;
import com.ralbezo.core.booklib.entity.TagBooksInfo;
import com.ralbezo.core.booklib.interfaces.IActivityInterface;
import com.ralbezo.core.booklib.parser.ListObjectParsing;
import com.ralbezo.core.booklib.popup.LoadingPopUp;
import com.ralbezo.core.booklib.utility.CustomToAst;
import com.ralbezo.core.booklib.webservice.BookDataService;
import com.ralbezo.core.booklib.widget.noscroll.NoScrollGridView;
import com.ralbezo.core.booklib.widget.pullrefresh.PullToRefreshBase;
import com.ralbezo.core.booklib.widget.pullrefresh.PullToRefreshScrollView;

import java.util.List;

/**
 * 
 * <b>功能描述：</b>根据用户选择的性别获取相应的推荐信息<br>
 */
public class RecommendActivity extends BasePushActivity implements IActivityInterface {

	private PullToRefreshScrollView scrollview;
	/**
	 * Message code (10001) that callback handles as scroll-to-top. It is kept apart from the
	 * 10000016 and 20000004 codes the same Handler also handles.
	 */
	private static final int refresh_scrollView_position = 1000 * 10 + 1;
	private NoScrollGridView gv_bookshelf;
	private Context ctx;
	private CustumApplication application = null;
	private Button btn_change;
	private BookShelfAdapter bookshelfadapter;
	private Boolean ispulldownrefresh = false;
	private Boolean ispulluprefresh = false;
	/**
	 * Batch number, sent to the service as text. It starts at 1 and rises only when a non-empty
	 * list arrives. So the first load asks for "1" and the next press asks for "2". An empty or
	 * failed reply leaves it unchanged, so the next request asks for the same number again.
	 */
	private Integer cut = 1;
	private List<TagBooksInfo> result;
	private ViewGroup rootview = null;
	private LayoutInflater inflater = null;
	protected Boolean isload = true;
	private CommandHelper helper = null;
	/**
	 * Set at construction, so the double-back timing in onKeyDown counts the first press from when
	 * the activity was created.
	 */
	private long lastbacktime = System.currentTimeMillis();
	private Boolean exitmode = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bookself_tab2);
		ctx = this;
		application = (CustumApplication) ctx.getApplicationContext();
		helper = new CommandHelper(ctx, callback);
		inflater = getLayoutInflater();
		// InitListener attaches to btn_change and scrollview, so InitUI must run first to find
		// them.
		InitUI();
		InitListener();

	}

	@Override
	public void InitUI() {
		scrollview = (PullToRefreshScrollView) this.findViewById(R.id.scrollview);

		rootview = (LinearLayout) inflater.inflate(R.layout.part_bookself_personality, null);
		gv_bookshelf = (NoScrollGridView) rootview.findViewById(R.id.bookShelf);
		btn_change = (Button) rootview.findViewById(R.id.btn_change);

		// Clears the scroll view's inner container so the inflated part is its only child. Pull-up
		// loading is switched off, leaving pull-down as the only gesture that reloads.
		scrollview.getRefreshableView().removeAllViews();
		scrollview.getRefreshableView().addView(rootview);
		scrollview.setPullLoadEnabled(false);
		scrollview.getRefreshableView().setVerticalScrollBarEnabled(false);
	}

	@Override
	public void InitData() {
		// The popup stays up until a reply arrives. Each failure branch below hides it, and on
		// success the 20000004 handler hides it.
		new LoadingPopUp(ctx).ShowPopupFromCenter(ctx);
		new AsyncTask<Object, Object, ListObjectParsing<TagBooksInfo>>() {
			@Override
			protected ListObjectParsing<TagBooksInfo> doInBackground(Object... params) {
				return BookDataService.GetUserRecommendBook(ctx, "readsex", application.getReadsex(ctx), cut + "");
			}

			protected void onPostExecute(ListObjectParsing<TagBooksInfo> result) {
				super.onPostExecute(result);
				if (result != null) {
					if (result.getCode() == 0) {
						if (result.getData() != null && result.getData().size() > 0) {
							// The batch number advances before the data is posted, so the next
							// request asks for the following batch.
							cut++;
							Message msg = new Message();
							msg.what = 20000004;
							msg.obj = result.getData();
							callback.sendMessage(msg);
						} else {
							CustomToAst.ShowToast(ctx, result.getMessage());
							if (ispulldownrefresh) {
								scrollview.onPullDownRefreshComplete();
								ispulldownrefresh = false;
							}
							if (ispulluprefresh) {
								scrollview.onPullUpRefreshComplete();
								ispulluprefresh = false;
							}
							scrollview.setLastUpdateTime();
							// 关闭弹出
							LoadingPopUp.HidePopup();
							return;
						}
					} else {
						CustomToAst.ShowToast(ctx, result.getMessage());
						if (ispulldownrefresh) {
							scrollview.onPullDownRefreshComplete();
							ispulldownrefresh = false;
						}
						if (ispulluprefresh) {
							scrollview.onPullUpRefreshComplete();
							ispulluprefresh = false;
						}
						scrollview.setLastUpdateTime();
						// 关闭弹出
						LoadingPopUp.HidePopup();
						return;
					}
				} else {
					if (ispulldownrefresh) {
						scrollview.onPullDownRefreshComplete();
						ispulldownrefresh = false;
					}
					// 关闭弹出
					LoadingPopUp.HidePopup();
				}
				// Reached after a successful post or a null reply.
				scrollview.onPullUpRefreshComplete();
				scrollview.setLastUpdateTime();
			}
		}.execute();

	}

	@Override
	public void InitListener() {
		btn_change.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Marks this load as a pull-down refresh, the same as the pull gesture does, so
				// the reply closes that indicator.
				ispulldownrefresh = true;
				InitData();
			}
		});

		// 刷新绑定数据
		scrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				ispulldownrefresh = true;
				InitData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			}
		});
	}

	private Handler callback = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case refresh_scrollView_position:
				scrollview.getRefreshableView().smoothScrollTo(0, 0);
				break;
			// 阅读书籍
			case 10000016:
				TagBooksInfo item = (TagBooksInfo) msg.obj;
				// Builds a readbook command whose query string carries the book's last read
				// chapter id and offset along with its type, id, title and image.
				helper.HandleOp(new BookShelfTopRecom("readbook",
						"booktype=" + item.getBookType() + "&bookid=" + item.getBookID() + "&bookname="
								+ item.getBookTitle() + "&bookimg=" + item.getBookImg() + "&chapterid="
								+ item.getLastReadChapterID() + "&offset=" + item.getLastReadPostion()));
				break;
			case 20000004:
				// 处理推荐的数据
				if (msg.obj != null) {
					// A null payload keeps the previous list, so the grid is refilled with the old
					// data instead of being cleared.
					result = (List<TagBooksInfo>) msg.obj;
				}
				if (ispulldownrefresh) {
					scrollview.onPullDownRefreshComplete();
					ispulldownrefresh = false;
				}
				if (ispulluprefresh) {
					scrollview.onPullUpRefreshComplete();
					ispulluprefresh = false;
				}
				scrollview.setLastUpdateTime();
				// The adapter is created on the first batch and reused afterwards. Later batches
				// replace its list and notify the grid.
				if (bookshelfadapter == null) {
					bookshelfadapter = new BookShelfAdapter(ctx, callback);
					bookshelfadapter.SetBookList(result);
					gv_bookshelf.setAdapter(bookshelfadapter);
				} else {
					bookshelfadapter.SetBookList(result);
					bookshelfadapter.notifyDataSetChanged();
				}
				// 关闭弹出
				LoadingPopUp.HidePopup();
				break;
			}
		}
	};

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// 加载数据
		if (hasFocus && isload) {
			isload = false;
			InitData();
		}
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The scroll is queued on the Handler rather than run here, so it happens after the
		// current resume work on the main thread.
		callback.sendEmptyMessage(refresh_scrollView_position);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Example from a cold start. A press more than 2 s after the last reset only restarts
			// the timer. A second press within 2 s shows the toast and sets exitmode. A third
			// press within 2 s of that calls ShowExit. Any gap over 2 s starts the sequence again.
			// Back presses are always consumed here, so the activity never closes directly.
			if ((System.currentTimeMillis() - lastbacktime) > 2000) {
				lastbacktime = System.currentTimeMillis();
				exitmode = false;
			} else {
				if (exitmode) {
					exitmode = false;
					if (helper != null) {
						helper.ShowExit();
					}
				} else {
					CustomToAst.ShowToast(ctx, "再次点击返回键退出");
					exitmode = true;
					lastbacktime = System.currentTimeMillis();
				}
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}
}
