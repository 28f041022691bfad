/*
 * Registers a new account from a phone number, an SMS verification code and a password. Listeners
 * wired in InitListener validate the fields, then run network calls in AsyncTasks whose results
 * come back on the main thread. A successful code request starts a worker thread that counts down
 * the shared volatile seconds field and posts messages to the callback Handler, which updates the
 * send button. A successful registration stores the user in the application object, then either
 * hides ads or fetches ad config, binds push, broadcasts login success and closes the screen.
 * onDestroy stops the countdown thread and drops its pending messages.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbezo.core.R;
import com.ralbezo.core.booklib.base.BaseActivity;
import com.ralbezo.core.booklib.base.CommandHelper;
import com.ralbezo.core.booklib.base.CustumApplication;
import com.ralbezo.core.booklib.entity.BookShelfTopRecom;
import com.ralbezo.core.booklib.entity.ad.AdInfo;
import com.ralbezo.core.booklib.entity.user.UserInfo;
import com.ralbezo.core.booklib.parser.ObjectParsing;
import com.ralbezo.core.booklib.utility.CustomToAst;
import com.ralbezo.core.booklib.utility.LeDuUtil;
import com.ralbezo.core.booklib.utility.MD5Utils;
import com.ralbezo.core.booklib.utility.PushUtils;
import com.ralbezo.core.booklib.utility.StringUtils;
import com.ralbezo.core.booklib.webservice.UserDataService;

public class UserRegisterActivity extends BaseActivity {

    private RelativeLayout header_close;
    private TextView tv_terms;
    private Button register;
    private CommandHelper helper;

    @Override
    public void initParam(Bundle parms) {
        // Only sets the inherited full-screen flag; parms is not read.
        isAllowFullScreen = true;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_user_register;
    }

    @Override
    public void dealLogicBeforeInitUI() {
        // callback is a field initializer, so it already exists when this runs; the helper later
        // handles the terms link and hiding ads.
        helper = new CommandHelper(this, callback);
    }

    @Override
    public void InitUI() {
        header_close = (RelativeLayout) findViewById(R.id.header_close);
        register = (Button) findViewById(R.id.user_register);
        et_phonenum = (EditText) findViewById(R.id.user_phonenum);
        btn_send_verifycode = (Button) findViewById(R.id.btn_send_verifycode);
        et_verifycode = (EditText) findViewById(R.id.user_verifycode);
        et_pwd = (EditText) findViewById(R.id.user_pwd);
        nickname_result = (ImageView) findViewById(R.id.user_nickname_result);
        pwd_result = (ImageView) findViewById(R.id.user_pwd_result);
        user_register_appname = (TextView) findViewById(R.id.user_register_appname);
        tv_terms = (TextView) findViewById(R.id.user_register_terms);
    }

    @Override
    public void InitData() {
        // Also called from onWindowFocusChanged on first focus, so the label text is set at most
        // twice and always to the same value.
        user_register_appname.setText("我同意" + getResources().getString(R.string.app_name));
    }

    @Override
    public void InitListener() {

        header_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Closing the screen is the only action of the header's close area.
                    UserRegisterActivity.this.finish();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        btn_send_verifycode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String phonenum = et_phonenum.getText().toString();
                // The number is checked for emptiness first, then for mobile format; each failure
                // marks the icon as an error and stops before any request is made.
                if (phonenum.equalsIgnoreCase("")) {
                    nickname_result.setBackgroundResource(R.mipmap.tip_icon_error);
                    CustomToAst.ShowToast(UserRegisterActivity.this, "手机号不能为空");
                    return;
                }
                if (!LeDuUtil.isMobile(phonenum)) {
                    nickname_result.setBackgroundResource(R.mipmap.tip_icon_error);
                    CustomToAst.ShowToast(UserRegisterActivity.this, "请输入正确的手机号");
                    return;
                }
                nickname_result.setBackgroundResource(R.mipmap.tip_icon_ok);
                //1:注册代码类型
                GetVerifyCode(phonenum, "1");
            }
        });
        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String phonenum = et_phonenum.getText().toString();
                final String verifycode = et_verifycode.getText().toString();
                String pwd = et_pwd.getText().toString();
                // The MD5 hash is what gets sent, while the checks below still run on the raw text
                // typed by the user.
                final String password = MD5Utils.getMD5Str(pwd);
                if (phonenum.equalsIgnoreCase("")) {
                    nickname_result.setBackgroundResource(R.mipmap.tip_icon_error);
                    CustomToAst.ShowToast(UserRegisterActivity.this, "手机号不能为空");
                    return;
                }
                if (!LeDuUtil.isMobile(phonenum)) {
                    nickname_result.setBackgroundResource(R.mipmap.tip_icon_error);
                    CustomToAst.ShowToast(UserRegisterActivity.this, "请输入正确的手机号");
                    return;
                }
                nickname_result.setBackgroundResource(R.mipmap.tip_icon_ok);
                // The code is only checked for being non-empty; whether it matches is left to the
                // server's reply.
                if (verifycode.equalsIgnoreCase("")) {
                    CustomToAst.ShowToast(UserRegisterActivity.this, "验证码不能为空");
                    return;
                }

                if (pwd.equalsIgnoreCase("")) {
                    pwd_result.setBackgroundResource(R.mipmap.tip_icon_error);
                    CustomToAst.ShowToast(UserRegisterActivity.this, "密码不能为空");
                    return;
                }
                // Any password of 6 or more characters passes: "12345" is rejected, "123456" is
                // accepted.
                if (pwd.length() < 6) {
                    pwd_result.setBackgroundResource(R.mipmap.tip_icon_error);
                    CustomToAst.ShowToast(UserRegisterActivity.this, "请设置6位以上的密码");
                    return;
                }
                // doInBackground makes the register call off the main thread using the final
                // copies captured above, and onPostExecute then updates the UI on the main thread.
                new AsyncTask<Object, Object, ObjectParsing<UserInfo>>() {

                    @Override
                    protected void onPostExecute(ObjectParsing<UserInfo> result) {
                        super.onPostExecute(result);
                        if (result != null) {
                            // A code of 0 means success, any other code shows the server's
                            // message, and a null result falls through to the generic failure
                            // toast.
                            if (result.getCode() == 0) {
                                //当前已经登录
                                CustumApplication application = (CustumApplication) getApplicationContext();
                                application.SetUserInfo(result.getData());
                                application.setUsercenterneedrefresh(true);
                                // An IsVIP value of 1 hides ads through the helper; any other
                                // value fetches ad config, which may then show ads.
                                if (result.getData().getIsVIP() == 1) {
                                    helper.hidead();
                                } else {
                                    getAdConfigInfo();
                                }
                                if (StringUtils.isNotNull(application.getClientid())) {
                                    //账号绑定
                                    PushUtils.AccountBind(UserRegisterActivity.this, "getuiv2", application.getClientid());
                                }
                                // Receivers registered for this action are told a user is now
                                // logged in before this screen finishes.
                                Intent intent = new Intent("android.intent.action.user_userloginsuccess");
                                sendBroadcast(intent);
                                UserRegisterActivity.this.finish();
                            } else {
                                CustomToAst.ShowToast(UserRegisterActivity.this, result.getMessage());
                            }
                        } else {
                            CustomToAst.ShowToast(UserRegisterActivity.this, "注册失败，请稍后再试或者重新提交");
                        }
                    }

                    @Override
                    protected ObjectParsing<UserInfo> doInBackground(Object... params) {
                        return UserDataService.UserRegister(UserRegisterActivity.this, 1, phonenum, verifycode, password);
                    }
                }.execute();
            }
        });
        tv_terms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The terms link goes through the helper's generic operation path, as an "openweb"
                // operation whose parameter is the agreement address from the inherited
                // application field.
                BookShelfTopRecom topRecom = new BookShelfTopRecom();
                topRecom.setRecomOp("openweb");
                topRecom.setOpPara(application.GetAppAgreement(UserRegisterActivity.this));
                helper.HandleOp(topRecom);
            }
        });
    }

    /**
     * 获取手机验证码
     *
     * @param phonenum
     * @param codetype
     */
    private void GetVerifyCode(final String phonenum,final String codetype) {
        // On success the button is disabled before the countdown starts, so it cannot be tapped
        // again while the countdown runs; the server's message is shown on success and on failure.
        new AsyncTask<Object, Object, ObjectParsing<Object>>() {
            @Override
            protected void onPostExecute(ObjectParsing<Object> result) {
                super.onPostExecute(result);
                if (result != null) {
                    if (result.getCode() == 0) {
                        btn_send_verifycode.setEnabled(false);
                        startSend();
                        CustomToAst.ShowToast(UserRegisterActivity.this, result.getMessage());

                    } else {
                        CustomToAst.ShowToast(UserRegisterActivity.this, result.getMessage());
                    }
                } else {
                    CustomToAst.ShowToast(UserRegisterActivity.this, "验证码获取失败，请稍后再试或者重新提交");
                }
            }

            @Override
            protected ObjectParsing<Object> doInBackground(Object... params) {
                return UserDataService.GetPhoneVerifyCode(UserRegisterActivity.this, phonenum, codetype);
            }
        }.execute();
    }


    /**
     * Counts down from seconds to 1, once per second, sending 1010 with the current value each
     * tick, then sends 1011. With seconds = 60 the button shows (60) after the first second and
     * (1) after sixty, and then seconds is 0, the loop ends and 1011 re-enables the button.
     */
    private void startSend() {
        // This guard prevents a second countdown thread while one is still running, so two threads
        // never decrement seconds at once.
        if (sendThread != null && sendThread.isAlive()) {
            return;
        }
        sendThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (UserRegisterActivity.this.seconds > 0) {
                        // wait needs the Runnable's own monitor held, or it throws
                        // IllegalMonitorStateException; wait(1000) serves as a one-second pause
                        // that interrupt can end early.
                        synchronized (this) {
                            this.wait(1000);
                        }
                        Message message = Message.obtain();
                        message.what = 1010;
                        message.arg1 = UserRegisterActivity.this.seconds;
                        callback.sendMessage(message);
                        UserRegisterActivity.this.seconds--;
                    }
                    Message message = Message.obtain();
                    message.what = 1011;
                    callback.sendMessage(message);

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        sendThread.start();
    }


    private EditText et_phonenum,et_verifycode,et_pwd;
    private Button btn_send_verifycode;
    /**
     * volatile because the worker thread reads and decrements it while the main thread resets it
     * to 60 in the 1011 handler.
     */
    private volatile int seconds =60;
    private Thread sendThread;
    private ImageView nickname_result,pwd_result;
    private TextView user_register_appname;

    /**
     * Created on the main thread without an explicit Looper, so handleMessage runs on the main
     * thread, which lets the worker's messages update views.
     */
    private Handler callback = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1010:
                    // arg1 carries the remaining seconds, shown in parentheses on the button.
                    btn_send_verifycode.setText("(" + msg.arg1 + ")");
                    break;
                case 1011:
                    btn_send_verifycode.setEnabled(true);
                    btn_send_verifycode.setText("重新发送");
                    // Resetting here means the next startSend counts from 60 again.
                    seconds = 60;
                    break;
            }
        }
    };

    /**
     * Makes InitData run only on the first focus gain, not each time the window regains focus.
     */
    private Boolean isload = true;
    //首次获得焦点时加载数据
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if ((hasFocus) && isload) {
            isload = false;
            InitData();
        }
    }

    @Override
    public void onDestroy() {
        if (sendThread != null) {
            // Interrupting ends the thread's timed wait so the countdown loop exits.
            sendThread.interrupt();
        }
        // A null token removes every pending message, so no queued 1010 or 1011 touches the views
        // after destroy.
        callback.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * //获取广告参数
     */
    private void getAdConfigInfo() {
        new AsyncTask<Object, Object, ObjectParsing<AdInfo>>() {
            @Override
            protected ObjectParsing<AdInfo> doInBackground(Object... params) {
                return UserDataService.GetAdInfo(UserRegisterActivity.this);
            }

            @Override
            protected void onPostExecute(ObjectParsing<AdInfo> result) {
                super.onPostExecute(result);
                if (result != null && result.getCode() == 0 && result.getData() != null) {
                    application.SetThirdAdInfo(result.getData());
                    Intent intent = new Intent("android.intent.action.showad.received");
                    sendBroadcast(intent);
                }
            }
        }.execute();
    }

}
