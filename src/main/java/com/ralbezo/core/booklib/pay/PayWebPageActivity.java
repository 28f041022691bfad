/*
 * Shows a payment web page in a WebView, hands payment app links to the matching installed app,
 * and reports the outcome by a broadcast limited to this package. onCreate reads url and tradeno
 * from the intent, shows a wait dialog, then loads the page with an optional Referer header.
 * Opening a payment app sets isopenpayapp, so the next onResume queries the pay gateway with a
 * signed URL and finishes after broadcasting the returned code and message. A missing payment app
 * or an empty query reply broadcasts code 1 with a message instead.
 */
package com.ralbezo.core.booklib.pay;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSONObject;
import com.ralbezo.core.R;
import com.ralbezo.core.booklib.base.CustumApplication;
import com.ralbezo.core.booklib.cache.SettingHelper;
import com.ralbezo.core.booklib.dialog.WaitLoadingDialog;
import com.ralbezo.core.booklib.interfaces.IActivityInterface;
import com.ralbezo.core.booklib.utility.LeDuUtil;
import com.ralbezo.core.booklib.utility.MD5Utils;
import com.ralbezo.core.booklib.utility.StringUtils;
import com.ralbezo.core.booklib.webservice.HttpUtil;

import java.util.HashMap;

public class PayWebPageActivity extends Activity implements IActivityInterface {
    /**
     * Shown from InitUI until a payment app is launched; lockScreen creates it once and reuses it.
     */
    public WaitLoadingDialog waitDialog;
    /*APP 对象*/
    private CustumApplication application = null;
    private WebView webview;
    /**
     * Page to load; stays empty when the intent has no url extra.
     */
    private String url = "";
    /**
     * Sent to the status check and mixed into its token; null when the intent lacks it.
     */
    private String tradeno;
    /**
     * Referer header for every page load; an empty setting means no header is sent.
     */
    private String PayReferer = "";

