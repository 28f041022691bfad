package com.ralbezo.core.booklib.user;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.dalvaza.book.AppRunner;
import com.ralbezo.core.R;
import com.ralbezo.core.booklib.activity.UserCenterAdActivity;
import com.ralbezo.core.booklib.base.CustumApplication;



/** What a person does on the account screens, for the account, quick-login and user-centre job tests. */
public final class UserScreens {
    private UserScreens() {
    }

    /** Taps a view at a person's pace: the app drops a second tap within 500 ms (FastClickUtil). */
    public static void tap(android.view.View v) {
        try {
            Thread.sleep(600);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        v.performClick();
    }

    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    public static CustumApplication app() {
        return (CustumApplication) AppRunner.app();
    }

    public static String userId() {
        return app().GetUserInfo(app()).getUserID();
    }

    /** Opens the 账户 tab as a guest; the tab sends the guest to the login screen, which is returned. */
    public static Activity openTabAsGuest(AppRunner r) {
        r.launch(UserCenterAdActivity.class, null);
        return r.front();
    }

    /** Types phone and password on the login screen and taps 登录, waiting for the screen to close. */
    public static void logIn(AppRunner r, Activity login, String phone, String password) {
        type(login, R.id.user_account, phone);
        type(login, R.id.user_pwd, password);
        login.findViewById(R.id.user_login).performClick();
        assertTrue(r.until(login::isFinishing));
    }
}
