/*
 * Lets the user write a comment on one book and send it, then swaps the form for a success notice.
 * initParam reads the book id, the title and optional prefilled text from the launch bundle.
 * InitData builds the prompt and prepares the notice, and the submit listener posts the comment in
 * the background. Every way out calls finish followed by SetOutAnmi, so the closing animation is
 * always applied.
 */
package com.ralbezo.core.booklib.activity;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbezo.core.R;
import com.ralbezo.core.booklib.base.BaseActivity;
import com.ralbezo.core.booklib.parser.BaseParsing;
import com.ralbezo.core.booklib.parser.ObjectParsing;
import com.ralbezo.core.booklib.utility.CustomToAst;
import com.ralbezo.core.booklib.utility.LeDuUtil;
import com.ralbezo.core.booklib.utility.StringUtils;
import com.ralbezo.core.booklib.webservice.BookDataService;

public class BookCommentActivity extends BaseActivity {

    private Button btn_submit, btn_cancel;
    private RelativeLayout header;
    private EditText comment;
    private TextView commentinfo;
    /**
     * Default to empty strings, so a missing bundle key leaves the title as 《》 in the prompt and
     * sends an empty book id.
     */
    private String bookid = "", bookname = "", commentto = "";
    private LinearLayout comment_ll, prompt_ll; // 评论框，成功提示
    /*对话框*/
    private RelativeLayout popupheader;
    private TextView alerttitle, alertintro, alertdialog_btn_submit, alertdialog_btn_cancel;


    /**
     * Switches from the comment form to the success panel; only message 10000500, sent after a
     * successful submit, is handled.
     */
    private Handler callback = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 10000500:
                    comment_ll.setVisibility(View.GONE);
                    prompt_ll.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    @Override
    public void initParam(Bundle parms) {
        // Each value is copied with toString only when its key is present; absent keys keep "".
        if (parms.containsKey("bookid")) {
            bookid = parms.get("bookid").toString();
        }
        if (parms.containsKey("bookname")) {
            bookname = parms.get("bookname").toString();
        }
        if (parms.containsKey("commentto")) {
            commentto = parms.get("commentto").toString();
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.popup_bookcomment;
    }

    @Override
    public void dealLogicBeforeInitUI() {

    }

    @Override
    public void InitUI() {
        comment_ll = (LinearLayout) findViewById(R.id.comment_ll);
        prompt_ll = (LinearLayout) findViewById(R.id.prompt_ll);
        header = (RelativeLayout) findViewById(R.id.header);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        comment = (EditText) findViewById(R.id.comment_text);
        commentinfo = (TextView) findViewById(R.id.bookcommentinfo);

        popupheader = (RelativeLayout) findViewById(R.id.alertdialog_header);
        alerttitle = (TextView) findViewById(R.id.alertdialog_title);
        alertintro = (TextView) findViewById(R.id.alertdialog_intro);
        alertdialog_btn_submit = (TextView) findViewById(R.id.alertdialog_btn_submit);
        alertdialog_btn_cancel = (TextView) findViewById(R.id.alertdialog_btn_cancel);

        InitData();
    }

    @Override
    public void InitData() {
        commentinfo.setText("《" + bookname + "》这本书好看么？有什么感想？有啥想对作者说的？对后面的情节有啥期待的，都告诉我们吧！");
        // Prefilled text goes into the box, and LeDuUtil.Set_EditTextSelection is then applied to
        // it.
        if (StringUtils.isNotNull(commentto)) {
            comment.setText(commentto);
            LeDuUtil.Set_EditTextSelection(comment);
        }
        // The success notice has only a confirm button; both it and the notice header close the
        // screen.
        alertdialog_btn_cancel.setVisibility(View.GONE);
        alerttitle.setText(getResources().getString(R.string.hint));
        alertintro.setText("评论发送成功，感谢您的参与!");
    }

    @Override
    public void InitListener() {
        header.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
                SetOutAnmi();
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
                SetOutAnmi();
            }
        });

        // 评论提交
        btn_submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final String comtext = comment.getText().toString();
                // Text shorter than five chars is rejected; e.g. "好看好看" (4) shows the toast, while
                // a fifth character lets it pass. Length counts Java chars, so each Chinese
                // character counts as one.
                if (comtext.equalsIgnoreCase("") || comtext.length() < 5) {
                    CustomToAst
                            .showCentreToast(BookCommentActivity.this, "请输入有效的评论内容,评论字数需多于5个汉字", 0);
                    return;
                }
                // Stays disabled while the request runs, so repeated taps cannot send duplicates;
                // it is re-enabled only on failure, because success leaves the form.
                btn_submit.setEnabled(false);
                new AsyncTask<Object, Object, ObjectParsing<BaseParsing>>() {

                    @Override
                    protected ObjectParsing<BaseParsing> doInBackground(
                            Object... params) {
                        // Posted with the book id, "0" and the text; the result is handled on the
                        // main thread in onPostExecute.
                        return BookDataService.AddBookComment(
                                BookCommentActivity.this, bookid, "0", comtext);
                    }

                    @Override
                    protected void onPostExecute(
                            ObjectParsing<BaseParsing> result) {
                        // Code 0 is success: the keyboard is hidden and the panel swap is posted
                        // to callback; any other code shows the server message and lets the user
                        // retry.
                        if (result.getCode() == 0) {
                            hideSoftInput();
                            callback.sendEmptyMessage(10000500);
                        } else {
                            btn_submit.setEnabled(true);
                            CustomToAst
                                    .showCentreToast(BookCommentActivity.this, result.getMessage(), 0);
                        }
                    }
                }.execute();

            }
        });

        // 对话框取消
		popupheader.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				SetOutAnmi();
			}
		});
        // 对话框确定
        alertdialog_btn_submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
                SetOutAnmi();
            }
        });
    }
    
	@TargetApi(Build.VERSION_CODES.ECLAIR)
	private void SetOutAnmi() {
		overridePendingTransition(android.R.anim.fade_in, R.anim.activityout);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here, so it finishes with the same custom animation instead of the
		// default transition.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			SetOutAnmi();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
