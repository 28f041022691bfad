/*
 * Shows a server-described page, chosen by the "oppara" query string from the launching intent,
 * inside a pull-to-refresh scroll view. Page data comes from IndexDataCache or from SCDataService
 * on an AsyncTask, and IndexDataHandleHelper renders it into a freshly inflated root view. Views
 * built by that helper report back through the shared Handler `callback` as numbered messages,
 * which drive tab loading, paging and completion of refresh gestures. The flags tabviewmode,
 * ispulldownrefresh and ispulluprefresh are shared between the loaders and that handler. InitData
 * runs only on the first window focus and needs the helper and cache objects that
 * dealLogicBeforeInitUI creates.
 */
package com.ralbezo.core.booklib.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralbezo.core.R;
import com.ralbezo.core.booklib.adapter.TabListGuidePagerAdapter;
import com.ralbezo.core.booklib.base.BaseActivity;
import com.ralbezo.core.booklib.base.CommandHelper;
import com.ralbezo.core.booklib.cache.IndexDataCache;
import com.ralbezo.core.booklib.entity.BookShelfTopRecom;
import com.ralbezo.core.booklib.entity.TabInfo;
import com.ralbezo.core.booklib.entity.TagBooksInfo;
import com.ralbezo.core.booklib.entity.sc.IndexData;
import com.ralbezo.core.booklib.handleindexdata.IndexDataHandleHelper;
import com.ralbezo.core.booklib.interfaces.IAppHeaderHandler;
import com.ralbezo.core.booklib.parser.ObjectParsing;
import com.ralbezo.core.booklib.pay.PayUtility;
import com.ralbezo.core.booklib.popup.LoadingPopUp;
import com.ralbezo.core.booklib.utility.Constant;
import com.ralbezo.core.booklib.utility.CustomToAst;
import com.ralbezo.core.booklib.utility.DisplayUtil;
import com.ralbezo.core.booklib.utility.FastClickUtil;
import com.ralbezo.core.booklib.utility.FloatingButtonUtil;
import com.ralbezo.core.booklib.utility.LeDuUtil;
import com.ralbezo.core.booklib.utility.NetStatus;
import com.ralbezo.core.booklib.utility.StringUtils;
import com.ralbezo.core.booklib.webservice.SCDataService;
import com.ralbezo.core.booklib.widget.pullrefresh.PullToRefreshBase;
import com.ralbezo.core.booklib.widget.pullrefresh.PullToRefreshScrollView;
import com.ralbezo.core.booklib.widget.viewpager.CustomViewPager;

import java.util.HashMap;

public class CommonPageActivity extends BaseActivity{
    /**
     * Stays true until the first focused window triggers InitData, so later focus changes do not
     * reload the page.
     */
    protected Boolean isload = true;
    private LayoutInflater inflater = null;
    /**
     * Query string of "key=value" pairs joined by "&"; it is the request parameter and also the
     * cache key. A refresh message and the read-sex rewrite in onResume can replace it.
     */
    private String oppara ="";
    private CommandHelper helper;
    private PullToRefreshScrollView scrollview;
    /**
     * Whether cached page and tab data may be shown; a pull-down refresh sets it to false for the
     * rest of the activity's life.
     */
    public Boolean cache = true;
    /**
     * Each of these flags is set when its gesture starts and cleared when its completion step
     * runs, mostly in the handler's 20000001 case.
     */
    private Boolean ispulldownrefresh = false;
    private Boolean ispulluprefresh = false;
    /**
     * Last page actually displayed; LoadMoreData reads its pull-up flag and load-more type from
     * here.
     */
    private IndexData pagedata = null;
    /**
     * Data last handed to HandlePageData, kept so message 20000004 can display it again.
     */
    private IndexData temppagedata = null;
    /**
     * Pages shown in "view" load-more mode: reset to 1 on each full display, and the next request
     * asks for pageindex + 1.
     */
    private int pageindex = 0;
    private ViewGroup rootview = null;
    private IndexDataHandleHelper indexdatahelper;
    private Boolean hideheader = false;
    private RelativeLayout header;
    private TextView title;
    /**
     * Start of the 2000 ms double-back window used by onKeyDown when backfinish is false.
     */
    private long lastbacktime = System.currentTimeMillis();
    private Boolean exitmode = false;
    private LinearLayout ll_left;
    private LinearLayout ll_right;
    /**
     * True lets a header click finish the activity; false turns the back key into a double-press
     * exit and changes how a failed load is reported.
     */
    private Boolean backfinish = true;
    private Boolean statusbar = true;
    private IndexDataCache<IndexData> cachehelper;
    private String righttype = "";
    private Boolean isshowright = false;
    private PayUtility paytool = null;
    /**
     * Tab state received through messages 20000009 and 40000002: the selected tab index and a page
     * counter for each tab.
     */
    private TabInfo tabInfo = null;
    private FloatingButtonUtil drag;
    /**
     * True while a tab page is being loaded or shown; it decides whether the completion message
     * resizes the pager or starts a tab load.
     */
    private Boolean tabviewmode = false;
    private String titlestr = "";

