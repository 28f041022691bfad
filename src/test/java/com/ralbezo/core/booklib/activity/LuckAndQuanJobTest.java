/*
 * Tests the lottery draw and book-coin coupons through GuestSteps. Draws log in as the reader01
 * account and open draw pages with the toluck op. The tests then wait on the AppRunner's screens
 * for LuckResultActivity, or read the ticket popup and the pay screen. Coupon tests type a code on
 * "my coupons", open the coupon with activequan, and compare the alert text and the user centre
 * balance before and after activation. One test starts the server on rewritten data set only
 * around startServer.
 */
package com.ralbezo.core.booklib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.dalvaza.book.AppRunner;
import com.dalvaza.book.AppTestRunner;
import com.ralbezo.core.R;
import com.ralbezo.core.booklib.base.CommandHelper;
import com.ralbezo.core.booklib.pay.PayActivity;
import com.ralbezo.core.booklib.popup.AlertDialogPopUp;
import com.ralbezo.core.booklib.popup.ChouJiangQuanTipPopUp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.LongSupplier;

/** The lottery draw, and collecting and activating a coupon. */
@RunWith(AppTestRunner.class)
public class LuckAndQuanJobTest {
    private final GuestSteps steps = new GuestSteps();

    @Before
    public void setUp() {
        AppRunner.startServer();
    }

    @Test
    public void aDrawShowsThePrizeAndTheServerRecordsIt() throws Exception {
        new CommandHelper(steps.start(), null).ShowUserLoginActivity();
        Activity login = steps.runner.settle();
        GuestSteps.type(login, R.id.user_account, "13800000001");
        GuestSteps.type(login, R.id.user_pwd, "123456");
        // The login screen's button returns the next screen, and the draw op runs from there with
        // lucktype=6.
        Activity luck = steps.op(steps.click(login.findViewById(R.id.user_login)), "toluck", "lucktype=6");

        steps.click(luck.findViewById(R.id.read_luck_startBTN));
        // The spin takes a while, so the loop settles the app for up to 30 s until a result screen
        // is in front.
        for (long end = System.currentTimeMillis() + 30000; !(steps.runner.front() instanceof LuckResultActivity)
                && System.currentTimeMillis() < end; ) {
            steps.runner.settle();
        }
        Activity result = steps.runner.front();
        String title = ((TextView) result.findViewById(R.id.read_luck_result_title)).getText().toString();
        // The prize is the text between the first and last double quote of the title, so a title
        // of a"b"c gives b.
        String prize = title.substring(title.indexOf('"') + 1, title.lastIndexOf('"'));

        Activity again = steps.click(result.findViewById(R.id.read_luck_result_goon)); // the draw screen reloads on resume
        assertEquals(luck, again);
        // The reloaded draw screen lists the prize in quotes with a suffix, and the logged-in
        // account's name.
        assertTrue(AppRunner.visibleTexts(again).toString(), AppRunner.visibleTexts(again).contains("\"" + prize + "\"魔法道具"));
        assertTrue(AppRunner.visibleTexts(again).contains("reader01"));
    }

    /**
     * The spin's length has a random part (0 to 7) that each page draws for itself. The stand-in's
     * data makes slot 7 the only prize and gives reader01 a ticket for each of 50 pages; each page
     * must stop at slot 7 and show it, and a random part of 0 comes round with odds above 0.998.
     */
    @Test
    public void aWinOfTheSeventhSlotStopsWhateverTheSpinsLength() throws Exception {
        int pages = 50;
        // Gives this test its own data folder under target, so the files in stubs are left as they
        // are.
        Path data = Files.createTempDirectory(Paths.get("target"), "standin");
        for (String f : new String[]{"books.json", "users.json", "site.json"}) {
            // Every weight "w" becomes 0, then the entry with 100 coins is set back to weight 1
            // and the ticket count changes from 3 to 50. A single nonzero weight means every draw
            // picks that entry.
            String s = new String(Files.readAllBytes(Paths.get("stubs/server/data", f)), StandardCharsets.UTF_8)
                    .replaceAll("\"w\":\\d+", "\"w\":0").replace("\"coins\":100,\"w\":0", "\"coins\":100,\"w\":1")
                    .replace("\"tickets\":3,", "\"tickets\":" + pages + ",");
            Files.write(data.resolve(f), s.getBytes(StandardCharsets.UTF_8));
        }
        // The property is set only while the server starts and is cleared afterwards, so other
        // tests start on the default data.
        System.setProperty("standin.data", data.toString());
        AppRunner.startServer();
        System.clearProperty("standin.data");

        new CommandHelper(steps.start(), null).ShowUserLoginActivity();
        Activity login = steps.runner.settle();
        GuestSteps.type(login, R.id.user_account, "13800000001");
        GuestSteps.type(login, R.id.user_pwd, "123456");
        Activity home = steps.click(login.findViewById(R.id.user_login));
        List<Activity> luck = new ArrayList<>();
        for (int k = 0; k < pages; k++) {
            // Each op opens another draw page from the same home screen, giving 50 pages in all.
            luck.add(steps.op(home, "toluck", "lucktype=6"));
        }
        // each page has its draw info (the ticket count) before its start is tapped
        steps.runner.until(() -> luck.stream().allMatch(p -> ((TextView) p.findViewById(R.id.read_luck_userticketnum)).length() > 0));
        for (Activity page : luck) {
            // The buttons are tapped directly, without click's 600 ms wait, so all the spins run
            // at once.
            page.findViewById(R.id.read_luck_startBTN).performClick();
        }
        LongSupplier shown = () -> steps.runner.screens.stream().filter(a -> a instanceof LuckResultActivity).count();
        steps.runner.until(() -> shown.getAsLong() == pages);
        // Asserts the count, so a wait that ends before all 50 result screens are open still fails
        // here.
        assertEquals(pages, shown.getAsLong());
    }

