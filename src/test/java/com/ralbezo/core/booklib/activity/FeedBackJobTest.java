/*
 * Tests for the feedback screen and the alert popup it uses, driven through GuestSteps. start()
 * goes through the splash, op() runs the "feedback" op and gives the new screen window focus,
 * type() fills fields and click() waits out the tap guard before tapping. Results are read from
 * AlertDialogPopUp's static instance, the app toast and the event log of the StandInServer at
 * AppRunner.PORT. One test checks what happens when an alert's submit listener opens a second
 * alert.
 */
package com.ralbezo.core.booklib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.dalvaza.book.AppRunner;
import com.dalvaza.book.AppTestRunner;
import com.dalvaza.book.standin.StandInServer;
import com.ralbezo.core.R;
import com.ralbezo.core.booklib.entity.AlertDialogInfo;
import com.ralbezo.core.booklib.interfaces.IAlertDialogListener;
import com.ralbezo.core.booklib.popup.AlertDialogPopUp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** Sending feedback. */
@RunWith(AppTestRunner.class)
public class FeedBackJobTest {
    /**
     * JUnit builds a new instance for each test, so each test gets its own GuestSteps and
     * AppRunner.
     */
    private final GuestSteps steps = new GuestSteps();

    @Before
    public void setUp() {
        // Runs before every test so the app's requests in each test reach a server at
        // AppRunner.PORT.
        AppRunner.startServer();
    }

    @Test
    public void feedbackReachesTheServer() throws Exception {
        // The empty parameter opens the plain feedback form from whatever screen start() leaves in
        // front.
        Activity feedback = steps.op(steps.start(), "feedback", "");
        GuestSteps.type(feedback, R.id.feedback_tel, "13900000009");
        GuestSteps.type(feedback, R.id.feedback_text, "第三章加载很慢");
        steps.click(feedback.findViewById(R.id.submit));
        assertEquals("您的反馈信息已经提交，非常感谢您的参与，我们会在第一时间进行处理。",
                ((TextView) AlertDialogPopUp.instance.getContentView().findViewById(R.id.alertdialog_intro)).getText().toString());
        // The event must contain "feedback " and end with the phone, an empty weixin value and the
        // text, so this checks both that the fields were sent and the order they were sent in.
        assertTrue(StandInServer.start(AppRunner.PORT).events().stream()
                .anyMatch(e -> e.contains("feedback ") && e.endsWith(" phone=13900000009 weixin= 第三章加载很慢")));
    }

    @Test
    public void anAlertWhoseSubmitOpensAnotherLeavesTheNewOneShowing() throws Exception {
        Activity feedback = steps.op(steps.start(), "feedback", "");
        // A one-element array lets the anonymous listener hand back the popup it creates, because
        // a captured local variable must be effectively final.
        AlertDialogPopUp[] next = new AlertDialogPopUp[1];
        AlertDialogPopUp first = new AlertDialogPopUp(feedback, AlertDialogInfo.BuildConfirmAlertDialog("提示", "继续吗?", false)
                .setDialogListener(new IAlertDialogListener() {
                    @Override
                    public void onAlertDialogSubmit() {
                        // The second popup is built inside the first one's submit callback, while
                        // the first is being closed.
                        next[0] = new AlertDialogPopUp(feedback, AlertDialogInfo.BuildNoticeAlertDialog("提示", "已继续", false));
                        next[0].ShowPopupFromCenter(feedback);
                    }

                    @Override
                    public void onAlertDialogCancel() {
                    }
                }));
        first.ShowPopupFromCenter(feedback);
        steps.click(first.getContentView().findViewById(R.id.alertdialog_btn_submit));
        assertFalse(first.isShowing());
        assertTrue(next[0].isShowing());
        // The static instance must follow the newest popup, not the one just dismissed.
        assertSame(next[0], AlertDialogPopUp.instance);
    }

    @Test
    public void anEmptyTextIsRefusedBeforeSending() throws Exception {
        Activity feedback = steps.op(steps.start(), "feedback", "");
        GuestSteps.type(feedback, R.id.feedback_tel, "13900000008");
        // Only the phone is filled in, so the feedback text is still empty when submit is tapped.
        steps.click(feedback.findViewById(R.id.submit));
        assertEquals("需要填写有效的反馈信息", AppRunner.toast());
        // No server event carries this phone, so the empty text was refused in the app before any
        // request was sent.
        assertFalse(StandInServer.start(AppRunner.PORT).events().stream().anyMatch(e -> e.contains("phone=13900000008")));
    }
}