    /**
     * 初始化数据
     * @param savedInstanceState 保存数据
     */
    @Override
    public void initParam(Bundle savedInstanceState) {
        // Without an intent or an "oppara" extra the activity toasts and finishes, but the method
        // still runs to the end with oppara left empty.
        if (getIntent() == null) {
            CustomToAst.ShowToast(this, "列表参数缺失，请重试");
            finish();
        } else {
            if (getIntent().hasExtra("oppara")) {
                oppara = getIntent().getStringExtra("oppara");
            } else {
                CustomToAst.ShowToast(this, "列表参数缺失，请重试");
                finish();
            }
            if (getIntent().hasExtra("hideheader")) {
                hideheader = getIntent().getBooleanExtra("hideheader", false);
            }
            if (getIntent().hasExtra("backfinish")) {
                backfinish = getIntent().getBooleanExtra("backfinish", true);
            }
            if (getIntent().hasExtra("statusbar")) {
                statusbar = getIntent().getBooleanExtra("statusbar", true);
            }
            if(getIntent().hasExtra("isshowright")){
                isshowright = getIntent().getBooleanExtra("isshowright", true);
            }
            if(getIntent().hasExtra("righttype")){
                righttype = getIntent().getStringExtra("righttype");
            }
        }
        // A non-empty oppara is parsed as an "&"-separated map to pick up an optional "cache"
        // flag.
        if(StringUtils.isNotNull(oppara)){
            HashMap<String,String> opparamap = LeDuUtil.GetPara(oppara,"&");
            // For exactly this string cache stays true. Any other string uses its "cache" value
            // with default true, so "listtype=a&cache=false" turns caching off.
            if(oppara.equalsIgnoreCase("listtype=v4.usercenter&cache=false")){
                cache = true;
            }else{
                if(opparamap != null && opparamap.containsKey("cache")){
                    cache = LeDuUtil.GetParaValue(opparamap, "cache",true);
                }
            }
        }
        // Placeholder title; DisplayDefaultData replaces it with the server title when one is
        // given.
        titlestr = "详细信息";
        // Copies the intent's status-bar choice into the inherited isSetStatusBar flag.
        if(statusbar){
            isSetStatusBar = true;
        }else {
            isSetStatusBar = false;
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_commonpage;
    }

    @Override
    public void dealLogicBeforeInitUI() {
        // The command helper is created outside the try block, so it exists even when later setup
        // throws.
        helper = new CommandHelper(this,callback);
        try{
            //资源类初始化
            inflater = this.getLayoutInflater();
            indexdatahelper = new IndexDataHandleHelper();
            //微信支付
            paytool = new PayUtility();
            paytool.InitUtility(this,callback);
            cachehelper = new IndexDataCache<IndexData>(this,"indexdata");
            //广告开关绑定
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.hidead.received");
            filter.addAction("android.intent.action.showad.received");
            registerReceiver(mReceiver, filter);
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    @Override
    public void InitUI() {
        scrollview = (PullToRefreshScrollView)findViewById(R.id.scrollview);
        ll_left = (LinearLayout)findViewById(R.id.ll_left);
        header = (RelativeLayout)findViewById(R.id.header);
        title = (TextView)findViewById(R.id.center_title);
        ll_right = (LinearLayout)findViewById(R.id.ll_right);
        title.setText(titlestr);
        // Pull-down is always on; pull-up is switched on or off per page in DisplayDefaultData.
        scrollview.setPullRefreshEnabled(true);
        if(hideheader){
            header.setVisibility(View.GONE);
        }
        // With backfinish on, a click anywhere on the header finishes the activity, not only on
        // the left button.
        if(backfinish){
            ll_left.setVisibility(View.VISIBLE);
            header.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }else{
            ll_left.setVisibility(View.GONE);
            header.setOnClickListener(null);
        }
    }

    /**
     * Sizes the tab pager to the content height of the selected tab page, because the pager does
     * not wrap its content by itself. Requires tabInfo to be set; any failure, such as a missing
     * pager or adapter, is caught and printed.
     */
    private void UpdateViewPagerHeight(){
        try {
            CustomViewPager viewpager = (CustomViewPager) findViewById(R.id.tablist_guidePages);
            TabListGuidePagerAdapter adapter = (TabListGuidePagerAdapter) viewpager.getAdapter();
            LinearLayout view = (LinearLayout) adapter.getViews().get(tabInfo.getSelectTabIndex());
            adapter.notifyDataSetChanged();
            viewpager.setCurrentItem(tabInfo.getSelectTabIndex());
            // The page is measured at the pager's width with its height unconstrained, so the pager
            // is sized to the selected page's full content height.
            view.measure(View.MeasureSpec.makeMeasureSpec(viewpager.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            LinearLayout.LayoutParams para = (LinearLayout.LayoutParams)viewpager.getLayoutParams();
            // Width fills the parent; height is the measured content height of the selected page.
            viewpager.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    view.getMeasuredHeight()));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 分页标签单独处理
     * @param data
     */
    private void HandleTabData(IndexData data){
        // Renders one page of tab data into the selected tab's view. Any exception is caught, and
        // the loading popup is hidden in every case.
        try{
            //更新viewpager对应的view
            CustomViewPager viewpager = (CustomViewPager) findViewById(R.id.tablist_guidePages);
            if(viewpager==null){
                return;
            }
            int index = tabInfo.getSelectTabIndex();
            // This local pageindex shadows the field. The selected tab's counter goes up before
            // rendering: a tab at 0 becomes 1, so a later LoadTabData for that tab only resizes
            // the pager and does not fetch again.
            int pageindex = tabInfo.getTabItems().get(tabInfo.getSelectTabIndex()).getTabItemPageIndex();
            pageindex = pageindex +1;
            tabInfo.getTabItems().get(tabInfo.getSelectTabIndex()).setTabItemPageIndex(pageindex);
            TabListGuidePagerAdapter adapter = (TabListGuidePagerAdapter)viewpager.getAdapter();
            LinearLayout view = (LinearLayout) adapter.getViews().get(index);
            adapter.notifyDataSetChanged();
            viewpager.setCurrentItem(index);
            //更新视图
            indexdatahelper.HandleView(this, helper, view, data, callback);
        }catch (Exception e){
            e.printStackTrace();
        }
        LoadingPopUp.HidePopup();
    }

    /**
     * 处理请求模板数据方法
     * @param pdata
     */
    private void HandlePageData(IndexData pdata){
        // Data counts as empty when it is null or when both books and links are null; empty lists
        // still go on to display.
        if (pdata == null || (pdata.getBooks() == null && pdata.getLinks() == null)) {
            temppagedata = null;
            // During a pull-down, or when back does not finish, failure only ends the refresh
            // animation and toasts.
            if(ispulldownrefresh || backfinish == false){
                scrollview.onPullDownRefreshComplete();
                LoadingPopUp.HidePopup();
                CustomToAst.ShowToast(this,"获取数据失败，请稍后再试");
            }else {
                LoadingPopUp.HidePopup();
                CustomToAst.ShowToast(this,"获取数据失败，请稍后再试");
                Message message = new Message();
                message.what = 20000001;
                // Otherwise message 20000001 is put at the front of the queue, so the handler's
                // completion step runs before any other queued message.
                callback.sendMessageAtFrontOfQueue(message);
            }
        } else {
            DisplayDefaultData(pdata);
        }
    }

    /**
     * Replaces the whole page with pdata and resets the paging state so load-more starts from page
     * 2.
     */
    private void DisplayDefaultData(IndexData pdata){
        pagedata = pdata;
        temppagedata = null;
        pageindex = 1;
        scrollview.setPullLoadEnabled(pdata.getCanPullUpload());
        // The title changes only for a non-empty title that differs from the default;
        // search-result pages always get the fixed search title instead of the server's.
        if (pdata.getTitle() != null && !pdata.getTitle().equalsIgnoreCase("") && !pdata.getTitle().equalsIgnoreCase("详细信息")) {
            if(oppara.contains("listtype=v4.searchresult")){
                titlestr = "搜索结果";
            }else {
                titlestr = pdata.getTitle();
            }
            title.setText(titlestr);
        }
        // A fresh root view is inflated for each display, and the scroll content is cleared before
        // it is added, so earlier content is dropped.
        rootview = (LinearLayout) inflater.inflate(R.layout.part_sc_part_rootview, null);
        //借口数据转换
        indexdatahelper.HandleView(this, helper, rootview, pdata, callback);
        this.scrollview.getRefreshableView().removeAllViews();
        this.scrollview.getRefreshableView().addView(rootview);
        if (pdata != null && pdata.getPagePlusData() != null && !pdata.getPagePlusData().equalsIgnoreCase("")) {
            // Page extras use the same "&" format; "hideheader=true" hides the header even when
            // the intent did not ask for it. Nothing here shows the header again.
            HashMap<String, String> headerparas = LeDuUtil.GetPara(pdata.getPagePlusData(), "&");
            Boolean ishidden = LeDuUtil.GetParaValue(headerparas, "hideheader", false);
            if (ishidden && header != null) {
                header.setVisibility(View.GONE);
            }
        }
        LoadingPopUp.HidePopup();
        // Posted so the scroll to the top runs after the new content is laid out.
        scrollview.post(new Runnable() {
            @Override
            public void run() {
                // 回到顶部
                scrollview.getRefreshableView().smoothScrollTo(0, 0);
            }
        });
        scrollview.getRefreshableView().setVerticalScrollBarEnabled(false);
    }

    /**
     * 初始化数据：悬浮按钮、页面数据和自定义头部
     */
    @Override
    public void InitData() {
        // The loading popup shown here is hidden by the display, failure or completion paths.
        new LoadingPopUp(this).ShowPopupFromCenter(this);
        if(application.GetAppAdInfo(this)!=null) {
            // The floating button is created once, and only when the activity has no parent
            // activity.
            if (drag == null && this.getParent() == null) {
                drag = new FloatingButtonUtil(this, helper, application.GetAppAdInfo(this));
                // Its offset scales with screen height: a 1920 px tall screen gives 1920 * 200 /
                // 1280 = 300.
                drag.createFloatView(DisplayUtil.getSceenHeight(this) * 200 / 1280);
            }
        }else{
            if(drag!=null){
                drag.hideFloatView();
            }
        }
        // The cache is always read, but its data is used only when caching is on and it has at
        // least one book or link; otherwise the page is fetched.
        IndexData psdata = cachehelper.GetCacheData("commonpage", oppara);
        if (cache && psdata != null) {
            if ((psdata.getBooks() != null && psdata.getBooks().size() > 0) || psdata.getLinks() != null && psdata.getLinks().size() > 0) {
                temppagedata = psdata;
                HandlePageData(this.temppagedata);
            } else {
                this.GetCommonPage(oppara);
            }
        } else {
            this.GetCommonPage(oppara);
        }
        FastClickUtil.setIsonclick(true);
        //appheader个性化定制
        try
        {
            // An optional header handler class, supplied by the application, is created through
            // its no-argument constructor. It receives the header and the decor view; any failure,
            // including the cast of the decor view, is caught and printed.
            Class handlerdata = application.GetAppHeaderHandler(this);
            if (handlerdata != null) {
                IAppHeaderHandler handlerobj = (IAppHeaderHandler) handlerdata.newInstance();
                handlerobj.HandleAppHeader(this, helper, header, oppara, isshowright,titlestr,righttype);
                RelativeLayout contentView = (RelativeLayout) getWindow().getDecorView();
                handlerobj.HandlePageView(this,helper,contentView,oppara);
            }
        }catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * 获取页面数据
     */
    private void GetCommonPage(final String commonpageoppara) {
        // Fetches the page on a background thread and displays it on the main thread through
        // HandlePageData.
        new AsyncTask<Object, Object, ObjectParsing<IndexData>>() {

            @Override
            protected void onPostExecute(ObjectParsing<IndexData> result) {
                // Displays this request's own result. The result code is not consulted for
                // display, so any non-null data is shown.
                temppagedata = result != null ? result.getData() : null;
                HandlePageData(temppagedata);
            }

            @Override
            protected ObjectParsing<IndexData> doInBackground(Object... arg0) {
                ObjectParsing<IndexData> result = SCDataService.GetCommonPage(CommonPageActivity.this,commonpageoppara);
                if (result != null && result.getCode() == 0 && result.getData() != null && cachehelper!=null) {
                    // Only a result with code 0 and data is cached, and it is stored under the
                    // current oppara field, not the argument. A refresh that appends
                    // "&cache=false" therefore still stores under the plain key that InitData
                    // reads.
                    cachehelper.CacheIndexData("commonpage", oppara, result.getData(), 1);
                }
                return result;
            }

        }.execute();
    }

    /**
     * 加载更多数据
     */
    private void LoadMoreData() {
        // Each of these guards ends the pull-up animation and clears the flag, so the widget never
        // keeps spinning after a rejected request.
        if (!NetStatus.isNetworkAvailable(CommonPageActivity.this)) {
            CustomToAst.ShowToast(this, "没有连接到网络或者网络信号不好，请稍后再试");
            scrollview.onPullUpRefreshComplete();
            ispulluprefresh = false;
            return;
        }
        if (pagedata == null) {
            CustomToAst.ShowToast(this, "数据缺失，无法加载更多数据");
            scrollview.onPullUpRefreshComplete();
            ispulluprefresh = false;
            return;
        }
        if (!pagedata.getCanPullUpload()) {
            CustomToAst.ShowToast(this, "该页面无法加载更多数据");
            scrollview.onPullUpRefreshComplete();
            ispulluprefresh = false;
            return;
        }
        //进入加载更多状态
        if(pagedata.getLoadMoreType().equalsIgnoreCase("view")){
            new AsyncTask<Object, Object, ObjectParsing<IndexData>>() {

                @Override
                protected void onPostExecute(ObjectParsing<IndexData> result) {
                    super.onPostExecute(result);
                    scrollview.onPullUpRefreshComplete();
                    scrollview.setLastUpdateTime();
                    if (result != null) {
                        if (result.getCode() == 0) {
                            // Only links count as new content here; a code 0 reply without links
                            // is taken to mean the last page was reached.
                            if(result.getData()!=null && result.getData().getLinks()!=null && result.getData().getLinks().size()>0){
                                try {
                                    pageindex = pageindex + 1;
                                    indexdatahelper.HandleView(CommonPageActivity.this, helper, scrollview, result.getData(),callback);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }else{
                                CustomToAst.ShowToast(CommonPageActivity.this, "已经到头了，没有更多数据加载了");
                            }
                        } else {
                            CustomToAst.ShowToast(CommonPageActivity.this, "加载更多数据出错了，稍后再来哦");
                        }
                    } else {

                        CustomToAst.ShowToast(CommonPageActivity.this, "加载更多数据出错了，稍后再来哦");
                    }
                }

                @Override
                protected ObjectParsing<IndexData> doInBackground(Object... arg0) {
                    // With oppara "listtype=a" and pageindex 1 the request is
                    // "listtype=a&pageindex=2"; pageindex advances only after links arrive.
                    return SCDataService.GetCommonPage(CommonPageActivity.this,oppara + "&pageindex=" + String.valueOf(pageindex+ 1));
                }

            }.execute();
        }else if(pagedata.getLoadMoreType().equalsIgnoreCase("tablist")){
            //分页加载，标签页加载
            new LoadingPopUp(this).ShowPopupFromCenter(CommonPageActivity.this);
            new AsyncTask<Object, Object, ObjectParsing<IndexData>>() {
                @Override
                protected void onPostExecute(ObjectParsing<IndexData> result) {
                    super.onPostExecute(result);
                    scrollview.onPullUpRefreshComplete();
                    scrollview.setLastUpdateTime();
                    // Links or books count as new content; HandleTabData then advances that tab's
                    // counter. Every other outcome is reported as the end of the data.
                    if (result != null && result.getCode() == 0 && result.getData() != null) {
                        if (result.getData().getLinks() != null && result.getData().getLinks().size() > 0 || result.getData().getBooks()!=null && result.getData().getBooks().size() > 0) {
                            tabviewmode = true;
                            HandleTabData(result.getData());
                        } else {
                            tabviewmode = false;
                            LoadingPopUp.HidePopup();
                            CustomToAst.ShowToast(CommonPageActivity.this, "已经到头了，没有更多数据加载了");
                        }
                    } else {
                        tabviewmode = false;
                        LoadingPopUp.HidePopup();
                        CustomToAst.ShowToast(CommonPageActivity.this, "已经到头了，没有更多数据加载了");
                    }
                }

                @Override
                protected ObjectParsing<IndexData> doInBackground(Object... arg0) {
                    // Asks for the page after the selected tab's counter: a tab on page 2 requests
                    // pageindex=3.
                    Integer pdindex = 0;
                    try{
                        //取当前标签页的下一页
                        pdindex = tabInfo.getTabItems().get(tabInfo.getSelectTabIndex()).getTabItemPageIndex();
                        pdindex = pdindex + 1;
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                    //拼接标签页请求参数
                    String tablisturi = oppara + "&tabdatapara=" + tabInfo.getTabDataPara() + "&tabtype=" + tabInfo.getTabItems().get(tabInfo.getSelectTabIndex()).getTabItemDataKey() + "&pageindex=" + pdindex.toString();
                    return SCDataService.GetTabList(CommonPageActivity.this,tablisturi);
                }

            }.execute();
        }else{
            CustomToAst.ShowToast(CommonPageActivity.this, "加载类型错误，无法加载更多数据");
        }
    }

    /**
     * Opens the selected tab. A tab that already holds loaded pages is only resized; an unloaded
     * tab requests page 1 from the cache or the network.
     */
    private void LoadTabData(){
        tabviewmode = true;
        new LoadingPopUp(this).ShowPopupFromCenter(this);
        Integer index = 0;
        try{
            index = tabInfo.getTabItems().get(tabInfo.getSelectTabIndex()).getTabItemPageIndex();
        }catch(Exception e){
            e.printStackTrace();
        }
        if(index>0){
            tabviewmode = false;
            UpdateViewPagerHeight();
            LoadingPopUp.HidePopup();
            return;
        }
        if(index == 0){
            index = 1;
        }
        //拼接标签页请求参数
        String tablisturi = oppara+ "&tabdatapara=" + tabInfo.getTabDataPara() + "&tabtype=" + tabInfo.getTabItems().get(tabInfo.getSelectTabIndex()).getTabItemDataKey() + "&pageindex=" + index.toString();
        IndexData data = cachehelper.GetCacheData("tablist", tablisturi);
        //设置缓存策略，是否调用缓存
        if(cache){
            // Cached data is sent as message 20000010, so it reaches HandleTabData the same way as
            // fetched data.
            if(data !=null){
                Message message = new Message();
                message.what = 20000010;
                message.obj = data;
                callback.sendMessage(message);
            }else {
                GetTabList(tablisturi);
            }
        }else {
            GetTabList(tablisturi);
        }
    }


    /**
     * 获取标签页对应的界面数据
     * @param key
     */
    private void GetTabList(final String key){
        // Fetches one tab page; data goes to the handler as message 20000010. A missing result
        // leaves tab mode and resizes the pager for whatever the tab already shows.
        new AsyncTask<Object, Object, ObjectParsing<IndexData>>() {

            @Override
            protected void onPostExecute(ObjectParsing<IndexData> result) {
                super.onPostExecute(result);
                if (result != null && result.getData()!=null) {
                    Message message = new Message();
                    message.what = 20000010;
                    message.obj = result.getData();
                    callback.sendMessage(message);
                } else {
                    tabviewmode = false;
                    UpdateViewPagerHeight();
                    LoadingPopUp.HidePopup();
                }
            }

            @Override
            protected ObjectParsing<IndexData> doInBackground(Object... arg0) {
                ObjectParsing<IndexData> result = SCDataService.GetTabList(CommonPageActivity.this,key);
                // Cached only when links or books are present, under the full request string built
                // by the caller.
                if (result != null && result.getData() != null && (result.getData().getLinks()!=null || result.getData().getBooks()!=null )) {
                    cachehelper.CacheIndexData("tablist", key, result.getData(), 1);
                }
                return result;
            }
        }.execute();
    }

    /**
     * （监听器事件的初始化）
     */
    @Override
    public void InitListener() {
        //刷新配置
        this.scrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down selects the first tab again, turns caching off and fetches fresh data.
                tabviewmode = false;
                ispulldownrefresh = true;
                cache = false;
                if(tabInfo!=null && tabInfo.getTabItems().size()>0){
                    tabInfo.setSelectTabIndex(0);
                }

                String para = oppara;
                // "&cache=false" is added only once: "listtype=a" becomes
                // "listtype=a&cache=false", and a string that already has it is sent unchanged.
                if(!oppara.contains("&cache=false")){
                    para = oppara + "&cache=false";
                }
                GetCommonPage(para);
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The flag is cleared by LoadMoreData's guards or by the completion message.
                ispulluprefresh = true;
                LoadMoreData();
            }
        });
    }

    /**
     * 添加界面消息处理
     */
    private Handler callback = new Handler() {

        // Handles the messages sent by this activity, by IndexDataHandleHelper and by the helpers
        // it was given. Its cases share tabInfo, tabviewmode and the refresh flags.
        @Override
        public void handleMessage(Message msg) {
            //处理特殊的消息通道
            switch(msg.what)
            {
                case Constant.Msg_CommonPage_Refresh:
                    // Replaces the page parameters and reruns InitData, which shows the popup
                    // again and checks the cache for the new key.
                    oppara = (String) msg.obj;
                    InitData();
                    break;
                case Constant.Msg_CommonBookList_BookClick:
                    try {
                        TagBooksInfo bookinfo = (TagBooksInfo) msg.obj;
                        if (bookinfo == null) {
                            CustomToAst.ShowToast(CommonPageActivity.this, "打开书籍参数错误，请重试");
                            return;
                        }
                        BookShelfTopRecom topinfo = new BookShelfTopRecom();
                        topinfo.setRecomOp("bookpage");
                        // Opens the clicked book, for example type 1 and id 42 give
                        // "booktype=1&bookid=42". A wrong object type or a null field is caught by
                        // the catch below.
                        topinfo.setOpPara("booktype=" + bookinfo.getBookType().toString() + "&bookid=" + bookinfo.getBookID().toString());
                        helper.HandleOp(topinfo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                //微信支付回调
                case 10000624:
                    // Carries the "pay_result" string that onActivityResult forwards.
                    if(msg.obj == null){
                        return;
                    }
                    paytool.HandleWeiXinPayResult(msg.obj.toString());
                    break;
                //数据加载完成后的处理
                case 20000001:
                    // Completion step: starts the first tab load only when tabs exist, no tab load
                    // is running and no pull-down is in progress. A running tab load is finished
                    // by resizing the pager.
                    if (!tabviewmode && tabInfo != null && tabInfo.getTabItems().size() > 0 && !ispulldownrefresh) {
                        LoadTabData();
                    } else if (tabviewmode) {
                        UpdateViewPagerHeight();
                        tabviewmode = false;
                    }
                    // Then each gesture still flagged as running is ended, and the popup is
                    // hidden.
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
                    break;
                case 20000004:
                    // Shows the kept data again; when it is null this takes HandlePageData's
                    // failure path.
                    HandlePageData(temppagedata);
                    break;
                //处理分页更新过程
                case 20000005:
                    //判断窗体资源的数据对象是否存在
                    if(indexdatahelper == null){
                        return;
                    }
                    if(msg.obj == null)
                    {
                        return;
                    }
                    // msg.obj must be text holding an integer, which is passed to LoadNextView.
                    indexdatahelper.LoadNextView(CommonPageActivity.this,Integer.parseInt(msg.obj.toString()),callback);
                    break;
                case 20000007:
                    if(msg.obj==null || tabInfo==null){
                        return;
                    }
                    // Selects the tab whose data key matches, ignoring case; if several match, the
                    // last one wins.
                    for(int i = 0;i<tabInfo.getTabItems().size();i++){
                        if(tabInfo.getTabItems().get(i).getTabItemDataKey().equalsIgnoreCase(msg.obj.toString())){
                            tabInfo.setSelectTabIndex(i);
                            scrollview.getRefreshableView().smoothScrollTo(0, 0);
                        }
                    }
                    // A new tab load starts unless one is already running outside a pull-down.
                    if(!tabviewmode || ispulldownrefresh){
                        tabviewmode = true;
                        LoadTabData();
                    }
                    break;
                //进行tab数据切换
                case 20000009:
                    if(msg.obj!=null){
                        // Stores the tab description and opens its selected tab unless a tab load
                        // is already running.
                        tabInfo = (TabInfo)msg.obj;
                    }
                    if(!tabviewmode){
                        LoadTabData();
                    }
                    break;
                case 20000010:
                    if(msg.obj!=null){
                        HandleTabData((IndexData) msg.obj);
                    }
                    break;
                case 40000002:
                    if(msg.obj!=null){
                        // Stores the tab description without loading anything.
                        tabInfo = (TabInfo)msg.obj;
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 1 with data is handled; its "pay_result" extra goes to the handler as
        // message 10000624. The superclass is called in every case.
        if (resultCode == 1 && data != null) {
            try {
                String result = data.getExtras().getString("pay_result");
                Message payresult = new Message();
                payresult.what = 10000624;
                payresult.obj = result;
                callback.sendMessage(payresult);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Page loading starts on the first focus, not during creation, and runs only once.
        if (hasFocus && isload) {
            isload = false;
            InitData();
        }
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Double-press exit: the activity is created at 0 ms and back is pressed at 5000, which
        // only restarts the window. A press at 6000 toasts and arms exit, and a press at 7000
        // sends the exit op. A press more than 2000 ms after the last one only restarts the
        // window.
        if(keyCode == KeyEvent.KEYCODE_BACK && backfinish == false) {
            long currentTime = System.currentTimeMillis();
            if((System.currentTimeMillis() - lastbacktime)>2000) {
                lastbacktime = currentTime;
                exitmode = false;
            } else if(exitmode == true){
                exitmode = false;
                if(helper!=null){
                    BookShelfTopRecom topinfo = new BookShelfTopRecom();
                    topinfo.setRecomOp("exit");
                    helper.HandleOp(topinfo);
                }
            } else if(exitmode == false){
                CustomToAst.ShowToast(this, "再次点击返回键退出");
                exitmode = true;
                lastbacktime = currentTime;
            }
            // The back press is consumed, so the activity is not finished.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        scrollview.setFocusableInTouchMode(true);
        // The same floating-button check as in InitData, so the button follows the current ad
        // settings whenever the activity returns.
        if(application.GetAppAdInfo(this)!=null) {
            if (drag == null && this.getParent() == null) {
                drag = new FloatingButtonUtil(this, helper, application.GetAppAdInfo(this));
                drag.createFloatView(DisplayUtil.getSceenHeight(this) * 200 / 1280);
            }
        } else {
            if(drag!=null){
                drag.hideFloatView();
            }
        }
        // When the stored read-sex value has changed, oppara is rewritten and the page fetched
        // again; otherwise nothing is reloaded.
        String temopara = changereadsex();
        if(!temopara.equalsIgnoreCase(oppara)){
            oppara = temopara;
            GetCommonPage(oppara);
        }
    }

    private String changereadsex(){
        String para = oppara;
        String sex = application.getReadsex(this);
        // Replaces every "readsex=" followed by a single digit: with sex "2",
        // "listtype=a&readsex=1" becomes "listtype=a&readsex=2". A string without that parameter
        // comes back unchanged.
        para = para.replaceAll("readsex=\\d","readsex=" + sex);
        return para;
    }

    /**
     * 本地广播接收器
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both actions refetch the page with the current parameters, going through the same
            // display path as a normal load.
            if(intent.getAction().equalsIgnoreCase("android.intent.action.hidead.received")){
                GetCommonPage(oppara);
            }else if(intent.getAction().equalsIgnoreCase("android.intent.action.showad.received")){
                GetCommonPage(oppara);
            }
        }

    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any exception stops the remaining steps. If unregistering throws because registration
        // never happened, the pay tool and floating view are not released.
        try {
            if(mReceiver!=null){
                unregisterReceiver(this.mReceiver);
            }
            paytool.UnInitUtility(this);
            if(drag != null){
                drag.removeFloatView();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
