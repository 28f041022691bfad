/*
 * Shows an exit confirmation popup over the app. Tapping the header area or the cancel button
 * finishes the popup with a fade transition. The submit button finishes it, broadcasts the
 * "android.intent.action.exitapp" action and calls setShowguidepage(true) on the shared
 * application object. A back key press is consumed, so the popup is left only through these views.
 */
package com.ralbezo.core.booklib.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.ralbezo.core.R;
import com.ralbezo.core.booklib.base.BaseActivity;
import com.ralbezo.core.booklib.cache.SettingHelper;

/**
 * 用于弹框退出
 */
public class ExitPopUpActivity extends BaseActivity {

    private RelativeLayout header;

    private Button cancel;

    private Button submit;

    /**
     * Lets onWindowFocusChanged call InitData only the first time the window gains focus; the flag
     * is then cleared for good.
     */
    protected Boolean isload = true;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_exit;
    }

    @Override
    public void InitUI() {

        header = (RelativeLayout) findViewById(R.id.header);
        cancel = (Button) findViewById(R.id.btn_cancel);
        submit = (Button) findViewById(R.id.btn_submit);

        InitData();

    }

    /**
     * Called right after finish() so that these two animations replace the default transition for
     * this closing activity.
     */
    @TargetApi(5)
    private void SetOutAnmi() {
        // 退出时候的动画

        overridePendingTransition(android.R.anim.fade_in, R.anim.activityout);

    }

    @Override
    public void InitData() {

    }

    @Override
    public void dealLogicBeforeInitUI() {

    }

    @Override
    public void initParam(Bundle params) {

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

        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
                SetOutAnmi();
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The "fromscheme" setting is read with false as the default when it is absent;
                // under either value the popup finishes and broadcasts the exit action.
                if(SettingHelper.GetSettingValue(ExitPopUpActivity.this,
                        "fromscheme", false)){
                    finish();
                    sendBroadcast(new Intent("android.intent.action.exitapp"));
                }else {
                    finish();
                    sendBroadcast(new Intent("android.intent.action.exitapp"));
                }

                application.setShowguidepage(true);
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key press, so it neither closes the popup nor reaches
        // super.onKeyDown; every other key falls through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // 表示按返回键 时的操作
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        super.onWindowFocusChanged(hasFocus);
        // isload starts true, so only the first focus gain runs InitData; later focus changes do
        // nothing here.
        if (hasFocus && isload) {
            isload = false;
            InitData();
        }
    }
}
