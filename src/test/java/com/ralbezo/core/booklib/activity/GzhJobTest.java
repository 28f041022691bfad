/*
 * Signs in a guest, waits for the shelf's rotating notice that runs togzhlist and taps it. The
 * test then checks the server's accounts in the list, opens one account page with its QR code
 * visible, and shows its how-to steps.
 */
package com.ralbezo.core.booklib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.dalvaza.book.AppRunner;
import com.dalvaza.book.AppTestRunner;
import com.ralbezo.core.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

/** The official-account task list and one account's page. */
@RunWith(AppTestRunner.class)
public class GzhJobTest {
    private final GuestSteps steps = new GuestSteps();

    @Before
    public void setUp() {
        AppRunner.startServer();
    }

    @Test
    public void theShelfsNoticeOpensTheServersTasksAndATaskOpensWithItsSubscribeInfo() throws Exception {
        // guest() returns only after a numeric user id exists, so the notices are the signed-in
        // user's.
        steps.guest();
        // The list gets window focus before its texts are read, as op() does for the screens it
        // opens.
        Activity list = steps.focus(JobSteps.tapShelfNotice(steps.runner, "togzhlist", ""));
        List<String> shown = AppRunner.visibleTexts(list);
        assertTrue(shown.toString(), shown.contains("好书夜读") && shown.contains("书友茶话") && shown.contains("关注送20书币"));

        Activity gzh = steps.click(list.findViewById(R.id.item_gzhgz));
        assertTrue(gzh instanceof GzhActivity);
        assertEquals(View.VISIBLE, gzh.findViewById(R.id.qr_code).getVisibility());
        steps.click(gzh.findViewById(R.id.text_howgz));
        assertTrue(AppRunner.visibleTexts(gzh).contains("1. 长按保存二维码"));
    }
}
