package com.ralbezo.core.booklib.activity;

import static com.ralbezo.core.booklib.activity.ShelfSteps.bookPage;
import static com.ralbezo.core.booklib.activity.ShelfSteps.tap;
import static com.dalvaza.book.AppRunner.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.dalvaza.book.AppRunner;
import com.dalvaza.book.AppTestRunner;
import com.ralbezo.core.R;
import com.ralbezo.core.booklib.user.UserLoginActivity;
import com.ralbezo.core.booklib.webservice.BookDataService;
import com.ralbezo.core.booklib.widget.pullrefresh.PullToRefreshScrollView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** Book comments from the book page and its full list, against the server stand-in. */
@RunWith(AppTestRunner.class)
public class BookCommentJobTest {
    private final AppRunner runner = new AppRunner();

    @Before
    public void setUp() {
        AppRunner.startServer();
    }

    @Test
    public void theBookPageOpensAllCommentsWhereAGuestSignsInAndAddsOneThatStaysListedPastFive() {
        Activity page = bookPage(runner, "1003");
        tap(runner, page.findViewById(R.id.comment_btn2));
        Activity all = runner.front();
        assertTrue(String.valueOf(all), all instanceof CommonPageActivity);
        // The full list loads after the screen starts, so the test waits for its button before
        // tapping it.
        assertTrue(runner.until(() -> all.findViewById(R.id.comment_btn2) != null));
        tap(runner, all.findViewById(R.id.comment_btn2));
        Activity login = runner.front();
        assertTrue(String.valueOf(login), login instanceof UserLoginActivity);
        ((EditText) login.findViewById(R.id.user_account)).setText("13800000001");
        ((EditText) login.findViewById(R.id.user_pwd)).setText("123456");
        tap(runner, login.findViewById(R.id.user_login));
        // Login closes itself on success, and runner.until waits for that before the list's button
        // is tapped again.
        assertTrue(runner.until(login::isFinishing));

        // The user is now signed in, so the same button opens BookCommentActivity instead of
        // login.
        tap(runner, all.findViewById(R.id.comment_btn2));
        Activity form = runner.front();
        assertTrue(String.valueOf(form), form instanceof BookCommentActivity);
        // The nanoTime suffix makes the text distinct from the seeded comments and the five added
        // below.
        String text = "修理工读信的那一段很动人" + System.nanoTime() % 100000;
        ((EditText) form.findViewById(R.id.comment_text)).setText(text);
        tap(runner, form.findViewById(R.id.btn_submit));
        // After a submit, the form shows prompt_ll, and its own submit button then closes the
        // form.
        assertTrue(runner.until(() -> form.findViewById(R.id.prompt_ll).getVisibility() == View.VISIBLE));
        tap(runner, form.findViewById(R.id.alertdialog_btn_submit));
        assertTrue(form.isFinishing());

        for (int k = 0; k < 5; k++) {
            assertEquals(0, BookDataService.AddBookComment(page, "1003", "0", "星港的第" + k + "个夜晚写得真好").getCode());
        }
        all.onBackPressed();
        runner.settle();
        ((PullToRefreshScrollView) page.findViewById(R.id.scrollview)).doPullRefreshing();
        assertTrue(runner.until(() -> AppRunner.visibleTexts(page).contains("书友评论（6）")));
        // Once five newer comments exist, the refreshed page no longer lists the test's own
        // comment.
        assertFalse(AppRunner.visibleTexts(page).contains(text));

        // the full list, opened again, is asked anew and lists the comment
        tap(runner, page.findViewById(R.id.comment_btn2));
        Activity again = runner.front();
        // again != all proves a new list activity was started, not the closed one resumed.
        assertTrue(String.valueOf(again), again != all && again instanceof CommonPageActivity);
        assertTrue(runner.until(() -> AppRunner.visibleTexts(again).contains(text)));
    }

    @Test
    public void anEmptyCommentIsRefused() {
        Intent i = new Intent();
        i.putExtra("bookid", "1003");
        i.putExtra("bookname", "星港旅人");
        // An empty commentto, with no text typed, is the empty case the form must refuse.
        i.putExtra("commentto", "");
        Activity form = runner.launch(BookCommentActivity.class, i);
        tap(runner, form.findViewById(R.id.btn_submit));
        assertEquals("请输入有效的评论内容,评论字数需多于5个汉字", toast());
        // On refusal the form stays as it was: comment_ll is still shown and prompt_ll stays gone.
        assertEquals(View.VISIBLE, form.findViewById(R.id.comment_ll).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.prompt_ll).getVisibility());
    }
}
