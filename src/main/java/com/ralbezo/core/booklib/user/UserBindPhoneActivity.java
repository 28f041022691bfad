/*
 * Lets the user bind a phone number to the account, or skip that step. The phone field is checked
 * locally, and a verification code is requested through UserDataService with code type "3". The
 * phone number and code are then submitted on a background AsyncTask. When the code request
 * succeeds, a worker thread counts down the seconds field and posts messages to the callback
 * Handler, and only that Handler updates the send button. A successful bind and the skip action
 * both send the same user_userloginsuccess broadcast and then finish the activity.
 */
package com.ralbezo.core.booklib.user;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.ralbezo.core.booklib.webservice.UserDataService;

/**
 * 绑定手机号
 */

public class UserBindPhoneActivity extends BaseActivity {
    private EditText et_phone;
    private EditText et_verifycode;
    private Button btn_send_verifycode;
    private Button btn_submit;
    private TextView center_title;
    /**
     * Guards onWindowFocusChanged so that InitData runs only the first time the window gains
     * focus.
     */
    private Boolean isload = true;
    private RelativeLayout header;
    /**
     * Seconds left before the code can be requested again. The worker thread decrements it, and
     * the 1011 message resets it.
     */
    private int seconds = 60;
    private LinearLayout ll_right;
    private TextView tv_right;

