/*
 * Hosts five bottom tabs, each backed by one fragment, and switches between them by hiding the
 * current fragment and showing the chosen one, adding it on first use. A tab change can come from
 * a click, a sticky TabChangeMessage event, a broadcast, or the stored open index read at startup.
 * Each of these sets index, then calls tabSelected with index + 1 for the icons and text and
 * selectedFragment for the fragments. The code relies on dealBeforeInitView, initView and
 * dealAfterInitView having run before initData, which is called on the first window focus. Back
 * presses go through an exit-ad request when the network is up, and isexit lets only one exit
 * screen be launched until an unexitapp broadcast resets it.
 */
package com.dalvaza.book;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ralbezo.core.base.BaseMvpActivity;
import com.ralbezo.core.base.CommandHelper;
import com.ralbezo.core.base.CustumApplication;
import com.ralbezo.core.booklib.activity.ExitActivity;
import com.ralbezo.core.booklib.bean.BaseObjectBean;
import com.ralbezo.core.booklib.bean.BookShelfTopRecom;
import com.ralbezo.core.booklib.bean.ExitAdInfo;
import com.ralbezo.core.booklib.contract.ExitAdInfoContract;
import com.ralbezo.core.booklib.fragment.BookShelfFragment;
import com.ralbezo.core.booklib.fragment.BookStoreFragment;
import com.ralbezo.core.booklib.fragment.DiscoverFragment;
import com.ralbezo.core.booklib.fragment.FuLiFragment;
import com.ralbezo.core.booklib.fragment.UserFragment;
import com.ralbezo.core.booklib.message.TabChangeMessage;
import com.ralbezo.core.booklib.presenter.ExitAdInfoPresenter;
import com.ralbezo.core.booklib.presenter.MultiPresenter;
import com.ralbezo.core.booklib.utility.CustomToAst;
import com.ralbezo.core.booklib.utility.FastClickUtility;
import com.ralbezo.core.booklib.utility.NetUtility;
import com.ralbezo.core.booklib.utility.SignUtility;
import com.ralbezo.core.booklib.utility.StringUtility;
import com.ralbezo.core.booklib.utility.TurnToActivityUtility;
import com.ralbezo.core.booklib.utility.db.LocalData;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the view for the exit-ad contract; the MultiPresenter from createPresenter wraps the
 * ExitAdInfoPresenter that getexitadinfo calls.
 */
public class HomeActivity extends BaseMvpActivity<MultiPresenter> implements View.OnClickListener, ExitAdInfoContract.View {

    private DiscoverFragment discoverfragment;
    private BookShelfFragment bookshelffragment;
    private BookStoreFragment bookstorefragment;
    private FuLiFragment fulifragment;
    private UserFragment userfragment;
    /**
     * Indexed 0 to 4 in tab order (shelf, store, discover, fuli, user), matching mTabs; it stays
     * null until dealAfterInitView, which is what the event handler checks.
     */
    private Fragment[] fragments;
    /**
     * True until the first window focus, so initData runs once even though focus is gained many
     * times.
     */
    private Boolean isload = true;
    /**
     * currentTabIndex is the tab now shown and index is the one requested; both start at 0, and
     * selectedFragment makes them equal again.
     */
    private int currentTabIndex,index = 0;
    /**
     * Tab views in the same 0-based order as fragments; tabSelected addresses them by 1-based
     * position.
     */
    private LinearLayout[] mTabs = new LinearLayout[5];
    /**
     * Time of the last back press that showed the exit hint; a second press within 2000 ms
     * finishes.
     */
    private long firstTime = 0;
    private CustumApplication application=null;
    private CommandHelper helper=null;
    /**
     * Holds the latest ExitAdInfo from a response with code 0.
     */
    private ExitAdInfo exitinfo=null;
    /**
     * True while no exit screen has been launched; set false once one opens, back to true on the
     * unexitapp broadcast.
     */
    private boolean isexit=true;
    private ExitAdInfoPresenter exitAdInfoPresenter;

