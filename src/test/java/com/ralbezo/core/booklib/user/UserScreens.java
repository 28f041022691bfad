package com.ralbezo.core.booklib.user;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvaza.book.AppRunner;
import com.ralbezo.core.R;
import com.ralbezo.core.booklib.activity.UserCenterAdActivity;
import com.ralbezo.core.booklib.base.CustumApplication;

import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/** What a person does on the account screens, for the account, quick-login and user-centre job tests. */
public final class UserScreens {
    private UserScreens() {
    }

    /** Lets the app run (requests, callbacks, started screens) until the condition holds, for at most ~20 s. */
    public static boolean until(AppRunner r, BooleanSupplier done) {
        for (int k = 0; k < 40 && !done.getAsBoolean(); k++) {
            r.settle();
        }
        return done.getAsBoolean();
    }

    /** The text of the last toast (the app's toasts are custom views). */
    public static String toast() {
        Toast t = ShadowToast.getLatestToast();
        if (t == null) {
            return null;
        }
        TextView v = t.getView() == null ? null : (TextView) t.getView().findViewById(R.id.chapterName);
        return v != null ? v.getText().toString() : ShadowToast.getTextOfLatestToast();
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
        until(r, login::isFinishing);
    }
}
