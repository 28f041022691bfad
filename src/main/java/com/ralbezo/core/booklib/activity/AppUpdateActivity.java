/*
 * Shows an app-update screen built from three intent extras: a title, a change list and a download
 * address. The extras are copied into fields first, and InitData then reads them once the views
 * have been looked up. The change list is split into at most three numbered lines, and the app
 * name is shown with the installed version name. The close button finishes the screen, and the
 * confirm button passes the address to CommandHelper.ToUpdate. The extras must be read before
 * InitUI runs, because InitUI calls InitData, which reads them.
 */
package com.ralbezo.core.booklib.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbezo.core.R;
import com.ralbezo.core.booklib.base.BaseActivity;
import com.ralbezo.core.booklib.base.CommandHelper;
import com.ralbezo.core.booklib.utility.LeDuUtil;
import com.ralbezo.core.booklib.utility.StringUtils;

public class AppUpdateActivity extends BaseActivity {

    private ImageView btn_close;
    private ImageView appupdata_icon;
    private TextView appupdata_version;//版本号
    private TextView appupdata_introduce;//升级标题
    private TextView appupdata_introduce1;
    private TextView appupdata_introduce2;
    private TextView appupdata_introduce3;
    private TextView appupdata_confirm;
    private String updatetitle;//升级标题
    private String updatemessage;//升级内容说明
    private String updateurl;//升级地址
    private CommandHelper helper=null;
    @Override
    public int getLayoutRes() {
        return R.layout.activity_appupdate;
    }

    @Override
    public void dealLogicBeforeInitUI() {
        // The helper is used only by the confirm listener, which hands it the update address.
        helper=new CommandHelper(this,null);
        if(getIntent()!=null){
            // Each extra is copied only when present; a missing one leaves its field null, and the
            // later StringUtils.isNotNull checks skip it.
            if(getIntent().hasExtra("updatetitle")){
                updatetitle=getIntent().getStringExtra("updatetitle");
            }

            if(getIntent().hasExtra("updatemessage")){
                updatemessage=getIntent().getStringExtra("updatemessage");
            }

            if(getIntent().hasExtra("updateurl")){
                updateurl=getIntent().getStringExtra("updateurl");
            }
        }
    }

    @Override
    public void initParam(Bundle params) {

    }

    @Override
    public void InitUI() {
        btn_close = (ImageView) findViewById(R.id.btn_close);
        appupdata_icon = (ImageView) findViewById(R.id.appupdata_icon);
        appupdata_version = (TextView) findViewById(R.id.appupdata_version);
        appupdata_introduce = (TextView) findViewById(R.id.appupdata_introduce);
        appupdata_introduce1 = (TextView) findViewById(R.id.appupdata_introduce1);
        appupdata_introduce2 = (TextView) findViewById(R.id.appupdata_introduce2);
        appupdata_introduce3 = (TextView) findViewById(R.id.appupdata_introduce3);
        appupdata_confirm = (TextView) findViewById(R.id.appupdata_confirm);

        // InitData is called here so that every view is already found before any text is set.
        InitData();
    }

    @Override
    public void InitData() {
        appupdata_version.setText(getResources().getString(R.string.app_name)+"(版本:"+ LeDuUtil.getVersionName(this)+")");
        if(StringUtils.isNotNull(updatemessage)) {
            // Full-width semicolons are turned into ASCII ones so that either separator splits the
            // list, e.g. "修复；优化;新增" gives three parts.
            updatemessage = updatemessage.replaceAll("；", ";");
            String[] arry = updatemessage.split(";");
            // String.split drops trailing empty strings, so a message such as ";" or ";;" yields
            // length 0 and hides all three lines.
            if(arry.length==0){
                appupdata_introduce1.setVisibility(View.GONE);
                appupdata_introduce2.setVisibility(View.GONE);
                appupdata_introduce3.setVisibility(View.GONE);
            }else if(arry.length==1){
                appupdata_introduce1.setText("1."+arry[0].toString()+";");
                appupdata_introduce2.setVisibility(View.GONE);
                appupdata_introduce3.setVisibility(View.GONE);
            }else if(arry.length==2){
                appupdata_introduce1.setText("1."+arry[0].toString()+";");
                appupdata_introduce2.setText("2."+arry[1].toString()+";");
                appupdata_introduce3.setVisibility(View.GONE);
            }else {
                appupdata_introduce1.setText("1."+arry[0].toString()+";");
                appupdata_introduce2.setText("2."+arry[1].toString()+";");
                appupdata_introduce3.setText("3."+arry[2].toString()+";");
            }
        }


        // Without a title the heading keeps the text set by the layout.
        if(StringUtils.isNotNull(updatetitle)){
            appupdata_introduce.setText(updatetitle);
        }


    }

    @Override
    public void InitListener() {
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            finish();
            }
        });

        appupdata_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no address, tapping confirm does nothing.
                if(StringUtils.isNotNull(updateurl)) {
                    helper.ToUpdate(updateurl);
                }
            }
        });

    }
}
