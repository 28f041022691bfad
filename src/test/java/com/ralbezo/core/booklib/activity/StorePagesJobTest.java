package com.ralbezo.core.booklib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvaza.book.AppRunner;
import com.dalvaza.book.AppTestRunner;
import com.dalvaza.book.BookStoreActivity;
import com.dalvaza.book.MainTabActivity;
import com.ralbezo.core.R;
import com.ralbezo.core.booklib.widget.pullrefresh.PullToRefreshScrollView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import java.util.Collections;
import java.util.List;

/** The 精品 tab and the 书城 tab's pages, from the main tabs, against the server stand-in. */
@RunWith(AppTestRunner.class)
public class StorePagesJobTest {
    @Before
    public void server() {
        AppRunner.startServer();
    }

    /** Android gives a shown page (a tab's page too) window focus, which starts its InitData. */
    static Activity focus(AppRunner runner) {
        runner.front().onWindowFocusChanged(true);
        return runner.settle();
    }

    static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString().trim())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) {
                View f = find(((ViewGroup) v).getChildAt(k), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** Taps the text as a person would: the click lands on the nearest clickable view around it. */
    static void tap(AppRunner runner, String text) {
        View v = find(runner.front().getWindow().getDecorView(), text);
        while (v != null && !v.hasOnClickListeners() && !(v instanceof CompoundButton)) {
            ViewParent p = v.getParent();
            v = p instanceof View ? (View) p : null;
        }
        assertTrue("nothing to tap at " + text, v != null && v.performClick());
        runner.settle();
    }

    /** A finger drag on the page's list: down at its top pulls to refresh, up at its bottom loads more. */
    static void pullUp(Activity a) {
        PullToRefreshScrollView sv = a.findViewById(R.id.scrollview);
        sv.getRefreshableView().scrollTo(0, 100000);
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        float[] ys = {600, 350, 100, 100};
        for (int k = 0; k < actions.length; k++) {
            sv.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * k, actions[k], 100, ys[k], 0));
        }
    }

    @Test
    public void selectionTabShowsTheServersBooksAndATapOpensTheBookPage() {
        AppRunner runner = new AppRunner();
        runner.launch(MainTabActivity.class, null);
        MainTabActivity main = (MainTabActivity) runner.screens.get(0);
        main.findViewById(com.dalvaza.book.R.id.tab_goods).performClick();
        runner.startCurrentTab(main);
        Activity page = focus(runner);

        List<String> texts = AppRunner.visibleTexts(page);
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("主编推荐", "畅销榜", "灯塔守夜人", "星港旅人")));

        tap(runner, "灯塔守夜人");
        assertEquals(BookPageActivity.class, runner.front().getClass());
        assertTrue(runner.front().getIntent().getStringExtra("oppara").contains("bookid=1001"));
    }

    @Test
    public void pullUpAsksForTheNextPageOnlyWhereThePageAllowsIt() {
        AppRunner runner = new AppRunner();
        runner.launch(MainTabActivity.class, null);
        BookStoreActivity store = (BookStoreActivity) runner.screens.get(1);

        // 完本 pages its rows ("view"): page 2 of two finished books is empty, so the end is told and no row repeats
        store.findViewById(com.dalvaza.book.R.id.rb_endbook).performClick();
        runner.startCurrentTab(store);
        Activity end = focus(runner);
        pullUp(end);
        runner.settle();
        assertEquals("已经到头了，没有更多数据加载了", AppRunner.toast());
        assertEquals(1, Collections.frequency(AppRunner.visibleTexts(end), "灯塔守夜人"));

        // 分类 does not page: a pull-up there asks for nothing
        org.robolectric.shadows.ShadowToast.reset();
        store.findViewById(com.dalvaza.book.R.id.rb_class).performClick();
        runner.startCurrentTab(store);
        Activity cls = focus(runner);
        pullUp(cls);
        runner.settle();
        assertEquals(null, AppRunner.toast());
        assertEquals(1, Collections.frequency(AppRunner.visibleTexts(cls), "全部分类"));
    }

    /** Wrapped text needs real text measuring (native graphics). */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theRankPagerIsTallEnoughForEveryRow() {
        AppRunner runner = new AppRunner();
        runner.launch(MainTabActivity.class, null);
        BookStoreActivity store = (BookStoreActivity) runner.screens.get(1);
        store.findViewById(com.dalvaza.book.R.id.rb_rank).performClick();
        runner.startCurrentTab(store);
        View page = focus(runner).getWindow().getDecorView();

        // the third book's row shows its author line as whole as the first's
        assertEquals(find(page, "林听潮").getHeight(), find(page, "沈远舟").getHeight());
    }

    /** Wrapped text needs real text measuring (native graphics). */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theIndexListIsAsTallAsItsRows() {
        AppRunner runner = new AppRunner();
        runner.launch(MainTabActivity.class, null);
        runner.startCurrentTab((BookStoreActivity) runner.screens.get(1));
        View part = find(focus(runner).getWindow().getDecorView(), "人气推荐");
        ListView list = null;
        while (list == null) {
            part = (View) part.getParent();
            list = part.findViewById(R.id.listview);
        }

        // every row is laid out, and the last one (its intro too) ends inside the list
        assertEquals(list.getAdapter().getCount(), list.getChildCount());
        View last = list.getChildAt(list.getChildCount() - 1);
        assertTrue(last.getBottom() + " > " + list.getHeight(), last.getBottom() <= list.getHeight());
    }

    @Test
    public void aFailedReplyIsToldAndLeavesThePageEmpty() {
        Intent intent = new Intent();
        intent.putExtra("oppara", "listtype=v4.nosuchpage");
        AppRunner runner = new AppRunner();
        runner.launch(CommonPageActivity.class, intent);
        Activity page = focus(runner);

        assertEquals("获取数据失败，请稍后再试", AppRunner.toast());
        assertEquals(java.util.Arrays.asList("‹ 返回", "详细信息"), AppRunner.visibleTexts(page));
    }
}
