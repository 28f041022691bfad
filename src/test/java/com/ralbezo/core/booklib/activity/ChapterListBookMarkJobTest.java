/*
 * Runs the chapter list and bookmark screen, reached from the reader's 目录 button or from the
 * openscchapterlist op through CommandHelper. Each test opens its reader on top of a book page
 * started in setUp, turns pages with synthetic touch events, and clicks views at a person's pace.
 * The list's private views are read through reflection. focus sends the window focus the list
 * needs after it opens. Network state is switched through the ConnectivityManager shadow to show
 * the cached chapter list being used. One test installs ad settings on the application and resets
 * them in a finally block.
 */
package com.ralbezo.core.booklib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvaza.book.AppRunner;
import com.dalvaza.book.AppTestRunner;
import com.ralbezo.core.R;
import com.ralbezo.core.booklib.base.CommandHelper;
import com.ralbezo.core.booklib.base.CustumApplication;
import com.ralbezo.core.booklib.entity.ad.AdInfo;
import com.ralbezo.core.booklib.entity.BookMark;
import com.ralbezo.core.booklib.entity.BookShelfTopRecom;
import com.ralbezo.core.booklib.popup.BookMarkActionPopUp;
import com.ralbezo.core.booklib.read.PageFactory;
import com.ralbezo.core.booklib.read.ReadActivity;
import com.ralbezo.core.booklib.widget.pullrefresh.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;

