/*
 * Tests font choice from inside the reader. setUp starts the server, launches BookPageActivity as
 * a host and runs the readbook op for book 1003, then keeps the resulting ReadActivity. openFonts
 * goes from the reader's settings dialog to FontManageActivity. button() and waitForText() read
 * each row's action button while the main looper is settled repeatedly. The tests check the font
 * file under the app folder and the typeface path held by the reader's Config singleton.
 */
package com.ralbezo.core.booklib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.widget.Button;
import android.widget.ListView;

import com.dalvaza.book.AppRunner;
import com.dalvaza.book.AppTestRunner;
import com.ralbezo.core.R;
import com.ralbezo.core.booklib.base.CommandHelper;
import com.ralbezo.core.booklib.db.LocalData;
import com.ralbezo.core.booklib.entity.BookShelfTopRecom;
import com.ralbezo.core.booklib.entity.user.FontItem;
import com.ralbezo.core.booklib.read.ReadActivity;
import com.ralbezo.core.booklib.utility.file.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Fonts: the reader's settings open the font list, a font is downloaded, unzipped and applied. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FontManageJobTest {
    private final AppRunner runner = new AppRunner();
    private ReadActivity reader;

    @Before
    public void setUp() {
        AppRunner.startServer();
        // BookPageActivity only gives CommandHelper an Activity to start the reader from.
        Activity host = runner.launch(BookPageActivity.class, new Intent().putExtra("oppara", "booktype=2&bookid=1003"));
        new CommandHelper(host, new Handler()).HandleOp(new BookShelfTopRecom("readbook",
                "booktype=2&bookid=1003&bookname=b&bookimg=i&chapterid=1&offset=0"));
        // settle returns the front screen, and the cast requires that screen to be the
        // ReadActivity the op opened.
        reader = (ReadActivity) runner.settle();
    }

    @Test
    public void aServerFontIsDownloadedAndApplied() throws Exception {
        FontManageActivity fonts = openFonts();
        ListView rows = fonts.findViewById(R.id.list);
        assertEquals(2, rows.getCount()); // 系统默认 and the server's font
        // The first tap on row 1 starts the download. Its button text changes once the font is
        // ready to use.
        button(rows, 1).performClick();
        waitForText(rows, "点击使用", 20000);
        assertTrue(new File(FileUtils.GetAppFold(fonts) + "font/standinserif.ttf").isFile());
        // A second tap on the same button applies the downloaded font.
        button(rows, 1).performClick();
        runner.settle();
        assertEquals("正在使用", button(rows, 1).getText().toString());

        fonts.findViewById(R.id.header).performClick(); // back to the reader
        assertEquals(reader, runner.settle());
        // The path is stored as the bare file name, not the full path under the font folder.
        assertEquals("standinserif.ttf", com.ralbezo.core.booklib.read.Config.getInstance().getTypefacePath());
    }

    @Test
    public void theReadersDefaultFontIsShownAsTheSystemFontInUse() throws Exception {
        // Before any choice the path is "default", and the list marks row 0, the system font, as
        // in use.
        assertEquals("default", com.ralbezo.core.booklib.read.Config.getInstance().getTypefacePath());
        assertEquals("正在使用", button(openFonts().findViewById(R.id.list), 0).getText().toString());
    }

    @Test
    public void aFontDownloadThatFailsLeavesTheFontUnused() throws Exception {
        List<FontItem> list = new ArrayList<>();
        FontItem gone = new FontItem();
        gone.setDisplayName("不存在的字体");
        gone.setFontName("gone.ttf");
        gone.setFontUrl("http://127.0.0.1:" + AppRunner.PORT + "/files/gone.zip");
        list.add(gone);
        // This replaces the saved font list with a single entry whose zip this test expects the
        // server not to have; the list shows it at row 1, after the system row.
        LocalData.getInstance(reader).SetFontItemList(reader, list);
        String before = com.ralbezo.core.booklib.read.Config.getInstance().getTypefacePath();

        FontManageActivity fonts = openFonts();
        ListView rows = fonts.findViewById(R.id.list);
        button(rows, 1).performClick();
        // The button has to return to its start-download text, and the wait allows 30 s for the
        // failure to come through.
        waitForText(rows, "开始下载", 30000);
        assertFalse(new File(FileUtils.GetAppFold(fonts) + "font/gone.ttf").exists());
        assertEquals(before, com.ralbezo.core.booklib.read.Config.getInstance().getTypefacePath());
    }

    /** 设置, then 字体 in the reader's settings dialog; the list window gets focus as on a device. */
    private FontManageActivity openFonts() throws InterruptedException {
        Thread.sleep(600); // the app ignores double taps within 500 ms
        reader.findViewById(R.id.setting_setting).performClick();
        runner.settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.readfont_setfont).performClick();
        Activity a = runner.settle();
        // The message shows which activity came to the front if it is not the font list.
        assertTrue(String.valueOf(a), a instanceof FontManageActivity);
        a.onWindowFocusChanged(true);
        runner.settle();
        return (FontManageActivity) a;
    }

    private static Button button(ListView rows, int k) {
        // getChildAt counts only visible children, so the adapter position is shifted by the first
        // visible position. For example, k=1 with the list scrolled to 0 gives child 1. This works
        // only while row k is on screen.
        return rows.getChildAt(k - rows.getFirstVisiblePosition()).findViewById(R.id.font_actionbtn);
    }

    private void waitForText(ListView rows, String text, long ms) {
        long end = System.currentTimeMillis() + ms;
        // Each pass settles the app and reads row 1 again until its text matches or the time runs
        // out.
        while (!text.contentEquals(button(rows, 1).getText()) && System.currentTimeMillis() < end) {
            runner.settle();
        }
        // If the wait timed out, this assertion fails and reports the last text shown.
        assertEquals(text, button(rows, 1).getText().toString());
    }
}
