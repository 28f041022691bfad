/*
 * Shows two full-screen choice buttons for the reader's sex. A tap stores the choice through the
 * application object, starts BackGroundDataService, opens the activity class that the application
 * returns as its main activity, and closes this screen. InitUI must run before InitListener,
 * because the listeners are attached to the buttons that InitUI looks up.
 */
package com.ralbezo.core.booklib.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.ralbezo.core.R;
import com.ralbezo.core.booklib.base.BaseActivity;
import com.ralbezo.core.booklib.cache.IndexDataCache;
import com.ralbezo.core.booklib.service.BackGroundDataService;
import com.ralbezo.core.booklib.utility.DisplayUtil;

/**
 * 选择性别页面
 */

public class ChooseSexActivity extends BaseActivity {

    //----------------------控件----------------------
    private Button btn_man;
    private Button btn_girl;

    //----------------------变量----------------------
    private int screenWidth;
    private int screenHeight;

    private IndexDataCache cache;

    @Override
    public void initParam(Bundle bundle) {
        // Only the full-screen flag is set; the bundle is not read.
        setFullScreen(true);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_choose_sex;
    }

    @Override
    public void InitUI() {

        btn_man = (Button) findViewById(R.id.btn_man);
        btn_girl = (Button) findViewById(R.id.btn_girl);

        screenWidth = DisplayUtil.getWidth(this);
        screenHeight = DisplayUtil.getHeight(this);

        // The cast needs the buttons' parent in activity_choose_sex to be a RelativeLayout. Each
        // size scales a 720x1280 design value to the real screen, multiplying before dividing so
        // integer division drops less than a pixel. On a 1080x1920 screen the width is
        // 550*1080/720 = 825 and the height is 85*1920/1280 = 127 (127.5 truncated).
        RelativeLayout.LayoutParams btn_man_lp = (RelativeLayout.LayoutParams) btn_man.getLayoutParams();
        btn_man_lp.width = 550 * screenWidth / 720;
        btn_man_lp.height = 85 * screenHeight / 1280;
        btn_man.setLayoutParams(btn_man_lp);

        RelativeLayout.LayoutParams btn_girl_lp = (RelativeLayout.LayoutParams) btn_girl.getLayoutParams();
        btn_girl_lp.width = 550 * screenWidth / 720;
        btn_girl_lp.height = 85 * screenHeight / 1280;
        btn_girl.setLayoutParams(btn_girl_lp);

    }

    @Override
    public void InitData() {

    }

    @Override
    public void InitListener() {

        btn_man.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The man button stores "1" and the girl button stores "2". Apart from that value,
                // the two handlers are identical.
                application.setReadsex(ChooseSexActivity.this, "1");
                Intent serviceIntent = new Intent(ChooseSexActivity.this,
                        BackGroundDataService.class);
                startService(serviceIntent);

                Intent mainActivityIntent = new Intent(ChooseSexActivity.this,
                        application.GetMainActivity(ChooseSexActivity.this));
                startActivity(mainActivityIntent);

                // finish() removes this screen, so pressing back from the main activity does not
                // return to the choice.
                finish();
            }
        });

        btn_girl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                application.setReadsex(ChooseSexActivity.this, "2");
                Intent serviceIntent = new Intent(ChooseSexActivity.this,
                        BackGroundDataService.class);
                startService(serviceIntent);

                Intent mainActivityIntent = new Intent(ChooseSexActivity.this,
                        application.GetMainActivity(ChooseSexActivity.this));
                startActivity(mainActivityIntent);

                finish();
            }
        });

    }

    @Override
    public void dealLogicBeforeInitUI() {

    }
}
