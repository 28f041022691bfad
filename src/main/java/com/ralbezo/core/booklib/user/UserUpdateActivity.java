/*
 * Lets a signed-in user change nickname, phone and password, with each change gated by an SMS
 * verification code. Loading starts from onWindowFocusChanged, which calls InitData once. InitData
 * fetches the current account data in the background and posts it to the callback Handler, which
 * fills the fields. The send-code button requests a code and, on success, starts a countdown
 * thread that posts tick and finish messages to the same Handler. Submit validates the input,
 * sends the update with an MD5-hashed password, and stores the returned user in the application.
 * onDestroy stops the thread and clears queued messages.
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
import com.ralbezo.core.booklib.entity.AlertDialogInfo;
import com.ralbezo.core.booklib.entity.user.UserInfo;
import com.ralbezo.core.booklib.entity.user.UserUpdateInfo;
import com.ralbezo.core.booklib.interfaces.IAlertDialogListener;
import com.ralbezo.core.booklib.parser.ObjectParsing;
import com.ralbezo.core.booklib.popup.AlertDialogPopUp;
import com.ralbezo.core.booklib.utility.Constant;
import com.ralbezo.core.booklib.utility.CustomToAst;
import com.ralbezo.core.booklib.utility.FastClickUtil;
import com.ralbezo.core.booklib.utility.LeDuUtil;
import com.ralbezo.core.booklib.utility.MD5Utils;
import com.ralbezo.core.booklib.utility.StringUtils;
import com.ralbezo.core.booklib.webservice.UserDataService;

public class UserUpdateActivity extends BaseActivity {

    private TextView center_title;
    private RelativeLayout header;

    private EditText et_nickname;
    private EditText et_phone;
    private EditText et_verifycode;
    private EditText et_pwd;

    private Button btn_send_verifycode;

    private ImageView nicknameresult;
    private ImageView phoneresult;
    private ImageView pwdresult;
    private ImageView repwdresult;

    private Button submit;

    /**
     * Stays true until the first window focus, so InitData runs once per activity instance and
     * later focus changes do not fetch again.
     */
    private Boolean isload = true;
    /**
     * Stays null until the background fetch in InitData succeeds; submit refuses to run while it
     * is null.
     */
    private UserUpdateInfo userupdateinfo = null;
    /**
     * Volatile because the countdown thread decrements it while the main thread resets it to 60 in
     * the 1011 case; it counts down from 60 to 0.
     */
    private volatile int seconds = 60;
    /**
     * Kept so startSend can skip starting a second countdown while one is alive, and so onDestroy
     * can interrupt it.
     */
    private Thread countdownThread;

    @Override
    public void initParam(Bundle bundle) {
        isSetStatusBar = true;
    }


    @Override
    public int getLayoutRes() {
        return R.layout.activity_user_updateinfo;
    }

    @Override
    public void InitUI() {
        center_title = (TextView) findViewById(R.id.center_title);
        header = (RelativeLayout)findViewById(R.id.header);

        et_nickname = (EditText) findViewById(R.id.user_nickname);
        et_phone = (EditText) findViewById(R.id.user_phone);
        et_verifycode = (EditText) findViewById(R.id.user_verifycode);
        et_pwd = (EditText) findViewById(R.id.user_pwd);

        nicknameresult = (ImageView) findViewById(R.id.user_nickname_result);
        phoneresult = (ImageView) findViewById(R.id.user_phone_result);
        pwdresult = (ImageView) findViewById(R.id.user_pwd_result);

        submit = (Button) findViewById(R.id.btn_submit);
        btn_send_verifycode = (Button) findViewById(R.id.btn_send_verifycode);
    }

    @Override
    public void dealLogicBeforeInitUI() {

    }

    /**
     * Prefills nickname and phone only when the fetched info has a value that
     * StringUtils.isNotNull accepts; the code and password fields are always left empty.
     */
    private void InitUserInfoUI(){
        if(userupdateinfo!=null && StringUtils.isNotNull(userupdateinfo.getNickName())){
            et_nickname.setText(userupdateinfo.getNickName());
            LeDuUtil.Set_EditTextSelection(et_nickname);
        }
        if(userupdateinfo!=null && StringUtils.isNotNull(userupdateinfo.getPhone())){
            et_phone.setText(userupdateinfo.getPhone());
            LeDuUtil.Set_EditTextSelection(et_phone);
        }
    }

    @Override
    public void InitData() {
        center_title.setText(getResources().getString(R.string.activity_userupdate_title));
        // With no cached user, or a user ID of "0", the activity shows an error toast and closes
        // before any network call is made.
        if(application.GetUserInfo(this)==null || application.GetUserInfo(this).getUserID().equalsIgnoreCase("0")){
            CustomToAst.ShowToast(this, "用户数据获取错误，无法更新账户信息");
            this.finish();
            return;
        }
        // onPostExecute runs on the main thread; only code 0 keeps the activity open, and any
        // other code or a null result shows the error toast and finishes.
        AsyncTask<Object, Object, ObjectParsing<UserUpdateInfo>> task = new AsyncTask<Object, Object, ObjectParsing<UserUpdateInfo>>() {
            @Override
            protected void onPostExecute(ObjectParsing<UserUpdateInfo> result) {
                super.onPostExecute(result);
                if (result != null) {
                    if (result.getCode() == 0) {
                        userupdateinfo = result.getData();
                        // Hands the fill step to the Handler instead of calling InitUserInfoUI
                        // directly, so every view update goes through the same main-thread queue.
                        callback.sendEmptyMessage(Constant.Msg_Activity_PageDataLoad);
                    } else {
                        CustomToAst.ShowToast(UserUpdateActivity.this, "用户数据获取错误，无法更新账户信息");
                        UserUpdateActivity.this.finish();
                    }
                } else {
                    CustomToAst.ShowToast(UserUpdateActivity.this, "用户数据获取错误，无法更新账户信息");
                    UserUpdateActivity.this.finish();
                }
            }

            @Override
            protected ObjectParsing<UserUpdateInfo> doInBackground(Object... params) {
                return UserDataService.GetUserUpdateInfo(UserUpdateActivity.this);
            }
        };
        task.execute();
    }

    /**
     * Created without a Looper argument during activity construction, so it binds to the main
     * thread's looper and every case below may touch views.
     */
    private Handler callback = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Constant.Msg_Activity_PageDataLoad:
                    InitUserInfoUI();
                    break;

                // arg1 holds the seconds value from before the thread decrements it, so the first
                // tick shows (60) after one second and the last shows (1).
                case 1010:
                    //当前秒数
                    btn_send_verifycode.setText("(" + (msg.arg1) + ")");
                    break;

                // End of the countdown: re-enables the button and restores seconds to 60, so a
                // later startSend counts a full minute again.
                case 1011:
                    btn_send_verifycode.setEnabled(true);
                    btn_send_verifycode.setText("重新发送");
                    seconds = 60;
                    break;
            }
        }
    };

    @Override
    public void InitListener() {

        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    UserUpdateActivity.this.finish();
                }catch(Exception ex){
                    ex.printStackTrace();
                }
            }
        });

        btn_send_verifycode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores rapid repeat taps as judged by FastClickUtil, then checks that the phone
                // is present and passes LeDuUtil.isMobile before any request.
                if(FastClickUtil.isFastDoubleClick()){
                    return;
                }
                String phone = et_phone.getText().toString();
                if (phone.equalsIgnoreCase("")) {
                    CustomToAst.ShowToast(UserUpdateActivity.this, "手机号不能为空");
                    return;
                }
                if (!LeDuUtil.isMobile(phone)) {
                    CustomToAst.ShowToast(UserUpdateActivity.this, "请输入正确的手机号");
                    return;
                }

                GetVerifyCode(phone, "3");
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks submission until InitData's fetch has stored userupdateinfo.
                if(userupdateinfo==null){
                    CustomToAst.ShowToast(UserUpdateActivity.this, "用户数据尚未获取，请稍后");
                    return;
                }

                final String nickname = et_nickname.getText().toString();
                final String phone = et_phone.getText().toString();
                final String verifycode = et_verifycode.getText().toString();
                final String password = et_pwd.getText().toString();
                // Resource 0 removes any background from the three result icons before this
                // attempt's checks.
                nicknameresult.setBackgroundResource(0);
                phoneresult.setBackgroundResource(0);
                pwdresult.setBackgroundResource(0);

                // Checks run in order (nickname, phone present, phone format, code), and the first
                // failure shows a toast and stops; the password is not checked, so an empty one is
                // still hashed and sent.
                if (nickname.equalsIgnoreCase("")) {
                    CustomToAst.ShowToast(UserUpdateActivity.this, "昵称不能为空");
                    return;
                }

                if (phone.equalsIgnoreCase("")) {
                    CustomToAst.ShowToast(UserUpdateActivity.this, "手机号不能为空");
                    return;
                }

                if (!LeDuUtil.isMobile(phone)) {
                    CustomToAst.ShowToast(UserUpdateActivity.this, "请输入正确的手机号");
                    return;
                }

                if (verifycode.equalsIgnoreCase("")) {
                    CustomToAst.ShowToast(UserUpdateActivity.this, "验证码不能为空");
                    return;
                }

                AsyncTask<Object, Object, ObjectParsing<UserInfo>> task = new AsyncTask<Object, Object, ObjectParsing<UserInfo>>() {
                    @Override
                    protected void onPostExecute(ObjectParsing<UserInfo> result) {
                        super.onPostExecute(result);
                        if (result != null) {
                            if (result.getCode() == 0) {
                                hideSoftInput();

                                UserInfo userinfo = result.getData();
                                application.SetUserInfo(userinfo);
                                application.setUsercenterneedrefresh(true);

                                AlertDialogInfo dialoginfo = AlertDialogInfo.BuildNoticeAlertDialog("操作成功", "您的资料已经更新，请记住新的资料信息。", false);
                                new AlertDialogPopUp(UserUpdateActivity.this, dialoginfo
                                        .setDialogListener(new IAlertDialogListener() {
                                            @Override
                                            public void onAlertDialogSubmit() {
                                                UserUpdateActivity.this.finish();
                                            }

                                            @Override
                                            public void onAlertDialogCancel() {

                                            }
                                        }))
                                        .ShowPopupFromButton(UserUpdateActivity.this);

                            } else {
                                // A non-zero code shows the server's own message and leaves the
                                // form as entered so the user can correct it.
                                CustomToAst.ShowToast(UserUpdateActivity.this, result.getMessage());

                                hideSoftInput();
                            }
                        } else {//未设置成功
                                CustomToAst.ShowToast(UserUpdateActivity.this, "更新账户出错，请检查后重试");

                        }
                    }

                    @Override
                    protected ObjectParsing<UserInfo> doInBackground(Object... params) {
                        // Hashing happens on the background thread, so UserUpdateInfo receives the
                        // MD5 string and never the typed password.
                        String pwd = MD5Utils.getMD5Str(password);
                        return UserDataService.UserUpdateInfo(UserUpdateActivity.this, nickname, phone, verifycode, pwd);
                    }
                };
                task.execute();
            }
        });

    }

    /**
     * On code 0, disables the send button and starts the countdown; for any other code the
     * server's message is shown and the button stays enabled.
     */
    private void GetVerifyCode(final String phone, final String type) {
        AsyncTask<Object, Object, ObjectParsing<Object>> task = new AsyncTask<Object, Object, ObjectParsing<Object>>() {
            @Override
            protected void onPostExecute(ObjectParsing<Object> objectParsing) {
                super.onPostExecute(objectParsing);

                if (objectParsing != null) {
                    if (objectParsing.getCode() == 0) {
                        btn_send_verifycode.setEnabled(false);
                        startSend();
                        CustomToAst.ShowToast(UserUpdateActivity.this, objectParsing.getMessage());
                    } else {
                        CustomToAst.ShowToast(UserUpdateActivity.this, objectParsing.getMessage());
                    }
                } else {
                    CustomToAst.ShowToast(UserUpdateActivity.this, "验证码获取失败，请稍后再试或者重新提交");
                }
            }

            @Override
            protected ObjectParsing<Object> doInBackground(Object... params) {
                return UserDataService.GetPhoneVerifyCode(UserUpdateActivity.this, phone,type);
            }
        };
        task.execute();
    }

    private void startSend() {
        // A success that arrives while a countdown is still running does not start a parallel
        // thread that would decrement the same seconds field.
        if (countdownThread != null && countdownThread.isAlive()) {
            return;
        }
        countdownThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (seconds > 0) {
                        // wait needs the monitor of the anonymous Runnable, hence the synchronized
                        // block; nothing calls notify, so it acts as an interruptible one-second
                        // sleep.
                        synchronized (this) {
                            this.wait(1000);
                        }
                        Message msg = Message.obtain();
                        msg.what = 1010;
                        msg.arg1 = seconds;
                        callback.sendMessage(msg);

                        // Trace: seconds starts at 60, each pass posts the value and then
                        // decrements it, and after 60 passes (about a minute) it reaches 0 and the
                        // loop ends.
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
        countdownThread.start();
    }

    @Override
    protected void onDestroy() {
        if (countdownThread != null) {
            // The interrupt wakes the pending wait so the thread ends, and clearing the Handler
            // queue drops any ticks still waiting to update views.
            countdownThread.interrupt();
        }
        callback.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // isload is cleared before InitData runs, so any later focus gain skips this branch.
        if (hasFocus && isload) {
            isload = false;
            InitData();
        }
    }

}
