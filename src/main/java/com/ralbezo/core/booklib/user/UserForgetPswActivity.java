/*
 * Resets a forgotten password using the user's phone number. The phone field is validated locally,
 * and a verification code is requested with code type "2". The new password is then checked for
 * presence, a length of at least 6 and a matching confirmation, and each check marks the account
 * or password fields with an ok or error icon. The password is sent to
 * UserDataService.UserResetPassWord only as its MD5 string, along with the phone number and code.
 * When the code request succeeds, a worker thread counts down the seconds field through the
 * callback Handler, which re-enables the send button at the end. onDestroy interrupts that thread
 * and clears pending messages.
 */
package com.ralbezo.core.booklib.user;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbezo.core.R;
import com.ralbezo.core.booklib.base.BaseActivity;
import com.ralbezo.core.booklib.parser.BaseParsing;
import com.ralbezo.core.booklib.parser.ObjectParsing;
import com.ralbezo.core.booklib.utility.CustomToAst;
import com.ralbezo.core.booklib.utility.LeDuUtil;
import com.ralbezo.core.booklib.utility.MD5Utils;
import com.ralbezo.core.booklib.webservice.UserDataService;

/**
 * 忘记密码页面
 */

public class UserForgetPswActivity extends BaseActivity {
    private EditText et_phonenum;
    private EditText et_verifycode;
    private Button btn_send_verifycode;
    private EditText et_pwd;
    private EditText et_verify_pwd;
    private RelativeLayout rl_submit;
    private TextView center_title;
    /**
     * Makes InitData run once, on the first gain of window focus.
     */
    private Boolean isload = true;
    private RelativeLayout header;
    /**
     * Seconds left in the resend countdown. The worker thread counts it down, and the 1011 message
     * restores it to 60.
     */
    private int seconds = 60;
    private ImageView account_result;
    private ImageView pwd_result;
    private ImageView verify_pwd_result;

