/*
 * Drives the shelf tab against the local server. Books are placed on the shelf by adding them from
 * the book page or by saving TagBooksInfo rows directly. openShelf waits until the desk grid has
 * an adapter, and titles and cover read that adapter and the grid's child views. Opening a cover
 * sets the application's to-open book, a long press opens a popup with a delete button, and
 * returning from the reader re-sorts the shelf by last-read date. Two tests start
 * BackGroundDataService to register the device and fill an empty shelf. One calls the private
 * handler of BookUpdateCheckService to run an update check at once.
 */
package com.ralbezo.core.booklib.activity;

import static com.ralbezo.core.booklib.activity.ShelfSteps.bookPage;
import static com.ralbezo.core.booklib.activity.ShelfSteps.tap;
import static com.ralbezo.core.booklib.activity.ShelfSteps.tapStarting;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.dalvaza.book.AppRunner;
import com.dalvaza.book.AppTestRunner;
import com.ralbezo.core.R;
import com.ralbezo.core.booklib.adapter.BookShelfAdapter;
import com.ralbezo.core.booklib.base.CustumApplication;
import com.ralbezo.core.booklib.db.LocalData;
import com.ralbezo.core.booklib.entity.TagBooksInfo;
import com.ralbezo.core.booklib.popup.BookShelfBookLongClickPopUp;
import com.ralbezo.core.booklib.read.ReadActivity;
import com.ralbezo.core.booklib.service.BackGroundDataService;
import com.ralbezo.core.booklib.service.BookUpdateCheckService;
import com.ralbezo.core.booklib.webservice.BookDataService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** The shelf tab's desk, against the server stand-in. */
@RunWith(AppTestRunner.class)
public class BookShelfJobTest {
    private final AppRunner runner = new AppRunner();
    /**
     * The application context used to read and write the shelf store, outside any activity.
     */
    private final Application app = AppRunner.app();

    @Before
    public void setUp() {
        AppRunner.startServer();
    }

    @Test
    public void bookAddedFromItsPageShowsOpensWhereItStoppedAndIsRemoved() {
        Activity page = bookPage(runner, "1001");
        tap(runner, page.findViewById(R.id.bookpage_addbookshelf));
        TagBooksInfo added = TagBooksInfo.GetBookInfoByBookID(app, "1001");
        // Writing a last-read chapter into the saved row checks that opening from the shelf
        // carries it into the to-open book.
        added.setLastReadChapterID("2");
        added.UpdateElement(app);

        Activity desk = openShelf();
        assertEquals(Arrays.asList("灯塔守夜人"), titles(desk));
        assertTrue(AppRunner.visibleTexts(desk).contains("灯塔守夜人"));
        View cover = cover(desk, 0);
        assertEquals(ReadActivity.class.getName(), tapStarting(cover).getComponent().getClassName());
        TagBooksInfo opened = ((CustumApplication) app).getToopenbookinfo();
        assertEquals("1001", opened.getBookID());
        assertEquals("2", opened.getLastReadChapterID());

        // The long press shows the book popup, whose shown instance the popup class keeps in a
        // static field.
        assertTrue(cover.performLongClick());
        runner.settle();
        View popup = BookShelfBookLongClickPopUp.instance.getContentView();
        assertEquals("灯塔守夜人", ((TextView) popup.findViewById(R.id.bookinfo_title)).getText().toString());
        tap(runner, popup.findViewById(R.id.bookinfo_delete));
        // Deletion refreshes the grid asynchronously, so the test polls until the adapter's list
        // is empty.
        assertTrue(runner.until(() -> titles(desk).isEmpty()));
        assertNull(TagBooksInfo.GetBookInfoByBookID(app, "1001"));
    }

