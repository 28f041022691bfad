package com.ralbezo.core.booklib.activity;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvaza.book.AppRunner;
import com.dalvaza.book.splash.SplashActivity;
import com.ralbezo.core.R;
import com.ralbezo.core.booklib.base.CommandHelper;
import com.ralbezo.core.booklib.base.CustumApplication;
import com.ralbezo.core.booklib.entity.BookShelfTopRecom;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowViewRootImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Steps a person takes in the app, with the host's part Android would do (window focus, the
 * started background service), for the lottery, coupon, share, feedback and official-account jobs.
 */
final class GuestSteps {
    final AppRunner runner = new AppRunner();

    /** A first start: the splash and the reading-preference choice. */
    Activity start() {
        Activity front = runner.launch(SplashActivity.class, null);
        if (front.findViewById(R.id.btn_man) != null) {
            front.findViewById(R.id.btn_man).performClick();
            front = runner.settle();
        }
        return front;
    }

    /** A first start, whose background service (BackGroundDataService) signs the device in as a new guest account. */
    Activity guest() {
        Activity front = start();
        runner.until(() -> userId().matches("[1-9]\\d*"));
        return front;
    }

    String userId() {
        CustumApplication app = (CustumApplication) AppRunner.app();
        return String.valueOf(app.GetUserInfo(app).getUserID());
    }

    /** Runs an op the way the app's screens do, then gives the screen it opened the window focus. */
    Activity op(Activity from, String op, String para) {
        new CommandHelper(from, new Handler(Looper.getMainLooper())).HandleOp(new BookShelfTopRecom(op, para));
        return focus(runner.settle());
    }

    Activity focus(Activity a) {
        if (a.hasWindowFocus()) return a;
        ((ShadowViewRootImpl) Shadow.extract(a.getWindow().getDecorView().getViewRootImpl())).callWindowFocusChanged(true);
        return runner.settle();
    }

    /** A tap, after the half second FastClickUtil asks between taps. */
    Activity click(View v) throws InterruptedException {
        Thread.sleep(600);
        v.performClick();
        return runner.settle();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v.getVisibility() == View.VISIBLE) {
            if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
            if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }
}
