/*
 * Shows a full-screen box where the user writes a comment on one book, optionally prefilled with
 * reply text, and posts it to the server in the background. The constructors store the book id and
 * title, inflate the layout and set the window up for keyboard input, then run the base class's
 * InitUI, InitData and InitListener steps. The InitPopup* overrides below look up the views, fill
 * in the hint and prefill, and attach the click handlers. A submit click checks the text, disables
 * the button and runs an AsyncTask; a zero result code is passed to the callback handler, which
 * closes this popup and shows a success dialog.
 */
package com.ralbezo.core.booklib.popup;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbezo.core.R;
import com.ralbezo.core.booklib.base.BasePopUp;
import com.ralbezo.core.booklib.entity.AlertDialogInfo;
import com.ralbezo.core.booklib.interfaces.IAlertDialogListener;
import com.ralbezo.core.booklib.parser.BaseParsing;
import com.ralbezo.core.booklib.parser.ObjectParsing;
import com.ralbezo.core.booklib.utility.CustomToAst;
import com.ralbezo.core.booklib.utility.LeDuUtil;
import com.ralbezo.core.booklib.webservice.BookDataService;

public class BookCommentPopUp extends BasePopUp {

    /**
     * Shared by every instance. Each constructor overwrites it and HidePopup or ClearInstance
     * clears it, so static callers only reach the most recently built popup.
     */
    public static BookCommentPopUp instance = null;
    private RelativeLayout header = null;
    private Button btn_cancel = null;
    private Button btn_submit = null;
    private EditText comment = null;
    private Handler handler = null;
    private String bookid = "0";
    private TextView commentinfo = null;
    private String bookname = "";

    /**
     * Optional reply text. An empty value means a fresh comment with nothing prefilled.
     */
    private String commentto = "";

    public BookCommentPopUp(Context ctx, String id, String title, Handler _handler) {

        super(ctx);
        super.Init();
        InitPopUp(ctx, id, title, _handler);

    }

    /**
     * Sets commentto before InitPopup runs, because the prefill in InitPopupData reads it.
     */
    public BookCommentPopUp(Context ctx, String id, String title, String repty, Handler _handler) {

        super(ctx);
        super.Init();
        this.commentto = repty;
        InitPopUp(ctx, id, title, _handler);

    }

    private void InitPopUp(Context ctx, String id, String title, Handler _handler) {

        this.ctx = ctx;
        this.inflater = LayoutInflater.from(this.ctx);
        this.handler = _handler;
        this.popupview = inflater.inflate(R.layout.popup_bookcomment, null);
        setContentView(popupview);
        // Registered before the listeners are attached, so HidePopup called from any click handler
        // here targets this popup.
        instance = this;
        this.bookid = id;
        this.bookname = title;

        // 设置宽度
        setWidth(LayoutParams.MATCH_PARENT);
        // 设置高度
        setHeight(LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(this.ctx.getResources().getDrawable(R.color.transparent_background)); // 设置背景透明

        setOutsideTouchable(true); // 设置点击外面关闭PopUpWindow
        setTouchable(true); // 设置是否能点击
        setFocusable(true); // 设置获取焦点

        // Lets the soft keyboard open for the EditText, and resizes the window so the input is not
        // covered.
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        setAnimationStyle(R.style.popup_anim);

        InitUI();

        InitData();

        InitListener();
    }

    @Override
    public void InitPopupUI() {

        this.header = (RelativeLayout) popupview.findViewById(R.id.header);
        this.btn_submit = (Button) popupview.findViewById(R.id.btn_submit);
        this.btn_cancel = (Button) popupview.findViewById(R.id.btn_cancel);
        this.comment = (EditText) popupview.findViewById(R.id.comment_text);
        this.commentinfo = (TextView) popupview.findViewById(R.id.bookcommentinfo);
    }

    @Override
    public void InitPopupData() {

        this.commentinfo.setText(
                "《" + this.bookname + "》这本书好看么？有什么感想？有啥想对作者说的？对后面的情节有啥期待的，都告诉我们吧！");

        // Only non-empty reply text is copied into the box. Cursor placement is then left to
        // LeDuUtil.Set_EditTextSelection.
        if (!this.commentto.equalsIgnoreCase("")) {
            this.comment.setText(commentto);
            LeDuUtil.Set_EditTextSelection(this.comment);
        }

    }

    @Override
    public void InitPopupListener() {

        // Tapping the header area outside the form closes the popup, the same as cancel.
        this.header.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                HidePopup();
            }
        });

        this.btn_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                HidePopup();
            }
        });

        this.btn_submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String comtext = comment.getText().toString();

                // Rejects empty text and anything shorter than five characters. For example, a
                // 4-character comment shows the toast and no request is sent.
                if (comtext.equalsIgnoreCase("") || comtext.length() < 5) {

                    CustomToAst.ShowToast(ctx, "请输入有效的评论内容,评论字数需多于5个汉字");
                    return;
                }

                AsyncTask<Object, Object, ObjectParsing<BaseParsing>> task = new AsyncTask<Object, Object, ObjectParsing<BaseParsing>>() {

                    @Override
                    protected void onPostExecute(ObjectParsing<BaseParsing> result) {

                        // Runs on the UI thread. Code 0 goes through callback, so the dismiss and
                        // the success dialog happen there. Any other code re-enables submit for a
                        // retry and shows the server's message.
                        if (result.getCode() == 0) {

                            callback.sendEmptyMessage(10000500);
                        } else {

                            btn_submit.setEnabled(true);
                            CustomToAst.ShowToast(ctx, result.getMessage());
                        }
                    }

                    @Override
                    protected ObjectParsing<BaseParsing> doInBackground(Object... arg0) {

                        // The network call runs off the UI thread. comtext is the text captured at
                        // click time, including any prefilled reply the user kept.
                        return BookDataService.AddBookComment(ctx, bookid, "0", comtext);
                    }
                };

                // Disabled before execute, so repeated taps cannot send the same comment twice
                // while the request is running.
                btn_submit.setEnabled(false);
                task.execute();
            }
        });
    }

    /**
     * Handles only the 10000500 code posted by onPostExecute; any other code is ignored.
     */
    private Handler callback = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 10000500) {

                // This popup is dismissed first so the success dialog stands alone. Both dialog
                // buttons then call HidePopup.
                dismiss();

                new AlertDialogPopUp(ctx,

                        AlertDialogInfo.BuildNoticeAlertDialog(AlertDialogInfo.AlertDialogPicTypeEnum.Success, "提示", "评论发送成功，感谢您的参与!", false)

                        .setDialogListener(new IAlertDialogListener() {

                            @Override
                            public void onAlertDialogSubmit() {

                                HidePopup();
                            }

                            @Override
                            public void onAlertDialogCancel() {

                                HidePopup();
                            }
                        })

                ).ShowPopupFromButton(ctx);
            }
        }
    };

    @Override
    public BasePopUp GetInstance() {

        return instance;
    }

    @Override
    public void ClearInstance() {

        instance = null;
    }

    @Override
    public void HideCurrentPopup() {
        HidePopup();
    }

    /**
     * Dismisses only if the latest instance is showing, then clears it. Any exception from dismiss
     * is swallowed, so a second call, or a call with nothing open, does nothing.
     */
    public static void HidePopup() {

        try {

            if (instance != null && instance.isShowing()) {

                instance.dismiss();
                instance = null;
            }

        } catch (Exception e) {

        }
    }
}
