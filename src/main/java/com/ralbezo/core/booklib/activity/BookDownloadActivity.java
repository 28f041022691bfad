/*
 * Runs the screen that starts a book download and follows its progress. Intent extras supply the
 * book id, name and flags. On first window focus, InitData closes the screen if a different book
 * is downloading app-wide. If the stored record has downstatus 1, it shows a second panel whose
 * submit button restarts the download. Otherwise GetBookDown fetches download data in the
 * background and queues it on BookDownloadService. EventBus progress and message events then
 * update the bar, the text and the download state shared on the application object: busy flag,
 * book id, name and progress.
 */
package com.ralbezo.core.booklib.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbezo.core.R;
import com.ralbezo.core.booklib.base.BaseActivity;
import com.ralbezo.core.booklib.base.CommandHelper;
import com.ralbezo.core.booklib.entity.BookShelfTopRecom;
import com.ralbezo.core.booklib.entity.TagBooksInfo;
import com.ralbezo.core.booklib.entity.book.BookDownDataInfo;
import com.ralbezo.core.booklib.parser.ObjectParsing;
import com.ralbezo.core.booklib.popup.LoadingPopUp;
import com.ralbezo.core.booklib.service.BookDownloadService;
import com.ralbezo.core.booklib.service.support.DownloadMessage;
import com.ralbezo.core.booklib.service.support.DownloadProgress;
import com.ralbezo.core.booklib.service.support.DownloadQueue;
import com.ralbezo.core.booklib.utility.CustomToAst;
import com.ralbezo.core.booklib.utility.FastClickUtil;
import com.ralbezo.core.booklib.utility.NetStatus;
import com.ralbezo.core.booklib.utility.StringUtils;
import com.ralbezo.core.booklib.webservice.BookDataService;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BookDownloadActivity extends BaseActivity {

    private LinearLayout bookdowmload_ll;
    private LinearLayout bookdowmload_ll_1;
    private TextView btn_submit;
    private TextView btn_service;
    private TextView btn_cancel;

    private RelativeLayout popup_header;
    private RelativeLayout header;

    private ProgressBar downloadprogress;
    private TextView downloadinfo;
    private Button openbook;
    private Button btnok;
    private TextView downloadtext;

    private TextView textprogress;

    /**
     * Guards InitData so it runs only on the first gain of window focus; later focus changes must
     * not send a second download request.
     */
    private Boolean isload = true;

    /**
     * "0" is the marker for a missing book id: initParam shows an error toast and finishes when
     * BookID is still "0".
     */
    private String BookID = "0";
    private String BookName = "";
    private boolean hideopenbook = false;


    /***
     * 是否从阅读页面跳转过来的，true是，false否
     */
    private boolean isreadactivity = false;

    public Integer DownState = 1;//1初始化，2下载成功，3下载异常

    //控制其他页面操作
    private CommandHelper helper = null;

    /**
     * Messages reach this handler through CommandHelper, which receives it in
     * dealLogicBeforeInitUI. Code 10000041 records success, marks the book downloaded and flags
     * the bookshelf for refresh. Code 10000040 records failure. Both clear the app-wide busy flag
     * so another download can start.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10000041:
                    DownState = 2;
                    TagBooksInfo.SetBookDownSuccess(BookDownloadActivity.this, BookID);
                    application.setBookshelfneedrefresh(true);
                    application.setIsOnLineBookDownloadBusy(false);
                    break;
                case 10000040:
                    DownState = 3;
                    application.setIsOnLineBookDownloadBusy(false);
                    break;
            }
        }
    };

    /**
     * Book id and name carried by the latest progress event; each is replaced only when the event
     * holds a non-empty value, so the last known name survives events without one.
     */
    private String downBookId = "";
    private String downBookName = "";

    @Override
    public void initParam(Bundle parms) {
        try {
            // If reading the extras throws, the catch below skips the rest of this block, so
            // fields keep their defaults and the network and id checks are not run.
            Bundle bundle = getIntent().getExtras();
            if (bundle.containsKey("BookID"))
                BookID = bundle.getString("BookID");
            if (bundle.containsKey("BookName"))
                BookName = bundle.getString("BookName");
            if (bundle.containsKey("HideOpenBook"))
                hideopenbook = bundle.getBoolean("HideOpenBook", false);
            if (bundle.containsKey("isreadactivity"))
                isreadactivity = bundle.getBoolean("isreadactivity", false);

            // finish only schedules the screen to close; the checks after it still run in this
            // call.
            if (!NetStatus.isNetworkAvailable(this)) {
                CustomToAst.ShowToast(this, "当前网络条件较差，无法下载本书，请稍后再试。");
                this.finish();
            }
            if (BookID.equalsIgnoreCase("0")) {
                CustomToAst.ShowToast(this, "下载书籍信息错误，无法下载本书，请稍后再试。");
                this.finish();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_bookdownload;
    }

    @Override
    public void dealLogicBeforeInitUI() {
        //初始控制类，其余放在InitUI中
        helper = new CommandHelper(this, handler);

    }

    @Override
    public void InitUI() {
        bookdowmload_ll = (LinearLayout) findViewById(R.id.bookdowmload_ll);
        bookdowmload_ll_1 = (LinearLayout) findViewById(R.id.bookdowmload_ll_1);
        popup_header = (RelativeLayout) findViewById(R.id.popup_header);
        header = (RelativeLayout) findViewById(R.id.header);
        downloadprogress = (ProgressBar) findViewById(R.id.bookdownload_progress);
        // Progress events carry a percent, so the bar runs from 0 to 100; for example "45" fills
        // it to 45.
        downloadprogress.setMax(100);
        downloadinfo = (TextView) findViewById(R.id.bookdownload_info);
        downloadtext = (TextView) findViewById(R.id.bookdownload_text);

        openbook = (Button) findViewById(R.id.bookdownload_openbook);
        btnok = (Button) findViewById(R.id.bookdownload_cancel);

        btn_submit = (TextView) findViewById(R.id.btn_submit);
        btn_cancel = (TextView) findViewById(R.id.btn_cancel);

        textprogress = (TextView) findViewById(R.id.bookdownload_textprogress);
        btn_service = (TextView) findViewById(R.id.btn_service);

        // When a download is already running with a known book id, the saved app-wide progress is
        // restored, so reopening the screen shows the current percent instead of 0%.
        if (application.getIsOnLineBookDownloadBusy() && StringUtils.isNotNull(application.getOnLineDownloadBookId())) {
            downloadtext.setText("正在下载章节内容");
            downloadprogress.setProgress(application.getOnLineDownloadProgress());
            textprogress.setText(application.getOnLineDownloadProgress() + "%");
        } else {
            downloadtext.setText("正在等待开始下载...");
            textprogress.setText("0%");
        }
    }


    /**
     * Stops BookDownloadService through an explicit intent; any exception is discarded.
     */
    private void stopService() {
        try {
            Intent i = new Intent(BookDownloadActivity.this, BookDownloadService.class);
            this.stopService(i);
        } catch (Exception ex) {

        }
    }


    @Override
    public void InitData() {
        LoadingPopUp.HidePopup();
        // If the busy download is this same book, nothing is started here; the screen shows the
        // progress restored in InitUI and waits for further events.
        if (application.getIsOnLineBookDownloadBusy()) {
            if (!BookID.equalsIgnoreCase(application.getOnLineDownloadBookId())) {
                CustomToAst.ShowToast(this, application.getOnLineDownloadBookName() + "正在下载，请稍后重试！");
                this.finish();
            }
        } else {
            TagBooksInfo tag = TagBooksInfo.GetBookInfoByBookID(BookDownloadActivity.this, BookID);
            // A stored record with downstatus 1 gets the second panel, and nothing downloads until
            // btn_submit is pressed; a missing record or any other status starts the download at
            // once.
            if (tag != null && tag.getDownstatus() == 1) {
                bookdowmload_ll.setVisibility(View.GONE);
                bookdowmload_ll_1.setVisibility(View.VISIBLE);
            } else {
                bookdowmload_ll.setVisibility(View.VISIBLE);
                bookdowmload_ll_1.setVisibility(View.GONE);
                GetBookDown();
            }
        }


    }

    @Override
    public void InitListener() {

        popup_header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                BookDownloadActivity.this.finish();
                SetOutAnmi();
            }
        });
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                BookDownloadActivity.this.finish();
                SetOutAnmi();
            }
        });

        btnok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BookDownloadActivity.this.finish();
                SetOutAnmi();
            }
        });

        openbook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When opened from the reading screen, closing is enough to go back to the book.
                // Otherwise a "readbook" command is built from the stored record as a query-style
                // string and handed to CommandHelper. If there is no record, the screen just
                // closes.
                if (isreadactivity) {
                    BookDownloadActivity.this.finish();
                    SetOutAnmi();
                } else {
                    TagBooksInfo tag = TagBooksInfo.GetBookInfoByBookID(BookDownloadActivity.this, BookID);
                    if (tag != null) {
                        helper.HandleOp(new BookShelfTopRecom("readbook", "booktype=" + tag.getBookType() + "&bookid=" + tag.getBookID() + "&bookname=" + tag.getBookTitle() + "&bookimg=" + tag.getBookImg()));
                    }

                    BookDownloadActivity.this.finish();
                    SetOutAnmi();

                }

            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the same fetch as InitData and swaps back to the progress panel.
                GetBookDown();
                bookdowmload_ll.setVisibility(View.VISIBLE);
                bookdowmload_ll_1.setVisibility(View.GONE);
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BookDownloadActivity.this.finish();
            }
        });

        btn_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that come too quickly after the last one are dropped, so the "tokefu"
                // command is not sent twice.
                if (FastClickUtil.isFastDoubleClick()) {
                    return;
                }
                helper.HandleOp(new BookShelfTopRecom("tokefu"));
            }
        });


    }

    /**
     * Called right after finish in each close path so this exit animation replaces the default
     * one.
     */
    @TargetApi(5)
    private void SetOutAnmi() {

        overridePendingTransition(android.R.anim.fade_in, R.anim.activityout);

    }

    @Override
    public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
        // Returning true consumes the back key, so only this finish plus animation runs, not the
        // default back handling.
        if (paramInt == KeyEvent.KEYCODE_BACK) {
            finish();
            SetOutAnmi();
            return true;
        }
        return super.onKeyDown(paramInt, paramKeyEvent);
    }

    private void ToDownloadBook(BookDownDataInfo downinfo) {
        // The queue entry uses the id and name from the intent, not any from the fetched data.
        BookDownloadService.postDownloadQueue(new DownloadQueue(BookID, BookName, downinfo));
    }

    /**
     * Fetches download data off the main thread, then acts on the result code on the main thread.
     * Code 0 queues the download, and codes 1 and 777 show the server's message. A null result or
     * any other code does nothing, and the screen keeps showing "waiting".
     */
    private void GetBookDown() {
        AsyncTask<Object, Object, ObjectParsing<BookDownDataInfo>> downbooktask = new AsyncTask<Object, Object, ObjectParsing<BookDownDataInfo>>() {

            @Override
            protected ObjectParsing<BookDownDataInfo> doInBackground(
                    Object... objs) {
                return BookDataService.GetBookDownData(BookDownloadActivity.this, BookID);
            }

            @Override
            protected void onPostExecute(
                    ObjectParsing<BookDownDataInfo> result) {
                if (result != null) {
                    if (result.getCode() == 0) {
                        ToDownloadBook(result.getData());
                    } else if (result.getCode() == 1) {
                        CustomToAst.ShowToast(BookDownloadActivity.this, result.getMessage());
                    } else if (result.getCode() == 777) {
                        CustomToAst.ShowToast(BookDownloadActivity.this, result.getMessage());
                    }
                }
            }

        };

        downbooktask.execute();

    }

    /**
     * Handles progress events on the main thread. The message is parsed as an integer percent for
     * both the bar and the label, so "100" shows a full bar and "100%".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showDownProgress(DownloadProgress downProgress) {
        downloadprogress.setProgress(Integer.parseInt(downProgress.message));
        textprogress.setText(Integer.parseInt(downProgress.message) + "%");

        if (downProgress != null) {
            if (StringUtils.isNotNull(downProgress.bookId)) {
                this.downBookId = downProgress.bookId;
            }
            if (StringUtils.isNotNull(downProgress.bookName)) {
                this.downBookName = downProgress.bookName;
            }
        }

        // On an error finish, the shared download state is reset (not busy, no id or name,
        // progress 0) so a new download can start. This check and the completion check below are
        // separate, so both can run for one event.
        if (Boolean.valueOf(downProgress.iserrorfinish)) {
            if (downloadtext != null) {
                downloadtext.setText("下载遇到错误，已经停止下载，请稍后重试");
                application.setIsOnLineBookDownloadBusy(false);
                application.setOnLineDownloadBookId(null);
                application.setOnLineDownloadBookName(null);
                application.setOnLineDownloadProgress(0);
            }
        } else {
            downloadtext.setText("正在下载章节内容");
        }
        // Any percent of 100 or more counts as complete. It shows a toast with downBookName, which
        // is still empty if no event has carried a name. It also marks this screen's BookID
        // downloaded and flags the bookshelf for refresh.
        if (Integer.parseInt(downProgress.message) >= 100) {
            if (downloadtext != null) {
                downloadtext.setText("本书已经下载成功，您可以离线阅读了");
            }
            CustomToAst.ShowToast(this, downBookName + "已下载完成");
            TagBooksInfo.SetBookDownSuccess(this, BookID);
            application.setBookshelfneedrefresh(true);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void downloadMessage(DownloadMessage downMessage) {
        if (downMessage.message.equalsIgnoreCase("网络异常，已取消下载")) {
            downloadtext.setText("网络异常，已取消下载");
        } else {
            downloadtext.setText(downMessage.message);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Running InitData here rather than in creation means it runs once the window first has
        // focus, and isload blocks any repeat.
        if (hasFocus && isload) {
            isload = false;
            InitData();
        }
    }

}
