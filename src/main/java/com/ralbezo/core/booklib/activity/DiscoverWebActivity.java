/*
 * Hosts a pull-to-refresh web page whose URL, title and header buttons come from a WebUrlPara. It
 * is read from the intent extra "para" or, failing that, from the overridable SetWebUrlPara hook.
 * Loading waits for two signals: the window gaining focus (isload) and the header being laid out
 * (isuiok). Whichever arrives second calls InitData, which builds the CommandHelper and loads the
 * URL. The web view, the header popup, the pay tool and onActivityResult report back by sending
 * numbered messages to the callback Handler, which routes them to CommandHelper, reloads the page
 * or closes the activity.
 */
package com.ralbezo.core.booklib.activity;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbezo.core.R;
import com.ralbezo.core.booklib.base.BaseActivity;
import com.ralbezo.core.booklib.base.CommandHelper;
import com.ralbezo.core.booklib.entity.BookShelfTopRecom;
import com.ralbezo.core.booklib.entity.WebUrlPara;
import com.ralbezo.core.booklib.pay.PayUtility;
import com.ralbezo.core.booklib.popup.WebRightBarPopUp;
import com.ralbezo.core.booklib.utility.CustomToAst;
import com.ralbezo.core.booklib.utility.LeDuUtil;
import com.ralbezo.core.booklib.utility.NetStatus;
import com.ralbezo.core.booklib.widget.pullrefresh.PullToRefreshBase;
import com.ralbezo.core.booklib.widget.pullrefresh.PullToRefreshWebView;
import com.ralbezo.core.booklib.widget.webview.ProgressBarWebView;

import java.util.HashMap;
import java.util.Vector;

/**
 * 发现界面
 */

public class DiscoverWebActivity extends BaseActivity {

    //----------------------控件----------------------
    protected PullToRefreshWebView pullwebview;
    protected ProgressBarWebView webView;
    private ImageView iv_content;

    private RelativeLayout header;
    private ImageView header_line;

    private RelativeLayout header_back;
    private RelativeLayout header_close;

    private RelativeLayout header_right;
    private ImageView header_right_img;

    private TextView header_title;

    //----------------------变量----------------------
    protected Boolean isload = false;
    protected WebUrlPara urlpara = null;
    private Boolean isuiok = false;
    private CommandHelper helper = null;
    private long lastbacktime = System.currentTimeMillis();
    private Boolean exitmode = false;
    private PayUtility paytool = null;

    //----------------------基本方法----------------------

