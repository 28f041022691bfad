/*
 * Checks the reader's settings dialog against PageFactory, PageWidget and the read package's
 * Config singleton. Each test starts the server, opens a book at offset 0 from a bookshelf host,
 * opens the settings dialog from the reader menu and clicks its controls. Font changes are checked
 * both by the span of the shown page and by a reader opened afterward. Page modes are checked by
 * drawing one frame mid-drag. Restoring defaults goes through ReadMoreSettingActivity and its
 * confirm popup.
 */
package com.ralbezo.core.booklib.read;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.dalvaza.book.AppRunner;
import com.dalvaza.book.AppTestRunner;
import com.ralbezo.core.R;
import com.ralbezo.core.booklib.activity.JobSteps;
import com.ralbezo.core.booklib.activity.BookPageActivity;
import com.ralbezo.core.booklib.activity.ReadMoreSettingActivity;
import com.ralbezo.core.booklib.popup.AlertDialogPopUp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

/** The reader's settings: font size (laid out again at once and kept), the page-turn mode and restoring the defaults. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReadSettingJobTest {
    private final AppRunner runner = new AppRunner();
    private Activity host;

    @Before
    public void setUp() {
        AppRunner.startServer();
        host = runner.launch(BookPageActivity.class, new Intent().putExtra("oppara", "booktype=2&bookid=1001"));
    }

    @Test
    public void aLargerSizeGivesFewerCharactersPerPageAndIsKept() throws Exception {
        ReadActivity reader = open("1001", "2");
        PageFactory pages = JobSteps.pageFactory(reader);
        // Size and page span are taken before any change; eight taps on the larger button must
        // then add exactly 8, one per tap, and shrink the span.
        float size = pages.getFontSize();
        long before = charsOnPage(pages);
        Dialog settings = openSettings(reader);
        for (int k = 0; k < 8; k++) {
            settings.findViewById(R.id.settingfontsize_big).performClick();
        }
        assertEquals(size + 8, pages.getFontSize(), 0.01);
        assertTrue(charsOnPage(pages) < before);

        // A different book opened afterward starts at the larger size, so the change was stored
        // and not only applied to this reader.
        assertEquals(size + 8, JobSteps.pageFactory(open("1002", "1")).getFontSize(), 0.01);
    }

    @Test
    public void theSizeStopsAtItsBounds() throws Exception {
        ReadActivity reader = open("1003", "1");
        PageFactory pages = JobSteps.pageFactory(reader);
        float size = pages.getFontSize();
        Dialog settings = openSettings(reader);
        // The bounds are dimension resources truncated to whole pixels, and the font size is
        // compared against them.
        int min = (int) reader.getResources().getDimension(R.dimen.reading_min_text_size);
        int max = (int) reader.getResources().getDimension(R.dimen.reading_max_text_size);
        // Three taps more than the distance to the minimum show that extra taps do not go below
        // it; the second loop uses the same margin above the maximum.
        for (int k = 0; k < size - min + 3; k++) {
            settings.findViewById(R.id.settingfontsize_small).performClick();
        }
        assertEquals(min, pages.getFontSize(), 0.01);
        for (int k = 0; k < max - min + 3; k++) {
            settings.findViewById(R.id.settingfontsize_big).performClick();
        }
        assertEquals(max, pages.getFontSize(), 0.01);
        // The stored Config size must stop at the maximum too.
        assertEquals(max, com.ralbezo.core.booklib.read.Config.getInstance().getFontSize(), 0.01);
    }

    @Test
    public void eachPageModeDrawsItsOwnFrameMidTurn() throws Exception {
        ReadActivity reader = open("1001", "2");
        Dialog settings = openSettings(reader);
        // getCurPage and getNextPage are the widget's page bitmaps; painting them solid after the
        // drag starts lets the frame show which bitmap is drawn where.
        PageWidget page = reader.findViewById(R.id.bookpage);
        int w = page.getWidth();
        int h = page.getHeight();
        int[] modes = {R.id.readturntype1, R.id.readturntype2, R.id.readturntype3, R.id.readturntype4};
        String[] seen = new String[modes.length];
        for (int k = 0; k < modes.length; k++) {
            settings.findViewById(modes[k]).performClick();
            // Each mode gets its own gesture under one down time, and the up at the end of the
            // loop ends the drag before the next mode is picked.
            long t = SystemClock.uptimeMillis();
            page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 9 / 10, h * 9 / 10, 0));
            page.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, w * 4 / 10, h * 9 / 10, 0));
            // half a page dragged to the left: the current page red, the next blue with a green left edge
            page.getCurPage().eraseColor(Color.RED);
            page.getNextPage().eraseColor(Color.BLUE);
            Paint edge = new Paint();
            edge.setColor(Color.GREEN);
            new Canvas(page.getNextPage()).drawRect(0, 0, 8, page.getNextPage().getHeight(), edge);
            Bitmap frame = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            page.draw(new Canvas(frame));
            // The drag moves from 0.9 to 0.4 of the width, half a page, so a pixel four right of
            // the middle falls inside the 8-pixel green strip only when the next page has moved in
            // with the finger.
            seen[k] = Integer.toHexString(frame.getPixel(w / 4, h / 2)) + " " + Integer.toHexString(frame.getPixel(w / 2 + 4, h / 2));
            page.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, w * 4 / 10, h * 9 / 10, 0));
        }
        // The fourth mode is clicked last, so the stored mode ends as PAGE_MODE_NONE.
        assertEquals(com.ralbezo.core.booklib.read.Config.PAGE_MODE_NONE, com.ralbezo.core.booklib.read.Config.getInstance().getPageMode());
        assertArrayEquals(new String[] {
            "ffffaaaa ffffaaaa", // 仿真: the page's pale back, folded over onto both
            "ffff0000 ff0000ff", // 覆盖: the current page moved off over the still next page
            "ffff0000 ff00ff00", // 滑动: the next page's edge moved with it
            "ff0000ff ff0000ff"}, seen); // 无: the next page at once
    }

    @Test
    public void restoreDefaultsResetsTheReadingToggles() throws Exception {
        ReadActivity reader = open("1001", "1");
        com.ralbezo.core.booklib.read.Config config = com.ralbezo.core.booklib.read.Config.getInstance();
        // Each toggle is set to the opposite of the value the reset must restore, so the reset
        // shows up in every one.
        config.setDisplayblankline(false);
        config.setDisplayBatteryByPercent(true);
        config.setIsTurnPageByVolume(false);
        openSettings(reader).findViewById(R.id.moresetting).performClick();
        Activity more = runner.settle();
        assertTrue(String.valueOf(more), more instanceof ReadMoreSettingActivity);
        more.findViewById(R.id.moresetting_setdefault).performClick();
        // The confirm button on the popup's shared instance runs the reset, after which the
        // more-settings screen must be finishing.
        AlertDialogPopUp.instance.getContentView().findViewById(R.id.alertdialog_btn_submit).performClick();
        runner.settle();
        assertTrue(more.isFinishing());
        assertTrue(config.isDisplayblankline());
        assertFalse(config.getDisplayBatteryByPercent());
        assertTrue(config.getIsTurnPageByVolume());
    }

    private ReadActivity open(String bookid, String chapterid) {
        // Unlike in the reading tests, each open here passes offset=0.
        return JobSteps.openReader(runner, host, "booktype=2&bookid=" + bookid + "&bookname=b&bookimg=i&chapterid=" + chapterid + "&offset=0");
    }

    /** The 设置 button of the reader's menu. */
    private Dialog openSettings(ReadActivity reader) throws InterruptedException {
        Thread.sleep(600); // the app ignores double taps within 500 ms
        reader.findViewById(R.id.setting_setting).performClick();
        runner.settle();
        Dialog d = ShadowDialog.getLatestDialog();
        // The latest dialog is taken as the settings one, and it must exist and be showing.
        assertTrue(d != null && d.isShowing());
        return d;
    }

    private static long charsOnPage(PageFactory pages) throws Exception {
        // currentPage is private to PageFactory, so it is read by reflection; its end minus its
        // begin is the span of the shown page.
        Field f = PageFactory.class.getDeclaredField("currentPage");
        f.setAccessible(true);
        TRPage page = (TRPage) f.get(pages);
        return page.getEnd() - page.getBegin();
    }
}
