/*
 * Shows the signed-in user's ad-free status: a background request fetches UserAdFreeInfo, and the
 * response fills a status line, a days line, a grid of official accounts and a grid of payment
 * prices inside a pull-to-refresh scroll view. onResume decides whether to open the login screen
 * or load this data. A login-success broadcast triggers a reload. The loaded flags and the user's
 * read-sex setting decide whether a resume fetches again. The back key is intercepted to require
 * repeated presses before the exit prompt appears, unless the "canexit" extra is true.
 */
package com.ralbezo.core.booklib.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbezo.core.R;
import com.ralbezo.core.booklib.adapter.GzhListAdapter;
import com.ralbezo.core.booklib.adapter.VipPayListAdapter;
import com.ralbezo.core.booklib.base.BaseActivity;
import com.ralbezo.core.booklib.base.CommandHelper;
import com.ralbezo.core.booklib.entity.BookShelfTopRecom;
import com.ralbezo.core.booklib.entity.ad.AdPayListInfo;
import com.ralbezo.core.booklib.entity.gzh.GzhDataInfo;
import com.ralbezo.core.booklib.entity.user.UserAdFreeInfo;
import com.ralbezo.core.booklib.parser.ListObjectParsing;
import com.ralbezo.core.booklib.parser.ObjectParsing;
import com.ralbezo.core.booklib.utility.CustomToAst;
import com.ralbezo.core.booklib.utility.FastClickUtil;
import com.ralbezo.core.booklib.utility.StringUtils;
import com.ralbezo.core.booklib.webservice.UserDataService;
import com.ralbezo.core.booklib.widget.noscroll.NoScrollGridView;
import com.ralbezo.core.booklib.widget.pullrefresh.PullToRefreshBase;
import com.ralbezo.core.booklib.widget.pullrefresh.PullToRefreshScrollView;

import java.util.List;

/*
 * 免广告页
 *
 */
public class FreeAdActivity extends BaseActivity {
    private PullToRefreshScrollView scrollview;
    private ViewGroup rootview = null;
    private LayoutInflater inflater = null;
    private RelativeLayout rl_header;
    private TextView center_title;
    /**
     * Set only by the pull-down listener and cleared after the next response, so only pulls
     * started by the user end the refresh indicator.
     */
    private Boolean ispulldownrefresh = false;                                                        //是否下拉刷新的标记
    /**
     * Starts at construction time, so a back press within 2000 ms of creation skips the first
     * "record time" step and shows the toast at once.
     */
    private long lastbacktime = System.currentTimeMillis();                               //返回退出
    private Boolean exitmode = false;                                                                  //退出标记
    private boolean canexit = false;                                                                  //是否退出
    private boolean hideheader = true;                                                                //是否隐藏头部
    private CommandHelper helper = null;
    private UserAdFreeInfo info = null;                                                               //用户免广告状态信息
    private TextView text_adfreestatus;                                                               //免广告状态
    private TextView text_adfreedays;                                                                 //免广告天数
    private TextView text_share;                                                                      //分享
    private LinearLayout change_container;                                                                  //提高免广告天数
    private NoScrollGridView gridview;                                                                 //公众号宫格
    private GzhListAdapter adapter = null;
    private NoScrollGridView gridview_paylist;
    private VipPayListAdapter vipadapter = null;
    private RelativeLayout noad_mggtq_container;
    /**
     * Stays "0" when the intent has no "bookid" extra; the value is handed to the payment list
     * adapter.
     */
    private String bookid = "0";                                                                      //进入免广告页，可能有bookid的参数，也可能没有
    private String readsex = "";
    /**
     * Remembers that the login screen was already opened once, so the next resume without a user
     * goes back to a tab instead of reopening login.
     */
    private Boolean isloginpanelload = false;                                                         //是否已经加载了登录面板
    /**
     * Guards LoadUserCenter so a resume fetches only once until onResume clears it after a
     * read-sex change.
     */
    private Boolean isfreeadload = false;                                                             //是否已经加载了免广告中心的页面

