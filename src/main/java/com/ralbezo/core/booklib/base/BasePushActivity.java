/*
 * Base activity that receives AppNotifyInfo events on the main thread and forwards payment
 * results. It registers with EventBus in onCreate and onResume and unregisters in onPause and
 * onDestroy, so only a resumed activity handles notifications. HandleNotification picks an action
 * by notify type: a CommandHelper popup, picture, ad-hiding or activity call, or a centered toast.
 * onActivityResult turns a result code of 1 into a message on the callback handler, which passes
 * the message's object to PayUtility.HandleWeiXinPayResult. PayUtility and CommandHelper are both
 * built with this same handler.
 */
package com.ralbezo.core.booklib.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;

import com.ralbezo.core.booklib.entity.AppNotifyInfo;
import com.ralbezo.core.booklib.pay.PayUtility;
import com.ralbezo.core.booklib.utility.CustomToAst;
import com.ralbezo.core.booklib.utility.StringUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BasePushActivity extends Activity {

	private CommandHelper helper=null;

	private PayUtility paytool = null;

	protected  CustumApplication application;

	/**
	 * msg.what is not checked. Any message with a non-null obj is passed as a string to the pay
	 * result handler.
	 */
	private Handler callback = new Handler(){
		public void handleMessage(Message msg) {
			int WhatOP = msg.what;
			
			if (msg.obj==null) {
				return;
			}
			String backdata = msg.obj.toString();
			paytool.HandleWeiXinPayResult(backdata);

		}
	};

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = (CustumApplication) getApplicationContext();
		// Registered here and again in onResume, where an isRegistered guard avoids registering
		// twice.
		EventBus.getDefault().register(this);
		paytool = new PayUtility();
		// The pay utility is set up before the helper, and both get the same callback handler.
		paytool.InitUtility(this,callback);

		helper = new CommandHelper(this,callback);
	}



	/**
	 * 接收通知消息对象的回调方法
	 * @param appnotify
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(AppNotifyInfo appnotify){
		// Events that are null or have an empty notify number are dropped.
		if (appnotify!=null && StringUtils.isNotNull(appnotify.getNotifyNO())){
			HandleNotification(appnotify);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}

		if (paytool != null) {
			paytool.UnInitUtility(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Unregistering on pause stops background activities from handling notifications. onResume
		// registers again.
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	/**
	 *  功能描述: 按通知类型处理通知消息
	 * @param notifyinfo
	 */
	public void HandleNotification(AppNotifyInfo notifyinfo){
		try {
			// Types are compared ignoring case. Any exception in the branches, such as a null
			// type, is caught and printed.
			if (notifyinfo.getNotifyType().equalsIgnoreCase("footnotify")) {
				//底部提示
				helper.ShowNotiftyPop(false,notifyinfo);
			}else if (notifyinfo.getNotifyType().equalsIgnoreCase("topnotify")) {
				//顶部提示
				helper.ShowNotiftyPop(true,notifyinfo);
			}else if(notifyinfo.getNotifyType().equalsIgnoreCase("picnotify")){
				//图片提示
				helper.ShowNotifyPic(notifyinfo);
			}else if(notifyinfo.getNotifyType().equalsIgnoreCase("message")){
				if (notifyinfo.getNotifyData()!=null && StringUtils.isNotNull(notifyinfo.getNotifyData().getDisplaytime())) {
					// displaytime is in seconds; for example "3" gives 3000 ms. A non-numeric
					// value throws, the outer catch handles it, and no toast is shown.
					int miliseconds = Integer.parseInt(notifyinfo.getNotifyData().getDisplaytime())*1000;
					CustomToAst.showCentreToast(this, notifyinfo.getNotifyContent(), miliseconds);
				}else{
					CustomToAst.showCentreToast(this, notifyinfo.getNotifyContent(), 0);
				}
			} else if(notifyinfo.getNotifyType().equalsIgnoreCase("hidead")) {
				helper.hidead();

			} else{// 其余类型都交给 toNotifyActivity 处理
				// Every type not matched above goes to toNotifyActivity.
				helper.toNotifyActivity(notifyinfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 1 with an intent is handled. Missing extras throw, and the exception is
		// caught here.
		if (resultCode == 1) {
			if (data!=null) {
				try {
					String pay_result = data.getExtras().getString("pay_result");
					Message msg = new Message();
					// The handler ignores this what value and acts only on obj.
					msg.what = 10000624;
					msg.obj = pay_result;
					callback.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
}
