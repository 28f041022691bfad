/*
 * Shows a paged list of follow tasks inside a pull-to-refresh scroll view, with a banner above it.
 * The first load starts the first time the window gains focus; after that, pull-down reloads page
 * 1 through InitData and pull-up appends the next page through LoadMoreData. Both paths fetch on a
 * background thread and pass the result to HandlePageData. HandlePageData appends to the shared
 * list, binds the adapter and ends whichever refresh gesture is in progress. The ispulldownrefresh
 * and ispulluprefresh flags record which gesture started, so the matching completion call is made.
 */
package com.ralbezo.core.booklib.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralbezo.core.R;
import com.ralbezo.core.booklib.adapter.GzhTaskListAdapter;
import com.ralbezo.core.booklib.base.BaseActivity;
import com.ralbezo.core.booklib.base.CommandHelper;
import com.ralbezo.core.booklib.entity.gzh.GzhDataInfo;
import com.ralbezo.core.booklib.entity.gzh.UserGzhTaskInfo;
import com.ralbezo.core.booklib.parser.ObjectParsing;
import com.ralbezo.core.booklib.popup.LoadingPopUp;
import com.ralbezo.core.booklib.utility.CustomToAst;
import com.ralbezo.core.booklib.utility.NetStatus;
import com.ralbezo.core.booklib.utility.imageloader.ImageLoader;
import com.ralbezo.core.booklib.webservice.UserDataService;
import com.ralbezo.core.booklib.widget.noscroll.NoScrollListView;
import com.ralbezo.core.booklib.widget.pullrefresh.PullToRefreshBase;
import com.ralbezo.core.booklib.widget.pullrefresh.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

public class GzhListActivity extends BaseActivity {
	private PullToRefreshScrollView scrollview;
	private ImageView gzh_banner;
	private TextView title;
	private RelativeLayout header;
	private NoScrollListView listview;
	/**
	 * One-shot flag so that only the first window-focus gain triggers a load.
	 */
	private Boolean isload = true;
	private Boolean ispulldownrefresh = false;
	private Boolean ispulluprefresh = false;
	private ViewGroup rootview = null;
	private LayoutInflater inflater = null;
	private GzhTaskListAdapter adapter = null;
	private ImageLoader loader = null;
	private CommandHelper helper = null;
	/**
	 * Last page merged into list; InitData sets it to 1 and LoadMoreData advances it.
	 */
	private int pageindex = 0;
	private List<GzhDataInfo> list = null;
	@Override
	public void initParam(Bundle bundle) {
	}

	@Override
	public int getLayoutRes() {
		return R.layout.activity_commonpage;
	}