/** The chapter list and bookmarks, opened from the reader (op openscchapterlist). */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChapterListBookMarkJobTest {
    private final AppRunner runner = new AppRunner();
    private Activity host;

    @Before
    public void setUp() {
        AppRunner.startServer();
        // The book page is the activity each reader and op starts from; readers are opened on top
        // of it.
        host = runner.launch(BookPageActivity.class, new Intent().putExtra("oppara", "booktype=2&bookid=1001"));
    }

    @Test
    public void listsChaptersJumpsToOneAndOpensABookmark() throws Exception {
        ReadActivity reader = open("1001", "2");
        PageFactory pages = JobSteps.pageFactory(reader);
        // A tap on the right side turns one page forward, so the bookmark records a position other
        // than the chapter start.
        tap(reader.findViewById(R.id.bookpage), true);
        String marked = pages.getTagStr();
        click(reader.findViewById(R.id.rl_bookmark));

        ChapterListBookMarkActivity list = openList(reader);
        ListView rows = chapterRows(list);
        assertEquals(5, rows.getCount());
        // The row for chapter 2 (index 1), the chapter being read, gets the highlight colour.
        assertEquals(Color.parseColor("#fd6600"), title(rows, 1).getCurrentTextColor()); // the chapter being read
        // Row 2, chapter 3, is priced and shows the right-hand marker; row 0, free, hides it.
        assertEquals(View.VISIBLE, rows.getAdapter().getView(2, null, rows).findViewById(R.id.rightinfo_img).getVisibility()); // priced
        assertEquals(View.GONE, rows.getAdapter().getView(0, null, rows).findViewById(R.id.rightinfo_img).getVisibility());
        // Picking chapter 1 returns to the same reader at a new position, so the tag string no
        // longer matches the bookmark.
        rows.performItemClick(null, 0, 0);
        assertEquals(reader, runner.settle());
        assertEquals("1", pages.GetCurrentDisplay().getChapterID());
        assertNotEquals(marked, pages.getTagStr());

        // The list is opened a second time because picking a row closed the first one.
        list = openList(reader);
        click(list.findViewById(R.id.radiogroup_bookmark));
        ListView marks = markRows(list);
        assertEquals(1, marks.getCount());
        // The single bookmark takes the reader back to chapter 2 at exactly the marked position.
        marks.performItemClick(null, 0, 0);
        assertEquals(reader, runner.settle());
        assertEquals("2", pages.GetCurrentDisplay().getChapterID());
        assertEquals(marked, pages.getTagStr());
    }

    @Test
    public void aBookmarkDeletedFromTheListIsGone() throws Exception {
        ReadActivity reader = open("1003", "1");
        click(reader.findViewById(R.id.rl_bookmark));
        assertEquals(1, BookMark.GetBookMarksByBookID(reader, "1003").size());

        ChapterListBookMarkActivity list = openList(reader);
        click(list.findViewById(R.id.radiogroup_bookmark));
        ListView marks = markRows(list);
        // The long-click listener is called directly with a null view to open the action popup for
        // row 0.
        marks.getOnItemLongClickListener().onItemLongClick(marks, null, 0, 0);
        click(BookMarkActionPopUp.instance.getContentView().findViewById(R.id.bookmark_action_delete));
        assertEquals(0, marks.getCount());
        // The store may give null or an empty list once the last bookmark is gone, and either
        // passes.
        assertTrue(BookMark.GetBookMarksByBookID(reader, "1003") == null || BookMark.GetBookMarksByBookID(reader, "1003").isEmpty());
    }

    @Test
    public void aListThatFailsToLoadFallsBackToTheCachedOne() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) AppRunner.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network, an id the server does not know loads no rows and there is no
        // cache to fall back on.
        shadowOf(cm).setActiveNetworkInfo(null);
        ChapterListBookMarkActivity list = openList("9999");
        assertEquals(0, chapterRows(list).getCount());

        shadowOf(cm).setActiveNetworkInfo(online);
        // Loading 1003 online stores its list, so the later offline open still shows all 5
        // chapters.
        assertEquals(5, chapterRows(openList("1003")).getCount());
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(5, chapterRows(openList("1003")).getCount());
    }

    @Test
    public void theChapterTurnPageGoesOnToTheNextChapter() throws Exception {
        // The chapter-turn ad settings are put on the application before the reader opens, with
        // interval 1, type 1 and 2 seconds.
        AdInfo turn = new AdInfo();
        turn.setShowad("1");
        turn.setShowchapterturn("1");
        turn.setChapterturninterval("1");
        turn.setChapterturntype("1");
        turn.setChapterturnseconds("2");
        ((CustumApplication) AppRunner.app()).SetThirdAdInfo(turn);
        try {
            ReadActivity reader = open("1002", "1");
            PageFactory pages = JobSteps.pageFactory(reader);
            // Turns pages up to 4 times, stopping as soon as the turn screen comes to the front,
            // so chapter 1 can be any length up to that.
            for (int k = 0; k < 4 && !(runner.front() instanceof ChapterTurnActivity); k++) {
                tap(reader.findViewById(R.id.bookpage), true);
            }
            Activity between = runner.front();
            assertTrue(String.valueOf(between), between instanceof ChapterTurnActivity);
            // While the turn screen shows, the reader is still on chapter 1, and go_read moves it
            // on to chapter 2.
            assertEquals("1", pages.GetCurrentDisplay().getChapterID());
            click(between.findViewById(R.id.go_read));
            assertEquals("2", pages.GetCurrentDisplay().getChapterID());
        } finally {
            ((CustumApplication) AppRunner.app()).SetThirdAdInfo(new AdInfo()); // no ad settings for the tests after
        }
    }

    private ReadActivity open(String bookid, String chapterid) {
        // The book name and image are placeholders; only the book id and chapter decide what the
        // reader opens.
        return JobSteps.openReader(runner, host, "booktype=2&bookid=" + bookid + "&bookname=b&bookimg=i&chapterid=" + chapterid + "&offset=0");
    }

    /** The reader's 目录 button; the window then gets focus, as on a device. */
    private ChapterListBookMarkActivity openList(ReadActivity reader) throws Exception {
        return focus(click(reader.findViewById(R.id.setting_chapterlist)));
    }

    private ChapterListBookMarkActivity openList(String bookid) {
        // The op is run through a new CommandHelper on the book page, which opens the list for the
        // given book without a reader.
        new CommandHelper(host, new Handler()).HandleOp(new BookShelfTopRecom("openscchapterlist", "bookid=" + bookid));
        return focus(runner.settle());
    }

    private ChapterListBookMarkActivity focus(Activity a) {
        assertTrue(String.valueOf(a), a instanceof ChapterListBookMarkActivity);
        // The list is checked only after focus arrives, as on a device, then the looper is
        // drained.
        a.onWindowFocusChanged(true);
        runner.settle();
        return (ChapterListBookMarkActivity) a;
    }

    private Activity click(View v) throws InterruptedException {
        Thread.sleep(600); // a person's pace (the app ignores double taps within 500 ms)
        v.performClick();
        return runner.settle();
    }

    private void tap(View page, boolean next) throws InterruptedException {
        Thread.sleep(600);
        // x is five sixths of the width for next and one sixth for back; a 360-pixel-wide page
        // gives 300 or 60.
        int x = next ? page.getWidth() * 5 / 6 : page.getWidth() / 6;
        long t = SystemClock.uptimeMillis();
        // The down and up events are 60 ms apart at mid-height, so the reader sees a tap, not a
        // drag.
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, page.getHeight() / 2, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, page.getHeight() / 2, 0));
        runner.settle();
    }

    private static TextView title(ListView rows, int k) {
        return rows.getAdapter().getView(k, null, rows).findViewById(R.id.chaptertitle);
    }

    private static ListView chapterRows(ChapterListBookMarkActivity list) throws Exception {
        // The chapter rows are inside the private pull-to-refresh view, whose inner ListView is
        // returned.
        return ((PullToRefreshListView) field(list, "refresh_listview")).getRefreshableView();
    }

    private static ListView markRows(ChapterListBookMarkActivity list) throws Exception {
        return (ListView) field(list, "lv_bookmarklist");
    }

    /**
     * getDeclaredField finds only fields declared in the object's own class, not inherited ones.
     */
    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}
