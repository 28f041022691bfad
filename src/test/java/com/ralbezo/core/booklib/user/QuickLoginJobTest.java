package com.ralbezo.core.booklib.user;

import static com.dalvaza.book.AppRunner.toast;
import static com.ralbezo.core.booklib.user.UserScreens.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.TextView;

import com.dalvaza.book.AppRunner;
import com.dalvaza.book.AppTestRunner;
import com.ralbezo.core.R;
import com.ralbezo.core.booklib.activity.BindQuickLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Issue 23: a quick-login button ends in the cancelled sign-in; the binding screen lists the server's bindings. */
@RunWith(AppTestRunner.class)
public class QuickLoginJobTest {
    @Test
    public void quickLoginEndsCancelledAndTheBindingListShowsTheServersBindings() {
        AppRunner.startServer();
        AppRunner runner = new AppRunner();
        Activity login = openTabAsGuest(runner);
        Activity centre = runner.screens.get(0);
        tap(login.findViewById(R.id.user_thirdlogin_qq));
        assertTrue(runner.until(() -> "您取消了授权".equals(toast())));
        assertEquals("0", userId());
        assertSame(login, runner.front());

        logIn(runner, login, "13800000003", "888888");
        assertTrue(runner.until(() -> centre.findViewById(R.id.user_qtzh).isShown()));
        tap(centre.findViewById(R.id.user_qtzh));
        Activity bind = runner.settle();
        assertTrue(bind instanceof BindQuickLoginActivity);
        assertTrue(runner.until(() -> "已绑定".contentEquals(((TextView) bind.findViewById(R.id.bindingaccount_weibo)).getText())));
        assertEquals("去绑定", ((TextView) bind.findViewById(R.id.bindingaccount_qq)).getText().toString());
    }
}