	@Override
	public void dealLogicBeforeInitUI() {
		try {
			helper = new CommandHelper(this,null);
			inflater = getLayoutInflater();
			loader = new ImageLoader(this,true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void InitUI() {
		header = (RelativeLayout)findViewById(R.id.header);
		title = (TextView)findViewById(R.id.center_title);
		scrollview =  (PullToRefreshScrollView)findViewById( R.id.scrollview);
		rootview = (LinearLayout)inflater.inflate(R.layout.part_gzhlist, null);
		gzh_banner  = (ImageView)rootview.findViewById(R.id.gzh_banner);
		listview = (NoScrollListView) rootview.findViewById(R.id.listview);
		// Replaces the scroll view's content with the inflated list layout as its only child.
		scrollview.getRefreshableView().removeAllViews();
		scrollview.getRefreshableView().addView(rootview);
		scrollview.setPullLoadEnabled(true);
	}

	@Override
	public void InitData() {
		title.setText("关注公众号");
		// Resetting the page and the list before fetching makes a pull-down replace the list;
		// HandlePageData only ever appends.
		pageindex = 1;
		list = new ArrayList<GzhDataInfo>();
		new AsyncTask<Object, Object, ObjectParsing<UserGzhTaskInfo>>() {
			@Override
			protected void onPostExecute(ObjectParsing<UserGzhTaskInfo> result) {
				super.onPostExecute(result);
				if (result != null) {
					// A non-zero code ends any pending gesture, hides the loading popup and
					// returns before the unconditional pull-up completion below.
					if (result.getCode() != 0) {
						CustomToAst.ShowToast(GzhListActivity.this, result.getMessage());
						if (ispulldownrefresh) {
							scrollview.onPullDownRefreshComplete();
							ispulldownrefresh = false;
						}
						if (ispulluprefresh) {
							scrollview.onPullUpRefreshComplete();
							ispulluprefresh = false;
						}
						scrollview.setLastUpdateTime();
						LoadingPopUp.HidePopup();
						return;
					}
					if (result.getData() != null) {
						HandlePageData(result.getData());
					} else {
						CustomToAst.ShowToast(GzhListActivity.this, result.getMessage());
					}
				}
				scrollview.onPullUpRefreshComplete();
				scrollview.setLastUpdateTime();
			}
			@Override
			protected ObjectParsing<UserGzhTaskInfo> doInBackground(Object... params) {
				return UserDataService.GetUserGzhTask(GzhListActivity.this,"2", pageindex);
			}
		}.execute();
	}

	private void HandlePageData(UserGzhTaskInfo info){
		loader.loadImage(info.getTopbanner(),gzh_banner);
		// Appends to the list that InitData or earlier pages built. The adapter is created and
		// attached only the first time; later calls hand it the list again and refresh it.
		list.addAll(info.getGzhdata());
		if (adapter == null) {
			adapter = new GzhTaskListAdapter(this,helper,loader);
			adapter.setList(list);
			listview.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		} else {
			adapter.setList(list);
			adapter.notifyDataSetChanged();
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
		// Runs after every load, including load-more, so appended pages also scroll back to the
		// top.
		scrollview.getRefreshableView().smoothScrollTo(0,0);
	}

	@Override
	public void InitListener() {
		header.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		scrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				ispulldownrefresh = true;
				InitData();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				ispulluprefresh = true;
				LoadMoreData();
			}
		});
	}

	private void LoadMoreData(){
		// The offline check ends the pull-up gesture itself, because no task runs to end it.
		if (!NetStatus.isNetworkAvailable(this)) {
			CustomToAst.ShowToast(this, "没有连接到网络或者网络信号不好，请稍后再试");
			scrollview.onPullUpRefreshComplete();
			ispulluprefresh = false;
			return;
		}
		new AsyncTask<Object, Object, ObjectParsing<UserGzhTaskInfo>>() {
			@Override
			protected void onPostExecute(ObjectParsing<UserGzhTaskInfo> result) {
				super.onPostExecute(result);
				if (result != null) {
					if (result.getCode() != 0) {
						CustomToAst.ShowToast(GzhListActivity.this, result.getMessage());
						if (ispulldownrefresh) {
							scrollview.onPullDownRefreshComplete();
							ispulldownrefresh = false;
						}
						if (ispulluprefresh) {
							scrollview.onPullUpRefreshComplete();
							ispulluprefresh = false;
						}
						scrollview.setLastUpdateTime();
						LoadingPopUp.HidePopup();
						return;
					}
					if (result.getData() != null) {
						// The page advances only when data arrives, so a failed load-more retries
						// the same page. Example: after InitData pageindex is 1, this requests 2,
						// and success sets it to 2 so the next pull requests 3.
						pageindex = pageindex + 1;
						HandlePageData(result.getData());
					} else {
						CustomToAst.ShowToast(GzhListActivity.this, result.getMessage());
					}
				}
				scrollview.onPullUpRefreshComplete();
				scrollview.setLastUpdateTime();
			}
			@Override
			protected ObjectParsing<UserGzhTaskInfo> doInBackground(Object... params) {
				return UserDataService.GetUserGzhTask(GzhListActivity.this,"2", pageindex + 1);
			}
		}.execute();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Loads here rather than in InitUI, and the cleared flag keeps later focus changes from
		// reloading.
		if (hasFocus && isload) {
			isload = false;
			InitData();
		}
	}

}