    /**
     * Sticky, so a message posted before registration is still delivered when dealBeforeInitView
     * registers; MAIN mode because the handler touches views and fragments.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void TabChangeMessage(TabChangeMessage message) {
        // Stored even when the views are not ready, so it overrides the open index read just
        // before registration and initData then shows this tab.
        index=message.index;
        if (fragments == null) {
            // Views and fragments are not ready yet; initData applies index later.
            return;
        }
        // tabSelected is 1-based, so index 2 (discover) becomes position 3.
        tabSelected(index + 1);
        selectedFragment();
    }
    // 注意：在初始化view栏目中初始化全部导航按钮监听

    @Override
    public void onClick(View v) {
        // Each tab sets the 0-based fragment index and the 1-based highlight position; any other
        // view leaves index unchanged, so selectedFragment below only re-marks the current tab.
        switch (v.getId()) {
            case R.id.Tab_BookShelf:
                index = 0;
                tabSelected(1);
                break;
            case R.id.Tab_BookStore:
                index = 1;
                tabSelected(2);
                break;
            case R.id.Tab_Discover:
                index = 2;
                tabSelected(3);
                break;
            case R.id.Tab_Fuli:
                index = 3;
                tabSelected(4);
                break;
            case R.id.Tab_User:
                index = 4;
                tabSelected(5);
                break;
            default:
                break;
        }
        selectedFragment();
    }

    /**
     * Hides the shown fragment and shows fragments[index], adding it to the container first if it
     * was never added, so each fragment is added once and keeps its state while hidden. When index
     * equals currentTabIndex no transaction is made, but the selected flags are still reset.
     */
    private void selectedFragment() {
        if (currentTabIndex != index) {
            FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
            trx.hide(fragments[currentTabIndex]);
            if (!fragments[index].isAdded()) {
                trx.add(R.id.fragment_container,fragments[index]);
            }
            trx.show(fragments[index]).commit();
        }
        // Clearing before setting matters when both are the same tab: the view still ends up
        // selected.
        mTabs[currentTabIndex].setSelected(false);
        mTabs[index].setSelected(true);
        currentTabIndex = index;
    }

    @Override
    public void BeforeLayoutId() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    public void initImmersionBar() {

    }

    @Override
    public void dealBeforeInitView() {
        // The cast requires the application class to be CustumApplication; initView, HandleOP and
        // onWindowFocusChanged read tab flags, op data and screen size from it.
        application=(CustumApplication) this.getApplication();
        helper=new CommandHelper(this,null);
        // One receiver handles three actions: tab change, finishing the activity, and re-enabling
        // the exit screen; it is unregistered in onDestroy.
        IntentFilter intent=new IntentFilter();
        intent.addAction("android.intent.action.index.changetab");
        intent.addAction("android.intent.action.exitapp");
        intent.addAction("android.intent.action.unexitapp");
        this.registerReceiver(mReceiver,intent);
        // Start tab from preferences, 0 (bookshelf) when none was saved; applied later by
        // initData.
        index=LocalData.getInstance(this).getOpenIndex();
        EventBus.getDefault().register(this);
    }

    @Override
    public void initView() {
        mTabs[0] = (LinearLayout) findViewById(R.id.Tab_BookShelf);
        mTabs[1] = (LinearLayout) findViewById(R.id.Tab_BookStore);
        mTabs[2] = (LinearLayout) findViewById(R.id.Tab_Discover);
        mTabs[3] = (LinearLayout) findViewById(R.id.Tab_Fuli);
        mTabs[4] = (LinearLayout) findViewById(R.id.Tab_User);

        // Discover (2) and Fuli (3) show only if the application reports them and isaudit is
        // empty, "false" or "0" in any case; any other isaudit value hides both. The bookshelf,
        // store and user tabs are always left visible.
        String isaudit = this.application.getIsaudit();
        if (StringUtility.isNullOrEmpty(isaudit)) {
            if (this.application.HasDiscover(this)) {
                mTabs[2].setVisibility(View.VISIBLE);
            } else {
                mTabs[2].setVisibility(View.GONE);
            }
            if (this.application.HasFuLi(this)) {
                mTabs[3].setVisibility(View.VISIBLE);
            } else {
                mTabs[3].setVisibility(View.GONE);
            }
        } else {
            if (isaudit.equalsIgnoreCase("false") ||
                    isaudit.equalsIgnoreCase("0")) {
                if (this.application.HasDiscover(this)) {
                    mTabs[2].setVisibility(View.VISIBLE);
                } else {
                    mTabs[2].setVisibility(View.GONE);
                }
                if (this.application.HasFuLi(this)) {
                    mTabs[3].setVisibility(View.VISIBLE);
                } else {
                    mTabs[3].setVisibility(View.GONE);
                }
            } else {
                mTabs[2].setVisibility(View.GONE);
                mTabs[3].setVisibility(View.GONE);
            }
        }
        mTabs[0].setOnClickListener(this);
        mTabs[1].setOnClickListener(this);
        mTabs[2].setOnClickListener(this);
        mTabs[3].setOnClickListener(this);
        mTabs[4].setOnClickListener(this);
    }

