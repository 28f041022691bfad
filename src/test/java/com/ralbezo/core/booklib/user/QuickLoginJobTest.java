/*
 * Drives third-party sign-in on Robolectric against the server. The first test taps a quick-login
 * button and expects the cancel toast, then logs in and checks the binding screen against the
 * server's bindings. Both tests send a SendAuth answer through the SDK's MMessageActV2 channel,
 * from a context that reports WeChat's package. The state string selects login or binding, and a
 * null code sends a cancel.
 */
package com.ralbezo.core.booklib.user;

import static com.dalvaza.book.AppRunner.toast;
import static com.ralbezo.core.booklib.user.UserScreens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.widget.TextView;

import com.dalvaza.book.AppRunner;
import com.dalvaza.book.AppTestRunner;
import com.ralbezo.core.R;
import com.ralbezo.core.booklib.activity.BindQuickLoginActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * A quick-login button ends in the cancelled sign-in; the binding screen lists the server's bindings.
 * WeChat's answer, through WXEntryActivity, logs in or binds the account.
 */
@RunWith(AppTestRunner.class)
public class QuickLoginJobTest {
    @Test
    public void quickLoginEndsCancelledAndTheBindingListShowsTheServersBindings() {
        AppRunner.startServer();
        AppRunner runner = new AppRunner();
        Activity login = openTabAsGuest(runner);
        Activity centre = runner.screens.get(0);
        tap(login.findViewById(R.id.user_thirdlogin_qq));
        // The tap must end in the cancel toast, with the user still a guest and the login screen
        // still in front.
        assertTrue(runner.until(() -> "您取消了授权".equals(toast())));
        assertEquals("0", userId());
        assertSame(login, runner.front());

        logIn(runner, login, "13800000003", "888888");
        // The other-accounts entry on the centre is waited for until it shows after login.
        assertTrue(runner.until(() -> centre.findViewById(R.id.user_qtzh).isShown()));
        tap(centre.findViewById(R.id.user_qtzh));
        Activity bind = runner.settle();
        assertTrue(bind instanceof BindQuickLoginActivity);
        // The Weibo row must show as bound from the server's list, while the QQ row still offers
        // binding.
        assertTrue(runner.until(() -> "已绑定".contentEquals(((TextView) bind.findViewById(R.id.bindingaccount_weibo)).getText())));
        assertEquals("去绑定", ((TextView) bind.findViewById(R.id.bindingaccount_qq)).getText().toString());

        // A bind answer that carries a code must turn the WeChat row to bound.
        weChatAnswers(runner, "wechat_bind", "bindcode");
        assertTrue(runner.until(() -> "已绑定".contentEquals(((TextView) bind.findViewById(R.id.bindingaccount_weixin)).getText())));

        bind.finish();
        runner.settle();
        // Once the binding screen is finished, no receiver for the bindquicklogin action may stay
        // registered.
        assertFalse(shadowOf(app()).getRegisteredReceivers().stream()
                .anyMatch(r -> r.getIntentFilter().hasAction("android.intent.action.bindquicklogin.received")));
    }

    @Test
    public void weChatAnswerCancelledThenLogsIn() {
        AppRunner.startServer();
        AppRunner runner = new AppRunner();
        Activity login = openTabAsGuest(runner);
        // A null code goes out as a cancel, which must leave the user a guest.
        weChatAnswers(runner, "wechat_login", null);
        assertTrue(runner.until(() -> "您取消了授权".equals(toast())));
        assertEquals("0", userId());

        // A second answer that carries a code must close the login screen and log in a WeChat
        // user.
        weChatAnswers(runner, "wechat_login", "logincode");
        assertTrue(runner.until(login::isFinishing));
        assertNotEquals("0", userId());
        assertTrue(app().GetUserInfo(app()).getNickName().startsWith("微信用户"));
    }

    /** WeChat's SendAuth answer as the SDK's channel sends it from WeChat's package; a null code is a cancel. */
    private static void weChatAnswers(AppRunner runner, String state, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.state = state;
        resp.code = code;
        resp.errCode = code == null ? BaseResp.ErrCode.ERR_USER_CANCEL : BaseResp.ErrCode.ERR_OK;
        MMessageActV2.Args args = new MMessageActV2.Args();
        // The answer targets this app's package, so the channel delivers it to this app.
        args.targetPkgName = app().getPackageName();
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        args.bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        // The wrapper changes only the package name the send reports, so the answer comes from
        // com.tencent.mm; send must return true.
        assertTrue(MMessageActV2.send(new ContextWrapper(app()) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        }, args));
        // Settling runs the activity that receives the answer and whatever it starts.
        runner.settle();
    }
}
