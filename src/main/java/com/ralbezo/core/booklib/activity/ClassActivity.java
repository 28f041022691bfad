/*
 * Shows one tab and pager page per book category, each page an IndexClassFragment carrying the
 * intent's filter extras plus its own category id. Online, the category list is requested through
 * CategoryPresenter inside a MultiPresenter, and a successful reply is cached before the pages are
 * built. Offline, the pages are built from the IndexDataCache entry stored under the same opname
 * and oppara. category, fragments and mBeans are filled in that order and indexed alike. A
 * floating button's visibility is checked on resume and on each page change against the
 * application's close time.
 */
package com.ralbezo.core.booklib.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.ralbezo.core.R;
import com.ralbezo.core.base.BaseMvpActivity;
import com.ralbezo.core.base.CommandHelper;
import com.ralbezo.core.base.CustumApplication;
import com.ralbezo.core.booklib.adapter.ViewPageAdapter;
import com.ralbezo.core.booklib.bean.BaseObjectBean;
import com.ralbezo.core.booklib.bean.CategoryBean;
import com.ralbezo.core.booklib.bean.CategoryListInfo;
import com.ralbezo.core.booklib.bean.FragmentBean;
import com.ralbezo.core.booklib.contract.CategoryContract;
import com.ralbezo.core.booklib.fragment.IndexClassFragment;
import com.ralbezo.core.booklib.presenter.CategoryPresenter;
import com.ralbezo.core.booklib.presenter.MultiPresenter;
import com.ralbezo.core.booklib.utility.DateUtility;
import com.ralbezo.core.booklib.utility.FloatingButton;
import com.ralbezo.core.booklib.utility.NetUtility;
import com.ralbezo.core.booklib.utility.SignUtility;
import com.ralbezo.core.booklib.utility.cache.IndexDataCache;
import com.ralbezo.core.booklib.widget.tab.PagerSlidingTabStrip;
import com.ralbezo.core.booklib.widget.viewpager.CustomViewPager;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

public class ClassActivity extends BaseMvpActivity<MultiPresenter> implements CategoryContract.View {

    private View toolbar;

    private LinearLayout header_left;
    private LinearLayout header_right;

    private CustomViewPager mViewPager;
    private PagerSlidingTabStrip mTabStrip;

    private String readsex;
    private String wordtype;
    private String classid;
    private String ranktype;
    private String endtype;

    private CommandHelper helper = null;
    private CustumApplication application = null;

    private List<CategoryBean> category;
    private IndexClassFragment[] fragments;
    private List<FragmentBean> mBeans;

    /**
     * Keyed by opname and oppara, the same pair used to sign the request, so an offline load reads
     * what the last successful online load stored.
     */
    private IndexDataCache<CategoryListInfo> cachehelper;
    private String opname;
    private String oppara;

    private FloatingButton floatingButton;

    private CategoryPresenter categoryPresenter;

    /**
     * categoryPresenter is assigned here as a side effect; getcategory calls it, so this must have
     * run before initData takes the online path.
     */
    @Override
    protected MultiPresenter createPresenter() {
        // 多个Presenter注册
        MultiPresenter multiPresenter = new MultiPresenter<>(this);
        multiPresenter.addPresenter(categoryPresenter = new CategoryPresenter());
        return multiPresenter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_class;
    }

    @Override
    public void BeforeLayoutId() {

    }

    @Override
    public void dealBeforeInitView() {
        if (getIntent().hasExtra("readsex")){
            readsex=getIntent().getStringExtra("readsex");
        }
        if (getIntent().hasExtra("wordtype")){
            wordtype=getIntent().getStringExtra("wordtype");
        }
        if (getIntent().hasExtra("classid")){
            classid=getIntent().getStringExtra("classid");
        }
        if (getIntent().hasExtra("ranktype")){
            ranktype=getIntent().getStringExtra("ranktype");
        }
        if (getIntent().hasExtra("endtype")){
            endtype=getIntent().getStringExtra("endtype");
        }
        application=((CustumApplication) getApplication());
        // No callback is given; the helper serves navigation only, for the search button and the
        // floating button.
        helper = new CommandHelper(this, null);

        opname="commonpage";
        oppara="listtype=v5.getcategory";
        cachehelper = new IndexDataCache<CategoryListInfo>(this,"indexdata");

        floatingButton = new FloatingButton(this, helper);
    }

    @Override
    public void initView() {
        toolbar = findViewById(R.id.toolbar);
        header_left = (LinearLayout) findViewById(R.id.header_left);
        header_right = (LinearLayout) findViewById(R.id.header_right);
        mTabStrip=(PagerSlidingTabStrip)findViewById(R.id.tabstrip) ;
        mViewPager=(CustomViewPager)findViewById(R.id.viewPager);

        ImmersionBar.setTitleBar(this, toolbar);
    }

    @Override
    public void dealAfterInitView() {
        initData();

        floatingButton.createFloatView();
    }

    private void getcategory() {
        Boolean isfilter=false;
        // isfilter is false both for signing and for the presenter call; the reply comes back
        // through onSuccess, while onError does nothing and leaves the pager without pages.
        String wholepara = SignUtility.GetRequestParams(this, isfilter, opname, oppara);
        categoryPresenter.getcategory(this,isfilter,wholepara);
    }

