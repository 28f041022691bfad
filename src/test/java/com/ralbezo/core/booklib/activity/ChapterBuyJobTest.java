package com.ralbezo.core.booklib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Button;

import com.dalvaza.book.AppRunner;
import com.dalvaza.book.AppTestRunner;
import com.dalvaza.book.standin.StandInServer;
import com.ralbezo.core.R;
import com.ralbezo.core.booklib.entity.book.BookChapter;
import com.ralbezo.core.booklib.pay.PayActivity;
import com.ralbezo.core.booklib.read.ReadActivity;
import com.ralbezo.core.booklib.user.UserLoginActivity;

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
        int before = JobSteps.balance();
        Activity reader = app.op("readbook", "bookid=1001&bookname=灯塔守夜人&chapterid=3");
        assertTrue(app.click(R.id.tv_next) instanceof ChapterBuyActivity);
        assertEquals("3", JobSteps.shownChapter(reader).getChapterID());

        assertTrue(app.click(R.id.chapterbuy_btn) instanceof ReadActivity);
        app.click(R.id.tv_next);
        BookChapter shown = JobSteps.shownChapter(reader);
        assertEquals("4", shown.getChapterID());
        assertEquals("1", shown.getHasBuy());
        assertTrue(before - JobSteps.balance() > 0);
    }

    @Test
    public void aPricedChapterStaysClosedWithoutLoginOrBalance() throws Exception {
        StandInServer.stop();
        try {
            app.newUser(); // no device account without the server
        } finally {
            StandInServer.start(AppRunner.PORT);
        }
        Activity reader = app.op("readbook", "bookid=1001&bookname=灯塔守夜人&chapterid=2");
        assertTrue(app.click(R.id.tv_next) instanceof UserLoginActivity);

        Activity buy = app.login("13800000002", "654321");
        assertEquals("余额不足，请充值", ((Button) buy.findViewById(R.id.chapterbuy_btn)).getText().toString());
        Activity pay = app.click(R.id.chapterbuy_btn);
        assertTrue(pay instanceof PayActivity);
        assertEquals("2", JobSteps.shownChapter(reader).getChapterID());
        // the server offers its reading pack first; buying directly asks again for the coin list
        assertTrue(AppRunner.visibleTexts(pay).contains("开通一年畅读包，全站章节随意读，仅需90元"));
        Thread.sleep(600);
        app.click(R.id.pay_changdu_commonpay);
        assertTrue(AppRunner.visibleTexts(pay).toString(), AppRunner.visibleTexts(pay).containsAll(java.util.List.of("账户余额：5书币", "30元", "3000书币")));
    }

    @Test
    public void aBoughtChapterReadsWithoutBeingChargedAgain() throws Exception {
        app.newUser();
        app.login("13800000001", "123456");
        int before = JobSteps.balance();
        Activity reader = app.op("readbook", "bookid=1001&bookname=灯塔守夜人&chapterid=2");
        assertTrue(app.click(R.id.tv_next) instanceof ReadActivity);
        assertEquals("3", JobSteps.shownChapter(reader).getChapterID());
        assertEquals("1", JobSteps.shownChapter(reader).getHasBuy());
        assertEquals(before, JobSteps.balance());
    }
}
