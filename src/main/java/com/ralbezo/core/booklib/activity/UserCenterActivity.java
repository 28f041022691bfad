/*
 * Shows the user center page only to a logged-in user and sends others to the login screen. On
 * each resume ShowUI checks the stored user: with no user or user ID "0" the first resume opens
 * the login activity, and the next one broadcasts a tab switch back to the last tab. A
 * login-success broadcast makes the receiver unregister itself and post message 10000103 to the
 * handler, which calls LoadUserCenter. LoadUserCenter runs InitData once until onResume clears its
 * flag after the application asks for a refresh.
 */
package com.ralbezo.core.booklib.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ralbezo.core.booklib.base.CommandHelper;

public class UserCenterActivity extends CommonPageActivity {
    private CommandHelper helper = null;
    private Boolean isusercenterload = false;
    private Boolean isloginpanelload = false;
    private Handler callback2 = new Handler() {
        @Override
        public void handleMessage(Message mRealMessage) {
            switch (mRealMessage.what) {
                case 10000103:
                    LoadUserCenter();
                    break;
            }
        }
    };
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("android.intent.action.user_userloginsuccess")) {
                // The receiver removes itself after the first success, so the later unregister in
                // onDestroy fails and is caught.
                unregisterReceiver(mReceiver);
                callback2.sendEmptyMessage(10000103);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        helper = new CommandHelper(this, null);
        IntentFilter intFilter = new IntentFilter();
        intFilter.addAction("android.intent.action.user_userloginsuccess");
        registerReceiver(mReceiver, intFilter);
    }

    private void LoadUserCenter() {
        if (isusercenterload == false) {
            isusercenterload = true;
            InitData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (application.getUsercenterneedrefresh()) {
            application.setUsercenterneedrefresh(false);
            // Clearing both flags makes the next LoadUserCenter reload instead of reusing cached
            // data.
            cache = false;
            isusercenterload = false;
        }
        ShowUI();

    }


    private void ShowUI() {
        if (application.GetUserInfo(this) == null || application.GetUserInfo(this).getUserID().equalsIgnoreCase("0")) {
            // This flag alternates: it is set when the login screen opens and cleared when the tab
            // switch is sent.
            if (isloginpanelload) {
                Intent intent = new Intent("android.intent.action.tab_settabindex");
                intent.putExtra("index", application.GetTabLastIndex());
                sendBroadcast(intent);
                isloginpanelload = false;
            } else {
                isloginpanelload = true;
                helper.ShowUserLoginActivity();
            }
        } else {
            LoadUserCenter();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            unregisterReceiver(mReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
