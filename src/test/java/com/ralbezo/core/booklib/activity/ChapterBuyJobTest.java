/*
 * Runs the chapter-purchase job through JobSteps: a user logs in or stays anonymous, opens the
 * reader at a chapter, and taps next into a priced chapter. JobSteps.balance reads the account's
 * coins before and after, so each test can show what the purchase charged. The screen that next
 * opens depends on the account: the buy screen, login, payment, or the reader again when the
 * chapter is already owned. One test stops the server around newUser and restarts it in a finally
 * block, so the server is running for the rest of that test.
 */
package com.ralbezo.core.booklib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Button;
import android.widget.GridView;

import com.dalvaza.book.AppRunner;
import com.dalvaza.book.AppTestRunner;
import com.dalvaza.book.standin.StandInServer;
import com.ralbezo.core.R;
import com.ralbezo.core.booklib.entity.book.BookChapter;
import com.ralbezo.core.booklib.pay.PayActivity;
import com.ralbezo.core.booklib.read.ReadActivity;
import com.ralbezo.core.booklib.user.UserLoginActivity;
import com.ralbezo.core.booklib.webservice.UserDataService;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Job: buy chapters with the balance (book 1001: chapters 3-5 at 12; reader01 owns chapter 3). */
@RunWith(AppTestRunner.class)
public class ChapterBuyJobTest {
    private final JobSteps app = new JobSteps();

    @Test
    public void buyingTheNextChapterTakesTheBalanceAndTheChapterReads() throws Exception {
        app.newUser();
        app.login("13800000001", "123456");
        // The balance is read before opening the reader so the later difference counts only this
        // purchase.
        int before = JobSteps.balance();
        Activity reader = app.op("readbook", "bookid=1001&bookname=灯塔守夜人&chapterid=3");
        // Chapter 4 is priced and not owned, so next opens the buy screen while the reader stays
        // on chapter 3.
        assertTrue(app.click(R.id.tv_next) instanceof ChapterBuyActivity);
        assertEquals("3", JobSteps.shownChapter(reader).getChapterID());

        assertTrue(app.click(R.id.chapterbuy_btn) instanceof ReadActivity);
        app.click(R.id.tv_next);
        BookChapter shown = JobSteps.shownChapter(reader);
        assertEquals("4", shown.getChapterID());
        // After the purchase, next opens chapter 4 marked as bought, and the balance has dropped.
        assertEquals("1", shown.getHasBuy());
        assertTrue(before - JobSteps.balance() > 0);
    }

    @Test
    public void aPricedChapterStaysClosedWithoutLoginOrBalance() throws Exception {
        // With the server down, newUser creates no device account, so the reader runs without a
        // login.
        StandInServer.stop();
        try {
            app.newUser(); // no device account without the server
        } finally {
            StandInServer.start(AppRunner.PORT);
        }
        Activity reader = app.op("readbook", "bookid=1001&bookname=灯塔守夜人&chapterid=2");
        // Without a login, a priced chapter sends the user to login before any purchase.
        assertTrue(app.click(R.id.tv_next) instanceof UserLoginActivity);

        // Logging in returns straight to the buy screen, which for this 5-coin account shows the
        // top-up prompt.
        Activity buy = app.login("13800000002", "654321");
        assertEquals("余额不足，请充值", ((Button) buy.findViewById(R.id.chapterbuy_btn)).getText().toString());
        Activity pay = app.click(R.id.chapterbuy_btn);
        assertTrue(pay instanceof PayActivity);
        // Going to payment leaves the reader on chapter 2; nothing opened or charged.
        assertEquals("2", JobSteps.shownChapter(reader).getChapterID());
        // the server offers its reading pack first; buying directly asks again for the coin list
        assertTrue(AppRunner.visibleTexts(pay).contains("开通一年畅读包，全站章节随意读，仅需90元"));
        // Waits past the tap debounce so the direct-buy button that follows is not dropped.
        Thread.sleep(600);
        app.click(R.id.pay_changdu_commonpay);
        assertTrue(AppRunner.visibleTexts(pay).toString(), AppRunner.visibleTexts(pay).containsAll(java.util.List.of("账户余额：5书币", "30元", "3000书币")));
    }

    @Test
    public void aBalanceEqualToThePriceBuysTheChapter() throws Exception {
        app.newUser();
        app.login("13800000002", "654321");
        // Claiming the daily gift brings this account from 5 to exactly 10 coins, the price of one
        // chapter of 1002.
        assertEquals(0, UserDataService.UserGetFreeGift(AppRunner.app(), "daily").getCode());
        assertEquals(10, JobSteps.balance());
        Activity reader = app.op("readbook", "bookid=1002&bookname=云上茶园&chapterid=3");
        Activity buy = app.click(R.id.tv_next);
        GridView options = buy.findViewById(R.id.chapterbuy_gridview);
        // The first option buys the current chapter, and the button changes to 订阅.
        options.performItemClick(options.getChildAt(0), 0, 0); // 订阅本章, 10
        assertEquals("订阅", ((Button) buy.findViewById(R.id.chapterbuy_btn)).getText().toString());
        assertTrue(app.click(R.id.chapterbuy_btn) instanceof ReadActivity);
        app.click(R.id.tv_next);
        assertEquals("4", JobSteps.shownChapter(reader).getChapterID());
        // Paying a price equal to the balance is allowed and leaves exactly 0.
        assertEquals(0, JobSteps.balance());
    }

    @Test
    public void aBoughtChapterReadsWithoutBeingChargedAgain() throws Exception {
        app.newUser();
        app.login("13800000001", "123456");
        int before = JobSteps.balance();
        Activity reader = app.op("readbook", "bookid=1001&bookname=灯塔守夜人&chapterid=2");
        // Chapter 3 is already owned by this account, so next opens it in the reader with no buy
        // screen and no charge.
        assertTrue(app.click(R.id.tv_next) instanceof ReadActivity);
        assertEquals("3", JobSteps.shownChapter(reader).getChapterID());
        assertEquals("1", JobSteps.shownChapter(reader).getHasBuy());
        assertEquals(before, JobSteps.balance());
    }
}
