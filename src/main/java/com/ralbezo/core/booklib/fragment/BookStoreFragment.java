/*
 * Builds the book store screen from a category list that is read from the local cache when
 * offline, or fetched through NavPresenter when online. A successful response is cached, then
 * turned into one IndexBookStoreFragment per category, shown in a ViewPager with a tab strip. The
 * selected index is shared state: the page listener writes it, and the search button and the
 * refresh and load-more handlers read it to reach the current child page. Scrolling fades the
 * toolbar to white and darkens the tabs. The floating button is shown or hidden depending on how
 * long ago it was closed.
 */
package com.ralbezo.core.booklib.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager.widget.ViewPager;

import com.ralbezo.core.R;
import com.ralbezo.core.base.BaseMvpFragment;
import com.ralbezo.core.base.CommandHelper;
import com.ralbezo.core.base.CustumApplication;
import com.ralbezo.core.booklib.adapter.ViewPageAdapter;
import com.ralbezo.core.booklib.bean.BaseArrayBean;
import com.ralbezo.core.booklib.bean.CategoryBean;
import com.ralbezo.core.booklib.bean.FragmentBean;
import com.ralbezo.core.booklib.contract.NavContract;
import com.ralbezo.core.booklib.presenter.MultiPresenter;
import com.ralbezo.core.booklib.presenter.NavPresenter;
import com.ralbezo.core.booklib.presenter.ReportAdClickPresenter;
import com.ralbezo.core.booklib.utility.DateUtility;
import com.ralbezo.core.booklib.utility.DisplayUtility;
import com.ralbezo.core.booklib.utility.FloatingButton;
import com.ralbezo.core.booklib.utility.LeDuUtility;
import com.ralbezo.core.booklib.utility.NetUtility;
import com.ralbezo.core.booklib.utility.SignUtility;
import com.ralbezo.core.booklib.utility.cache.IndexDataCache;
import com.ralbezo.core.booklib.widget.tab.PagerSlidingTabStrip;
import com.ralbezo.core.booklib.widget.viewpager.ViewPagerForScrollView;
import com.gyf.immersionbar.ImmersionBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.AutoDisposeConverter;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 书城
 */
public class BookStoreFragment extends BaseMvpFragment<MultiPresenter> implements NavContract.View {
    /**
     * Built with no callback handler; shared by the floating button and the search jump.
     */
    private CommandHelper helper=null;
    //导航栏右边搜索
    private LinearLayout header_right;
    //可滑动的toolbar
    private View toolbar;
    /**
     * Measured toolbar height in pixels; scrolling past it switches the tab strip from white to
     * dark grey.
     */
    private int toolbarheight;
    //toolbar背景渐变的滑动距离
    private int bannerHeight;
    //ViewPager左右滑动导航条
    private PagerSlidingTabStrip mTabStrip;
    /**
     * Hosts one page per category; its height is reset to the page index on load and on each page
     * change.
     */
    private ViewPagerForScrollView mViewPager;
    //下拉刷新与加载更多
    public SmartRefreshLayout refreshLayout;
    //ScrollView滚动列表
    private NestedScrollView scrollView;
    private NavPresenter navPresenter;
    private ReportAdClickPresenter reportAdClickPresenter;
    /**
     * Nav responses are stored under the key "commonpage" plus oppara, so each read sex has its
     * own cache entry.
     */
    private IndexDataCache<BaseArrayBean> cachehelper;
    /**
     * Starts empty so the search click has a list to check before any data arrives; it is replaced
     * whole by response or cache data.
     */
    private List<CategoryBean> categorylist=new ArrayList<>();
    //书城与男频、女频数据缓存标识名称
    private String opname="",oppara="";
    private CustumApplication application=null;
    /**
     * One child per category, with indices aligned to categorylist and mBeans; it stays null until
     * page data is handled.
     */
    private IndexBookStoreFragment[] fragments;
    private List<FragmentBean> mBeans;
    private FloatingButton floatingButton;//浮动按钮
    /**
     * Index of the current tab, used by search, refresh and load more.
     */
    private int selectposition=0;
    /**
     * oppara embeds the current read sex, e.g. a read sex of "1" gives
     * "listtype=v5.getnav&readsex=1"; initData and getcategory depend on it being set here first.
     */
    @Override
    public void dealBeforeInitView() {
        helper=new CommandHelper(getActivity(),null);
        cachehelper=new IndexDataCache<>(getActivity(),"indexdata");
        application=(CustumApplication) getActivity().getApplication();
        floatingButton=new FloatingButton(getActivity(),helper);
        opname="commonpage";
        oppara="listtype=v5.getnav&readsex="+application.GetReadSex(getActivity());
    }

    @Override
    protected void initView(View view) {
        toolbar=view.findViewById(R.id.toolbar);
        header_right=view.findViewById(R.id.header_right);
        refreshLayout=view.findViewById(R.id.refreshLayout);
        scrollView=view.findViewById(R.id.scrollView);
        mTabStrip=view.findViewById(R.id.tabstrip);
        mViewPager=view.findViewById(R.id.viewPager);

        //初始化状态栏，下面一句代码一定要放在view初始化后调用
        ImmersionBar.setTitleBar(getActivity(),toolbar);
    }