    @Override
    public void initParam(Bundle paramBundle) {
        if (getIntent().hasExtra("bookid")) {
            bookid = getIntent().getStringExtra("bookid");
        }
        if (getIntent().hasExtra("canexit"))
            canexit = getIntent().getBooleanExtra("canexit", false);
        if (getIntent().hasExtra("hideheader"))
            hideheader = getIntent().getBooleanExtra("hideheader", true);
        // The inherited status-bar flag is always the inverse of hideheader, so a hidden header
        // means no status-bar setup.
        if (hideheader) {
            isSetStatusBar = false;
        } else {
            isSetStatusBar = true;
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_commonpage;
    }

    @Override
    public void dealLogicBeforeInitUI() {
        helper = new CommandHelper(this, null);
        inflater = getLayoutInflater();
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("android.intent.action.user_userloginsuccess");
        // Registered here and unregistered in onDestroy; the two calls must stay paired or the
        // receiver leaks or unregistering throws.
        registerReceiver(mReceiver, mFilter);
        // Snapshot compared on each resume to detect a changed read-sex setting.
        readsex = application.getReadsex(this);
    }

    /**
     * A null user or a user ID of "0" counts as logged out. The first such resume opens login and
     * sets isloginpanelload. If the user returns still logged out, a tab-switch broadcast carries
     * the last tab index and the flag is cleared, so a later resume opens login again.
     */
    private void ShowUI() {
        //判断用户信息是否已经存在，若存在，则立即执行后面的逻辑，否则加载登录面板
        if (application.GetUserInfo(this) == null || application.GetUserInfo(this).getUserID().equalsIgnoreCase("0")) {
            if (isloginpanelload) {
                Intent tabintent = new Intent("android.intent.action.tab_settabindex");
                tabintent.putExtra("index", application.GetTabLastIndex());
                sendBroadcast(tabintent);
                isloginpanelload = false;
                return;
            }
            isloginpanelload = true;
            helper.ShowUserLoginActivity();
        } else {
            LoadUserCenter();
        }
    }

    //加载用户中心
    private void LoadUserCenter() {
        // The flag is set before the request starts, so a failed fetch is not retried on resume;
        // pull-down refresh still calls InitData directly.
        if (!isfreeadload) {
            isfreeadload = true;
            InitData();
        }
    }

    /*用户登录成功后重新加载数据*/
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Calls InitData directly, bypassing the isfreeadload guard, so a fresh login always
            // refetches.
            if (intent.getAction().equalsIgnoreCase("android.intent.action.user_userloginsuccess")) {
                InitData();
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        String readsextemp = application.getReadsex(this);
        // A different read-sex value clears isfreeadload so the following ShowUI refetches.
        if (!readsextemp.equalsIgnoreCase(readsex)) {
            readsex = readsextemp;
            isfreeadload = false;
        }
        ShowUI();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
    }

    @Override
    public void InitUI() {
        scrollview = findViewById(R.id.scrollview);
        // Inflated with no parent and then placed as the scroll view's only child below.
        rootview = (LinearLayout) inflater.inflate(R.layout.part_freead, null);
        rl_header = findViewById(R.id.header);
        center_title = findViewById(R.id.center_title);
        text_adfreestatus = rootview.findViewById(R.id.endtime);
        text_adfreedays = rootview.findViewById(R.id.text_adfreedays);
        text_share = rootview.findViewById(R.id.text_share);
        change_container = rootview.findViewById(R.id.change_container);
        gridview = rootview.findViewById(R.id.gridview);
        gridview_paylist = rootview.findViewById(R.id.gridview_paylist);
        noad_mggtq_container = rootview.findViewById(R.id.noad_mggtq_container);
        if (hideheader) {
            rl_header.setVisibility(View.GONE);
        } else {
            rl_header.setVisibility(View.VISIBLE);
            center_title.setText("免广告");
        }
        // A ScrollView accepts a single direct child, so existing children are removed before
        // adding rootview.
        scrollview.getRefreshableView().removeAllViews();
        scrollview.getRefreshableView().addView(rootview);
        // Only pull-down refresh is used; the pull-up handler is empty.
        scrollview.setPullLoadEnabled(false);
        scrollview.getRefreshableView().setVerticalScrollBarEnabled(false);
    }

    @Override
    public void InitData() {
        // The service call runs off the main thread; onPostExecute runs on the UI thread, where
        // views may be touched.
        new AsyncTask<Object, Object, ObjectParsing<UserAdFreeInfo>>() {
            @Override
            protected ObjectParsing<UserAdFreeInfo> doInBackground(Object... params) {
                return UserDataService.GetUserAdFreInfo(FreeAdActivity.this);
            }

            @Override
            protected void onPostExecute(ObjectParsing<UserAdFreeInfo> result) {
                super.onPostExecute(result);
                // A null result or a nonzero code shows the failure toast. Code 0 with null data
                // changes nothing and shows no toast.
                if (null != result) {
                    if (result.getCode() == 0) {
                        if (result.getData() != null) {
                            info = result.getData();
                            HandlePageData();
                        }
                    } else {
                        CustomToAst.ShowToast(FreeAdActivity.this, "获取数据失败，请稍后再试");
                    }
                } else {
                    CustomToAst.ShowToast(FreeAdActivity.this, "获取数据失败，请稍后再试");
                }
                // Runs whatever the outcome, so a pull-down indicator never stays spinning after a
                // failed request.
                if (ispulldownrefresh) {
                    scrollview.onPullDownRefreshComplete();
                    ispulldownrefresh = false;
                }
                scrollview.setLastUpdateTime();
            }
        }.execute();
    }

    //刷新用户的公众号关注情况
    private void refreshgzh() {
        // Same pattern as InitData but only rebuilds the account grid. A nonzero code shows the
        // server's own message centred, and a null result is ignored silently.
        new AsyncTask<Object, Object, ListObjectParsing<GzhDataInfo>>() {
            @Override
            protected ListObjectParsing<GzhDataInfo> doInBackground(Object... params) {
                return UserDataService.GetUserGzhData(FreeAdActivity.this);
            }

            @Override
            protected void onPostExecute(ListObjectParsing<GzhDataInfo> result) {
                super.onPostExecute(result);
                if (null != result) {
                    if (result.getCode() == 0) {
                        if (result.getData() != null) {
                            HandleGzhData(result.getData());
                        }
                    } else {
                        CustomToAst.showCentreToast(FreeAdActivity.this, result.getMessage(), Toast.LENGTH_SHORT);
                    }
                }
            }
        }.execute();
    }

    //处理公众号的数据
    private void HandleGzhData(List<GzhDataInfo> list) {
        // A new adapter is built on every call rather than updating the old one's list.
        adapter = new GzhListAdapter(FreeAdActivity.this, helper);
        adapter.setList(list);
        gridview.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    //处理支付价格的数据
    private void HandlePayListData(List<AdPayListInfo> list) {
        vipadapter = new VipPayListAdapter(FreeAdActivity.this, helper);
        vipadapter.setList(list);
        // Each price entry is given the book ID this page was opened with, or "0".
        vipadapter.setBookid(bookid);
        gridview_paylist.setAdapter(vipadapter);
        vipadapter.notifyDataSetChanged();
    }


    private void HandlePageData() {
        // Reached only after a successful response, but also guards against a call before any data
        // has arrived.
        if (info == null)
            return;
        // Each text is replaced only when StringUtils.isNotNull accepts the value, otherwise the
        // layout's existing text stays.
        if (StringUtils.isNotNull(info.getAdfreeinfo().getAdfreestatus())) {
            text_adfreestatus.setText(info.getAdfreeinfo().getAdfreestatus());
        }
        if (StringUtils.isNotNull(info.getAdfreeinfo().getAdfreedays())) {
            text_adfreedays.setText(info.getAdfreeinfo().getAdfreedays());
        }

        // Both grids are rebuilt from the same response, so one pull-down refresh updates
        // everything on the page.
        HandleGzhData(info.getGzhdata());
        HandlePayListData(info.getPaylist());
        //滚动置顶
        scrollview.getRefreshableView().smoothScrollTo(0, 0);
    }

    @Override
    public void InitListener() {
        scrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ScrollView> refreshView) {
                // Must be set before InitData so its completion handler knows to end the pull
                // indicator.
                ispulldownrefresh = true;
                InitData();
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ScrollView> refreshView) {
            }
        });