    /**
     * Bound to the main thread because the activity constructs it there. Message 1010 shows the
     * remaining seconds from arg1 on the button, and message 1011 re-enables the button.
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
                    // Restores the full count so that a later resend starts again from 60.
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
        return R.layout.activity_user_forget_psw;
    }


    @Override
    public void dealLogicBeforeInitUI() {

    }

    @Override
    public void InitUI() {
        center_title = (TextView) findViewById(R.id.center_title);
        header = (RelativeLayout) findViewById(R.id.header);
        rl_submit = (RelativeLayout) findViewById(R.id.submit_layout);

        et_phonenum = (EditText) findViewById(R.id.input_phonenum);
        btn_send_verifycode = (Button) findViewById(R.id.btn_send_verifycode);
        et_verifycode = (EditText) findViewById(R.id.input_verifycode);
        et_pwd = (EditText) findViewById(R.id.input_password);
        et_verify_pwd = (EditText) findViewById(R.id.input_verify_password);

        account_result = (ImageView) findViewById(R.id.user_account_result);
        pwd_result = (ImageView) findViewById(R.id.user_password_result);
        verify_pwd_result = (ImageView) findViewById(R.id.user_verify_password_result);
    }

    @Override
    public void InitData() {
        center_title.setText(getResources().getString(R.string.activity_userforgetpsw_title));
    }

    @Override
    public void InitListener() {
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_send_verifycode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phonenum = et_phonenum.getText().toString();
                if (phonenum.equalsIgnoreCase("")) {
                    // The error icon marks the phone field. The ok icon replaces it only once the
                    // phone number passes both checks.
                    account_result.setBackgroundResource(R.mipmap.tip_icon_error);
                    CustomToAst.ShowToast(UserForgetPswActivity.this, "手机号不能为空");
                    return;
                }
                if (!LeDuUtil.isMobile(phonenum)) {
                    account_result.setBackgroundResource(R.mipmap.tip_icon_error);
                    CustomToAst.ShowToast(UserForgetPswActivity.this, "请输入正确的手机号");
                    return;
                }
                account_result.setBackgroundResource(R.mipmap.tip_icon_ok);
                // The code type "2" is passed unchanged to GetPhoneVerifyCode.
                GetVerifyCode(phonenum, "2");
            }
        });
        rl_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String phonenum = et_phonenum.getText().toString();
                final String verifycode = et_verifycode.getText().toString();
                String pwd = et_pwd.getText().toString();
                String verify_pwd = et_verify_pwd.getText().toString();

                // The hash is taken before any check runs. Only this MD5 string, never the typed
                // text, is passed to the reset call.
                final String password = MD5Utils.getMD5Str(pwd);

                if (phonenum.equalsIgnoreCase("")) {
                    account_result.setBackgroundResource(R.mipmap.tip_icon_error);
                    CustomToAst.ShowToast(UserForgetPswActivity.this, "手机号不能为空");
                    return;
                }
                if (!LeDuUtil.isMobile(phonenum)) {
                    account_result.setBackgroundResource(R.mipmap.tip_icon_error);
                    CustomToAst.ShowToast(UserForgetPswActivity.this, "请输入正确的手机号");
                    return;
                }
                account_result.setBackgroundResource(R.mipmap.tip_icon_ok);
                // The code is checked only for being non-empty. Its correctness is left to the
                // server.
                if (verifycode.equalsIgnoreCase("")) {
                    CustomToAst.ShowToast(UserForgetPswActivity.this, "验证码不能为空");
                    return;
                }
                if (pwd.equalsIgnoreCase("")) {
                    pwd_result.setBackgroundResource(R.mipmap.tip_icon_error);
                    CustomToAst.ShowToast(UserForgetPswActivity.this, "密码不能为空");
                    return;
                }
                // Length counts characters, so "12345" fails with the error icon while "123456"
                // passes and shows the ok icon.
                if (pwd.length() < 6) {
                    pwd_result.setBackgroundResource(R.mipmap.tip_icon_error);
                    CustomToAst.ShowToast(UserForgetPswActivity.this, "请设置6位以上的密码");
                    return;
                } else {
                    pwd_result.setBackgroundResource(R.mipmap.tip_icon_ok);
                }
                // This is a case-sensitive exact match, so "abcdef" and "ABCDEF" are rejected as
                // different.
                if (!verify_pwd.equals(pwd)) {
                    verify_pwd_result.setBackgroundResource(R.mipmap.tip_icon_error);
                    CustomToAst.ShowToast(UserForgetPswActivity.this, "两次密码不一致");
                    return;
                } else {
                    verify_pwd_result.setBackgroundResource(R.mipmap.tip_icon_ok);
                }
                // The reset runs in doInBackground, and onPostExecute handles the result on the
                // main thread. Code 0 shows the server message, hides the keyboard and closes the
                // page. Any other code shows the message and keeps the page open, and a null
                // result shows a generic failure toast.
                new AsyncTask<Object, Object, ObjectParsing<BaseParsing>>() {
                    @Override
                    protected void onPostExecute(ObjectParsing<BaseParsing> result) {
                        super.onPostExecute(result);
                        if (result != null) {
                            if (result.getCode() == 0) {
                                CustomToAst.ShowToast(UserForgetPswActivity.this, result.getMessage());
                                hideSoftInput();
                                finish();
                            }else {
                                CustomToAst.ShowToast(UserForgetPswActivity.this,result.getMessage());
                            }
                        } else {
                            CustomToAst.ShowToast(UserForgetPswActivity.this, "重置失败，请稍后再试或者重新提交");
                        }
                    }

                    @Override
                    protected ObjectParsing<BaseParsing> doInBackground(Object... params) {
                        return UserDataService.UserResetPassWord(UserForgetPswActivity.this, phonenum, verifycode, password);
                    }
                }.execute();
            }
        });
    }

    /**
     * Requests a verification code in the background. Only a result with code 0 disables the send
     * button and starts the countdown, so after a failure the user can tap again immediately.
     */
    private void GetVerifyCode(final String phonenum, final String codetype) {
        new AsyncTask<Object, Object, ObjectParsing<Object>>() {
            @Override
            protected void onPostExecute(ObjectParsing<Object> result) {
                super.onPostExecute(result);
                if (result != null) {
                    if (result.getCode() == 0) {
                        // From here on, only the 1011 message at the end of the countdown can
                        // enable the button again.
                        btn_send_verifycode.setEnabled(false);
                        startSend();
                        CustomToAst.ShowToast(UserForgetPswActivity.this, result.getMessage());
                    } else {
                        CustomToAst.ShowToast(UserForgetPswActivity.this, result.getMessage());
                    }
                } else {
                    CustomToAst.ShowToast(UserForgetPswActivity.this, "验证码获取失败，请稍后再试或者重新提交");
                }
            }

            @Override
            protected ObjectParsing<Object> doInBackground(Object... params) {
                return UserDataService.GetPhoneVerifyCode(UserForgetPswActivity.this, phonenum, codetype);
            }
        }.execute();
    }

    /**
     * Does nothing while an earlier countdown thread is still alive, which keeps a single thread
     * writing seconds.
     */
    private void startSend() {
        if (verifycodeThread != null && verifycodeThread.isAlive()) {
            return;
        }
        verifycodeThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Starting at 60, each pass waits one second, posts the current value and then
                    // decrements it. The button shows (60) down to (1), and after 60 passes the
                    // loop exits and posts 1011.
                    while (seconds > 0) {
                        synchronized (this) {
                            // this refers to the Runnable. The timed wait acts as an interruptible
                            // one-second sleep and needs the monitor that synchronized acquires.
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
        // Clears messages the thread already queued so that the button is not updated after
        // destruction.
        callback.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The flag flips on the first focus, so later focus changes do not call InitData again.
        if (hasFocus && isload) {
            isload = false;
            InitData();
        }
    }
}
