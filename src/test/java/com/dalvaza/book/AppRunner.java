package com.dalvaza.book;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.dalvaza.book.standin.StandInServer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowTabHost;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Does the host's part for the app under Robolectric, as Android would: starts the activities the
 * app asks for, in turn, and runs each one's life cycle as ActivityManager does (the screen below
 * is paused and stopped; a finishing one is closed, its result handed to the screen that asked for
 * it, and the screen below resumed); lets the looper and background work run until the app
 * settles; and starts the current tab's intent of a TabActivity, as LocalActivityManager would.
 */
public final class AppRunner {
    public static final int PORT = 18080;
    /** What the user grants when the app asks, as on a device. */
    static final String[] PERMISSIONS = {
        "android.permission.READ_PHONE_STATE", "android.permission.READ_EXTERNAL_STORAGE",
        "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CALL_PHONE"};
    /** Every activity started so far, in order. */
    public final List<Activity> screens = new ArrayList<>();
    /** What the app asked other apps to show (intents with no component of its own), in order. */
    public final List<Intent> otherApps = new ArrayList<>();
    /** Each started activity's controller and its place: who started it, for which request, in which tab host. */
    private final java.util.Map<Activity, Screen> records = new java.util.HashMap<>();

    private static final class Screen {
        final ActivityController<? extends Activity> controller;
        final Activity caller;
        final Activity host;
        final int requestCode;
        final List<Runnable> results = new ArrayList<>();
        boolean resumed = true;
        boolean stopped;

        Screen(ActivityController<? extends Activity> controller, Activity caller, Activity host, int requestCode) {
            this.controller = controller;
            this.caller = caller;
            this.host = host;
            this.requestCode = requestCode;
        }
    }