    @Override
    public void dealAfterInitView() {
        // Measuring with 0,0 (UNSPECIFIED specs) gives a height before layout has run.
        toolbar.measure(0,0);
        toolbarheight=toolbar.getMeasuredHeight();
        // Fade distance is 217dp in pixels minus the toolbar height; e.g. 651px minus 168px gives
        // 483px.
        bannerHeight= (DisplayUtility.dip2px(getActivity(),217)-toolbarheight);
        floatingButton.createFloatView();
    }

    private void setTabPagerIndicator() {
        mTabStrip.setTextSize(16);
        mTabStrip.setTextSizeSelected(18);
        mTabStrip.setIndicatorWidth(30);
        mTabStrip.setTabPaddingLeftRight(30);
        mTabStrip.setIndicatortabTextPadding(12);
        mTabStrip.setUnderlineColor(getResources().getColor(R.color.touming_background));
        mTabStrip.setIndicatorColor(getResources().getColor(R.color.white_color));
        mTabStrip.setTextColor(getResources().getColor(R.color.white_color));
    }

    /**
     * Each child gets the shared pager, the refresh layout, its index and its CategoryBean under
     * "info".
     */
    private void setFragmnetsArgs(){
        fragments=new IndexBookStoreFragment[categorylist.size()];
        for(int i=0;i<categorylist.size();i++){
            fragments[i]=new IndexBookStoreFragment(mViewPager,refreshLayout,i);
            Bundle bundle=new Bundle();
            bundle.putSerializable("info",categorylist.get(i));
            fragments[i].setArguments(bundle);
        }
    }
    /**
     * Must run after setFragmnetsArgs, because it reads fragments[i]; each bean's id is the index
     * and its title is the category name.
     */
    private void setFragmentList(){
        mBeans=new ArrayList<>();
        for (int i=0;i<categorylist.size();i++){
            FragmentBean fb=new FragmentBean();
            fb.setId(i);
            fb.setTitle(categorylist.get(i).getCategoryname());
            fb.setFragment(fragments[i]);
            mBeans.add(fb);
        }
    }
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_bookstore;
    }

    @Override
    protected void initData() {
        setTabPagerIndicator();
        // Offline, the screen is built only from the cached nav data; a missing, failed or empty
        // cache entry leaves the pager empty.
        if(!NetUtility.isNetworkAvailable(getActivity())){
            BaseArrayBean bean=cachehelper.GetCacheData("commonpage",oppara);
            if(bean==null||bean.getCode()!=0||bean.getData()==null||bean.getData().size()<=0){

            }else {
                categorylist=bean.getData();
                HandlePageData();
            }
        }else {
            // Online, the request result arrives in onSuccess, which both caches the data and
            // builds the pages.
            getcategory();
        }
    }

    @Override
    public void initImmersionBar() {

    }

    @Override
    protected void initListener() {
        header_right.setOnClickListener(new View.OnClickListener() {
            @Override
            //跳转搜索
            public void onClick(View view) {
                String para="";
                if(categorylist!=null&&categorylist.size()>0){
                    // The search parameter is the readsex value read from the selected category's
                    // plusdata split on "&", with the tab index as the third argument; with no
                    // categories it stays empty.
                    para= LeDuUtility.GetParaValue(LeDuUtility.GetPara(categorylist.get(selectposition).getPlusdata(),"&"),"readsex",String.valueOf(selectposition));
                }
                helper.ToSearchActivity(para);
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Before any pages exist, fragments is null; finishing at once stops the refresh
                // spinner from hanging.
                if(fragments==null||selectposition>=fragments.length){
                    refreshLayout.finishRefresh();
                    return;
                }
                fragments[selectposition].RefreshData();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Same guard as refresh, so load more ends instead of waiting on a page that is
                // not there.
                if(fragments==null||selectposition>=fragments.length){
                    refreshLayout.finishLoadMore();
                    return;
                }
                fragments[selectposition].LoadMoreData();
            }
        });

        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView nestedScrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Example with bannerHeight 483 and toolbarheight 168: scrollY 120 gives 120/483 ≈
                // 0.248, alpha about 63, and the tabs stay white; at scrollY 200 the tabs turn
                // dark; from 483 on, the toolbar is opaque.
                float alpha_v=0;
                if(scrollY<=0){
                    toolbar.setBackgroundColor(Color.argb((int)0,255,255,255));
                    mTabStrip.setIndicatorColor(Color.argb((int)255,255,255,255));
                    mTabStrip.setTextColor(Color.argb((int)255,255,255,255));
                }else if((scrollY>0)&&(scrollY<bannerHeight)){
                    //取得0到1之间任意一个数，实际就是刚开始alpha从0-255
                    float percentage = (float) scrollY / bannerHeight;

                    //设置toolbar随着滑动的距离显示，逐渐变成白色
                    alpha_v=255*percentage;
                    // Only the alpha changes, so the toolbar goes from transparent to solid white.
                    toolbar.setBackgroundColor(Color.argb((int)alpha_v,255,255,255));

                    //根据滑动距离切换tabstrip颜色
                    if(scrollY>=toolbarheight){
                        mTabStrip.setIndicatorColor(Color.argb((int)255,51,51,51));
                        mTabStrip.setTextColor(Color.argb((int)255,51,51,51));
                    }else if(scrollY<toolbarheight){
                        mTabStrip.setIndicatorColor(Color.argb((int)255,255,255,255));
                        mTabStrip.setTextColor(Color.argb((int)255,255,255,255));
                    }
                }else{
                    // If bannerHeight is zero or below, any positive scroll lands here directly.
                    toolbar.setBackgroundColor(Color.argb((int)255,255,255,255));
                    mTabStrip.setIndicatorColor(Color.argb((int)255,51,51,51));
                    mTabStrip.setTextColor(Color.argb((int)255,51,51,51));
                }
            }
        });
    }

    private void getcategory(){
        // The request is signed from opname and oppara, the same pair that keys the cache.
        String p= SignUtility.GetRequestParams(getActivity(),false,opname,oppara);
            navPresenter.getnav(getActivity(),true, p);
    }

    private void  HandlePageData(){
            setFragmnetsArgs();
            setFragmentList();
            mViewPager.setAdapter(new ViewPageAdapter(getActivity().getSupportFragmentManager(), mBeans));
            // With the limit equal to the page count, every child page stays alive, so refresh and
            // load more always reach a live fragment.
            mViewPager.setOffscreenPageLimit(mBeans.size());
            // The first category whose readsex matches the app's read sex (case-insensitive)
            // becomes the initial tab; with no match, selectposition keeps its old value.
            for(int i=0;i<categorylist.size();i++){
                String val=LeDuUtility.GetParaValue(LeDuUtility.GetPara(categorylist.get(i). getPlusdata(),"&"),"readsex","");
                if(val.equalsIgnoreCase(application.GetReadSex(getActivity()))){
                    selectposition=i;
                    mViewPager.setCurrentItem(i);
                    mTabStrip.setSelectedPosition(i);
                    break;
                }
            }
            // Attached after the initial item is chosen so the strip starts on that tab.
            mTabStrip.setViewPager(mViewPager);
            mTabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Updated first, because ShowRightFloat and the refresh handlers read the new
                    // index.
                    selectposition=position;
                    ShowRightFloat();
                    mViewPager.resetHeight(position);
                    fragments[position].updateFragmentArguments(categorylist.get(position).getCategoryname());
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            // Sizes the pager for the initial tab, which does not go through onPageSelected.
            mViewPager.resetHeight(selectposition);
    }
    //处理基础导航信息
    @Override
    public void onSuccess(BaseArrayBean<CategoryBean> bean) {
        // Only a successful, non-empty response is cached and shown; any other response leaves the
        // current pages as they are.
        if(bean.getCode()==0&&bean.getData()!=null&&bean.getData().size()>0){
            cachehelper.CacheIndexData("commonpage",oppara,bean,1);
            categorylist=bean.getData();
            HandlePageData();
        }
    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public <T> AutoDisposeConverter<T> bindAutoDispose() {
        // Presenter subscriptions are disposed when this fragment reaches ON_DESTROY.
        return AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY));
    }

    @Override
    protected MultiPresenter createPresenter() {
        // navPresenter must be assigned here before getcategory uses it.
        MultiPresenter mMultiPresenter = new MultiPresenter<>(this);
        navPresenter=new NavPresenter();
        reportAdClickPresenter = new ReportAdClickPresenter();
        mMultiPresenter.addPresenter(navPresenter);
        mMultiPresenter.addPresenter(reportAdClickPresenter);
        return mMultiPresenter;
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden){
            onVisible();
        }else{
            onHidden();
        }
    }

    private void onHidden(){
        floatingButton.hideFloatView();
        // The check avoids unregistering a subscriber that was never registered.
        if(EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }
    private void onVisible(){
        ShowRightFloat();
    }

    /**
     * A close time of 0 means the button was not closed, so it is shown. Otherwise the minutes
     * since closing are compared with the configured limit: e.g. with a limit of 30, closing 45
     * minutes ago shows the button and resets the close time to 0, while closing 10 minutes ago
     * keeps it hidden.
     */
    private void ShowRightFloat(){
        long closetime=application.getDragfloatclosetime();
        if(closetime>0){
            String minus= DateUtility.getDistanceTime(closetime,System.currentTimeMillis());
            int minutes= Integer.parseInt(minus);
            if(minutes>=application.GetDragfloatMinutes(getActivity())){
                floatingButton.updateFloatView();
                application.setDragfloatclosetime(0L);
            }else {
                floatingButton.hideFloatView();
            }
        }else {
            floatingButton.updateFloatView();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // onHiddenChanged does not fire on resume, so visibility is checked here; a hidden tab
        // keeps its float hidden.
        if(isAdded()&&!isHidden()){
            onVisible();
        }
    }
}
