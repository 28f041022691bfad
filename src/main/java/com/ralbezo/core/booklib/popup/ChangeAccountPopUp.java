/*
 * Activity that binds the account to a new phone number. The user enters a phone number, requests
 * an SMS code, then enters that code and a new password and submits. The ChangeAccountInfo extra
 * supplies the hint text, and every server call runs in an AsyncTask through UserDataService. A
 * successful code request starts a background countdown thread that posts ticks to the callback
 * handler, which updates the send button and finally re-enables it. The seconds field is shared
 * between that thread and the handler; onDestroy stops the thread and drops any queued messages.
 */
package com.ralbezo.core.booklib.popup;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbezo.core.R;
import com.ralbezo.core.booklib.base.CustumApplication;
import com.ralbezo.core.booklib.entity.user.ChangeAccountInfo;
import com.ralbezo.core.booklib.entity.user.UserInfo;
import com.ralbezo.core.booklib.interfaces.IActivityInterface;
import com.ralbezo.core.booklib.parser.ObjectParsing;
import com.ralbezo.core.booklib.user.UserLoginActivity;
import com.ralbezo.core.booklib.utility.CustomToAst;
import com.ralbezo.core.booklib.utility.LeDuUtil;
import com.ralbezo.core.booklib.utility.MD5Utils;
import com.ralbezo.core.booklib.utility.StringUtils;
import com.ralbezo.core.booklib.webservice.UserDataService;

public class ChangeAccountPopUp extends Activity implements IActivityInterface {

	protected CustumApplication	application			= null;
	private RelativeLayout header = null;
	private TextView binding_phone_hint = null;
	private EditText changeaccount_phone_et = null;
	private EditText changeaccount_verifycode_et = null;
	private EditText changeaccount_pw_et = null;
	private TextView changeaccount_code_send = null;
	private TextView btn_cancel = null;
	private TextView btn_submit = null;
	
	/**
	 * Countdown start value. The thread decrements it, and the 1011 message resets it to 60 for
	 * the next request.
	 */
	private int seconds = 60;
	private ChangeAccountInfo info = null;

	@Override
	protected void onCreate(
			@Nullable
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_changeaccount);
		application = (CustumApplication) getApplicationContext();
		// Read before InitData, which shows its confirm message. It is null when the extra is
		// absent.
		info = (ChangeAccountInfo)getIntent().getSerializableExtra("info");
		InitUI();

		InitData();