    /**
     * Starts the server stand-in (once) with its seeded data, and begins a new app process:
     * Robolectric gives each test a new Application but keeps the app's static singletons, which a
     * new process would not have.
     */
    public static void startServer() {
        StandInServer.start(PORT);
        StandInServer.reset();
        for (String field : PROCESS_SINGLETONS) {
            int hash = field.indexOf('#');
            try {
                java.lang.reflect.Field f = Class.forName(field.substring(0, hash))
                        .getDeclaredField(field.substring(hash + 1));
                f.setAccessible(true);
                f.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        // a fresh install: no files (cached chapters, fonts) left by an earlier test's app
        com.ralbezo.core.booklib.utility.file.FileUtils.deleteFile(
                new File(com.ralbezo.core.booklib.utility.file.FileUtils.GetAppFold(app())));
        deviceBroadcasts();
    }

    /** The device's own sticky broadcasts, which Robolectric does not send. */
    private static void deviceBroadcasts() {
        app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(android.os.BatteryManager.EXTRA_LEVEL, 80)
                .putExtra(android.os.BatteryManager.EXTRA_SCALE, 100));
    }

    private static final String[] PROCESS_SINGLETONS = {
        "com.ralbezo.core.booklib.db.LocalData#accessor", "com.ralbezo.core.booklib.db.DB#dao",
        "com.ralbezo.core.booklib.db.DB#db", "org.greenrobot.eventbus.EventBus#defaultInstance",
        "com.ralbezo.core.booklib.utility.CustomToAst#mToast", "com.ralbezo.core.booklib.read.Config#config",
        "com.ralbezo.core.booklib.base.CustumApplication#TopContext",
        "com.ralbezo.core.booklib.utility.FontsUtils#cmtTypeFace",
        "com.ralbezo.core.booklib.user.UserLoginActivity#mTencent",
        "com.ralbezo.core.booklib.activity.BindQuickLoginActivity#mTencent",
        "com.ralbezo.core.booklib.activity.ChapterBuyActivity#instance",
        "com.ralbezo.core.booklib.popup.AlertDialogPopUp#instance", "com.ralbezo.core.booklib.popup.BookBuyPopUp#instance",
        "com.ralbezo.core.booklib.popup.BookCommentPopUp#instance", "com.ralbezo.core.booklib.popup.BookMarkActionPopUp#instance",
        "com.ralbezo.core.booklib.popup.BookShelfBookLongClickPopUp#instance",
        "com.ralbezo.core.booklib.popup.ChapterBuyPopUp#instance", "com.ralbezo.core.booklib.popup.ChouJiangQuanTipPopUp#instance",
        "com.ralbezo.core.booklib.popup.LoadingPopUp#instance", "com.ralbezo.core.booklib.popup.NoticePopUp#instance",
        "com.ralbezo.core.booklib.popup.NotifyPicPopUp#instance", "com.ralbezo.core.booklib.popup.NotifyPopUp#instance",
        "com.ralbezo.core.booklib.popup.ReadDisplaySettingPopup#instance", "com.ralbezo.core.booklib.popup.ReadSettingPopUp#instance",
        "com.ralbezo.core.booklib.popup.TXTProgressPopUp#instance", "com.ralbezo.core.booklib.popup.WebRightBarPopUp#instance"};

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Launches an activity as the launcher would, then follows the app until it settles. */
    public Activity launch(Class<? extends Activity> cls, Intent intent) {
        shadowOf(app()).grantPermissions(PERMISSIONS);
        Intent i = intent != null ? intent : new Intent(app(), cls);
        i.setClass(app(), cls);
        start(i, -1, null);
        return settle();
    }

    /** Runs the looper and background tasks, and starts each activity the app asks for, until nothing is left. */
    public Activity settle() {
        long end = System.currentTimeMillis() + 20000;
        int quiet = 0;
        while (quiet < 6 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
            Intent next = shadowOf(app()).getNextStartedActivity();
            Intent service = shadowOf(app()).getNextStartedService();
            if (service != null) {
                startService(service);
            }
            if (next != null) {
                start(next, requestCode(next), null);
            }
            if (closeFinished() || next != null || service != null) {
                quiet = 0;
            } else {
                quiet++;
                try {
                    Thread.sleep(60);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
        return front();
    }

    /** Lets the app run (requests answer on background threads) until the condition holds, for at most 30 s. */
    public boolean until(java.util.function.BooleanSupplier done) {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            settle();
        }
        return done.getAsBoolean();
    }

    /** The screen in front: the last started one that is not finishing. */
    public Activity front() {
        for (int k = screens.size() - 1; k >= 0; k--) {
            if (!screens.get(k).isFinishing() && !screens.get(k).isDestroyed()) {
                return screens.get(k);
            }
        }
        return null;
    }

    /** The last started screen not yet destroyed: the one that starts what the app asks for. */
    private Activity top() {
        for (int k = screens.size() - 1; k >= 0; k--) {
            if (!screens.get(k).isDestroyed()) {
                return screens.get(k);
            }
        }
        return null;
    }

    /** The request code the app started the intent with, as Robolectric records it (-1: a plain start). */
    private int requestCode(Intent intent) {
        Activity any = top();
        ShadowActivity.IntentForResult r = any == null ? null : shadowOf(any).getNextStartedActivityForResult();
        while (r != null && r.intent != intent) {
            r = shadowOf(any).getNextStartedActivityForResult();
        }
        return r == null ? -1 : r.requestCode;
    }

    /**
     * Starts a screen over the one in front, which is paused and then stopped; a tab pauses only
     * the other tabs of its host, as LocalActivityManager does.
     */
    private void start(Intent intent, int requestCode, Activity host) {
        if (intent.getComponent() == null) {
            // another app's screen comes in front: the app's screens are paused and stopped until the user comes back
            otherApps.add(intent);
            for (Activity b : screens) {
                if (!b.isDestroyed()) {
                    pause(records.get(b));
                    stop(records.get(b));
                }
            }
            return;
        }
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        List<Screen> keep = chain(host);
        List<Screen> below = new ArrayList<>();
        for (Activity b : screens) {
            Screen s = records.get(b);
            if (!b.isDestroyed() && !keep.contains(s)) {
                pause(s);
                below.add(s);
            }
        }
        Activity caller = top();
        // in front, the screen's window has the focus, as on a device
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup().windowFocusChanged(true);
        screens.add(c.get());
        records.put(c.get(), new Screen(c, caller, host, requestCode));
        if (host == null) {
            below.forEach(AppRunner::stop);
        }
        if (c.get() instanceof TabActivity) {
            startCurrentTab((TabActivity) c.get());
        }
    }

    private static void pause(Screen s) {
        if (s.resumed) {
            s.controller.pause().windowFocusChanged(false);
            s.resumed = false;
        }
    }

    private static void stop(Screen s) {
        if (!s.stopped) {
            s.controller.stop();
            s.stopped = true;
        }
    }

    /** The screen and the tab hosts it lies in, outermost first. */
    private List<Screen> chain(Activity a) {
        List<Screen> out = new ArrayList<>();
        for (Screen s = records.get(a); s != null; s = records.get(s.host)) {
            out.add(0, s);
        }
        return out;
    }

    private boolean closing(Activity a) {
        return a != null && !a.isDestroyed() && (a.isFinishing() || closing(records.get(a).host));
    }

    /**
     * Closes each finishing screen (and the tabs of a closing host), as ActivityManager would:
     * paused, stopped and destroyed, its result kept for the screen that started it for one;
     * then the screen in front comes back.
     */
    private boolean closeFinished() {
        boolean closed = false;
        for (int k = screens.size() - 1; k >= 0; k--) {
            Activity a = screens.get(k);
            Screen s = records.get(a);
            if (!closing(a)) {
                continue;
            }
            pause(s);
            stop(s);
            s.controller.destroy();
            if (s.requestCode >= 0 && s.caller != null && !s.caller.isDestroyed()) {
                int code = shadowOf(a).getResultCode();
                Intent data = shadowOf(a).getResultIntent();
                records.get(s.caller).results.add(() -> shadowOf(s.caller).callOnActivityResult(s.requestCode, code, data));
            }
            closed = true;
        }
        if (closed) {
            resumeFront();
        }
        return closed;
    }

    /** The screen in front (and its tab hosts) comes back: restarted, handed its results, resumed. */
    private void resumeFront() {
        for (Screen s : chain(front())) {
            if (s.stopped) {
                s.controller.restart();
                s.stopped = false;
            }
            s.results.forEach(Runnable::run);
            s.results.clear();
            if (!s.resumed) {
                s.controller.resume().windowFocusChanged(true);
                s.resumed = true;
            }
        }
    }

    /** The user comes back from the other app (back, or its own return) to the app's screen in front. */
    public Activity backToApp() {
        resumeFront();
        return settle();
    }

    /** Runs a service the app starts, as Android would: created once, then each start command. */
    private void startService(Intent intent) {
        if (intent.getComponent() == null) {
            return;
        }
        String name = intent.getComponent().getClassName();
        android.app.Service service = services.get(name);
        try {
            if (service == null) {
                service = Robolectric.buildService(
                        Class.forName(name).asSubclass(android.app.Service.class), intent).create().get();
                services.put(name, service);
            }
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        service.onStartCommand(intent, 0, ++serviceStarts);
    }

    private final java.util.Map<String, android.app.Service> services = new java.util.HashMap<>();
    private int serviceStarts;

    /** Starts the current tab's content intent, as LocalActivityManager would. */
    public Activity startCurrentTab(TabActivity host) {
        TabHost tabHost = host.getTabHost();
        ShadowTabHost shadow = shadowOf(tabHost);
        if (shadow.getCurrentTabSpec() == null) {
            return null;
        }
        Intent content = shadowOf(shadow.getCurrentTabSpec()).getContentAsIntent();
        if (content == null) {
            return null;
        }
        start(content, -1, host);
        return settle();
    }

    /** The text of the last toast; the app's toasts (CustomToAst) carry their own view. */
    public static String toast() {
        android.widget.Toast t = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (t == null) {
            return null;
        }
        TextView v = t.getView() == null ? null : t.getView().findViewById(com.ralbezo.core.R.id.chapterName);
        return v != null ? v.getText().toString() : org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    /** The texts a person sees on the screen. */
    public static List<String> visibleTexts(Activity a) {
        List<String> out = new ArrayList<>();
        collect(a.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) {
                out.add(t.toString().trim());
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int k = 0; k < g.getChildCount(); k++) {
                collect(g.getChildAt(k), out);
            }
        }
    }

    /** Draws the screen into a PNG (native graphics). */
    public static void writePng(Activity a, File file) throws Exception {
        View root = a.getWindow().getDecorView();
        int w = Math.max(root.getWidth(), 1);
        int h = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
