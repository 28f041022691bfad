/*
 * Opens the book page with ShelfSteps.bookPage against the local server and checks the book
 * details, adding the book to the shelf and starting the reader. The shelf is the local
 * TagBooksInfo store, which the tests read back directly. The read button sets the application's
 * to-open book before ReadActivity starts, so the tests check that object instead of a running
 * reader. An unknown book id shows the error toast and leaves the shelf unchanged.
 */
package com.ralbezo.core.booklib.activity;

import static com.ralbezo.core.booklib.activity.ShelfSteps.bookPage;
import static com.ralbezo.core.booklib.activity.ShelfSteps.tap;
import static com.ralbezo.core.booklib.activity.ShelfSteps.tapStarting;
import static com.dalvaza.book.AppRunner.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.dalvaza.book.AppRunner;
import com.dalvaza.book.AppTestRunner;
import com.ralbezo.core.R;
import com.ralbezo.core.booklib.base.CustumApplication;
import com.ralbezo.core.booklib.entity.TagBooksInfo;
import com.ralbezo.core.booklib.read.ReadActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

/** The book page, against the server stand-in. */
@RunWith(AppTestRunner.class)
public class BookPageJobTest {
    private final AppRunner runner = new AppRunner();

    @Before
    public void setUp() {
        // Each test needs the server running, because the page loads its book data from it.
        AppRunner.startServer();
    }

    @Test
    public void pageShowsTheBookAndAddsItToTheShelfThenReads() {
        Activity page = bookPage(runner, "1001");
        List<String> texts = AppRunner.visibleTexts(page);
        assertTrue(texts.toString(), texts.contains("作者：林听潮") && texts.contains("目录：共5章"));
        assertTrue(texts.toString(), texts.contains("最新：第五章 点灯  2024-03-02 20:00:00"));

        tap(runner, page.findViewById(R.id.bookpage_addbookshelf));
        assertEquals("加入书架成功！", toast());
        // The shelf entry holds the server's title and cover URL, and the add button is disabled
        // once the book is on the shelf.
        TagBooksInfo saved = TagBooksInfo.GetBookInfoByBookID(page, "1001");
        assertEquals("灯塔守夜人", saved.getBookTitle());
        assertEquals("http://127.0.0.1:18080/img/cover/1001.png", saved.getBookImg());
        assertFalse(page.findViewById(R.id.bookpage_addbookshelf).isEnabled());

        // tapStarting returns the intent the tap fired, and the reader's class name is checked
        // without the reader itself being run.
        Intent started = tapStarting(page.findViewById(R.id.bookpage_read));
        assertEquals(ReadActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("1001", ((CustumApplication) page.getApplication()).getToopenbookinfo().getBookID());
    }

    @Test
    public void bookAlreadyOnTheShelfCannotBeAddedAgainAndReadsOnWhereItStopped() {
        // A shelf row saved before the page opens, with a last-read chapter of 4, stands for a
        // book the user has already been reading.
        TagBooksInfo onShelf = new TagBooksInfo();
        onShelf.setBookID("1002");
        onShelf.setBookTitle("云上茶园");
        onShelf.setBookImg("http://127.0.0.1:18080/img/cover/1002.png");
        onShelf.setBookType(2);
        onShelf.setLastReadChapterID("4");
        onShelf.SaveToDB(AppRunner.app());

        Activity page = bookPage(runner, "1002");
        assertFalse(page.findViewById(R.id.bookpage_addbookshelf).isEnabled());
        assertEquals(ReadActivity.class.getName(), tapStarting(page.findViewById(R.id.bookpage_read)).getComponent().getClassName());
        TagBooksInfo opened = ((CustumApplication) page.getApplication()).getToopenbookinfo();
        assertEquals("1002", opened.getBookID());
        assertEquals("4", opened.getLastReadChapterID());
        // Only the book saved above is on the shelf, so opening the page added no second row.
        assertEquals(1, TagBooksInfo.GetBookInfoList(page, 0).size());
    }

    @Test
    public void bookTheServerDoesNotKnowIsNotAdded() {
        // The server does not know this id, so the page shows the load-failure toast and its book
        // data stays unloaded.
        Activity page = bookPage(runner, "9999");
        assertEquals("获取数据失败，请稍后再试", toast());
        // Adding to the shelf before data loads is refused with its own toast, and nothing is
        // saved under the id.
        tap(runner, page.findViewById(R.id.bookpage_addbookshelf));
        assertEquals("书籍数据尚未加载，无法开始阅读", toast());
        assertNull(TagBooksInfo.GetBookInfoByBookID(page, "9999"));
    }
}