    private String wwyappid;
    private String wwyappsecret;
    /**
     * Seconds, fixed once in InitData and reused by every status check.
     */
    private Long timestamp;
    private String token;
    /**
     * Set when a payment app is launched so onResume runs the status check; cleared when the check
     * result arrives.
     */
    private boolean isopenpayapp = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paywebpage);

        application = (CustumApplication) getApplicationContext();

        if (getIntent() != null) {
            if (getIntent().hasExtra("url")) {
                url = getIntent().getStringExtra("url");
            }

            if (getIntent().hasExtra("tradeno")) {
                tradeno = getIntent().getStringExtra("tradeno");
            }
        }


        // InitUI must run first because InitData configures the WebView it looks up.
        InitUI();
        InitData();
    }

    @Override
    public void InitUI() {
        // The dialog stays up until a payment link is handled; any key press closes it and the
        // page.
        lockScreen("正在生成订单");
        webview = (WebView) findViewById(R.id.webview);
    }

    @Override
    public void InitData() {
        wwyappid = application.GetWWYAppKey(PayWebPageActivity.this);
        wwyappsecret = application.GetWWYAppSecret(PayWebPageActivity.this);
        // Milliseconds divided by 1000 with integer division, e.g. 1700000000123 becomes
        // 1700000000.
        timestamp = System.currentTimeMillis() / 1000;

        PayReferer = SettingHelper.GetSettingValue(this, "PayReferer", "http://api.payref.example/pay/");

        //设置Webview
        WebSettings settings = webview.getSettings();
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setJavaScriptEnabled(true);
        settings.setSavePassword(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Raises the minimum font size by 8 over the WebView's current value.
        settings.setMinimumFontSize(settings.getMinimumFontSize() + 8);
        settings.setAllowFileAccess(false);
        settings.setTextSize(WebSettings.TextSize.NORMAL);
        webview.setVerticalScrollbarOverlay(true);
        // Routes every navigation through MyWebViewClient so payment schemes can be intercepted.
        webview.setWebViewClient(new MyWebViewClient());
        if (StringUtils.isNotNull(PayReferer)) {
            HashMap<String, String> extraHeaders = new HashMap<String, String>();
            extraHeaders.put("Referer", PayReferer);
            webview.loadUrl(url, extraHeaders);
        } else {
            webview.loadUrl(url);
        }
    }

    /**
     * 启动协议的页面
     *
     * @param url
     */
    private void startprocotocolActivity(String url) {
        try {
            // Set before launching, and kept even if parsing or launching then fails, so the next
            // onResume after the payment app runs the status check.
            isopenpayapp = true;

            releaseScreen();
            // URI_INTENT_SCHEME lets the link describe a whole intent; adding BROWSABLE and
            // clearing the component restrict it to activities that accept browsable links.
            Intent intent = Intent.parseUri(url,
                    Intent.URI_INTENT_SCHEME);
            intent.addCategory("android.intent.category.BROWSABLE");
            intent.setComponent(null);
            startActivity(intent);
        } catch (Exception e) {
            // A malformed link or missing target is only printed; the activity stays open with the
            // dialog already dismissed.
            e.printStackTrace();
        }
    }

    /**
     * 检测支付状态
     */
    private void CheckPayStatus() {
        String paygate = SettingHelper.GetSettingValue(PayWebPageActivity.this, "paygate", "https://api.paygate.example/api/pay/pay/");
        // The token is lower-case MD5 of (MD5 of appid + tradeno + (timestamp - 2)) then the
        // secret; with timestamp 1700000000 the inner hash uses 1699999998 while the URL carries
        // 1700000000.
        token = MD5Utils.md5_32_lower(MD5Utils.md5_32_lower(
                wwyappid + tradeno + (timestamp - 2)) + wwyappsecret);
        final String checkpayurl = paygate +
                "checkpaystatus?wwyappid=" + wwyappid + "&timestamp=" + timestamp + "&tradeno=" + tradeno + "&token=" + token;

        // The GET runs on a background thread and onPostExecute handles the reply on the main
        // thread.
        AsyncTask asyncTask = new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                return HttpUtil.request_get(checkpayurl);
            }

            @Override
            protected void onPostExecute(Object resultxml) {
                super.onPostExecute(resultxml);

                // A non-empty reply is read as JSON and its code and message are forwarded as is;
                // a missing code becomes the text null.
                if (StringUtils.isNotNull(String.valueOf(resultxml))) {
                    JSONObject jsonObject = JSONObject.parseObject(String.valueOf(resultxml));

                    Integer paycode = jsonObject.getInteger("code");
                    String paymessage = jsonObject.getString("message");

                    isopenpayapp = false;

                    // Finishing first does not stop the broadcast below, and setPackage keeps it
                    // to receivers in this app.
                    finish();


                    Intent intent = new Intent("android.intent.action.user.pay.received");
                    intent.putExtra("code", String.valueOf(paycode));//存入数据
                    intent.putExtra("message", paymessage);//存入数据
                    intent.setPackage(getPackageName());
                    sendBroadcast(intent);//发送广播
                } else {

                    // An empty reply is reported as code 1 with a fixed message asking the user to
                    // contact support.
                    isopenpayapp = false;
                    finish();

                    Intent intent = new Intent("android.intent.action.user.pay.received");
                    intent.putExtra("code", String.valueOf(1));//存入数据
                    intent.putExtra("message", "支付结果查询失败,请联系客服");//存入数据
                    intent.setPackage(getPackageName());
                    sendBroadcast(intent);//发送广播
                }

            }
        };
        asyncTask.execute();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // onResume also runs on first start; the flag limits the check to returns from a payment
        // app.
        if (isopenpayapp){
            //从支付应用返回后检测支付状态
            CheckPayStatus();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is closed before teardown so it does not outlive the activity window.
        releaseScreen();
        if (webview != null) {
            // Child views are removed and destroy errors ignored before the reference is dropped.
            webview.removeAllViews();

            try {
                webview.destroy();
            } catch (Throwable ignored) {
            }
            webview = null;
        }
    }

    public void lockScreen(String msg) {
        // One dialog is reused across calls, but its key listener is replaced each time.
        if (waitDialog == null) {
            waitDialog = new WaitLoadingDialog(this);
        }
        waitDialog.setMessage(msg);
        waitDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // 任意按键关闭等待框并退出页面
                waitDialog.dismiss();
                finish();
                // Returning false leaves the key event unconsumed.
                return false;
            }
        });

        // Showing a dialog on a finishing activity is skipped; waitDialog is already non-null by
        // this point.
        if (waitDialog != null && !PayWebPageActivity.this.isFinishing()) {
            if (!waitDialog.isShowing()) {
                waitDialog.show();
            }
        }
    }

    public void releaseScreen() {
        if (waitDialog != null) {
            if (waitDialog.isShowing()) {
                // cancel rather than dismiss, so any cancel listener on the dialog also runs.
                waitDialog.cancel();
            }
        }
    }

    /**
     * No listeners are needed, so this stays empty.
     */
    @Override
    public void InitListener() {

    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView webView, String s) {
            super.onPageFinished(webView, s);
        }

        /**
         * Returns true for every URL, so this client decides all navigation: payment schemes go to
         * their apps and other links reload in this WebView.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String urlpage) {
            // 拦截支付协议地址，交给对应的支付应用处理
            if (urlpage.startsWith("alipays://")) {
                // 打开支付宝客户端app
                if (LeDuUtil.getApkInfoByPackageName(PayWebPageActivity.this, "com.eg.android.AlipayGphone") != null) {
                    // The matching payment app is installed, so the link is handed to it.
                    startprocotocolActivity(urlpage);
                } else {
                    // Without the app, the page closes and code 1 is broadcast with a
                    // not-installed message; the second scheme below follows the same pattern.
                    finish();
                    Intent intent = new Intent("android.intent.action.user.pay.received");
                    intent.putExtra("code", String.valueOf(1));//存入数据
                    intent.putExtra("message", "手机尚未安装支付宝");//存入数据
                    intent.setPackage(getPackageName());
                    sendBroadcast(intent);//发送广播

                }
                return true;

            } else if (urlpage.startsWith("weixin://")) {
                // 判断是否安装微信
                if (LeDuUtil.getApkInfoByPackageName(PayWebPageActivity.this, "com.tencent.mm") != null) {
                    startprocotocolActivity(urlpage);
                } else {
                    finish();
                    Intent intent = new Intent("android.intent.action.user.pay.received");
                    intent.putExtra("code", String.valueOf(1));//存入数据
                    intent.putExtra("message", "手机尚未安装微信");//存入数据
                    intent.setPackage(getPackageName());
                    sendBroadcast(intent);//发送广播
                }
                return true;
            }

            // Other links reload in place, with the Referer header when one is set, just as the
            // first load does in InitData.
            if (StringUtils.isNotNull(PayReferer)) {
                HashMap<String, String> extraHeaders = new HashMap<String, String>();
                extraHeaders.put("Referer", PayReferer);
                view.loadUrl(urlpage, extraHeaders);
            } else {
                view.loadUrl(urlpage);
            }

            return true;
        }
    }

}
