/*
 * Runs two app services and a download receiver on Robolectric against the server that
 * AppRunner.startServer brings up. The first test starts BackGroundDataService, waits for the data
 * it stores, then checks that the bookshelf shows a recommendation built from that data. The other
 * two build a DownInfo record keyed by download task id, finish the download through a broadcast
 * or through AppDownloadService, and check the updated record and the installer intent that
 * results.
 */
package com.ralbezo.core.booklib.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.dalvaza.book.AppRunner;
import com.dalvaza.book.AppTestRunner;
import com.ralbezo.core.R;
import com.ralbezo.core.booklib.activity.BookDeskActivity;
import com.ralbezo.core.booklib.base.CustumApplication;
import com.ralbezo.core.booklib.db.LocalData;
import com.ralbezo.core.booklib.entity.DownInfo;
import com.ralbezo.core.booklib.utility.file.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** The background data service and the download-complete receiver. */
@RunWith(AppTestRunner.class)
public class BackgroundWorkJobTest {

    @Before
    public void server() {
        AppRunner.startServer();
    }

    @Test
    public void serviceKeepsTheShelfRecommendationsTheShelfShows() throws Exception {
        Context app = AppRunner.app();
        // Flags 0 and start id 1 run the service as a plain first start.
        Robolectric.buildService(BackGroundDataService.class, new Intent(app, BackGroundDataService.class))
                .create().startCommand(0, 1);
        // Polls for up to 15 seconds, advancing the main looper's clock 100 ms each round so that
        // the service's delayed posts run.
        long end = System.currentTimeMillis() + 15000;
        CustumApplication application = (CustumApplication) app;
        // waits for the service's sign-in, recommendations and page data, so none of its work outlives the test
        while ((LocalData.getInstance(app).GetBookShelfTopRecomList().isEmpty()
                || application.GetUserInfo(app).getUserID().equals("0")
                || !application.getIndexdataprepare().containsKey("commonpage_listtype=usercenter"))
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // A fresh runner launches the shelf only after the data is in place.
        Activity desk = new AppRunner().launch(BookDeskActivity.class, null);
        desk.onWindowFocusChanged(true); // the shelf reads the kept recommendations when its window gains focus
        shadowOf(Looper.getMainLooper()).idle();
        String shown = ((TextView) desk.findViewById(R.id.bookshelf_toprecom_text)).getText().toString();
        // Either text form is accepted, since the kept recommendation may be of either kind.
        assertTrue(shown, shown.startsWith("免费试读《") || shown.contains("书币"));
    }

    @Test
    public void downloadCompleteRecordsTheFileAndOpensTheInstaller() throws Exception {
        Context app = AppRunner.app();
        // The 1234 zero bytes written here must come back as the recorded size string "1234".
        File apk = new File(app.getExternalCacheDir(), "novel-1.0.6.apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(new byte[1234]);
        }
        // The download is enqueued with Robolectric's DownloadManager so that the receiver can
        // look it up by id.
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse("http://127.0.0.1:18080/web/update"))
                .setDestinationUri(Uri.fromFile(apk));
        long id = downloads.enqueue(request);
        if (id == 0) {
            id = downloads.enqueue(request); // Robolectric numbers downloads from 0, Android from 1
        }
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL); // as Android marks it before the broadcast
        // The record ties the URL to the task id that the receiver looks up.
        DownInfo record = new DownInfo();
        record.setFileurl("http://127.0.0.1:18080/web/update");
        record.setDowntaskid(String.valueOf(id));
        record.UpdateElement(app);

        // The broadcast carries only the id, and idling delivers it to the receiver.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();

        DownInfo done = DownInfo.getDownInfoByTaskID(app, String.valueOf(id));
        // The record must carry status 10000404 along with the file's path and size.
        assertEquals(Integer.valueOf(10000404), done.getStatus());
        assertEquals(apk.getPath(), done.getLocalpath());
        assertEquals("1234", done.getFilesize());
        // The receiver must have started the installer with the package-archive MIME type and the
        // DownloadManager content URI for this id.
        Intent install = shadowOf(AppRunner.app()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(Uri.parse("content://downloads/all_downloads/" + id), install.getData()); // no file URI on Android 7+
    }

    @Test
    public void anAppDownloadFromItsNotificationHandsTheInstallerAContentUri() throws Exception {
        Context app = AppRunner.app();
        File apk = new File(FileUtils.GetAppFold(app) + "down/novel.apk");
        DownInfo record = new DownInfo();
        record.setFileurl("http://127.0.0.1:18080/web/update");
        record.setLocalpath(apk.getPath());
        record.setDowntaskid("77");
        record.UpdateElement(app);
        // The installer must get this file provider URI for the file in the app folder's down
        // directory, not the file path.
        Uri expected = Uri.parse("content://com.dalvaza.book.fileprovider/external_files/down/novel.apk");

        AppRunner runner = new AppRunner();
        for (int action : new int[] {1, 3}) { // the notification's continue, then its install once done
            // before marks where this round's intent will appear in runner.otherApps.
            int before = runner.otherApps.size();
            Robolectric.buildService(AppDownloadService.class,
                    new Intent(app, AppDownloadService.class).putExtra("id", "77").putExtra("action", action))
                    .create().startCommand(0, 1);
            assertTrue(runner.until(() -> runner.otherApps.size() > before));
            Intent install = runner.otherApps.get(before);
            assertEquals(expected, install.getData()); // no file URI on Android 7+
            // The read-grant flag must be set so that the installer can open the content URI.
            assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        }
        // After both rounds the APK must exist with some content.
        assertTrue(apk.length() > 0);
    }
}