    @Test
    public void withoutTicketsADrawOffersTheServersTicketPackUnpaid() throws Exception {
        // A new guest has no tickets, so tapping start shows the ticket tip popup instead of
        // spinning.
        Activity luck = steps.op(steps.guest(), "toluck", "lucktype=6");
        steps.click(luck.findViewById(R.id.read_luck_startBTN));
        Activity pay = steps.click(ChouJiangQuanTipPopUp.instance.getContentView().findViewById(R.id.choujiangquan_tv));
        assertTrue(pay instanceof PayActivity);
        // Tapping the pack's picture ends with the failure toast, and the pack stays unpaid.
        steps.click(pay.findViewById(R.id.picnotify_pic));
        assertEquals("支付失败", AppRunner.toast());
    }

    @Test
    public void activatingACouponCollectedFromTheShelfsNoticeRaisesTheBalance() throws Exception {
        steps.guest();
        // The notice to tap is the one whose op is commonpage with parameters starting
        // listtype=v4.quan.
        Activity quan = collectAndOpenWelcomeCoupon(steps.focus(JobSteps.tapShelfNotice(steps.runner, "commonpage", "listtype=v4.quan")));
        // The balance is read before activating, so the check below is relative to it.
        int before = balance();
        steps.click(quan.findViewById(R.id.quaninfo_btn_change));
        assertEquals("激活成功，50书币已到账", alertText());
        // Activation must add exactly 50, matching the alert text.
        assertEquals(before + 50, balance());
    }

    @Test
    public void aCouponActivatesOnlyOnceAndOffersTheServersCoinPacks() throws Exception {
        Activity quan = collectAndOpenWelcomeCoupon(steps.op(steps.guest(), "commonpage", "listtype=v4.quan&cache=false"));
        steps.click(quan.findViewById(R.id.quaninfo_btn_change));
        // The alert is closed before the second tap, so alertText reads the new alert.
        AlertDialogPopUp.HidePopup();
        steps.click(quan.findViewById(R.id.quaninfo_btn_change));
        assertEquals("这张书币券已激活，不能重复使用", alertText());
        AlertDialogPopUp.HidePopup();
        Activity pay = steps.click(quan.findViewById(R.id.quaninfo_btn_pay));
        assertTrue(AppRunner.visibleTexts(pay).toString(), AppRunner.visibleTexts(pay).contains("2000+送200阅读币"));
    }

    /** A new guest enters a coupon number on "my coupons" and opens the coupon the server gave. */
    private Activity collectAndOpenWelcomeCoupon(Activity mine) throws Exception {
        GuestSteps.type(mine, R.id.getshubiquan_et, "WELCOME50");
        steps.click(mine.findViewById(R.id.getshubiquan_btn));
        assertEquals("领取成功，请在“我的书币券”中激活", AppRunner.toast());
        // The coupon just collected is opened as id 1.
        return steps.op(mine, "activequan", "quanid=1");
    }

    private static String alertText() {
        // Reads the static instance, which holds the most recently shown alert.
        return ((TextView) AlertDialogPopUp.instance.getContentView().findViewById(R.id.alertdialog_intro)).getText().toString();
    }

    /** The balance the user centre shows. */
    private int balance() {
        // Each call launches and focuses a new user centre screen. parseInt throws if the balance
        // line is not a plain integer.
        Activity centre = steps.focus(steps.runner.launch(UserCenterAdActivity.class, null));
        return Integer.parseInt(((TextView) centre.findViewById(R.id.user_freedays_line1)).getText().toString());
    }
}
