/*
 * Shows the details of one 书币券 whose id comes from the "quanid" intent extra. Loading starts on
 * the first window-focus gain and again on each pull-down refresh. Each load shows a loading
 * popup, re-inflates the detail view and fetches the record on a background thread. The thread
 * stores the record in dataitem and posts message 20000001 to callback, which fills the views on
 * the UI thread. The pay button hands the record's action to CommandHelper, and the change button
 * sends an activation request through an AsyncTask.
 */
package com.ralbezo.core.booklib.activity;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralbezo.core.R;
import com.ralbezo.core.booklib.base.BaseActivity;
import com.ralbezo.core.booklib.base.CommandHelper;
import com.ralbezo.core.booklib.entity.AlertDialogInfo;
import com.ralbezo.core.booklib.entity.user.ShuBiQuanInfo;
import com.ralbezo.core.booklib.parser.BaseParsing;
import com.ralbezo.core.booklib.parser.ObjectParsing;
import com.ralbezo.core.booklib.popup.AlertDialogPopUp;
import com.ralbezo.core.booklib.popup.LoadingPopUp;
import com.ralbezo.core.booklib.utility.CustomToAst;
import com.ralbezo.core.booklib.webservice.UserDataService;
import com.ralbezo.core.booklib.widget.progress.ArcProgress;
import com.ralbezo.core.booklib.widget.pullrefresh.PullToRefreshBase;
import com.ralbezo.core.booklib.widget.pullrefresh.PullToRefreshScrollView;

public class QuanInfoActivity extends BaseActivity {

    /**
     * True until the first focus gain triggers InitData, so later focus changes do not reload the
     * page.
     */
    private Boolean isload = true;
    private LayoutInflater inflater = null;
    private TextView center_title = null;
    private CommandHelper helper = null;

    /**
     * Set by the pull-down listener so the 20000001 handler knows to close the refresh header;
     * nothing here sets it back to false.
     */
    private Boolean ispulldownrefresh = false;
    private RelativeLayout header = null;
    private PullToRefreshScrollView scrollview = null;

    /**
     * Written by the loader thread and read on the UI thread after message 20000001 arrives; it
     * stays null until a fetch returns code 0.
     */
    private ShuBiQuanInfo dataitem = null;
    /**
     * Stays 0 when the extra is absent, which initParam treats as missing input.
     */
    private Integer quanid = 0;

    private ImageView flag = null;
    private ImageView top = null;

    public TextView quantype = null;

    public TextView quanmoney = null;
    public TextView quanunit = null;
    public TextView quaninfoleft = null;
    public TextView quantime = null;
    public TextView quanintro = null;
    public TextView quancondition = null;

    private LinearLayout progresslayout = null;
    private ArcProgress progress = null;
    private TextView progress_text = null;

    private TextView btn_pay;
    private TextView btn_change;