    // 这里初始化Fragment（底部5个按钮区域）
    @Override
    public void dealAfterInitView() {
        // Only bookshelf and store are added here, with store hidden; the other three are added on
        // first selection in selectedFragment.
        bookshelffragment = new BookShelfFragment();
        bookstorefragment = new BookStoreFragment();
        discoverfragment = new DiscoverFragment();
        fulifragment = new FuLiFragment(false);
        userfragment= new UserFragment();
        fragments = new Fragment[]{bookshelffragment, bookstorefragment, discoverfragment, fulifragment, userfragment};
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.fragment_container, bookshelffragment).add(R.id.fragment_container, bookstorefragment).
                hide(bookstorefragment).commit();
        // Bookshelf is the visible fragment and currentTabIndex is 0, so the first
        // selectedFragment call starts from a matching state.
        mTabs[0].setSelected(true);
    }

    @Override
    protected void initData() {
        // Applies the index set by the stored open index or an earlier sticky event; called once
        // from onWindowFocusChanged.
        tabSelected(index + 1);
        selectedFragment();
    }

    /**
     * 底部tab切换
     *
     * @param index 选中的tab序号（从1开始）
     */
    private void tabSelected(int index) {
        try {
            // Icon arrays follow mTabs order. Each tab must hold a RelativeLayout whose first
            // child is the icon, then a TextView; another layout makes the casts throw, which is
            // caught and printed, while the fragment switch done separately still happens.
            // Example: index 2 gives the store tab its _on icon and color_f96d13 text, and every
            // other tab the plain icon and color_888888 text.
            int[] imgUncheck = new int[]{
                    R.mipmap.tab_bookshelf,
                    R.mipmap.tab_bookstore,
                    R.mipmap.tab_fx_n,
                    R.mipmap.tab_fl_n,
                    R.mipmap.tab_user
            };
            int[] imgChecked = new int[]{
                    R.mipmap.tab_bookshelf_on,
                    R.mipmap.tab_bookstore_on,
                    R.mipmap.tab_fx_s,
                    R.mipmap.tab_fl_s,
                    R.mipmap.tab_user_on
            };
            for (int i = 1; i <= mTabs.length; i++) {
                ImageView img = (ImageView) ((RelativeLayout) mTabs[i - 1].getChildAt(0)).getChildAt(0);
                TextView txt = (TextView) mTabs[i - 1].getChildAt(1);
                if (i != index) { // 没有选中
                    img.setBackgroundResource(imgUncheck[i - 1]);
                    txt.setTextColor(getResources().getColor(R.color.color_888888));
                } else {
                    img.setBackgroundResource(imgChecked[i - 1]);
                    txt.setTextColor(getResources().getColor(R.color.color_f96d13));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void initListener() {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onError(Throwable e) {
        // Without exit info, the plain ExitActivity is opened so back still leads out.
        if(isexit) {
            Intent intent = new Intent();
            TurnToActivityUtility.turnToActivty(this, intent, ExitActivity.class);
            // Blocks further exit screens from repeated failures until unexitapp arrives.
            isexit=false;
        }
    }

    /**
     * Registered without a handler, so onReceive runs on the main thread and may touch views
     * directly.
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("android.intent.action.index.changetab")) {
                // A missing extra defaults to 3 (fuli); values outside 0..4 are ignored so they
                // cannot index past fragments or mTabs.
                int newIndex = intent.getIntExtra("index", 3);
                if (newIndex < 0 || newIndex >= mTabs.length) {
                    return;
                }
                index = newIndex;
                tabSelected(index + 1);
                selectedFragment();
            }else if(intent.getAction().equalsIgnoreCase("android.intent.action.exitapp")){
                finish();
            }else if(intent.getAction().equalsIgnoreCase("android.intent.action.unexitapp")){
                // Lets the next back press open an exit screen again.
                isexit=true;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the receiver and EventBus registrations made in dealBeforeInitView.
        if (mReceiver != null)
            unregisterReceiver(mReceiver);
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected MultiPresenter createPresenter() {
        // exitAdInfoPresenter is kept in a field because getexitadinfo calls it directly.
        MultiPresenter multiPresenter=new MultiPresenter(this);
        exitAdInfoPresenter=new ExitAdInfoPresenter();
        multiPresenter.addPresenter(exitAdInfoPresenter);
        return multiPresenter;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With network, every back press requests exit info and consumes the key; the double-press
        // timer runs only offline. Example offline: a press at 10000 ms shows the hint and sets
        // firstTime; a press at 11500 ms finishes, while one at 12500 ms shows the hint again.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (NetUtility.isNetworkAvailable(HomeActivity.this)) {
                getexitadinfo();
                return true;
            }
            long secondTime = System.currentTimeMillis();
            if (secondTime - firstTime > 2000) {
                CustomToAst.ShowToast(this,"再次点击返回键退出");
                firstTime = secondTime;// 更新firstTime
                return true;
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * A pending user recommendation is handled and cleared first; then an op stored in the
     * application, unless empty or "none", is wrapped in a BookShelfTopRecom. Op and oppara are
     * cleared before handling so the op runs once even if focus returns.
     */
    private  void HandleOP(){
        if(this.application.getUserRecom()!=null){
            this.helper.HandleOp(this.application.getUserRecom());
            this.application.setUserRecom(null);
        }
        if(this.application.getOp().equalsIgnoreCase("")){
            return;
        }
        if(this.application.getOp().equalsIgnoreCase("none")){
            return;
        }
        BookShelfTopRecom recom=new BookShelfTopRecom();
        recom.setRecomOp(this.application.getOp());
        recom.setOpPara(this.application.getOppara().toString());
        this.application.setOp("");
        this.application.setOppara("");
        helper.HandleOp(recom);
    }
    @SuppressLint("HandlerLeak")
    private Handler callback=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==10000024){
                HandleOP();
            }
        }
    };
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // On each focus gain: initData the first time, queued op handling, and a screen-size
        // check.
        if (hasFocus) {
            if (isload) {
                isload=false;
                initData();
            }
            callback.sendEmptyMessage(10000024);
            Rect newrect = new Rect();
            this.getWindowManager().getDefaultDisplay().getRectSize(newrect);
            Rect oldrect = this.application.getScreen();
            // Keeps the widest size seen: a width of 1080 replaces a stored 720, but not the
            // reverse.
            if (newrect.width() > oldrect.width()) {
                this.application.setScreen(newrect);
            }
        }
        super.onWindowFocusChanged(hasFocus);
    }
    @Override
    public void onSuccessExitAdInfo(BaseObjectBean<ExitAdInfo> data) {
        // Code 0 with data opens the ad exit screen through the helper; any other code or missing
        // data opens the plain ExitActivity, and a null response does nothing. In both branches
        // isexit blocks repeats.
        if (data != null) {
            if (data.getCode()== 0 && data.getData() != null) {
                ExitAdInfo model = data.getData();
                exitinfo = model;
                if(isexit) {
                    this.helper.ToExitActivity(model);
                    isexit=false;
                }
            } else {
                if(isexit) {
                    Intent intent = new Intent();
                    TurnToActivityUtility.turnToActivty(this, intent, ExitActivity.class);
                    isexit=false;
                }
            }
        }
    }
    /**
     * 获取退屏窗口信息
     */
    private void getexitadinfo() {
        // Rapid back presses are dropped before a request is built.
        if (FastClickUtility.isFastDoubleClick())
            return;
        //封装请求参数
        String pamras = SignUtility.GetRequestParams(this, true, "getexitadinfo", null);
        exitAdInfoPresenter.getexitadinfo(this, true, pamras);
    }
}
