/*
 * Drives the reader end to end on Robolectric. Each test opens a book from a bookshelf host
 * through JobSteps.openReader, turns pages by tapping the page view, and polls PageFactory until
 * the shown page changes. A page is identified by its chapter id from GetCurrentDisplay plus
 * getTagStr. The host is relaunched before each test, and the reader returns to it when it closes.
 * The last test skips the screens and lays out one chapter with BookChapterUtil directly, checking
 * that its pages cover the text exactly, forward and backward.
 */
package com.ralbezo.core.booklib.read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalvaza.book.AppRunner;
import com.dalvaza.book.AppTestRunner;
import com.ralbezo.core.R;
import com.ralbezo.core.booklib.activity.BookPageActivity;
import com.ralbezo.core.booklib.activity.ChapterBuyActivity;
import com.ralbezo.core.booklib.activity.JobSteps;
import com.ralbezo.core.booklib.base.CommandHelper;
import com.ralbezo.core.booklib.entity.BookShelfTopRecom;
import com.ralbezo.core.booklib.entity.ChapterPriceList;
import com.ralbezo.core.booklib.entity.book.BookChapter;
import com.ralbezo.core.booklib.utility.StringUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/** Reading a book: op readbook, the chapter from the server stand-in, paging, chapters, the kept position. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReadJobTest {
    /**
     * JobSteps supplies the login, balance, click and reader helpers, and runner is taken from it,
     * so the test and those helpers drive one AppRunner.
     */
    private final JobSteps app = new JobSteps();
    private final AppRunner runner = app.runner;
    private Activity host;

    @Before
    public void setUp() {
        // This is the screen every reader is opened from; checks that the reader has closed
        // compare the front activity against it.
        host = runner.launch(BookPageActivity.class, new Intent().putExtra("oppara", "booktype=2&bookid=1002"));
    }

    @Test
    public void readsPagesAndChaptersAndReopensAtTheKeptPosition() throws Exception {
        // Asked for chapter 0, the reader is expected to show chapter id 1.
        ReadActivity reader = open("1002", "0");
        PageFactory pages = JobSteps.pageFactory(reader);
        assertEquals("1", pages.GetCurrentDisplay().getChapterID());

        turn(reader, true); // past the cover
        String first = pages.getTagStr();
        turn(reader, true);
        assertNotEquals(first, pages.getTagStr());
        // At most four more taps walk through chapter 1; the loop stops as soon as chapter 2
        // shows, so the turn that crossed into chapter 2 is the last one made.
        for (int k = 0; k < 4 && pages.GetCurrentDisplay().getChapterID().equals("1"); k++) {
            turn(reader, true);
        }
        assertEquals("2", pages.GetCurrentDisplay().getChapterID());
        turn(reader, true);
        // kept is one page into chapter 2; a back turn then a forward turn must come back to the
        // same tag, and so must reopening the book.
        String kept = pages.getTagStr();
        turn(reader, false);
        assertNotEquals(kept, pages.getTagStr());
        turn(reader, true);
        assertEquals(kept, pages.getTagStr());

        // The back key closes the reader, and settle must then report the host as the front
        // screen.
        reader.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(host, runner.settle());

        // Opened again with chapter 0, the reader must still resume at the kept chapter 2 page.
        PageFactory again = JobSteps.pageFactory(open("1002", "0"));
        assertEquals("2", again.GetCurrentDisplay().getChapterID());
        assertEquals(kept, again.getTagStr());
    }

    @Test
    public void theFirstPageOfTheFirstChapterStaysWithANotice() throws Exception {
        ReadActivity reader = open("1003", "1");
        PageFactory pages = JobSteps.pageFactory(reader);
        turn(reader, true);
        String first = pages.getTagStr();
        // If this back tap from the first text page changes nothing, turn waits out its whole 3000
        // ms before returning, and the forward tap after it must show the same page again.
        turn(reader, false);
        assertEquals("1", pages.GetCurrentDisplay().getChapterID());
        turn(reader, true);
        assertEquals(first, pages.getTagStr());
        assertTrue(toastSeen("已经是第一章了"));
    }

    @Test
    public void turningIntoAPaidChapterBuysThatChapterOnTheScreenThatOpensAndReadsIt() throws Exception {
        app.login("13800000001", "123456"); // reader01: 500 coins, owns chapter 3 of book 1001 (chapters 3-5 at 12)
        // The coin balance is taken before opening, so the difference after buying must equal one
        // chapter's price of 12.
        int before = JobSteps.balance();
        ReadActivity reader = open("1001", "3");
        PageFactory pages = JobSteps.pageFactory(reader);
        // Taps forward until a turn into the first unowned chapter brings up ChapterBuyActivity,
        // giving up after ten taps; settle is checked before each tap, so no tap lands once the
        // buy screen is in front.
        for (int k = 0; k < 10 && !(runner.settle() instanceof ChapterBuyActivity); k++) {
            turn(reader, true);
        }
        // The first entry of the price grid is the single-chapter option, checked by its name
        // before it is picked.
        GridView options = runner.front().findViewById(R.id.chapterbuy_gridview);
        assertEquals("订阅本章", ((ChapterPriceList) options.getItemAtPosition(0)).getPriceName());
        options.performItemClick(options.getChildAt(0), 0, 0);
        // Buying closes the buy screen and returns to the same reader, whose next turn must show
        // chapter 4 in full, without the subscribe prompt text.
        assertTrue(app.click(R.id.chapterbuy_btn) instanceof ReadActivity);
        assertEquals(12, before - JobSteps.balance());

        turn(reader, true);
        assertEquals("4", pages.GetCurrentDisplay().getChapterID());
        assertFalse(pages.GetCurrentDisplay().getChapterContent().contains("订阅后继续阅读"));
    }

    @Test
    public void theMiddleOfTheProgressBarOpensTheMiddleOfTheChapter() throws Exception {
        ReadActivity reader = open("1002", "1");
        View page = reader.findViewById(R.id.bookpage);
        // A tap in the middle of the page, on neither edge, opens the menu that holds the progress
        // bar.
        touch(page, page.getWidth() / 2); // the menu
        SeekBar bar = reader.findViewById(R.id.sb_progress);
        // Tapping the bar at half its width jumps there; the percentage shown in tv_progress is
        // parsed and must lie strictly between 40 and 60, which leaves room for page boundaries.
        touch(bar, bar.getWidth() / 2);
        String shown = ((TextView) reader.findViewById(R.id.tv_progress)).getText().toString();
        float percent = Float.parseFloat(shown.replace("%", ""));
        assertTrue(shown, percent > 40 && percent < 60);
    }

    @Test
    public void aChapterThatFailsToLoadClosesTheReader() {
        // Goes through CommandHelper's readbook op with chapter 99, which the book is expected not
        // to have; the host must end up in front again, with the failure toast shown.
        new CommandHelper(host, new Handler()).HandleOp(new BookShelfTopRecom("readbook", "booktype=2&bookid=1001&bookname=b&bookimg=i&chapterid=99"));
        Activity front = runner.settle();
        assertEquals(host, front);
        assertTrue(toastSeen("章节加载失败"));
    }

    @Test
    public void pagesKeepAllTheTextInOrderFromFirstToLastPage() {
        // This is the read package's Config, written out in full because the imported Robolectric
        // Config annotation has the same simple name; it is created before any layout.
        com.ralbezo.core.booklib.read.Config.createConfig(AppRunner.app());
        BookChapter chapter = new BookChapter();
        StringBuilder text = new StringBuilder();
        // Twelve paragraphs, each opened by two ideographic spaces and joined by newlines, give
        // enough text for the count > 2 check below.
        for (int p = 0; p < 12; p++) {
            text.append(p > 0 ? "\n" : "").append("\u3000\u3000第").append(p).append("段：潮水退去，礁石上留着一行脚印，一直通到灯塔下面的铁门前。");
        }
        chapter.setChapterContent(text.toString());
        Paint paint = new Paint();
        paint.setTextSize(36);
        BookChapterUtil util = new BookChapterUtil();
        util.InitChapterInfo(AppRunner.app(), chapter, paint, 660, 8);
        // The expected text is the display form of the chapter with CRLF pairs removed, to match
        // page lines that are joined with nothing between them.
        String display = StringUtils.GetDisplayTXTContent(AppRunner.app(), text.toString(), true).replace("\r\n", "");

        StringBuilder forward = new StringBuilder();
        TRPage page = util.getCurrentPage(0);
        assertEquals(0, page.getBegin());
        int count = 1;
        forward.append(String.join("", page.getLines()));
        // Pages are walked by end offset, and each next page must begin one past the previous end,
        // so consecutive pages meet with no gap and no overlap.
        while (page.getEnd() < util.getChapterLen()) {
            TRPage next = util.getNextPage((int) page.getEnd());
            assertEquals(page.getEnd() + 1, next.getBegin());
            page = next;
            forward.append(String.join("", page.getLines()));
            count++;
        }
        assertTrue(count > 2);
        assertEquals(display, forward.toString().replace("\0", "")); // the last page ends on the end mark

        StringBuilder backward = new StringBuilder();
        // Walking back from the last page, inserting each earlier page in front, must rebuild the
        // same text.
        page = util.getLastPage(util.getChapterLen());
        backward.insert(0, String.join("", page.getLines()));
        while (page.getBegin() > 0) {
            page = util.getPrePage((int) page.getBegin());
            backward.insert(0, String.join("", page.getLines()));
        }
        assertEquals(display, backward.toString().replace("\0", ""));

        int len = util.getChapterLen();
        util.InitChapterInfo(AppRunner.app(), chapter, paint, 660, 8); // laid out again, as after a cancelled turn
        // A second layout must give the same chapter length, so laying out does not build on the
        // previous result.
        assertEquals(len, (int) util.getChapterLen());
    }

    private ReadActivity open(String bookid, String chapterid) {
        // No offset parameter is passed, so the reader is free to resume a kept position, which
        // the first test relies on.
        return JobSteps.openReader(runner, host, "booktype=2&bookid=" + bookid + "&bookname=b&bookimg=i&chapterid=" + chapterid);
    }

    /** A tap on the right or left edge of the page, as a reader turns pages, then the app's work. */
    private void turn(ReadActivity reader, boolean next) throws Exception {
        PageFactory pages = JobSteps.pageFactory(reader);
        // Chapter id and tag together mark the page, so a turn into another chapter still counts
        // as a change even when the tag string happens to repeat.
        String before = pages.GetCurrentDisplay().getChapterID() + pages.getTagStr();
        View w = reader.findViewById(R.id.bookpage);
        // Five sixths or one sixth of the width keeps the tap well toward the right or left edge.
        touch(w, next ? w.getWidth() * 5 / 6 : w.getWidth() / 6);
        // Waits up to three seconds for the page to change; a timeout is not a failure, because
        // the caller's asserts decide.
        waitFor(() -> !before.equals(pages.GetCurrentDisplay().getChapterID() + pages.getTagStr()), 3000);
    }

    /** A finger down and up at x, halfway down the view. */
    private static void touch(View w, int x) throws InterruptedException {
        Thread.sleep(600); // a person's pace (the reader ignores double taps within 500 ms)
        long t = SystemClock.uptimeMillis();
        // Both events share one down time, and the up comes 60 ms later so the pair reads as a
        // tap; idling the main looper then runs whatever the touch posted.
        w.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, w.getHeight() / 2, 0));
        w.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, w.getHeight() / 2, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier done, long ms) throws InterruptedException {
        // The loop runs at least once, idling the main looper and sleeping 50 ms each round, so
        // work posted from other threads gets time to land before the condition is read again.
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        } while (!done.getAsBoolean() && System.currentTimeMillis() < end);
        // One last idle flushes anything posted after the condition turned true or the time ran
        // out.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean toastSeen(String text) {
        // Toasts with a custom view are matched by the text of their chapterName field; if none
        // matches, only the latest plain toast's text is compared.
        for (android.widget.Toast t : shadowOf(AppRunner.app()).getShownToasts()) {
            TextView v = t.getView() == null ? null : t.getView().findViewById(R.id.chapterName);
            if (v != null && text.contentEquals(v.getText())) {
                return true;
            }
        }
        return text.equals(ShadowToast.getTextOfLatestToast());
    }
}
