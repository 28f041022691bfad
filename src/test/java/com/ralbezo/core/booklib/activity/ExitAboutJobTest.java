/*
 * Checks two app-level screens against the local server. Pressing back three times on the main
 * tabs opens the exit popup, and confirming it finishes the first screen the runner launched. The
 * about page is opened through the appabout op after the package manager shadow gets a version
 * name, and the page must show that version.
 */
package com.ralbezo.core.booklib.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;

import com.dalvaza.book.AppRunner;
import com.dalvaza.book.AppTestRunner;
import com.dalvaza.book.MainTabActivity;
import com.ralbezo.core.R;
import com.ralbezo.core.booklib.base.CommandHelper;
import com.ralbezo.core.booklib.entity.BookShelfTopRecom;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** Leaving the app from the main tabs, and the about page. */
@RunWith(AppTestRunner.class)
public class ExitAboutJobTest {

    @Before
    public void server() {
        AppRunner.startServer();
    }

    @Test
    public void backOnTheMainTabsAsksAndExitClosesTheMainScreen() {
        AppRunner runner = new AppRunner();
        Activity page = runner.launch(MainTabActivity.class, null);
        // The runner's first screen is the main activity; its finishing shows that exit closes the
        // app's main screen.
        Activity main = runner.screens.get(0);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Back is pressed three times without running the looper in between; the popup is checked
        // only when settle drains it.
        for (int press = 0; press < 3; press++) {
            page.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        }
        Activity exit = runner.settle();
        assertTrue(String.valueOf(exit), exit instanceof ExitPopUpActivity);
        exit.findViewById(R.id.btn_submit).performClick();
        // The looper is drained after the confirm click so the finish call runs before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void aboutPageShowsThePackagesVersion() {
        AppRunner runner = new AppRunner();
        Activity setting = runner.launch(AppSettingActivity.class, null);
        // The shadowed package info gets version 2.3.4 before the op opens the page, so the page
        // reads that value when it loads.
        shadowOf(setting.getPackageManager()).getInternalMutablePackageInfo(setting.getPackageName()).versionName = "2.3.4";
        // The handler is null, and the appabout op opens the page without one.
        new CommandHelper(setting, null).HandleOp(new BookShelfTopRecom("appabout"));
        Activity about = runner.settle();
        assertTrue(AppRunner.visibleTexts(about).toString(), AppRunner.visibleTexts(about).contains("小说 V2.3.4"));
    }
}