    @Override
    protected void initData() {
        // Tab styling is applied before data arrives, so cached and network pages show the same
        // tabs.
        setTabPagerIndicator();
        // Offline, only a cached list with at least one category builds the pages; otherwise the
        // pager keeps no adapter.
        if (!NetUtility.isNetworkAvailable(this)) {
            CategoryListInfo cachedata = (CategoryListInfo) cachehelper.GetCacheData(opname, oppara);
            if (cachedata.getCategory() != null && cachedata.getCategory().size() > 0) {
                category = cachedata.getCategory();
                HandlePageData();
            }
        }else{
            getcategory();
        }
    }

    private void setTabPagerIndicator() {
        mTabStrip.setTextSize(16);//设置字体大小
        mTabStrip.setTextSizeSelected(18);//设置字体大小
        mTabStrip.setIndicatorWidth(30);//设置indicator宽度
        mTabStrip.setTabPaddingLeftRight(30);//设置tab左右间距
        mTabStrip.setIndicatortabTextPadding(12);//设置tab左右间距
        mTabStrip.setUnderlineColor(getResources().getColor(R.color.touming_background));//设置underLine颜色
        mTabStrip.setIndicatorColor(getResources().getColor(R.color.color_FF6400));//设置indicator颜色
        mTabStrip.setTextColor(getResources().getColor(R.color.color_333333));//设置tab未选择的颜色
    }

    private void setFragmnetsArgs() {
        if (category != null && category.size() != 0) {
            // For example, three categories give fragments[0..2], which differ only in categoryid.
            fragments = new IndexClassFragment[category.size()];

            for (int i = 0; i < category.size(); i++) {
                fragments[i] = new IndexClassFragment();
                Bundle args = new Bundle();
                args.putString("readsex", readsex);
                args.putString("categoryid", category.get(i).getCategoryid());
                args.putString("wordtype", wordtype);
                args.putString("classid", classid);
                args.putString("ranktype", ranktype);
                args.putString("endtype", endtype);
                fragments[i].setArguments(args);
            }
        }
    }

    /**
     * Must run after setFragmnetsArgs, because it reads fragments[i] for each category index and
     * pairs it with that category's name as title and i as id.
     */
    private void setFragmentList() {
        if (category != null && category.size() != 0) {
            mBeans = new ArrayList<>();
            for (int i = 0; i < category.size(); i++) {
                FragmentBean bean = new FragmentBean();
                bean.setId(i);
                bean.setTitle(category.get(i).getCategoryname());
                bean.setFragment(fragments[i]);
                mBeans.add(bean);
            }
        }
    }

    /**
     * Callers reach this only with a non-empty category list, which is what ensures mBeans exists
     * before its size is read.
     */
    private void HandlePageData() {
        setFragmnetsArgs();
        setFragmentList();
        mViewPager.setAdapter(new ViewPageAdapter(getSupportFragmentManager(), mBeans));
        // An offscreen limit equal to the page count keeps every category fragment alive once
        // created.
        mViewPager.setOffscreenPageLimit(mBeans.size());
        if (category != null && category.size() > 0) {
            for (int i = 0; i < category.size(); i++) {
                // Preselects the first category whose id equals readsex ignoring case; e.g.
                // readsex "2" with ids "1","2","3" selects index 1, and no match leaves page 0.
                if (category.get(i).getCategoryid().equalsIgnoreCase(readsex)) {
                    mViewPager.setCurrentItem(i);
                    mTabStrip.setSelectedPosition(i);
                    break;
                }
            }
        }
        mTabStrip.setViewPager(mViewPager);
        // Each page change reruns the same floating-button check that onResume runs.
        mTabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                ShowRightFloat();
            }
        });
    }

    @Override
    public void initListener() {
        header_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        header_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helper.ToSearchActivity(readsex);
            }
        });
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).navigationBarColor(R.color.white_color).navigationBarDarkIcon(true).keyboardEnable(false).init();
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onSuccess(BaseObjectBean<CategoryListInfo> result) {
        // Only code 0 with a non-empty list is used; any other reply leaves the screen unchanged.
        if (result.getCode()==0) {
            if (result.getData() != null && result.getData().getCategory().size() > 0) {
                cachehelper.CacheIndexData(opname,oppara,result.getData(),1);
                category = result.getData().getCategory();
                HandlePageData();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ShowRightFloat();
    }

    /**
     * A positive close time keeps the button hidden until the configured minutes pass. With 30, it
     * stays hidden 10 minutes after closing; at 45 it shows and the close time resets to 0, so
     * later calls show it directly. A close time of 0 or less shows it.
     */
    private void ShowRightFloat() {
        long closetime=application.getDragfloatclosetime();
        if (closetime>0){
            long currenttime=System.currentTimeMillis();
            // The distance string is parsed as an int and compared as minutes; a non-numeric
            // result throws NumberFormatException.
            int minutes=Integer.parseInt(DateUtility.getDistanceTime(closetime, currenttime));
            if (minutes>= application.GetDragfloatMinutes(this)){
                floatingButton.updateFloatView();
                application.setDragfloatclosetime(0);
            }else {
                floatingButton.hideFloatView();
            }
        }else {
            floatingButton.updateFloatView();
        }
    }

    private String edit_4272cd3c_7dd2_4174_a831_9a23bec8629e() {
        return "edit_4272cd3c_7dd2_4174_a831_9a23bec8629e";
    }
}
