/*
 * Exercises AppSettingActivity through AppRunner. The first test checks that the first switch
 * keeps its state across a new launch and that clearing the cache removes downloaded chapter
 * files. The second test checks that the update check only opens the update when the installed
 * versionName is older than the one the server reports. The third test checks that a shelf notice
 * opens AppUpdateActivity for an older app. Toasts may arrive after background work, so
 * waitForToast polls the main looper before each toast check.
 */
package com.ralbezo.core.booklib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvaza.book.AppRunner;
import com.dalvaza.book.AppTestRunner;
import com.ralbezo.core.R;
import com.ralbezo.core.booklib.utility.file.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** The settings screen keeps its switches and clears the book cache; the update check. */
@RunWith(AppTestRunner.class)
public class AppSettingJobTest {

    @Before
    public void server() {
        AppRunner.startServer();
    }

    @Test
    public void switchIsKeptAcrossRestartAndCacheIsCleared() throws Exception {
        AppRunner runner = new AppRunner();
        Activity setting = runner.launch(AppSettingActivity.class, null);
        // Puts a chapter file under the app folder's cache/book, so that the clear's effect can be
        // seen as its parent folder vanishing.
        File chapter = new File(FileUtils.GetAppFold(setting) + "cache/book/1001/1.txt");
        chapter.getParentFile().mkdirs();
        new FileOutputStream(chapter).close();

        setting.findViewById(R.id.appsetting_open).performClick();
        setting.findViewById(R.id.appsetting_clearbookcache).performClick();
        waitForToast();
        assertEquals("清除本地下载书籍数据成功。", toastText());
        assertFalse(chapter.getParentFile().exists());

        setting.findViewById(R.id.header).performClick();
        runner.settle();
        // A second launch in the same runner builds a new activity, so the colour check reads
        // saved state and not the old view.
        Activity again = runner.launch(AppSettingActivity.class, null);
        int white = again.getResources().getColor(R.color.white_color);
        assertEquals(white, ((Button) again.findViewById(R.id.appsetting_open)).getCurrentTextColor());
    }

    @Test
    public void updateCheckOpensTheUpdateOnlyForANewerVersion() {
        Activity setting = new AppRunner().launch(AppSettingActivity.class, null);
        setting.findViewById(R.id.appsetting_checkversion).performClick();
        waitForToast();
        assertEquals("当前已是最新版本1.0.5", toastText());
        assertNull(shadowOf(setting).getNextStartedActivity());

        // Lowering the installed versionName to 1.0.4 makes the server's 1.0.5 newer, which turns
        // the second tap from an "up to date" toast into an update.
        PackageInfo installed = shadowOf(setting.getPackageManager())
                .getInternalMutablePackageInfo(setting.getPackageName());
        installed.versionName = "1.0.4";
        // Without the reset, waitForToast would return at once with the first tap's toast.
        ShadowToast.reset();
        try {
            Thread.sleep(1100); // the screen ignores a second tap within a second
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        setting.findViewById(R.id.appsetting_checkversion).performClick();
        waitForToast();
        assertEquals("发现新版本1.0.5，修复了一些问题", toastText());
        // Read straight from the shadow without settle, so the runner never records this
        // ACTION_VIEW intent as another app.
        Intent update = shadowOf(setting).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, update.getAction());
        assertEquals("http://127.0.0.1:" + AppRunner.PORT + "/web/update", update.getDataString());
    }

    @Test
    public void anOlderAppsShelfNoticeOpensTheUpdate() {
        JobSteps app = new JobSteps();
        // Set before newUser so that the shelf is loaded by an app that reports 1.0.4.
        shadowOf(AppRunner.app().getPackageManager()).getInternalMutablePackageInfo(AppRunner.app().getPackageName()).versionName = "1.0.4";
        app.newUser();
        Activity update = JobSteps.tapShelfNotice(app.runner, "appupdate", "");
        assertTrue(update instanceof AppUpdateActivity);
        assertTrue(AppRunner.visibleTexts(update).toString(), AppRunner.visibleTexts(update).toString().contains("发现新版本1.0.5，修复了一些问题"));
    }

    /**
     * Idles the main looper 100 ms at a time and sleeps 20 ms so background threads can post, for
     * up to 15 s. On timeout it returns quietly and leaves the failure to the assertion that
     * follows.
     */
    private static void waitForToast() {
        long end = System.currentTimeMillis() + 15000;
        while (ShadowToast.getLatestToast() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * The app's toasts carry their own view with the text in chapterName. If no toast was shown,
     * this throws instead of returning null.
     */
    private static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        return ((TextView) toast.getView().findViewById(R.id.chapterName)).getText().toString();
    }
}
