package com.dalvaza.book;

import android.app.Activity;

import com.dalvaza.book.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The app's start under Robolectric (Android's stand-in here), not a test: README's start command
 * runs it. It starts the server stand-in, launches the manifest's launcher activity, follows the
 * app until it settles, prints each screen it reached with its visible text, and writes a PNG of
 * the screen in front to target/screens/. Set -Dchoice=boy|girl to answer the reading-preference
 * screen of a first run.
 */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        AppRunner.startServer();
        AppRunner runner = new AppRunner();
        Activity front = runner.launch(SplashActivity.class, null);
        String choice = System.getProperty("choice", "boy");
        if (front != null && front.findViewById(com.ralbezo.core.R.id.btn_man) != null) {
            front.findViewById("girl".equals(choice) ? com.ralbezo.core.R.id.btn_girl
                    : com.ralbezo.core.R.id.btn_man).performClick();
            runner.settle();
        }
        for (Activity a : runner.screens) {
            System.out.println("== screen: " + a.getClass().getName());
            System.out.println("   " + String.join(" | ", AppRunner.visibleTexts(a)));
        }
        front = runner.front();
        if (front != null) {
            File png = new File("target/screens/" + front.getClass().getSimpleName() + ".png");
            AppRunner.writePng(front, png);
            System.out.println("== front: " + front.getClass().getName() + ", picture " + png);
        }
    }
}