		InitListener();
	}

	@TargetApi(5)
	private void SetOutAnmi() {
		// Called right after finish, so these animations replace the default closing transition.
		this.overridePendingTransition(android.R.anim.fade_in, R.anim.activityout);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes with the custom exit animation and consumes the event; other keys get the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			SetOutAnmi();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private Handler callback = new Handler(){

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			// One tick: shows the remaining seconds in brackets, for example (60) on the first
			// tick.
			case 1010:
				changeaccount_code_send.setText("(" + msg.arg1 + ")");
				break;
			// Countdown finished: the send button becomes usable again and seconds goes back to
			// its start value.
			case 1011:

				changeaccount_code_send.setEnabled(true);
				changeaccount_code_send.setText("重新发送");
				seconds = 60;
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void InitUI() {

		this.header=(RelativeLayout)findViewById(R.id.header);
		this.binding_phone_hint=(TextView)findViewById(R.id.binding_phone_hint);
		this.changeaccount_phone_et=(EditText)findViewById(R.id.changeaccount_phone_et);
		this.changeaccount_verifycode_et=(EditText)findViewById(R.id.changeaccount_verifycode_et);
		this.changeaccount_pw_et=(EditText)findViewById(R.id.changeaccount_pw_et);
		this.changeaccount_code_send=(TextView)findViewById(R.id.changeaccount_code_send);
		this.btn_cancel=(TextView)findViewById(R.id.btn_cancel);
		this.btn_submit=(TextView)findViewById(R.id.btn_submit);
	}

	@Override
	public void InitData() {
		// Keeps the layout's default hint when info is null or StringUtils.isNotNull rejects the
		// message.
		if(info != null && StringUtils.isNotNull(info.getComfirmMessage())){
			this.binding_phone_hint.setText(info.getComfirmMessage());
		}
	}

	@Override
	public void InitListener() {

		this.header.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				finish();
				SetOutAnmi();
			}
		});

		this.btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// Cancel opens the login screen rather than only closing this one.
				Intent intent = new Intent(ChangeAccountPopUp.this, UserLoginActivity.class);
				startActivity(intent);
				finish();
				SetOutAnmi();
			}
		});

		this.changeaccount_code_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				String phonestr = changeaccount_phone_et.getText().toString();

				// The phone number must be non-empty and pass LeDuUtil.isMobile before a code is
				// requested. The code type "3" is passed through unchanged.
				if(phonestr.equalsIgnoreCase("")){

					CustomToAst.ShowToast(ChangeAccountPopUp.this, "手机号不能为空");
					return;
				}

				if(!LeDuUtil.isMobile(phonestr)){

					CustomToAst.ShowToast(ChangeAccountPopUp.this, "请输入正确的手机号");
					return;
				}

				GetVerifyCode(phonestr, "3");
			}
		});

		this.btn_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				final String phonenum = changeaccount_phone_et.getText().toString();
				final String verifycode = changeaccount_verifycode_et.getText().toString();
				final String pwdstr = changeaccount_pw_et.getText().toString();

				// The checks stop at the first failure, each with its own toast, in this order:
				// phone, phone format, code, password.
				if (phonenum.equalsIgnoreCase("")) {

					CustomToAst.ShowToast(ChangeAccountPopUp.this, "手机号不能为空");
					return;
				}

				if(!LeDuUtil.isMobile(phonenum)){

					CustomToAst.ShowToast(ChangeAccountPopUp.this, "请输入正确的手机号");
					return;
				}

				if (verifycode.equalsIgnoreCase("")) {

					CustomToAst.ShowToast(ChangeAccountPopUp.this, "验证码不能为空");
					return;
				}

				if (pwdstr.equalsIgnoreCase("")) {

					CustomToAst.ShowToast(ChangeAccountPopUp.this, "密码不能为空");
					return;
				}

				AsyncTask<Object, Object, ObjectParsing<UserInfo>> task = new AsyncTask<Object, Object, ObjectParsing<UserInfo>>() {

					@Override
					protected void onPostExecute(ObjectParsing<UserInfo> result) {
						super.onPostExecute(result);

						// A null result gets a generic failure toast. Code 0 shows the server
						// message and closes the screen; other codes keep it open for another try.
						if (result != null) {

							if (result.getCode() == 0) {

								CustomToAst.ShowToast(ChangeAccountPopUp.this, result.getMessage());
								finish();
								SetOutAnmi();
							} else
								CustomToAst.ShowToast(ChangeAccountPopUp.this, result.getMessage());
						} else
							CustomToAst.ShowToast(ChangeAccountPopUp.this, "绑定手机号码失败，请稍候重试！");
					}
					@Override
					protected ObjectParsing<UserInfo> doInBackground(Object... params) {

						// The password is hashed with MD5Utils first, and only the hash is passed
						// on. The nickname comes from the logged-in user held by the application.
						String newPwd = MD5Utils.getMD5Str(pwdstr);
						return UserDataService.UserUpdateInfo(ChangeAccountPopUp.this, application.GetUserInfo(ChangeAccountPopUp.this).getNickName(), phonenum, verifycode, newPwd);
					}
				};

				task.execute();
			}
		});

	}

	private void GetVerifyCode(final String phonenum, final String codetype) {

		AsyncTask<Object, Object, ObjectParsing<Object>> verifyTask = new AsyncTask<Object, Object, ObjectParsing<Object>>() {

			@Override
			protected void onPostExecute(ObjectParsing<Object> result) {
				super.onPostExecute(result);

				if (result != null) {
					if (result.getCode() == 0) {
						// The button is disabled only after the server accepts the request, and
						// stays disabled until the countdown's 1011 message.
						changeaccount_code_send.setEnabled(false);
						startSend();
						CustomToAst.ShowToast(ChangeAccountPopUp.this, result.getMessage());
					} else {
						CustomToAst.ShowToast(ChangeAccountPopUp.this, result.getMessage());
					}
				} else {
					CustomToAst.ShowToast(ChangeAccountPopUp.this, "验证码获取失败，请稍后再试或者重新提交");
				}
			}

			@Override
			protected ObjectParsing<Object> doInBackground(Object... params) {
				return UserDataService.GetPhoneVerifyCode(ChangeAccountPopUp.this, phonenum, codetype);
			}
		};

		verifyTask.execute();
	}

	private void startSend() {
		// At most one countdown thread runs. A second successful request while one is alive starts
		// no new thread.
		if (sendThread != null && sendThread.isAlive()) {
			return;
		}
		sendThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Traced from 60: each pass waits a second, posts the current value, then
					// decrements. The button therefore shows (60) down to (1) over about 60
					// seconds before the 1011 message ends the countdown.
					while (seconds > 0) {
						synchronized (this) {
							// Waiting on the Runnable's own monitor works as an interruptible
							// one-second pause. An interrupt throws and ends the thread without
							// sending the 1011 message.
							wait(1000);
						}
						Message msg = Message.obtain();
						msg.what = 1010;
						msg.arg1 = seconds;
						callback.sendMessage(msg);
						seconds -= 1;
					}
					Message msg = Message.obtain();
					msg.what = 1011;
					callback.sendMessage(msg);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		});
		sendThread.start();
	}

	private Thread sendThread;

	@Override
	protected void onDestroy() {
		// Interrupting ends the countdown loop, and removing queued messages stops late ticks from
		// touching the views of a destroyed activity.
		if (sendThread != null) {
			sendThread.interrupt();
		}
		callback.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
