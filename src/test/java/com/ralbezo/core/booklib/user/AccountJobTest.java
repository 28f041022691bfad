/*
 * Runs account flows on Robolectric against the server. Each test starts the server and opens the
 * user tab as a guest through the UserScreens helpers, then checks the stored UserInfo and the
 * texts on screen. Logging in, registering and updating the profile go through the login,
 * register, settings and update screens. The last test starts a second AppRunner from the splash
 * screen to check that the stored account logs in again by itself. userId names the account in
 * force, and "0" is what a guest has.
 */
package com.ralbezo.core.booklib.user;

import static com.dalvaza.book.AppRunner.toast;
import static com.ralbezo.core.booklib.user.UserScreens.*;
import static org.junit.Assert.*;

import android.app.Activity;

import com.dalvaza.book.AppRunner;
import com.dalvaza.book.AppTestRunner;
import com.dalvaza.book.splash.SplashActivity;
import com.dalvaza.book.standin.StandInServer;
import com.ralbezo.core.R;
import com.ralbezo.core.booklib.entity.user.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** Register, log in, wrong password, empty fields, auto login at the next start, profile update. */
@RunWith(AppTestRunner.class)
public class AccountJobTest {
    private final AppRunner runner = new AppRunner();

    @Before
    public void server() {
        AppRunner.startServer();
    }

    @Test
    public void logInThenRegisterAnotherUserAndTheUserCentreShowsEach() {
        logIn(runner, openTabAsGuest(runner), "13800000001", "123456");
        // The first screen in runner.screens is the user tab, whose visible texts the later checks
        // read.
        Activity tab = runner.screens.get(0);
        assertTrue(runner.until(() -> AppRunner.visibleTexts(tab).contains("reader01")));

        tap(tab.findViewById(R.id.user_setting));
        Activity setting = runner.settle();
        tap(setting.findViewById(R.id.appsetting_changeaccount));
        Activity login = runner.settle();
        login.findViewById(R.id.user_register).performClick();
        Activity reg = runner.settle();
        assertTrue(reg instanceof UserRegisterActivity);
        // 139 followed by eight digits from 10000000 to 99999998 makes an 11-digit number, so
        // repeated runs register a fresh phone.
        String phone = "139" + (10000000 + (int) (Math.random() * 89999999));
        type(reg, R.id.user_phonenum, phone);
        reg.findViewById(R.id.btn_send_verifycode).performClick();
        // The server keeps the code it issued for each phone, and the test reads it back from
        // there instead of receiving a message.
        assertTrue(runner.until(() -> StandInServer.start(AppRunner.PORT).issuedCode(phone) != null));
        type(reg, R.id.user_verifycode, StandInServer.start(AppRunner.PORT).issuedCode(phone));
        type(reg, R.id.user_pwd, "pass1234");
        reg.findViewById(R.id.user_register).performClick();

        // Registering must close both the register and login screens, and the new account's id
        // must differ from reader01's 10001.
        assertTrue(runner.until(() -> reg.isFinishing() && login.isFinishing()));
        assertNotEquals("10001", userId());
        tap(setting.findViewById(R.id.header)); // back to the tab
        // The new nickname is read from the stored user info, and the tab must then show it.
        String nick = app().GetUserInfo(app()).getNickName();
        assertTrue(runner.until(() -> AppRunner.visibleTexts(tab).contains(nick)));
    }

    @Test
    public void aNewNicknameSavedWithThePasswordFieldEmptyKeepsThePassword() {
        logIn(runner, openTabAsGuest(runner), "13800000001", "123456");
        Activity tab = runner.screens.get(0);
        assertTrue(runner.until(() -> AppRunner.visibleTexts(tab).contains("reader01")));
        tap(tab.findViewById(R.id.user_updateinfo));
        Activity update = runner.settle();
        assertTrue(String.valueOf(update), update instanceof UserUpdateActivity);
        assertTrue(runner.until(() -> AppRunner.visibleTexts(update).contains("13800000001")));
        type(update, R.id.user_nickname, "reader01new");
        // A verify code is typed while the password field is left empty.
        type(update, R.id.user_verifycode, "000000");
        tap(update.findViewById(R.id.btn_submit));
        // After the stored nickname changes, logging in again with the old password must still
        // give user 10001, so the password was kept.
        assertTrue(runner.until(() -> "reader01new".equals(app().GetUserInfo(app()).getNickName())));

        tap(tab.findViewById(R.id.user_setting));
        tap(runner.settle().findViewById(R.id.appsetting_changeaccount));
        logIn(runner, runner.settle(), "13800000001", "123456");
        assertEquals("10001", userId());
    }

    @Test
    public void aWrongPasswordIsRefusedByTheServerAndTheUserStaysAGuest() {
        Activity login = openTabAsGuest(runner);
        type(login, R.id.user_account, "13800000001");
        type(login, R.id.user_pwd, "000000");
        login.findViewById(R.id.user_login).performClick();
        // The refusal arrives with the server's answer, so the toast is polled for rather than
        // read at once.
        assertTrue(runner.until(() -> "密码错误".equals(toast())));
        assertFalse(login.isFinishing());
        assertEquals("0", userId());
    }

    @Test
    public void emptyFieldsAreRefusedBeforeAnyRequest() {
        Activity login = openTabAsGuest(runner);
        login.findViewById(R.id.user_login).performClick();
        // Empty-field toasts appear at once, before any request; the toast is unchanged after
        // settling, which shows that no request ran and replaced it.
        assertEquals("帐号不能为空", toast());
        type(login, R.id.user_account, "13800000001");
        login.findViewById(R.id.user_login).performClick();
        assertEquals("请输入密码", toast());
        runner.settle();
        assertEquals("请输入密码", toast());
        assertFalse(login.isFinishing());
        assertEquals("0", userId());
    }

    @Test
    public void theNextStartLogsTheStoredUserInAgain() {
        logIn(runner, openTabAsGuest(runner), "13800000003", "888888");
        assertEquals("10003", userId());
        UserInfo stored = app().GetUserInfo(app());
        // The stored nickname is changed locally, so only a login with the stored account can
        // bring back the server's name.
        stored.setNickName("old name");
        app().SetUserInfo(stored);

        AppRunner next = new AppRunner();
        Activity front = next.launch(SplashActivity.class, null);
        // btn_man is pressed only if the splash shows it, so that startup can go on.
        if (front.findViewById(R.id.btn_man) != null) {
            front.findViewById(R.id.btn_man).performClick();
        }
        // The local nickname being replaced by the server's shows that the next start logged the
        // stored account in.
        assertTrue(next.until(() -> "vipreader".equals(app().GetUserInfo(app()).getNickName())));
        assertEquals("10003", userId());
    }
}
