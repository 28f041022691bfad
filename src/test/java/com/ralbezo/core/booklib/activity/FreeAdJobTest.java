/*
 * Runs one job with JobSteps: a new user goes through the splash, which has no ad, and reaches the
 * main tab. The toadfree op then shows the server's VIP plans, and tapping the first plan and
 * paying by weixin loads a page whose URL carries that plan's amount.
 */
package com.ralbezo.core.booklib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;

import com.dalvaza.book.AppRunner;
import com.dalvaza.book.AppTestRunner;
import com.dalvaza.book.MainTabActivity;
import com.ralbezo.core.R;
import com.ralbezo.core.booklib.pay.PayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

/** Job: the ad-free page and the ad slots; the server has no ads. */
@RunWith(AppTestRunner.class)
public class FreeAdJobTest {
    private final JobSteps app = new JobSteps();

    @Test
    public void theSplashGoesOnWithoutAnAdAndTheAdFreePageShowsTheServersOffersAndAPlanKeepsItsAmount() throws Exception {
        app.newUser();
        // Screen 0 is the first one launched, the splash, which must already be finishing.
        Activity splash = app.runner.screens.get(0);
        assertTrue(splash.isFinishing());
        assertEquals(0, ((ViewGroup) splash.findViewById(R.id.splash_adzone)).getChildCount());
        assertTrue(app.runner.screens.stream().anyMatch(a -> a instanceof MainTabActivity));

        Activity free = app.op("toadfree", "");
        assertTrue(free instanceof FreeAdActivity);
        List<String> texts = AppRunner.visibleTexts(free);
        assertTrue(texts.toString(), texts.containsAll(List.of("30天VIP", "6", "90天VIP", "15")));
        ((GridView) free.findViewById(R.id.gridview_paylist)).getChildAt(0).findViewById(R.id.item_vip_container).performClick();
        assertTrue(app.settle() instanceof PayActivity);
        // Waits past the half-second window in which the app drops a repeat tap.
        Thread.sleep(600);
        Activity web = app.click(R.id.pay_selectpaytype_weixin);
        String url = shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
        // The URL is the assertion message, and the amount must appear as a whole query parameter.
        assertTrue(url, url.contains("&paymoney=6&"));
    }
}