    @Override
    public void initParam(Bundle bundle) {
        isSetStatusBar = true;

        if (getIntent() != null) {
            // A missing extra, or one of another type, leaves urlpara null; dealLogicBeforeInitUI
            // then falls back to the hook.
            try {
                urlpara = (WebUrlPara) getIntent().getSerializableExtra("para");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_web;
    }

    @Override
    public void dealLogicBeforeInitUI() {
        // If the hook also returns null the activity finishes, but the code below still runs. The
        // receiver is therefore always registered, which matches the unconditional unregister in
        // onDestroy. InitUI and InitListener return early while urlpara is null.
        if (urlpara == null) {
            WebUrlPara red = SetWebUrlPara();
            if (red != null) {
                this.urlpara = red;
            } else {
                finish();
            }
        }

        //微信支付的支付类
        try {
            paytool = new PayUtility();
            paytool.InitUtility(DiscoverWebActivity.this, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //注册广播
        IntentFilter filter = new IntentFilter();

        // The connectivity action updates the web cache mode, and the login-success action reloads
        // the page; both are handled in netstatuschangelistener.
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction("android.intent.action.user_userloginsuccess");

        DiscoverWebActivity.this.registerReceiver(netstatuschangelistener, filter);
    }

    @Override
    public void InitUI() {
        if (urlpara == null) {
            return;
        }
        iv_content = (ImageView) findViewById(R.id.iv_content);
        pullwebview = (PullToRefreshWebView) findViewById(R.id.web);
        pullwebview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ProgressBarWebView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ProgressBarWebView> refreshView) {
                // Marking both the view and urlpara matters because the receiver reads urlpara's
                // flag to choose LOAD_NO_CACHE. The current URL is reloaded, not the starting one.
                // The catch retries once, and a second exception propagates.
                webView.setIsPullDownToRefresh(true);
                urlpara.setIsPullDownToRefresh(true);
                try {
                    webView.loadUrl(urlpara.getCurrentUrl());
                } catch (Exception e) {
                    webView.loadUrl(urlpara.getCurrentUrl());
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ProgressBarWebView> refreshView) {

            }
        });
        webView = pullwebview.getRefreshableView();
        header = (RelativeLayout) findViewById(R.id.header);
        // The posted runnable runs after the header is attached. If focus has already set isload,
        // it starts the load. isuiok is set only here and is cleared by InitData, so this gated
        // load happens once.
        header.post(new Runnable() {
            @Override
            public void run() {
                isuiok = true;
                if (isload && isuiok) {
                    InitData();
                }
            }

        });

        header_back = (RelativeLayout) findViewById(R.id.header_back);
        header_close = (RelativeLayout) findViewById(R.id.header_close);
        header_line = (ImageView) findViewById(R.id.header_line);

        header_right = (RelativeLayout) findViewById(R.id.header_right);
        header_right_img = (ImageView) findViewById(R.id.header_right_img);
        header_title = (TextView) findViewById(R.id.header_title);

        header_title.setText(urlpara.getTitle());

        // Zero means no icon. Only the image is hidden; header_right keeps its click listener.
        if (SetHeaderRightImageResourceID() == 0) {
            header_right_img.setVisibility(View.GONE);
        } else {
            header_right_img.setBackgroundResource(SetHeaderRightImageResourceID());
        }


        Vector<String> s = new Vector<String>();

        // The first and last characters are dropped, the rest is split on commas, and entries are
        // lowercased with blanks skipped. "[Back,Close]" gives back and close, while "[]" gives
        // nothing and hides the whole header. Entries are not trimmed, so " close" would not
        // match, and a string shorter than two characters makes substring throw.
        for (String str : urlpara.getHeaderSetting().substring(1, urlpara.getHeaderSetting().length() - 1).split(",")) {
            if (!str.equalsIgnoreCase("")) {
                s.add(str.toLowerCase());
            }
        }

        if (s.size() == 0) {
            header.setVisibility(View.GONE);
        } else {
            // All optional parts are hidden first, then re-shown per entry; "close" also shows the
            // divider line. Entries other than back and close keep the header visible with neither
            // button shown.
            header_line.setVisibility(View.GONE);
            header_close.setVisibility(View.GONE);
            header_back.setVisibility(View.GONE);

            if (s.contains("close")) {
                header_line.setVisibility(View.VISIBLE);
                header_close.setVisibility(View.VISIBLE);
            }
            if (s.contains("back")) {
                header_back.setVisibility(View.VISIBLE);
            }
        }

        // The hook runs once the title view has been laid out, not on any page-load event.
        header_title.post(new Runnable() {
            @Override
            public void run() {
                OnWebViewLoaded();
            }
        });
    }

    @Override
    public void InitData() {
        // Only this method creates helper, so handler cases that call helper need it to have run
        // first. It loads urlpara.getUrl(), while Reload and pull-down use getCurrentUrl().
        // Clearing both flags stops later focus gains from reloading.
        if (isload) {
            helper = new CommandHelper(this, callback);
            webView.Init(this, iv_content, pullwebview, urlpara, callback, helper);
            isload = false;
            isuiok = false;
            webView.loadUrl(urlpara.getUrl());
            pullwebview.setLastUpdateTime();
        }
    }

    @Override
    public void InitListener() {
        if (urlpara == null) {
            return;
        }
        header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Web history is walked first; the screen closes only when SetCanClose allows it.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    if (SetCanClose()) {
                        finish();
                    }
                }
            }
        });

        header_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        header_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnHeaderRightClick();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (netstatuschangelistener != null) {
            DiscoverWebActivity.this.unregisterReceiver(netstatuschangelistener);
        }
    }

    //----------------------回调事件----------------------


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Focus alone is not enough; the load starts here only if the header runnable has
            // already set isuiok.
            isload = true;

            if (isload && isuiok) {
                InitData();
            }
        }
    }

    public void OnWebViewLoaded() {

    }


    //----------------------扩展方法----------------------

    public WebUrlPara SetWebUrlPara() {
        // Returning null here makes the activity finish when the intent carries no para; a
        // subclass can override it to supply the page.
        return null;
    }

    /**
     * Returning 0 from an override hides the header's right icon in InitUI.
     */
    public int SetHeaderRightImageResourceID() {
        return R.mipmap.header_more;
    }

    public void OnHeaderRightClick() {
        // The popup's top edge sits just below the header on screen. With the header at screen y
        // 60 and height 96, offery is 156 and the popup is pinned to the right edge with no x
        // offset.
        int headerheight = header.getHeight();
        int[] location = new int[2];
        header.getLocationOnScreen(location);
        int offery = headerheight + location[1];

        // 在标题栏下方靠右显示弹出菜单
        WebRightBarPopUp popupWindow = new WebRightBarPopUp(this, callback);
        int xPos = 0;
        popupWindow.showAtLocation(webView, Gravity.RIGHT | Gravity.TOP, xPos, offery);
    }

    /**
     * Returning false forces LOAD_NO_CACHE whenever connectivity changes.
     */
    public Boolean SetCanUseCache() {
        return true;
    }

    public Boolean SetShowLoadingPopUp() {
        return false;
    }

    /**
     * Gates closing from both the header back button and the back key once web history is
     * exhausted.
     */
    public Boolean SetCanClose() {
        return true;
    }
    //----------------------自定义方法----------------------

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key is always consumed, so super never sees it. History comes first; then
        // CheckCanFinish either finishes or, if closing is disallowed, runs the timed exit
        // sequence.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            }
            if (!CheckCanFinish()) {
                // lastbacktime starts at construction, so the first press more than 2 s later only
                // records the time. Trace: press at t=10 s (records, no toast), t=11 s (toast
                // "press back again to exit", exitmode true), t=12 s (helper.ShowExit). A gap over
                // 2 s restarts the sequence.
                if (System.currentTimeMillis() - lastbacktime > 2 * 1000) {
                    lastbacktime = System.currentTimeMillis();
                    exitmode = false;
                } else {
                    if (exitmode) {
                        exitmode = false;
                        if (helper != null) {
                            helper.ShowExit();
                        }
                    } else {
                        CustomToAst.ShowToast(DiscoverWebActivity.this, "再次点击返回键退出");
                        exitmode = true;
                        lastbacktime = System.currentTimeMillis();
                    }
                }
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Returns true after finishing when closing is allowed, and false otherwise so onKeyDown falls
     * into the double-press logic.
     */
    private Boolean CheckCanFinish() {
        if (SetCanClose()) {
            finish();
            return true;
        } else {
            return false;
        }
    }

    private BroadcastReceiver netstatuschangelistener = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts are ignored when no page parameters were found.
            if (urlpara == null) {
                return;
            }

            if (intent.getAction().equalsIgnoreCase(
                    ConnectivityManager.CONNECTIVITY_ACTION)) {
                // Cache mode is LOAD_DEFAULT only when the network is up and the page was not
                // pulled to refresh. Offline or after a pull-down it is LOAD_NO_CACHE.
                if (NetStatus.isNetworkAvailable(DiscoverWebActivity.this)) {
                    if (urlpara.getIsPullDownToRefresh()) {
                        application.setWebviewcachemode(WebSettings.LOAD_NO_CACHE);
                    } else {
                        application.setWebviewcachemode(WebSettings.LOAD_DEFAULT);
                    }
                } else {
                    application.setWebviewcachemode(WebSettings.LOAD_NO_CACHE);
                }
                // Either the subclass hook or urlpara can veto caching, overriding the choice
                // above.
                if (!SetCanUseCache() || !urlpara.getCanUseCache()) {
                    application.setWebviewcachemode(WebSettings.LOAD_NO_CACHE);
                }
                // The mode is kept on the application object and applied to this web view's
                // settings.
                webView.getSettings().setCacheMode(application.getWebviewcachemode());
            } else if (intent.getAction().equalsIgnoreCase("android.intent.action.user_userloginsuccess")) {
                // Login success is turned into message 10000613, which the handler answers with
                // Reload.
                callback.sendEmptyMessage(10000613);
            }
        }
    };

    public class NetStatusChangedListener extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

        }
    }

    /**
     * Created during construction with the no-argument Handler, so it uses that thread's looper.
     * Several cases dereference helper, which exists only after InitData. Each cast of msg.obj
     * must match the type its sender put there.
     */
    public Handler callback = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10000204:
                    finish();
                    break;
                case 10000617: {
                    helper.OpenBlankWeb(msg.obj.toString());
                }
                break;
                case 10000351: {
                    // The page title is cut with LeDuUtil.GetSubString using the arguments 0 and 9
                    // before display.
                    header_title.setText(LeDuUtil.GetSubString(msg.obj.toString(), 0, 9));
                }
                break;
                case 10000621: {
                    if (webView == null) {
                        return;
                    }
                }
                break;
                case 10000622: {
                    try {
                        // A wrong object type or a null helper is silently ignored here.
                        BookShelfTopRecom rec = (BookShelfTopRecom) msg.obj;
                        helper.HandleOp(rec);
                    } catch (Exception c) {
                    }
                }
                break;
                case 10000613: {
                    Reload();
                }
                break;
                case 10000616: {
                    finish();
                }
                break;
                case 10000612: {
                    if (webView.canGoBack()) {
                        webView.goBack();
                    }
                }
                break;
                case 10000614: {
                    helper.ShowUserLoginActivity();
                }
                break;
                case 10000615: {
                    HashMap<String, String> para = (HashMap<String, String>) msg.obj;
                    helper.AlertNoticeDialog(para, callback);
                }
                break;
                case 10000605: {
                    String humanid = (String) msg.obj;
                    helper.ShowUserPay();
                }
                break;
                case 10000611: {
                    HashMap<String, String> para = (HashMap<String, String>) msg.obj;
                    helper.BookDownload(para);
                }
                break;
                case 10000610: {
                    HashMap<String, String> para = (HashMap<String, String>) msg.obj;
                    helper.OpenBook(para);
                    // This break sits inside the block, with the same effect as the breaks after
                    // the other blocks.
                    break;
                }
                case 10000609: {
                    HashMap<String, String> para = (HashMap<String, String>) msg.obj;
                    helper.BookComment(para, callback);
                }
                break;
                case 10000602:
                    helper.HandleAward();
                    break;
                case 10000606:
                    helper.ShowAppSetting();
                    break;
                case 10000608:
                    helper.ShowAppAbout();
                    break;
                case 10000607:
                    helper.ShowFeedBack();
                    break;
                case 10000354:
                    WebRightBarPopUp.HidePopup();
                    // Swaps the iv_content image for the web view and reloads the current URL.
                    iv_content.setVisibility(View.GONE);
                    pullwebview.setVisibility(View.VISIBLE);
                    Reload();
                    break;
                case 10000352:
                    WebRightBarPopUp.HidePopup();
                    // The share text includes the title currently shown and the current URL.
                    helper.ShowShare("我看到了一个有趣的网页", "我发现了一个有趣的网页，" + header_title.getText().toString()
                            + ",网页地址传送门：" + urlpara.getCurrentUrl());
                    break;
                case 10000353:
                    WebRightBarPopUp.HidePopup();
                    CopyLink();
                    break;
                case 10000624:
                    // A null result is dropped; otherwise the text goes to the pay tool created in
                    // dealLogicBeforeInitUI.
                    if (msg.obj == null) {
                        return;
                    }
                    paytool.HandleWeiXinPayResult(msg.obj.toString());
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 重载
     */
    private void Reload() {
        // Like pull-down, a failed load is retried once, but here a second failure is swallowed by
        // the outer catch.
        try {
            if (webView == null) {
                return;
            }
            try {
                webView.loadUrl(urlpara.getCurrentUrl());
            } catch (Exception e) {
                webView.loadUrl(urlpara.getCurrentUrl());
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any request code is accepted; only resultCode 1 with data is turned into a 10000624
        // message carrying the "pay_result" extra.
        if (resultCode == 1 && data != null) {
            try {
                String res = data.getExtras().getString("pay_result");
                Message msg = new Message();
                msg.what = 10000624;
                msg.obj = res;
                callback.sendMessage(msg);
            } catch (Exception e) {

            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @TargetApi(11)
    private void CopyLink() {
        int currentapiVersion = Build.VERSION.SDK_INT;
        // Copies the current URL, which reflects in-page navigation, as plain text and confirms
        // with a toast.
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        clipboard.setText(urlpara.getCurrentUrl());

        CustomToAst.ShowToast(this, "已经复制了，可以粘贴发给别人啦");
    }
}
