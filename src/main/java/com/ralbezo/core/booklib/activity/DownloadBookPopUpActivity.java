/*
 * Shows a dialog-styled screen telling the user that downloading a book needs a download pack. Its
 * two buttons hand a share or pay operation for the given book id to CommandHelper. The book id
 * and optional button labels come from intent extras. InitData fills the texts once, when the
 * window first gains focus. Tapping the header area or pressing back closes the screen with a fade
 * animation.
 */
package com.ralbezo.core.booklib.activity;

import android.annotation.TargetApi;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbezo.core.R;
import com.ralbezo.core.booklib.base.BaseActivity;
import com.ralbezo.core.booklib.base.CommandHelper;
import com.ralbezo.core.booklib.entity.BookShelfTopRecom;
import com.ralbezo.core.booklib.utility.FastClickUtil;

public class DownloadBookPopUpActivity extends BaseActivity {

    //----------------------控件----------------------

    private TextView alertdialog_title;
    private ImageView alertdialog_icon;
    private TextView alertdialog_intro;

    private RelativeLayout header;

    private TextView alertdialog_left;
    private TextView alertdialog_right;

    //----------------------变量----------------------
    protected Boolean isload = true;
    private CommandHelper helper = null;

    private String bookid = "0";
    private String[] btntexts = null;

    //----------------------基本方法----------------------

    @Override
    public void initParam(Bundle bundle) {
        // Without the extra, bookid stays "0" and is still sent in both operation strings.
        if (getIntent().hasExtra("bookid")) {
            bookid = getIntent().getStringExtra("bookid");
        }

        if (getIntent().hasExtra("btntexts")) {
            btntexts = getIntent().getStringArrayExtra("btntexts");
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.popup_downloadbook;
    }

    @Override
    public void dealLogicBeforeInitUI() {
        // The helper gets a null Handler; no message handling exists in this class.
        helper = new CommandHelper(this, null);
    }

    @Override
    public void InitUI() {
        alertdialog_title = (TextView) findViewById(R.id.alertdialog_title);
        alertdialog_icon = (ImageView) findViewById(R.id.alertdialog_icon);
        alertdialog_intro = (TextView) findViewById(R.id.alertdialog_intro);

        header = (RelativeLayout) findViewById(R.id.header);

        alertdialog_left = (TextView) findViewById(R.id.alertdialog_left);
        alertdialog_right = (TextView) findViewById(R.id.alertdialog_right);

    }

    @Override
    public void InitData() {
        alertdialog_title.setText("提示");
        alertdialog_icon.setImageResource(R.mipmap.alertdialog_icon_info);
        alertdialog_intro.setText("我们为您免费在线阅读正版内容已经补贴大量资金，由于下载小说会占用大量服务器资源，所以仅开放给拥有下载包用户，如需下载，可以分享邀请免费领取下载包，或者直接充值兑换下载包。谢谢您的理解和支持。");
        // Only the first two labels are used; with fewer than two, the texts from the layout stay.
        if(btntexts!=null&&btntexts.length>1){
            alertdialog_left.setText(btntexts[0]);
            alertdialog_right.setText(btntexts[1]);
        }
    }

    @TargetApi(5)
    private void SetOutAnmi() {
            // Called right after finish() so the close uses a fade-in with the activityout
            // animation instead of the default transition.
            overridePendingTransition(android.R.anim.fade_in, R.anim.activityout);
    }

    @Override
    public void InitListener() {
        // The header area acts as a tap target that closes the dialog.
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                SetOutAnmi();
            }
        });

        alertdialog_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rapid repeated taps are ignored, so one press does not start the share or pay
                // flow twice.
                if(FastClickUtil.isFastDoubleClick()){
                    return;
                }
                // For bookid "123" the operation string is "bookid=123&sharetype=appshare".
                helper.HandleOp(new BookShelfTopRecom("tosharepost", "bookid="+bookid+"&sharetype=appshare"));
            }
        });

        alertdialog_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(FastClickUtil.isFastDoubleClick()){
                    return;
                }
                // For bookid "123" the operation string is "payscene=xiazaibao&bookid=123".
                helper.HandleOp(new BookShelfTopRecom("topay", "payscene=xiazaibao&bookid="+bookid));
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back closes with the same animation as the header tap; all other keys go to the base
        // class.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            SetOutAnmi();
            return true;
        }else {
            return super.onKeyDown(keyCode, event);
        }
    }

    //----------------------回调事件----------------------
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // isload starts true and is cleared before InitData, so the texts are filled only on the
        // first focus gain.
        if (hasFocus && isload) {
            isload = false;
            InitData();
        }
    }

}
