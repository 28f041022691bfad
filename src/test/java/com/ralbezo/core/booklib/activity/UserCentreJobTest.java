/*
 * Tests the account tab with the statically imported UserScreens helpers and JobSteps. One test
 * logs in from the login screen that a guest is sent to, then checks the balance and user name.
 * Another follows the shelf's notices to their screens. The last closes the guest login and looks
 * for the broadcast that switches tabs back, leaving the user id at "0".
 */
package com.ralbezo.core.booklib.activity;

import static com.ralbezo.core.booklib.user.UserScreens.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;

import com.dalvaza.book.AppRunner;
import com.dalvaza.book.AppTestRunner;
import com.ralbezo.core.R;
import com.ralbezo.core.booklib.user.UserBindPhoneActivity;
import com.ralbezo.core.booklib.user.UserLoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;

/** The 账户 tab for a logged-in user and for a guest. */
@RunWith(AppTestRunner.class)
public class UserCentreJobTest {
    private final AppRunner runner = new AppRunner();

    @Before
    public void server() {
        AppRunner.startServer();
    }

    @Test
    public void theLoggedInUsersBalanceShowsAndAnActionOpensItsScreen() {
        // openTabAsGuest returns the login screen that the tab sends a guest to, and logIn fills
        // in that screen.
        logIn(runner, openTabAsGuest(runner), "13800000001", "123456");
        Activity centre = runner.screens.get(0);
        // The balance arrives only after the login's replies, so this polls with until instead of
        // relying on a single settle.
        assertTrue(runner.until(() -> AppRunner.visibleTexts(centre).contains("500")));
        assertTrue(AppRunner.visibleTexts(centre).contains("reader01"));
        tap(centre.findViewById(R.id.user_kefu));
        assertTrue(runner.settle() instanceof KeFuActivity);
    }

    @Test
    public void theShelfsNoticesOpenTheSpendingRecordTheBookRecoveryAndThePhoneBinding() {
        JobSteps app = new JobSteps();
        app.newUser();
        app.login("13800000001", "123456");
        Activity log = JobSteps.tapShelfNotice(app.runner, "commonpage", "listtype=v4.buylog");
        assertTrue(app.runner.until(() -> AppRunner.visibleTexts(log).contains("还没有消费记录")));
        // Each opened screen is finished before the next notice is tapped, so it no longer sits in
        // front.
        log.finish();
        Activity recover = JobSteps.tapShelfNotice(app.runner, "torecoverbooks", "");
        assertTrue(app.runner.until(() -> AppRunner.visibleTexts(recover).toString().contains("共恢复（1）本书")));
        recover.finish();
        assertTrue(JobSteps.tapShelfNotice(app.runner, "tobindphone", "") instanceof UserBindPhoneActivity);
    }

    @Test
    public void aGuestIsSentToLoginAndBackToTheLastTabWhenClosingIt() {
        Activity login = openTabAsGuest(runner);
        Activity centre = runner.screens.get(0);
        assertTrue(login instanceof UserLoginActivity);
        login.findViewById(R.id.header_close).performClick();
        assertTrue(login.isFinishing());
        runner.settle();
        boolean back = false;
        // Closing the login screen asks the tabs by broadcast to return to the last tab; any
        // recorded broadcast with that action counts.
        for (Intent i : Shadows.shadowOf(AppRunner.app()).getBroadcastIntents()) {
            back |= "android.intent.action.tab_settabindex".equals(i.getAction());
        }
        assertTrue(back);
        assertEquals("0", userId());
    }
}
