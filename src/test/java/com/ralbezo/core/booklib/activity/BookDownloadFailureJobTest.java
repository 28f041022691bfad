package com.ralbezo.core.booklib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.dalvaza.book.AppRunner;
import com.dalvaza.book.AppTestRunner;
import com.dalvaza.book.standin.StandInServer;
import com.ralbezo.core.R;
import com.ralbezo.core.booklib.service.support.DownloadMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Job: download a book, when the server is lost during the download. A class of its own: its
 * failed download's threads are not to meet another test's download in the same process.
 */
@RunWith(AppTestRunner.class)
public class BookDownloadFailureJobTest {
    private final JobSteps app = new JobSteps();

    @After
    public void tearDown() {
        StandInServer.start(AppRunner.PORT);
    }

    @Test
    public void aDownloadThatLosesTheServerIsReportedAsFailed() {
        app.newUser();
        app.login("13800000003", "888888");
        ServerGoesDown serverGoesDown = new ServerGoesDown();
        EventBus.getDefault().register(serverGoesDown);
        try {
            Activity download = app.op("downbook", "bookid=1003&bookname=星港旅人&chapterid=0");
            assertTrue(download instanceof BookDownloadActivity);
            app.runner.until(() -> text(download, R.id.bookdownload_text).startsWith("下载遇到错误"));
            assertEquals("下载遇到错误，已经停止下载，请稍后重试", text(download, R.id.bookdownload_text));
            assertEquals("星港旅人下载失败，请稍候重试！", AppRunner.toast());
        } finally {
            EventBus.getDefault().unregister(serverGoesDown);
        }
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Stops the server as the download starts. */
    public static class ServerGoesDown {
        @Subscribe
        public void onStart(DownloadMessage m) {
            StandInServer.stop();
        }
    }
}
