package com.ralbezo.core.booklib.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.dalvaza.book.AppRunner;
import com.dalvaza.book.MainTabActivity;
import com.dalvaza.book.splash.SplashActivity;
import com.ralbezo.core.R;
import com.ralbezo.core.booklib.base.CommandHelper;
import com.ralbezo.core.booklib.entity.BookShelfTopRecom;
import com.ralbezo.core.booklib.entity.book.BookChapter;
import com.ralbezo.core.booklib.read.PageFactory;
import com.ralbezo.core.booklib.read.ReadActivity;
import com.ralbezo.core.booklib.webservice.BookDataService;



import java.lang.reflect.Field;
import java.util.ArrayList;


/**
 * What a person and the device do in the purchase, download, recharge and ad-free jobs: open the
 * app on a fresh install, log in, run an op, click, and let the app settle.
 */
public class JobSteps {
    public final AppRunner runner = new AppRunner();

    public JobSteps() {
        AppRunner.startServer();
    }

    public Activity newUser() {
        runner.launch(SplashActivity.class, null);
        if (runner.front().findViewById(R.id.btn_man) != null) {
            runner.front().findViewById(R.id.btn_man).performClick();
        }
        return settle();
    }

    public Activity login(String phone, String password) {
        new CommandHelper(runner.front(), new Handler(Looper.getMainLooper())).ShowUserLoginActivity();
        Activity login = settle();
        ((EditText) login.findViewById(R.id.user_account)).setText(phone);
        ((EditText) login.findViewById(R.id.user_pwd)).setText(password);
        return click(R.id.user_login);
    }

    public Activity op(String op, String para) {
        new CommandHelper(runner.front(), new Handler(Looper.getMainLooper())).HandleOp(new BookShelfTopRecom(op, para));
        return settle();
    }

    public Activity click(int id) {
        runner.front().findViewById(id).performClick();
        return settle();
    }

    public Activity settle() {
        return runner.settle();
    }

    /**
     * Opens the shelf tab and waits there until its top notice (the notices take turns every five seconds) is the one
     * running the op with parameters starting so, then taps it as a person would.
     */
    public static Activity tapShelfNotice(AppRunner runner, String op, String para) {
        View notice = shelfNotice(runner);
        for (Activity a : new ArrayList<>(runner.screens)) {
            if (notice == null && a instanceof MainTabActivity && !a.isFinishing()) {
                a.findViewById(com.dalvaza.book.R.id.Tab_BookShelf).performClick();
                runner.startCurrentTab((MainTabActivity) a);
                notice = shelfNotice(runner);
            }
        }
        for (long end = System.currentTimeMillis() + 90000; System.currentTimeMillis() < end; runner.settle()) {
            BookShelfTopRecom shown = notice == null ? null : (BookShelfTopRecom) notice.getTag();
            if (shown != null && op.equals(shown.getRecomOp()) && shown.getOpPara().startsWith(para)) {
                try {
                    Thread.sleep(600); // a tap within half a second of the last one is dropped (FastClickUtil)
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                notice.performClick();
                return runner.settle();
            }
        }
        throw new AssertionError("no shelf notice runs " + op + " " + para);
    }

    private static View shelfNotice(AppRunner runner) {
        View notice = null;
        for (Activity a : runner.screens) if (a.findViewById(R.id.bookshelf_toprecom) != null) notice = a.findViewById(R.id.bookshelf_toprecom);
        return notice;
    }

    /** The chapter the reader shows. */
    public static BookChapter shownChapter(Activity reader) throws Exception {
        return pageFactory(reader).GetCurrentDisplay();
    }

    /** The reader's page factory: what it shows and how it pages. */
    public static PageFactory pageFactory(Activity reader) throws Exception {
        Field f = ReadActivity.class.getDeclaredField("pageFactory");
        f.setAccessible(true);
        return (PageFactory) f.get(reader);
    }

    /** Opens the reader from the given screen with the app's readbook op, as a book's row does. */
    public static ReadActivity openReader(AppRunner runner, Activity from, String para) {
        new CommandHelper(from, new Handler()).HandleOp(new BookShelfTopRecom("readbook", para));
        Activity front = runner.settle();
        assertTrue(String.valueOf(front), front instanceof ReadActivity);
        return (ReadActivity) front;
    }

    /** The logged-in user's balance, as the app's price request reports it. */
    public static int balance() {
        return Integer.parseInt(BookDataService.GetBookPriceInfo(AppRunner.app(), "1003", "2", "chapterpay").getData().getUserMoney());
    }
}
