/*
 * Drives the store's search box through AppRunner against the local server. Setup starts the
 * server, launches the main tabs, taps the search control on the second screen and gives the new
 * front page window focus so that it loads. search() types a keyword, taps the search button,
 * settles the main looper and returns the front page's visible texts. Both tests compare those
 * texts.
 */
package com.ralbezo.core.booklib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.dalvaza.book.AppRunner;
import com.dalvaza.book.AppTestRunner;
import com.dalvaza.book.MainTabActivity;
import com.ralbezo.core.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

/** The store's search box, from the main tabs, against the server stand-in's books. */
@RunWith(AppTestRunner.class)
public class SearchJobTest {
    private AppRunner runner;

    @Before
    public void openSearch() {
        AppRunner.startServer();
        runner = new AppRunner();
        runner.launch(MainTabActivity.class, null);
        // The screen at index 1 holds the search control (it is the store tab in
        // StorePagesJobTest); settle brings the page that the click starts to the front.
        runner.screens.get(1).findViewById(com.dalvaza.book.R.id.sc_search).performClick();
        runner.settle();
        // Without window focus the search page does not start its data load, so the tests would
        // see an unloaded page.
        StorePagesJobTest.focus(runner);
    }

    private List<String> search(String keyword) {
        Activity page = runner.front();
        ((EditText) page.findViewById(R.id.searchedit)).setText(keyword);
        page.findViewById(R.id.btn_search).performClick();
        runner.settle();
        return AppRunner.visibleTexts(runner.front());
    }

    @Test
    public void aKeywordListsTheBooksThatMatchIt() {
        // One keyword must list its matching title and none of the other two books that the server
        // holds.
        List<String> found = search("灯塔");
        assertTrue(found.toString(), found.contains("灯塔守夜人"));
        assertFalse(found.toString(), found.contains("云上茶园") || found.contains("星港旅人"));

        List<String> none = search("不存在的书");
        assertTrue(none.toString(), none.contains("没有找到与“不存在的书”相关的书籍"));
        assertFalse(none.toString(), none.contains("灯塔守夜人"));
    }

    @Test
    public void anEmptyKeywordIsRefused() {
        List<String> before = AppRunner.visibleTexts(runner.front());
        before.remove("灯塔"); // the box's text, cleared for the search; the page itself stays
        // An empty keyword must leave every other visible text as it was, so the page is unchanged
        // apart from the cleared box.
        assertEquals(before, search(""));
        assertEquals("请先输入搜索关键字", AppRunner.toast());
    }
}
