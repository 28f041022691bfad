package com.ralbezo.core.booklib.activity;

import static org.junit.Assert.fail;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvaza.book.AppRunner;
import com.ralbezo.core.R;



/** What a person does in the book page, shelf and comment jobs, for their tests. */
final class ShelfSteps {
    private ShelfSteps() {
    }

    /** The book page as op "bookpage" opens it, once its data has come. */
    static Activity bookPage(AppRunner runner, String bookid) {
        Intent i = new Intent();
        i.putExtra("oppara", "booktype=2&bookid=" + bookid);
        Activity page = runner.launch(BookPageActivity.class, i);
        TextView title = page.findViewById(R.id.center_title);
        assertTrue(runner.until(() -> !title.getText().toString().equals("正在加载...") || "获取数据失败，请稍后再试".equals(AppRunner.toast())));
        return page;
    }

    /** A tap; taps closer than half a second count as one (FastClickUtil), so it waits first. */
    static void tap(AppRunner runner, View v) {
        press(v);
        runner.settle();
    }

    /**
     * A tap whose started screen is taken here instead of being started: the reader is another job's, so these
     * tests look only at what it is asked to open.
     */
    static Intent tapStarting(View v) {
        press(v);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(AppRunner.app()).getNextStartedActivity();
    }

    private static void press(View v) {
        try {
            Thread.sleep(600);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        while (v != null && !v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        if (v == null || !v.performClick()) {
            fail("nothing to tap");
        }
    }

    static View byText(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().trim().equals(text)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) {
                View found = byText(((ViewGroup) v).getChildAt(k), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