        noad_mggtq_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // FastClickUtil drops rapid repeat taps so one tap does not launch the target
                // twice.
                if (FastClickUtil.isFastDoubleClick()) {
                    return;
                }
                // The page actions are expressed as command objects and dispatched through
                // CommandHelper.HandleOp rather than started here.
                helper.HandleOp(new BookShelfTopRecom("commonpage", "listtype=v4.adfreelog&cache=false"));
            }
        });

        text_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickUtil.isFastDoubleClick()) {
                    return;
                }
                helper.HandleOp(new BookShelfTopRecom("tosharepost", "sharetype=appshare"));
            }
        });

        change_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickUtil.isFastDoubleClick()) {
                    return;
                }
                helper.HandleOp(new BookShelfTopRecom("togzhlist"));
            }
        });

        // The header is visible only when hideheader is false, so this close action exists only in
        // that mode.
        rl_header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With canexit true, back keeps the default behaviour. Otherwise three presses are needed
        // from idle. For example, at 5000 ms after the last press, the first press only records
        // the time. A second press at 5500 ms shows the toast and sets exitmode. A third at 6000
        // ms calls ShowExit. Any gap over 2000 ms starts over.
        if (keyCode == KeyEvent.KEYCODE_BACK && (!canexit)) {
            if ((System.currentTimeMillis() - lastbacktime) > 2000) {
                lastbacktime = System.currentTimeMillis();
                exitmode = false;
            } else if (exitmode) {
                exitmode = false;
                if (null != helper)
                    helper.ShowExit();
            } else {

                CustomToAst.ShowToast(this, "再次点击返回键退出");
                exitmode = true;
                lastbacktime = System.currentTimeMillis();
            }
            // Consuming the event stops the default back action, so the activity is not finished
            // here.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
