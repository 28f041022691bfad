/*
 * Tests recharging through JobSteps. Each test makes a new user, logs in with a test phone number
 * and password, and opens the pay screen by op or by shelf notice. The server opens orders but
 * never marks them paid, so most tests expect a failure or unpaid toast and an unchanged balance.
 * One test passes a paid billing-plugin result straight to PayActivity instead. payAppAddress
 * reads where a web screen's loaded pay page redirects, without following it.
 */
package com.ralbezo.core.booklib.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.webkit.WebView;
import android.widget.GridView;


import com.bramelio.plugin.manager.route.dto.ResponseParams;
import com.dalvaza.book.AppRunner;
import com.dalvaza.book.AppTestRunner;
import com.ralbezo.core.R;
import com.ralbezo.core.booklib.activity.JobSteps;
import com.ralbezo.core.booklib.base.CustumApplication;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/** Job: recharge. The server opens orders that are never paid; the billing stand-in answers unpaid. */
@RunWith(AppTestRunner.class)
public class PayJobTest {
    private final JobSteps app = new JobSteps();

    @Test
    public void anOrderIsOpenedButStaysUnpaidAndTheBalanceStays() {
        app.newUser();
        app.login("13800000001", "123456");
        // The balance is read before the order so that the test can show it is unchanged
        // afterwards.
        int before = JobSteps.balance();
        assertTrue(app.op("topay", "payscene=yuedubipay") instanceof PayActivity);
        app.click(R.id.pay_union_30);
        // the plugin is asked only once the server has opened the order
        assertEquals("支付失败", AppRunner.toast());
        assertEquals(before, JobSteps.balance());
    }

    @Test
    public void theShelfsRechargeNoticeShowsTheServersOptionsAndAWeChatOrderWaitsForWeChat() throws Exception {
        app.newUser();
        app.login("13800000001", "123456");
        Activity pay = JobSteps.tapShelfNotice(app.runner, "topay", "");
        // The screen opened from the shelf notice shows the server's options and the user's
        // balance of 500.
        assertTrue(AppRunner.visibleTexts(pay).toString(), AppRunner.visibleTexts(pay).containsAll(List.of("账户余额：500书币", "50元", "5000书币")));
        Thread.sleep(600);
        GridView list = pay.findViewById(R.id.pay_common_paylist_gridview);
        // The row view for position 1 is built from the adapter and handed to performItemClick
        // with id 1.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        PayWebPageActivity web = (PayWebPageActivity) app.settle();
        assertTrue(web.waitDialog.isShowing());

        String payApp = payAppAddress(web);
        assertTrue(payApp, payApp.startsWith("weixin://"));
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(web.getPackageManager()).installPackage(wechat);
        shadowOf((WebView) web.findViewById(R.id.webview)).getWebViewClient().shouldOverrideUrlLoading(web.findViewById(R.id.webview), payApp);
        assertFalse(web.waitDialog.isShowing());
        app.settle();
        assertEquals(payApp, app.runner.otherApps.get(app.runner.otherApps.size() - 1).getDataString());

        app.runner.backToApp(); // back from WeChat, unpaid
        // Back in the app without paying, the app is told that the order is unpaid, and the
        // balance stays at 500.
        assertEquals("订单未支付", AppRunner.toast());
        assertEquals(500, JobSteps.balance());
    }

    @Test
    public void aShortBalanceForAChapterShowsItsPriceAndGoesOnToTheCoinList() throws Exception {
        app.newUser();
        app.login("13800000002", "654321");
        Activity pay = app.op("topay", "payscene=chapterpay&bookid=1001"); // the server's answer to a buy the balance does not cover
        assertTrue(AppRunner.visibleTexts(pay).toString(), AppRunner.visibleTexts(pay).contains("价格：12阅读币"));
        Thread.sleep(600);
        // Submitting moves the same screen on to the coin list, which shows this user's 5-coin
        // balance and the 30 option.
        app.click(R.id.pay_chapter_submit);
        assertTrue(AppRunner.visibleTexts(pay).toString(), AppRunner.visibleTexts(pay).containsAll(List.of("账户余额：5书币", "30元")));
    }

    @Test
    public void aPaidAnswerOfTheBillingPluginShowsAsPaid() {
        app.newUser();
        app.login("13800000001", "123456");
        PayActivity pay = (PayActivity) app.op("topay", "payscene=usercenter");
        ResponseParams paid = new ResponseParams();
        // Response code "00" makes PayActivity toast success and mark the user centre for refresh.
        paid.respCode = "00";
        pay.onBramelioTransResult(paid);
        app.settle();
        assertEquals("支付成功", AppRunner.toast());
        assertTrue(((CustumApplication) AppRunner.app()).getUsercenterneedrefresh());
    }

    /** Where the pay page the app loads sends the browser on. */
    static String payAppAddress(Activity web) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl()).openConnection();
        // Redirects are not followed, so Location gives the address that the pay page forwards to;
        // getHeaderField returns null if the reply has no such header.
        c.setInstanceFollowRedirects(false);
        return c.getHeaderField("Location");
    }
}