    @Override
    public void initParam(Bundle bundle) {
        isSetStatusBar = true;
        if (getIntent().hasExtra("quanid")) {
            // The extra is read as a string and parsed, so the caller must put the id as a String,
            // not an int.
            quanid = Integer.parseInt(getIntent().getStringExtra("quanid"));
        }
        // Covers both an absent extra and a non-positive id, for example "0" or "-3", which show
        // the toast and close the screen.
        if (quanid <= 0) {
            CustomToAst.ShowToast(this, "书币券参数缺失，无法打开,请稍后再试");
            finish();
            return;
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_quaninfo;
    }

    @Override
    public void dealLogicBeforeInitUI() {
        // Passing callback routes CommandHelper's UI results, such as message 10000206, into the
        // same handler this activity uses.
        helper = new CommandHelper(this, callback);
        inflater = this.getLayoutInflater();
    }

    @Override
    public void InitUI() {

        center_title = (TextView) this.findViewById(R.id.center_title);
        header = (RelativeLayout) this.findViewById(R.id.header);

        scrollview = (PullToRefreshScrollView) this.findViewById(R.id.scrollview);
        btn_pay = (TextView) this.findViewById(R.id.quaninfo_btn_pay);
        btn_change = (TextView) this.findViewById(R.id.quaninfo_btn_change);
    }

    /**
     * Must run after every inflate in InitData, because each load replaces the detail view and the
     * old references would point at detached views.
     */
    public void InitItemUI(View detail) {
        flag = (ImageView) detail.findViewById(R.id.quanitem_flag);
        top = (ImageView) detail.findViewById(R.id.quanitem_top);

        quantype = (TextView) detail.findViewById(R.id.quanitem_quan_name);

        quanmoney = (TextView) detail.findViewById(R.id.quanitem_quan_num);
        quanunit = (TextView) detail.findViewById(R.id.quanitem_quan_unit);
        quaninfoleft = (TextView) detail.findViewById(R.id.quanitem_info_left);
        quantime = (TextView) detail.findViewById(R.id.quanitem_info_right);
        quanintro = (TextView) detail.findViewById(R.id.quanitem_main_mid_text1);
        quancondition = (TextView) detail.findViewById(R.id.quanitem_main_mid_text2);

        progresslayout = (LinearLayout) detail.findViewById(R.id.quaninfo_progress);
        progress = (ArcProgress) detail.findViewById(R.id.quaninfo_progress_num);
        progress_text = (TextView) detail.findViewById(R.id.quaninfo_progress_text);

    }

    @Override
    public void InitData() {
        center_title.setText("书币券详情");
        //显示进度对话框
        new LoadingPopUp(QuanInfoActivity.this).ShowPopupFromCenter(QuanInfoActivity.this);
        View detail = inflater.inflate(R.layout.part_quan_quaninfo, null);
        // Clears the previous detail view so that a refresh replaces the content instead of adding
        // a second copy under it.
        scrollview.getRefreshableView().removeAllViews();
        scrollview.getRefreshableView().addView(detail);
        // Only pull-down refresh is used; the pull-up callback is left empty.
        scrollview.setPullLoadEnabled(false);
        InitItemUI(detail);
        //下面执行获取数据操作
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the UI thread. quanid has already passed the check in initParam.
                ObjectParsing<ShuBiQuanInfo> response = UserDataService.GetUserShuBiQuanInfo(QuanInfoActivity.this,quanid);
                if (response != null) {
                    if (response.getCode() == 0) {
                        // Any other code, or a null response, leaves dataitem unchanged. On a
                        // refresh it keeps the earlier record; on the first load it stays null.
                        dataitem = response.getData();
                    }
                }
                // Sent whether or not the fetch succeeded, so the loading popup is always hidden
                // and HandlePageData decides what to show.
                callback.sendEmptyMessage(20000001);
            }
        }).start();
    }

    /**
     * Processes messages on the UI thread: 10000206 carries text from CommandHelper, and 20000001
     * signals that the loader thread has finished.
     */
    private Handler callback = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10000206:
                    //CommandHelper中的UI回调后，如果有错误，就显示一些错误信息
                    String msgstr = msg.obj.toString();
                    if (msgstr != null && !msgstr.equalsIgnoreCase("")) {
                        CustomToAst.ShowToast(QuanInfoActivity.this, msgstr);
                    }
                    break;
                case 20000001:
                    // Only a pull-down started this load, so the refresh header is closed only in
                    // that case.
                    if (ispulldownrefresh) {
                        scrollview.onPullDownRefreshComplete();
                    }
                    HandlePageData();
                    scrollview.setLastUpdateTime();
                    LoadingPopUp.HidePopup();
                    break;
                default:
                    break;
            }
        }

    };

    private void HandlePageData() {
        // A null record means the fetch did not return code 0, so the page cannot be shown and the
        // activity closes after the toast.
        if (dataitem == null) {
            CustomToAst.ShowToast(this, "没有连接到网络或者网络信号不好，请稍后再试");
            finish();
            return;
        }

        // With no action the pay button is hidden. Otherwise its label comes from the action's
        // recommendation text, and the click listener hands that same action to CommandHelper.
        if (dataitem.getQuanAction() == null) {
            btn_pay.setVisibility(View.GONE);
        } else {
            btn_pay.setText(dataitem.getQuanAction().getRecomText());
        }

        // The record's color string is parsed with Color.parseColor for the top band and three
        // texts, so it must be a format that method accepts, for example "#FF6600".
        top.setBackgroundColor(Color.parseColor(dataitem.getQuanColor()));
        quantype.setText(dataitem.getQuanName());
        quantype.setTextColor(Color.parseColor(dataitem.getQuanColor()));
        quanmoney.setText(String.valueOf(dataitem.getQuanMoney()));
        quanmoney.setTextColor(Color.parseColor(dataitem.getQuanColor()));
        quanunit.setText(dataitem.getQuanUnit());
        quanunit.setTextColor(Color.parseColor(dataitem.getQuanColor()));
        quaninfoleft.setText("");
        quantime.setText(dataitem.getQuanTime());

        quanintro.setText(dataitem.getQuanIntro());
        quancondition.setText(dataitem.getQuanCondition());

        // Hidden by default, and shown only for status 1, 99 or 100, each with its own image. Any
        // other status leaves no flag.
        flag.setVisibility(View.GONE);
        switch (dataitem.getQuanStatus()) {
            case 1:
                flag.setBackgroundResource(R.mipmap.quan_used);
                flag.setVisibility(View.VISIBLE);
                break;
            case 99:
                flag.setBackgroundResource(R.mipmap.quan_outdate);
                flag.setVisibility(View.VISIBLE);
                break;
            case 100:
                flag.setBackgroundResource(R.mipmap.quan_neardate);
                flag.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

        // These views are looked up on the activity rather than on the inflated detail view.
        TextView announcetitle = (TextView) this.findViewById(R.id.announce_title);
        TextView announcetext = (TextView) this.findViewById(R.id.announce_text);
        announcetitle.setText("书币券使用说明");
        // An empty description leaves announcetext as it was; otherwise the text is rendered as
        // HTML.
        if (!dataitem.getQuanDescription().equalsIgnoreCase("")) {
            announcetext.setText(Html.fromHtml(dataitem.getQuanDescription()));
        }
        progresslayout.setVisibility(View.GONE);
        progresslayout.setVisibility(View.VISIBLE);
        progress.setProgress(dataitem.getProgress());
        progress_text.setText(dataitem.getProgressText());

    }

    @Override
    public void InitListener() {
        // A pull-down sets the flag before calling InitData, which reloads the record and rebuilds
        // the detail view.
        scrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                ispulldownrefresh = true;
                InitData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

            }
        });

        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards against taps before the record has loaded or when it has no action.
                if (dataitem != null && dataitem.getQuanAction() != null) {
                    helper.HandleOp(dataitem.getQuanAction());
                }
            }
        });

        btn_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs a loaded record with a positive id; otherwise the user only sees a toast.
                if (dataitem != null && dataitem.getQuanID() > 0) {
                    new LoadingPopUp(QuanInfoActivity.this).ShowPopupFromCenter(QuanInfoActivity.this);
                    new AsyncTask<Object, Object, ObjectParsing<BaseParsing>>() {
                        @Override
                        protected void onPostExecute(ObjectParsing<BaseParsing> baseParsingObjectParsing) {
                            super.onPostExecute(baseParsingObjectParsing);
                            LoadingPopUp.HidePopup();
                            // Starts as an Error picture with an empty message. A null result
                            // keeps these values, any non-null result supplies its message, and
                            // only code 0 switches to Success.
                            AlertDialogInfo.AlertDialogPicTypeEnum pictype = AlertDialogInfo.AlertDialogPicTypeEnum.Error;
                            String message = "";
                            if (baseParsingObjectParsing != null) {
                                message = baseParsingObjectParsing.getMessage();
                                if (baseParsingObjectParsing.getCode() == 0) {
                                    // Marks the application so that the user center screen knows
                                    // to refresh after a successful activation.
                                    application.setUsercenterneedrefresh(true);
                                    pictype = AlertDialogInfo.AlertDialogPicTypeEnum.Success;
                                }
                            }
                            AlertDialogPopUp helpinfo = new AlertDialogPopUp(QuanInfoActivity.this, AlertDialogInfo.BuildNoticeAlertDialog(pictype, "书币券激活结果", message, false));
                            helpinfo.ShowPopupFromButton(QuanInfoActivity.this);
                        }

                        @Override
                        protected ObjectParsing<BaseParsing> doInBackground(Object... params) {
                            // Runs on a background thread and reads dataitem, which the click
                            // guard confirmed is non-null with a positive id.
                            return UserDataService.UserActiveShuBiQuan(QuanInfoActivity.this, dataitem.getQuanID());
                        }
                    }.execute();
                }
                else
                {
                    CustomToAst.ShowToast(QuanInfoActivity.this, "书币券信息尚未获取或者错误，请稍后再试");
                }
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Activity被从后台唤醒，获得用户焦点
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // InitData runs on the first focus gain rather than in onCreate, and isload blocks repeat
        // loads when focus returns from popups or other screens.
        if (hasFocus && isload) {
            isload = false;
            InitData();
        }
    }
}
