package com.dalvaza.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dalvaza.book.splash.SplashActivity;
import com.dalvaza.book.standin.StandInServer;
import com.ralbezo.core.R;
import com.ralbezo.core.booklib.activity.ChooseSexActivity;
import com.ralbezo.core.booklib.activity.CommonPageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

/** Start the app and reach the main tabs. */
@RunWith(AppTestRunner.class)
public class StartJobTest {
    @Before
    public void server() {
        AppRunner.startServer();
    }

    @Test
    public void firstLaunchChoosesPreferenceThenLaterLaunchGoesStraightToTabs() {
        AppRunner first = new AppRunner();
        Activity choose = first.launch(SplashActivity.class, null);
        assertTrue(String.valueOf(first.screens), choose instanceof ChooseSexActivity);

        // The girl choice is the one that makes getReadsex return "2" below.
        choose.findViewById(R.id.btn_girl).performClick();
        first.settle();
        // Uses screen() rather than front(), because the front screen is the selected tab's
        // CommonPageActivity, not its MainTabActivity host.
        Activity main = screen(first, MainTabActivity.class);
        List<String> tabs = AppRunner.visibleTexts(main);
        assertTrue(tabs.toString(), tabs.containsAll(List.of("书架", "精品", "书城", "账户")));
        assertEquals("2", ((MyApplication) main.getApplication()).getReadsex(main));
        assertEquals("0", ((MyApplication) main.getApplication()).GetBookId(main)); // the manifest's BOOKID, for the shelf request
        // the store tab is selected; its first sub-tab page shows the server's books
        assertTrue(first.front() instanceof CommonPageActivity);
        assertTrue(AppRunner.visibleTexts(first.front()).toString(),
                AppRunner.visibleTexts(first.front()).contains("灯塔守夜人"));

        // startServer is not called again, so the first launch's saved choice is still there.
        AppRunner second = new AppRunner();
        second.launch(SplashActivity.class, null);
        assertTrue(screen(second, MainTabActivity.class) != null);
        for (Activity a : second.screens) {
            assertTrue(!(a instanceof ChooseSexActivity));
        }
    }

    @Test
    public void serverUnreachableStillLeavesTheSplash() {
        // Even with the server down, the splash must still move on to the choice screen.
        StandInServer.stop();
        try {
            AppRunner runner = new AppRunner();
            assertTrue(runner.launch(SplashActivity.class, null) instanceof ChooseSexActivity);
        } finally {
            // Runs in finally so that later tests find the server running and reset, even when the
            // assertion fails.
            AppRunner.startServer();
        }
    }

    /**
     * Finds the first started instance of cls in start order, even one that has since finished, or
     * null if none was started.
     */
    private static Activity screen(AppRunner runner, Class<?> cls) {
        for (Activity a : runner.screens) {
            if (cls.isInstance(a)) {
                return a;
            }
        }
        return null;
    }
}
