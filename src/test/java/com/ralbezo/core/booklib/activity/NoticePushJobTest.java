/*
 * Tests how pushed notices are handled. push() builds the intent the push SDK would deliver and
 * runs GetuiIntentService on it, with the notice as a JSON payload. The tests then check the popup
 * window or activity the notice opens, and recorded() looks for display and click reports in the
 * server's event log. waitFor() advances the main looper in 100 ms steps for up to 15 s, because
 * the popup and toast appear only after queued main-thread work runs.
 */
package com.ralbezo.core.booklib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvaza.book.AppRunner;
import com.dalvaza.book.AppTestRunner;
import com.dalvaza.book.standin.StandInServer;
import com.igexin.sdk.PushManager;
import com.ralbezo.core.R;
import com.ralbezo.core.booklib.base.CustumApplication;
import com.ralbezo.core.booklib.entity.user.UserInfo;
import com.ralbezo.core.booklib.service.GetuiIntentService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Notices pushed to the app show, report their display and click, and run their op. */
@RunWith(AppTestRunner.class)
public class NoticePushJobTest {

    @Before
    public void server() {
        // Each test needs the server to receive the notice reports.
        AppRunner.startServer();
    }

    @Test
    public void pushedNoticeShowsReportsItsClickAndATappedPushRunsItsOp() {
        AppRunner runner = new AppRunner();
        // A foreground screen gives the notice somewhere to show and a place to run its op from.
        runner.launch(AboutUsActivity.class, null);
        push(PushManager.ACTION_MESSAGE_DATA, "{\"notifyNO\":\"9001\",\"notifyType\":\"topnotify\",\"notifyTitle\":\"领券提示\","
                + "\"notifyContent\":\"输入 READ20 即可领取\",\"notifyRecom\":{\"recomOp\":\"tosetting\",\"opPara\":\"\"}}");
        // waitFor does not fail when time runs out; the assertions after it do.
        waitFor(() -> shadowOf(AppRunner.app()).getLatestPopupWindow() != null);
        PopupWindow notice = shadowOf(AppRunner.app()).getLatestPopupWindow();
        assertTrue(notice.isShowing());
        assertEquals("领券提示", ((TextView) notice.getContentView().findViewById(R.id.topnotify_title)).getText().toString());

        // Tapping the popup runs tosetting, which opens AppSettingActivity. Both the display and
        // the click are reported with a lowercase notifyno parameter.
        notice.getContentView().findViewById(R.id.topnotify_parent).performClick();
        assertTrue(runner.settle() instanceof AppSettingActivity);
        assertTrue(recorded("reportnotifydisplay", "notifyno=9001"));
        assertTrue(recorded("reportnotifyclick", "notifyno=9001"));

        // A tapped system notification runs its op directly with no popup, and its click is still
        // reported.
        push(PushManager.ACTION_NOTIFICATION_CLICKED, "{\"notifyNO\":\"9002\",\"notifyType\":\"topnotify\","
                + "\"notifyRecom\":{\"recomOp\":\"appabout\",\"opPara\":\"\"}}");
        assertTrue(runner.settle() instanceof AboutUsActivity);
        assertTrue(recorded("reportnotifyclick", "notifyno=9002"));
    }

    @Test
    public void noticeWithoutNumberIsIgnoredAndUnremindIsSentForItsType() {
        UserInfo user = new UserInfo();
        // A user id is put on the application before the pushes, so the unremind request below has
        // a user.
        user.setUserID("10001");
        ((CustumApplication) AppRunner.app()).SetUserInfo(user);
        AppRunner runner = new AppRunner();
        runner.launch(AboutUsActivity.class, null);
        // A notice without notifyNO shows nothing, which the assertNull below confirms.
        push(PushManager.ACTION_MESSAGE_DATA, "{\"notifyType\":\"topnotify\",\"notifyTitle\":\"无编号\"}");
        // The changduend1 type opens NotifyActivity with the read counts instead of a popup.
        push(PushManager.ACTION_MESSAGE_DATA, "{\"notifyNO\":\"9003\",\"notifyType\":\"changduend1\","
                + "\"notifyData\":{\"readchapters\":\"12\",\"readwords\":\"36000\"}}");
        assertTrue(runner.settle() instanceof NotifyActivity);
        assertNull(shadowOf(AppRunner.app()).getLatestPopupWindow());

        runner.front().findViewById(R.id.changduend1_unremind).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        Toast toast = ShadowToast.getLatestToast();
        // The toast uses a custom view, so its text is read from the chapterName view, not the
        // toast's own text.
        assertEquals("已设置不再提醒", ((TextView) toast.getView().findViewById(R.id.chapterName)).getText().toString());
    }

    /** What the push SDK does with a message its server sends: hands it to the app's intent service. */
    private static void push(String action, String payload) {
        Intent message = new Intent(AppRunner.app(), GetuiIntentService.class).setAction(action).putExtra("payload", payload);
        // The service is created and given one start command, with flags 0 and start id 1.
        Robolectric.buildService(GetuiIntentService.class, message).create().startCommand(0, 1);
    }

    private static boolean recorded(String report, String para) {
        return StandInServer.start(AppRunner.PORT).events().stream()
                .anyMatch(e -> e.contains(" " + report + " ") && e.contains(para));
    }

    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // idleFor moves Robolectric's main-looper clock 100 ms ahead and runs the tasks that
            // are due. The 20 ms sleep gives background threads real time to finish.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // The interrupt flag is set again so the interruption is not lost.
                Thread.currentThread().interrupt();
            }
        }
    }
}
