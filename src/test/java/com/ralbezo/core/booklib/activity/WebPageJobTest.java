package com.ralbezo.core.booklib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.webkit.JsResult;
import android.webkit.WebView;


import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalvaza.book.AppRunner;
import com.dalvaza.book.AppTestRunner;
import com.ralbezo.core.R;
import com.ralbezo.core.booklib.base.CommandHelper;
import com.ralbezo.core.booklib.base.CustumApplication;
import com.ralbezo.core.booklib.entity.BookShelfTopRecom;
import com.ralbezo.core.booklib.entity.user.UserInfo;
import com.ralbezo.core.booklib.pay.PayActivity;
import com.ralbezo.core.booklib.utility.SignUtils;
import com.ralbezo.core.booklib.widget.webview.ASKJavascriptInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The user web page loads with its signed URL, and the page's bridge calls run app ops. */
@RunWith(AppTestRunner.class)
public class WebPageJobTest {
    /**
     * The account page on the local server at AppRunner.PORT, which the signed URLs are built on.
     */
    private static final String ACCOUNT = "http://127.0.0.1:" + AppRunner.PORT + "/web/account";

    @Before
    public void signIn() {
        AppRunner.startServer();
        UserInfo user = new UserInfo();
        user.setUserID("10001");
        ((CustumApplication) AppRunner.app()).SetUserInfo(user);
    }

    @Test
    public void userPageLoadsAndItsBridgeCallsOpenTheirScreens() throws Exception {
        AppRunner runner = new AppRunner();
        Activity about = runner.launch(AboutUsActivity.class, null);
        new CommandHelper(about, null).HandleOp(new BookShelfTopRecom("openuserweb", ACCOUNT));
        DiscoverWebActivity web = (DiscoverWebActivity) runner.settle();
        web.onWindowFocusChanged(true); // the page loads once the window has focus, as on a device
        shadowOf(Looper.getMainLooper()).idle();
        String loaded = shadowOf(web.webView).getLastLoadedUrl();
        // The signature parameters follow the user id in the query, so only this prefix is fixed.
        assertTrue(loaded, loaded.startsWith(ACCOUNT + "?userid=10001&"));
        // The page is fetched over HTTP here because the test WebView does not render it.
        String page = fetch(loaded);
        assertTrue(page, page.contains("余额500书币"));

        // Hands the page's alert text to the chrome client as the page's button would; the client
        // runs it as an op that opens PayActivity.
        shadowOf(web.webView).getWebChromeClient().onJsAlert(web.webView, loaded, alertOf(page), new JsResult(result -> { }));
        assertTrue(runner.settle() instanceof PayActivity);

        ((ASKJavascriptInterface) shadowOf(web.webView).getJavascriptInterface("ask")).appabout();
        assertTrue(runner.settle() instanceof AboutUsActivity);
    }

    @Test
    public void theCoinListsQuickPayPageGoesOnToWeChatAndClosesOnReturn() throws Exception {
        AppRunner runner = new AppRunner();
        Activity about = runner.launch(AboutUsActivity.class, null);
        new CommandHelper(about, null).HandleOp(new BookShelfTopRecom("topay", "payscene=usercenter"));
        Activity pay = runner.settle();
        // Taps closer than half a second count as one, so the test waits past that window first.
        Thread.sleep(600);
        pay.findViewById(R.id.pay_common_topimage).performClick();
        HideWebActivity web = (HideWebActivity) runner.settle();
        assertTrue(web.waitDialog.isShowing());

        WebView view = web.findViewById(R.id.webview);
        HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(view).getLastLoadedUrl()).openConnection();
        // Redirects are not followed, so that the Location header shows the address that the pay
        // page sends the browser on to.
        page.setInstanceFollowRedirects(false);
        String payApp = page.getHeaderField("Location");
        assertTrue(payApp, payApp.startsWith("weixin://"));
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(web.getPackageManager()).installPackage(wechat);
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, payApp);
        assertFalse(web.waitDialog.isShowing());
        runner.settle();
        // otherApps records intents sent outside the app; the newest must carry the redirect
        // address.
        assertEquals(payApp, runner.otherApps.get(runner.otherApps.size() - 1).getDataString());
        runner.backToApp(); // back from WeChat
        // Returning to the app must finish and destroy the pay web page.
        assertTrue(web.isDestroyed());
    }

    @Test
    public void userPageTokenCheckAcceptsOnlyTheServersToken() throws Exception {
        Activity about = new AppRunner().launch(AboutUsActivity.class, null);
        String page = fetch(SignUtils.GetOpenUserWebUrl(about, ACCOUNT));
        // The alert text is a JSON object whose string field "wwy" holds a further JSON object
        // with the token and timestamp.
        JSONObject wwy = JSON.parseObject(JSON.parseObject(alertOf(page)).getString("wwy"));
        String token = wwy.getString("token");
        String timestamp = wwy.getString("timestamp");
        assertTrue(SignUtils.CheckUserWebUrl(about, token, timestamp));
        // Replacing every occurrence of the token's first character ('a' becomes 'b', anything
        // else becomes 'a') gives a different token of the same length.
        assertFalse(SignUtils.CheckUserWebUrl(about, token.replace(token.charAt(0), token.charAt(0) == 'a' ? 'b' : 'a'), timestamp));
        // A timestamp one higher must also be refused, which shows that the timestamp is part of
        // the check.
        assertFalse(SignUtils.CheckUserWebUrl(about, token, String.valueOf(Long.parseLong(timestamp) + 1)));
    }

    private static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The text the page's button hands to alert(). */
    private static String alertOf(String page) {
        // Captures the shortest text between "alert(" and the first ")'" after it, that is, up to
        // the closing quote of the HTML attribute.
        Matcher m = Pattern.compile("alert\\((.*?)\\)'").matcher(page);
        assertTrue(page, m.find());
        // Undoes the attribute's entity escaping, with &amp; last so that "&amp;lt;" ends as
        // "&lt;" and not "<". The result is then parsed as a JSON string literal to drop its
        // quotes and escapes.
        String literal = m.group(1).replace("&#39;", "'").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
        return JSON.parseObject(literal, String.class);
    }
}