    /**
     * Created while the activity is built on the main thread, so handleMessage runs there and may
     * touch views. Message 1010 carries the remaining seconds in arg1, and message 1011 ends the
     * countdown.
     */
    private Handler callback = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1010:
                    btn_send_verifycode.setText("(" + msg.arg1 + ")");
                    break;
                case 1011:
                    btn_send_verifycode.setEnabled(true);
                    btn_send_verifycode.setText("重新发送");
                    // Resets the counter so the next startSend again counts a full 60 seconds.
                    seconds = 60;
                    break;
            }
        }
    };


    @Override
    public void initParam(Bundle bundle) {
        isSetStatusBar = true;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_user_bindphone;
    }


    @Override
    public void dealLogicBeforeInitUI() {

    }

    @Override
    public void InitUI() {
        center_title = (TextView) findViewById(R.id.center_title);
        header = (RelativeLayout) findViewById(R.id.header);
        ll_right = (LinearLayout) findViewById(R.id.ll_right);
        tv_right = (TextView) findViewById(R.id.tv_right);

        et_phone = (EditText) findViewById(R.id.user_phone);
        et_verifycode = (EditText) findViewById(R.id.user_verifycode);
        btn_send_verifycode = (Button) findViewById(R.id.btn_send_verifycode);
        btn_submit = (Button) findViewById(R.id.btn_submit);

        // ll_right holds the skip action, whose label is set in InitData.
        ll_right.setVisibility(View.VISIBLE);
    }

    @Override
    public void InitData() {
        center_title.setText(getResources().getString(R.string.activity_userbindphone_title));
        tv_right.setText("跳过");
    }

    @Override
    public void InitListener() {
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Skipping sends the same broadcast as a successful bind, so receivers cannot tell the two
        // apart.
        ll_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent("android.intent.action.user_userloginsuccess");
                sendBroadcast(intent);
                finish();
            }
        });
        btn_send_verifycode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phonenum = et_phone.getText().toString();
                if (phonenum.equalsIgnoreCase("")) {
                    CustomToAst.ShowToast(UserBindPhoneActivity.this, "手机号不能为空");
                    return;
                }
                if (!LeDuUtil.isMobile(phonenum)) {
                    CustomToAst.ShowToast(UserBindPhoneActivity.this, "请输入正确的手机号");
                    return;
                }
                // The code type "3" is passed unchanged to UserDataService.GetPhoneVerifyCode.
                GetVerifyCode(phonenum, "3");
            }
        });
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String phonenum = et_phone.getText().toString();
                final String verifycode = et_verifycode.getText().toString();
                if (phonenum.equalsIgnoreCase("")) {
                    CustomToAst.ShowToast(UserBindPhoneActivity.this, "手机号不能为空");
                    return;
                }
                if (!LeDuUtil.isMobile(phonenum)) {
                    CustomToAst.ShowToast(UserBindPhoneActivity.this, "请输入正确的手机号");
                    return;
                }
                if (verifycode.equalsIgnoreCase("")) {
                    CustomToAst.ShowToast(UserBindPhoneActivity.this, "验证码不能为空");
                    return;
                }
                // doInBackground makes the network call, and onPostExecute handles the result on
                // the main thread. A null result counts as a request failure, code 0 as success,
                // and any other code shows the server's message.
                new AsyncTask<Object, Object, ObjectParsing<BaseParsing>>() {
                    @Override
                    protected void onPostExecute(ObjectParsing<BaseParsing> result) {
                        super.onPostExecute(result);
                        if (result != null) {
                            if (result.getCode() == 0) {
                                hideSoftInput();
                                Intent intent = new Intent("android.intent.action.user_userloginsuccess");
                                sendBroadcast(intent);
                                finish();
                            } else {
                                CustomToAst.ShowToast(UserBindPhoneActivity.this, result.getMessage());
                                hideSoftInput();
                            }
                        } else {
                            CustomToAst.ShowToast(UserBindPhoneActivity.this, "更新账户出错，请检查后重试");
                        }
                    }

                    @Override
                    protected ObjectParsing<BaseParsing> doInBackground(Object... params) {
                        return UserDataService.UserBindPhone(UserBindPhoneActivity.this, phonenum, verifycode);
                    }
                }.execute();
            }
        });
    }

    /**
     * Requests a code for the given phone number and type. The button is disabled and the
     * countdown starts only when the result has code 0; on any failure the button stays enabled so
     * the user can retry at once.
     */
    private void GetVerifyCode(final String phonenum, final String codetype) {
        new AsyncTask<Object, Object, ObjectParsing<Object>>() {
            @Override
            protected void onPostExecute(ObjectParsing<Object> result) {
                super.onPostExecute(result);
                if (result != null) {
                    if (result.getCode() == 0) {
                        // Once disabled here, the button is enabled again only by the 1011 message
                        // at the end of the countdown.
                        btn_send_verifycode.setEnabled(false);
                        startSend();
                        CustomToAst.ShowToast(UserBindPhoneActivity.this, result.getMessage());
                    } else {
                        CustomToAst.ShowToast(UserBindPhoneActivity.this, result.getMessage());
                    }
                } else {
                    CustomToAst.ShowToast(UserBindPhoneActivity.this, "验证码获取失败，请稍后再试或者重新提交");
                }
            }

            @Override
            protected ObjectParsing<Object> doInBackground(Object... params) {
                return UserDataService.GetPhoneVerifyCode(UserBindPhoneActivity.this, phonenum, codetype);
            }
        }.execute();
    }

    /**
     * Returns early while a countdown thread is alive, so two threads never decrement seconds
     * together.
     */
    private void startSend() {
        if (verifycodeThread != null && verifycodeThread.isAlive()) {
            return;
        }
        verifycodeThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // With seconds at 60, the loop waits one second, posts 60 and drops to 59. The
                    // final pass posts 1 and leaves 0, so the loop ends after about 60 seconds and
                    // posts 1011.
                    while (seconds > 0) {
                        synchronized (this) {
                            // Here this is the Runnable, so the timed wait works as a one-second
                            // pause that an interrupt can cut short. wait requires its monitor to
                            // be held, which is why the call sits inside synchronized.
                            this.wait(1000);
                        }
                        Message msg = Message.obtain();
                        msg.what = 1010;
                        msg.arg1 = seconds;
                        callback.sendMessage(msg);
                        seconds--;
                    }
                    Message msg = Message.obtain();
                    msg.what = 1011;
                    callback.sendMessage(msg);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        verifycodeThread.start();
    }

    private Thread verifycodeThread;

    @Override
    protected void onDestroy() {
        if (verifycodeThread != null) {
            verifycodeThread.interrupt();
        }
        // Removes queued countdown messages so handleMessage does not update the button after the
        // activity is destroyed.
        callback.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && isload) {
            isload = false;
            InitData();
        }
    }
}