    @Test
    public void theBookReadLastComesFirst() {
        // The later last-read date (2000000 ms against 1000000 ms) puts the second book first in
        // the list.
        shelve("1001", "灯塔守夜人", 1000000L);
        shelve("1002", "云上茶园", 2000000L);
        Activity desk = openShelf();
        assertEquals(Arrays.asList("云上茶园", "灯塔守夜人"), titles(desk));

        // Position 1 is the older book; reading it gives it a newer last-read date, so after back
        // it moves to the front.
        tap(runner, cover(desk, 1));
        Activity reader = runner.front();
        assertTrue(String.valueOf(reader), reader instanceof ReadActivity);
        // Back is sent to the reader directly, and settle must return the same desk activity, now
        // with the order reversed.
        reader.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)); // back to the shelf
        assertEquals(desk, runner.settle());
        assertEquals(Arrays.asList("灯塔守夜人", "云上茶园"), titles(desk));
    }

    @Test
    public void anEmptyShelfGetsTheServersStartingBooksAndTopRecommendation() {
        startBackgroundData();
        // The service fills an empty shelf with 3 books and a top recommendation; both are polled
        // because they arrive asynchronously.
        assertTrue(runner.until(() -> TagBooksInfo.GetBookInfoList(app, 0).size() == 3
                && !LocalData.getInstance(app).GetBookShelfTopRecomList().isEmpty()));
        Activity desk = openShelf();
        assertEquals(3, titles(desk).size());
        // The list check shows that this text is not among the views currently shown on the desk.
        assertFalse(AppRunner.visibleTexts(desk).contains("今日大福利，抽奖券疯狂送"));
    }

    @Test
    public void aBookWithChaptersAfterTheOneLastReadIsMarkedUntilOpened() throws Exception {
        startBackgroundData();
        // A user id other than "0" shows the device has signed in, which the read reports below
        // need.
        assertTrue(runner.until(() -> TagBooksInfo.GetBookInfoList(app, 0).size() == 3
                && !((CustumApplication) app).GetUserInfo(app).getUserID().equals("0")));
        // Reports chapter 2 as read for book 1001 and chapter 6 for book 1002, and both reports
        // must return code 0.
        assertEquals(0, BookDataService.ReportBookChapterRead(app, "1001", "2").getCode());
        assertEquals(0, BookDataService.ReportBookChapterRead(app, "1002", "6").getCode());

        BookUpdateCheckService service = Robolectric.buildService(BookUpdateCheckService.class).create().startCommand(0, 1).get();
        // The service's handler is private, so reflection reaches it, and message 2 runs the check
        // without waiting for its timer.
        Field handle = BookUpdateCheckService.class.getDeclaredField("handle");
        handle.setAccessible(true);
        ((Handler) handle.get(service)).sendEmptyMessage(2); // the check timer's tick
        assertTrue(runner.until(() -> TagBooksInfo.GetBookInfoByBookID(app, "1001").getIsUpdate() == 1));
        // Book 1002, reported at chapter 6, stays unmarked, so only 1001 is treated as having
        // chapters after the one last read.
        assertEquals(0, (int) TagBooksInfo.GetBookInfoByBookID(app, "1002").getIsUpdate());

        Activity desk = openShelf();
        int at = titles(desk).indexOf("灯塔守夜人");
        // The flag view sits in the same grid cell as the cover, so it is found through the
        // cover's parent.
        View flag = ((View) cover(desk, at).getParent()).findViewById(R.id.booklistitem_flag);
        assertEquals(R.mipmap.updated, shadowOf(flag.getBackground()).getCreatedFromResId());
        tapStarting(cover(desk, at));
        // Opening the book clears its update mark in the stored row.
        assertEquals(0, (int) TagBooksInfo.GetBookInfoByBookID(app, "1001").getIsUpdate());
    }

    /** The shelf tab with its desk in front, once the desk has read the local shelf. */
    private Activity openShelf() {
        runner.launch(BookShelfTabActivity.class, null);
        Activity desk = runner.front();
        GridView grid = desk.findViewById(R.id.bookShelf);
        // The grid gets its adapter only after the desk reads the local shelf, so callers can rely
        // on a filled adapter.
        assertTrue(runner.until(() -> grid.getAdapter() != null));
        return desk;
    }

    private static List<String> titles(Activity desk) {
        List<String> out = new ArrayList<>();
        GridView grid = desk.findViewById(R.id.bookShelf);
        // Reads the adapter's list, not the child views, so it also covers rows that are not laid
        // out.
        for (TagBooksInfo b : ((BookShelfAdapter) grid.getAdapter()).GetBookList()) {
            out.add(b.getBookTitle());
        }
        return out;
    }

    private static View cover(Activity desk, int position) {
        GridView grid = desk.findViewById(R.id.bookShelf);
        // getChildAt counts only laid-out cells, so the position must be one the grid has drawn.
        return grid.getChildAt(position).findViewById(R.id.booklistitem_img);
    }

    private void shelve(String id, String title, long lastRead) {
        TagBooksInfo b = new TagBooksInfo();
        b.setBookID(id);
        b.setBookTitle(title);
        b.setBookImg("http://127.0.0.1:18080/img/cover/" + id + ".png");
        b.setBookType(2);
        // Only the last-read date differs between the saved books, and it sets their order on the
        // desk.
        b.setLastReadDate(new Date(lastRead));
        b.SaveToDB(app);
    }

    /** What the app's start does (SplashActivity, ChooseSexActivity): sign in this device and sync the shelf. */
    private void startBackgroundData() {
        // Starts the service on the application and drains the looper so its first work begins
        // before the test polls.
        app.startService(new Intent(app, BackGroundDataService.class));
        runner.settle();
    }
}
