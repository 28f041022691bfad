/*
 * Edits six reading options, each shown as a RadioGroup that CustumToggle fills from the Config
 * singleton. CustumToggle reports toggle changes as message 10000200 on callback, which marks the
 * screen as changed. Nothing is saved per toggle. In onStop, a changed screen either copies every
 * toggle into Config and broadcasts an update action, or, after a confirmed reset, broadcasts a
 * set-default action. The reset itself writes the defaults into Config.
 */
package com.ralbezo.core.booklib.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbezo.core.R;
import com.ralbezo.core.booklib.base.BaseActivity;
import com.ralbezo.core.booklib.entity.AlertDialogInfo;
import com.ralbezo.core.booklib.interfaces.IAlertDialogListener;
import com.ralbezo.core.booklib.popup.AlertDialogPopUp;
import com.ralbezo.core.booklib.read.Config;
import com.ralbezo.core.booklib.utility.CustomToAst;
import com.ralbezo.core.booklib.utility.uihelper.CustumToggle;

public class ReadMoreSettingActivity extends BaseActivity {

    /**
     * Becomes true on a toggle-change message or a confirmed reset, and only then does onStop
     * broadcast anything.
     */
    private Boolean haschange = false;
    private Boolean isload = true;
    /**
     * Tells onStop that Config already holds the defaults, so the toggle values must not be copied
     * over them.
     */
    private Boolean issettingdefault = false;

    private RelativeLayout header = null;
    private TextView center_title = null;

    private RadioGroup brightwhenread = null;//亮屏模式
    private RadioGroup turnpagebyvolume = null;//音量键翻页
    private RadioGroup showtopinfo = null;//顶部信息
    private RadioGroup showfootinfo = null;//底部信息
    private RadioGroup displayparagraphgap = null;//显示段落之间的空格
    private RadioGroup showbatterybypercent = null;//显示电池百分比

    private RadioGroup fullscreen = null;
    private RadioGroup fullscreennextpage = null;
    private RadioGroup usepictoopenbook = null;

    /**
     * Created in InitData, so it exists only after the first focus gain; onStop reads it only when
     * haschange is set and no reset happened.
     */
    private CustumToggle togglehelper = null;
    private Button setdefault = null;

    @Override
    public void initParam(Bundle bundle) {
        isSetStatusBar = true;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_read_moresetting;
    }

    @Override
    public void dealLogicBeforeInitUI() {

    }

    @Override
    public void InitUI() {
        center_title = (TextView) this.findViewById(R.id.center_title);
        header = (RelativeLayout) this.findViewById(R.id.header);
        brightwhenread = (RadioGroup) this.findViewById(R.id.setting_brightwhenread);
        turnpagebyvolume = (RadioGroup) this.findViewById(R.id.setting_turnpagebyvolume);
        showtopinfo = (RadioGroup) this.findViewById(R.id.setting_showtopinfo);
        showfootinfo = (RadioGroup) this.findViewById(R.id.setting_showfootinfo);
        displayparagraphgap = (RadioGroup) this.findViewById(R.id.setting_displayparagraphgap);
        showbatterybypercent = (RadioGroup) this.findViewById(R.id.setting_showbatterybypercent);
        setdefault = (Button) this.findViewById(R.id.moresetting_setdefault);
    }

    @Override
    public void InitData() {
        center_title.setText(getResources().getString(R.string.activity_readmoresetting_title));
        // Hands callback to the helper so that user changes to any toggle reach the 10000200 case.
        togglehelper = new CustumToggle(this, callback);
        togglehelper.SetToggle(brightwhenread, Config.getInstance().getIsBrightWhenRead());
        togglehelper.SetToggle(turnpagebyvolume, Config.getInstance().getIsTurnPageByVolume());
        togglehelper.SetToggle(showtopinfo, Config.getInstance().getDisplayTopReadInfo());
        togglehelper.SetToggle(showfootinfo, Config.getInstance().getDisplayFootReadInfo());
        togglehelper.SetToggle(displayparagraphgap, Config.getInstance().isDisplayblankline());
        togglehelper.SetToggle(showbatterybypercent, Config.getInstance().getDisplayBatteryByPercent());
        // Cleared last, so only edits made after the toggles are filled cause onStop to save.
        haschange = false;
    }

    @Override
    public void InitListener() {
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setdefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialogPopUp(ReadMoreSettingActivity.this, AlertDialogInfo.BuildConfirmAlertDialog("确定恢复默认设置吗?", "恢复默认设置将会丢失现在的阅读设置，恢复到初始设置状态，确认恢复默认设置吗?", false).setBTNText(new String[]{"确定", "取消"}).setDialogListener(new IAlertDialogListener() {
                    @Override
                    public void onAlertDialogSubmit() {
                        // Both flags must be set before finish(), because onStop reads them to
                        // choose the set-default broadcast.
                        haschange = true;
                        issettingdefault = true;
                        // These defaults go straight into Config, while the toggles on screen
                        // still show the old values.
                        Config.getInstance().setIsBrightWhenRead(true);
                        Config.getInstance().setIsTurnPageByVolume(true);
                        Config.getInstance().setDisplayTopReadInfo(true);
                        Config.getInstance().setDisplayFootReadInfo(true);
                        Config.getInstance().setDisplayBatteryByPercent(false);
                        Config.getInstance().setDisplayblankline(true);
                        CustomToAst.ShowToast(ReadMoreSettingActivity.this, "阅读设置已经恢复默认设置");
                        finish();
                    }

                    @Override
                    public void onAlertDialogCancel() {

                    }
                })).ShowPopupFromButton(ReadMoreSettingActivity.this);
            }
        });
    }

    /**
     * Only message 10000200 is handled; any other message is ignored.
     */
    private Handler callback = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10000200:
                    haschange = true;
                    break;
            }
        }
    };

    @Override
    protected void onStop() {
        super.onStop();
        // With no changes, leaving the screen writes nothing to Config and sends no broadcast.
        if (haschange) {
            if (issettingdefault) {
                Intent intent = new Intent("android.intent.action.read_settingsetdefault");
                sendBroadcast(intent);
            } else {
                Log.e("bright", "保存设置");
                // Copies each toggle into Config with the same getter and setter pairs that
                // InitData used to fill them.
                Config.getInstance().setIsBrightWhenRead(togglehelper.GetToggleValue(brightwhenread));
                Config.getInstance().setIsTurnPageByVolume(togglehelper.GetToggleValue(turnpagebyvolume));
                Config.getInstance().setDisplayTopReadInfo(togglehelper.GetToggleValue(showtopinfo));
                Config.getInstance().setDisplayFootReadInfo(togglehelper.GetToggleValue(showfootinfo));
                Config.getInstance().setDisplayBatteryByPercent(togglehelper.GetToggleValue(showbatterybypercent));
                Config.getInstance().setDisplayblankline(togglehelper.GetToggleValue(displayparagraphgap));
                Intent intent = new Intent("android.intent.action.read_updatereadsetting");
                sendBroadcast(intent);
            }
        }
    }

    /**
     * Activity被从后台唤醒，获得用户焦点
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Fills the toggles only once, on the first focus gain, so returning to the screen keeps
        // the user's unsaved choices.
        if (hasFocus && isload) {
            isload = false;
            InitData();
        }
    }

}
