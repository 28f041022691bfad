/*
 * Keeps a periodic chapter-update check running. The first start creates a Timer that fires five
 * minutes later and then every two hours, and each tick, when the network is up, posts a check
 * message to a Handler. The Handler starts a thread that asks the server for updates and, on
 * success, posts the result back as an update message, which another thread writes to the local
 * book records. The service returns START_STICKY, starts itself again from stopService, and
 * onDestroy cancels the timer.
 */
package com.ralbezo.core.booklib.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.ralbezo.core.booklib.entity.TagBooksInfo;
import com.ralbezo.core.booklib.parser.BaseParsing;
import com.ralbezo.core.booklib.parser.ObjectParsing;
import com.ralbezo.core.booklib.utility.NetStatus;
import com.ralbezo.core.booklib.webservice.BookDataService;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 书籍更新检查服务
 */
public class BookUpdateCheckService extends Service {

	private Context ctx;
	private Timer checktimer = null;
	private Intent lastintent=null;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		ctx=this;
	}

	@Override
	public void onDestroy(){
		if (checktimer != null) {
			checktimer.cancel();
			checktimer = null;
		}
		super.onDestroy();
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		lastintent=intent;
		StartNotify();
	}
	

	private void StartNotify() {
		// The null check keeps repeated start requests from creating a second timer; onDestroy
		// resets it to null so a later start can schedule again.
		if (checktimer == null) {
			checktimer = new Timer();
			// 5分钟之后开始，每2小时检查一次
			checktimer.schedule(new TimerTask() {

				@Override
				public void run() {
					if(!NetStatus.isNetworkAvailable(ctx)){
						return;
					}
					try {
						Message msg=new Message();	
						msg.what=CallBack_BookCheck;
						handle.sendMessage(msg);
					} catch (Exception e) {
					}
				}
			}, 300000, 7200000);
		}
	}

	private final int CallBack_BookUpdate = 1;
	private final int CallBack_BookCheck=2;
	/**
	 * Created together with the service, so its messages are handled on the main thread's looper;
	 * the network and database work is pushed onto new threads from here.
	 */
	private Handler handle = new Handler() {
		public void handleMessage(android.os.Message msg) {
			try {
				switch (msg.what) {
				case CallBack_BookUpdate:
					final String bookids = (String) msg.obj;
					// 刷新缓存书籍更新信息
					new Thread(new Runnable() {
						@Override
						public void run() {
							TagBooksInfo.SetBookUpdate(ctx, bookids);
						}
					}).start();
					break;
				case CallBack_BookCheck:
					new Thread(new Runnable() {
						@Override
						public void run() {
							ObjectParsing<BaseParsing> userinfo =BookDataService.CheckBookChapterUpdate(ctx);
							if(userinfo!=null && userinfo.getCode()==0 && userinfo.getData()!=null){
								Message msg=new Message();
								msg.what=CallBack_BookUpdate;
								msg.obj=userinfo.getData();
								handle.sendMessage(msg);
							}
						}
					}).start();
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	public int onStartCommand(Intent intent, int flags, int startId) {
		lastintent=intent;
		StartNotify();
	    return START_STICKY;
	}
	
	/**
	 * Starts the service again with the last intent received by onStart or onStartCommand, then
	 * returns false.
	 */
	public boolean stopService(Intent name) {
		startService(lastintent);
		return false;
	}
	
}
