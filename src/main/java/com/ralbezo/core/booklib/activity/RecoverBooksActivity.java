/*
 * Loads the reading records the server restores for the current user and shows them in a grid,
 * under a line giving how many books were restored. The load runs in a background task on first
 * display and again on each pull-down refresh. A successful list also flags the application so the
 * bookshelf refreshes. A 10000016 message to callback that carries a TagBooksInfo becomes a
 * readbook command for CommandHelper.
 */
package com.ralbezo.core.booklib.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralbezo.core.R;
import com.ralbezo.core.booklib.adapter.RecoverBooksAdapter;
import com.ralbezo.core.booklib.base.BaseActivity;
import com.ralbezo.core.booklib.base.CommandHelper;
import com.ralbezo.core.booklib.entity.BookShelfTopRecom;
import com.ralbezo.core.booklib.entity.TagBooksInfo;
import com.ralbezo.core.booklib.parser.ListObjectParsing;
import com.ralbezo.core.booklib.utility.CustomToAst;
import com.ralbezo.core.booklib.webservice.UserDataService;
import com.ralbezo.core.booklib.widget.noscroll.NoScrollGridView;
import com.ralbezo.core.booklib.widget.pullrefresh.PullToRefreshBase;
import com.ralbezo.core.booklib.widget.pullrefresh.PullToRefreshScrollView;

import java.util.List;

public class RecoverBooksActivity extends BaseActivity {
	private RelativeLayout header;
	private TextView center_title;
	private PullToRefreshScrollView scrollview;
	private TextView part_recoverbooks_title;
	private NoScrollGridView gridview;
	private RecoverBooksAdapter adapter;
	private LayoutInflater inflater = null;
	private ViewGroup rootview = null;
	private Boolean ispulldownrefresh = false;
	private CommandHelper helper = null;

	// 处理书籍列表发来的消息
	public Handler callback = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 阅读选择的书籍
			case 10000016:
				TagBooksInfo item = (TagBooksInfo) msg.obj;
				if (item != null) {
					// Only the type, id, title and image are passed. No chapter id or offset is
					// sent.
					helper.HandleOp(new BookShelfTopRecom("readbook", "booktype=" + item.getBookType() + "&bookid="
							+ item.getBookID() + "&bookname=" + item.getBookTitle() + "&bookimg=" + item.getBookImg()));
				} else {
					CustomToAst.ShowToast(RecoverBooksActivity.this, "选择的书籍信息有误,请稍后再试");
				}
				break;
			}
		}
	};

	@Override
	public void initParam(Bundle paramsBundle) {
		isSetStatusBar = true;
	}

	@Override
	public int getLayoutRes() {
		return R.layout.activity_commonpage;
	}

	@Override
	public void dealLogicBeforeInitUI() {
		inflater = getLayoutInflater();
		// InitUI inflates with this inflater, so it must be set before InitUI runs. The helper
		// gets callback, which already exists as a field initializer.
		helper = new CommandHelper(RecoverBooksActivity.this, callback);
	}

	@Override
	public void InitUI() {
		header = (RelativeLayout) this.findViewById(R.id.header);
		center_title = (TextView) this.findViewById(R.id.center_title);
		scrollview = (PullToRefreshScrollView) this.findViewById(R.id.scrollview);
		// The inflated part becomes the only child of the scroll view's inner container. With
		// pull-up loading off, only pull-down refresh triggers a reload.
		rootview = (RelativeLayout) inflater.inflate(R.layout.part_recoverbooks, null);
		part_recoverbooks_title = (TextView) rootview.findViewById(R.id.part_recoverbooks_title);
		gridview = (NoScrollGridView) rootview.findViewById(R.id.gridview);

		scrollview.getRefreshableView().removeAllViews();
		scrollview.getRefreshableView().addView(rootview);
		scrollview.setPullLoadEnabled(false);
		// Calling InitData from InitUI starts the first fetch as soon as the views exist.
		InitData();
	}

	@Override
	public void InitData() {
		center_title.setText("恢复阅读记录到书架");

		new AsyncTask<Object, Object, ListObjectParsing<TagBooksInfo>>() {
			@Override
			protected ListObjectParsing<TagBooksInfo> doInBackground(Object... params) {
				return UserDataService.GetUserRecoverBooks(RecoverBooksActivity.this);
			}

			protected void onPostExecute(ListObjectParsing<TagBooksInfo> result) {
				super.onPostExecute(result);
				if (result != null) {
					if (result.getCode() == 0) {
						// A null reply or an error code shows the failure toast. A success code
						// with a null list leaves the grid as it was.
						if (result.getData() != null) {
							HandlePageData(result.getData());
							CustomToAst.ShowToast(RecoverBooksActivity.this, result.getMessage());
						}
					} else {
						CustomToAst.ShowToast(RecoverBooksActivity.this, "阅读记录获取失败，请稍后重试");
					}
				} else {
					CustomToAst.ShowToast(RecoverBooksActivity.this, "阅读记录获取失败，请稍后重试");
				}
				// This runs after every outcome, so a pull-down indicator is closed even when the
				// fetch fails.
				if (ispulldownrefresh) {
					scrollview.onPullDownRefreshComplete();
					ispulldownrefresh = false;
				}
				scrollview.setLastUpdateTime();
			}
		}.execute();
	}

	private void HandlePageData(List<TagBooksInfo> data) {
		// For example, a list of 3 books gives the message with （3）. An empty list still shows the
		// message, with （0）.
		part_recoverbooks_title.setText("您的阅读记录已经恢复，共恢复（" + data.size() + "）本书，已放入书架，您可以继续阅读精彩内容了。");
		// 设置要刷新书架更新
		application.setBookshelfneedrefresh(true);
		// 数据处理
		if (adapter == null) {
			adapter = new RecoverBooksAdapter(RecoverBooksActivity.this, callback);
			adapter.SetBookList(data);
			gridview.setAdapter(adapter);
		} else {
			adapter.SetBookList(data);
			adapter.notifyDataSetChanged();
		}
		// Scrolls back to the top so the count message is visible after each load.
		scrollview.getRefreshableView().smoothScrollTo(0, 0);

	}

	@Override
	public void InitListener() {
		// Tapping anywhere on the header closes the page.
		header.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				RecoverBooksActivity.this.finish();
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
}
