/*
 * Shows a screen between two chapters with the book and chapter names, an optional ad in the
 * container, and a countdown that keeps the read button disabled and the back key swallowed until
 * it ends. Its settings come from the AdInfo taken from the application in initParam, which
 * getLayoutRes and InitData both read. A receiver closes the screen on a hide-ad broadcast, and
 * leaving through the read button or an allowed back press broadcasts the current seconds value.
 */
package com.ralbezo.core.booklib.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbezo.core.R;
import com.ralbezo.core.booklib.base.BaseActivity;
import com.ralbezo.core.booklib.base.CommandHelper;
import com.ralbezo.core.booklib.base.CustumApplication;
import com.ralbezo.core.booklib.entity.ad.AdInfo;
import com.ralbezo.core.booklib.utility.StringUtils;
import com.ralbezo.core.booklib.utility.ad.AdUtility;

public class ChapterTurnActivity extends BaseActivity{

	private ViewGroup container;
	private TextView text_bookname,text_chaptername,text_nextchaptername,text_countdown;
	private FrameLayout go_read;
	private ImageView go_removead;
	private CustumApplication application = null;
	private int seconds = 5;
	private AdUtility adUtility = null;
	private String bookid = "0",bookname ="",chaptername="",nextchaptername="";
	private CommandHelper helper = null;
	private boolean canback = false;
	private AdInfo adinfo = null;
	private LinearLayout ll_countdown;
	@Override
	public void initParam(Bundle savedInstanceState) {
		
		isSetStatusBar = true;
		setFullScreen(true);
		application = (CustumApplication)getApplication();
		bookid = getIntent().getStringExtra("bookid");
		bookname = getIntent().getStringExtra("bookname");
		chaptername = getIntent().getStringExtra("chaptername");
		nextchaptername = getIntent().getStringExtra("nextchaptername");
		// adinfo is dereferenced without null checks in getLayoutRes and InitData, so both need
		// this method to have run first with a non-null result.
		adinfo = application.GetThirdAdInfo(this);
	}

	@Override
	public int getLayoutRes() {
		
		// Only chapter-turn type "1" has a layout; any other value returns 0.
		int layout = 0;
		if(adinfo.getChapterturntype().equalsIgnoreCase("1"))
			layout = R.layout.activity_chapterturn;
		return layout;
	}

	@Override
	public void dealLogicBeforeInitUI() {
		
		helper = new CommandHelper(ChapterTurnActivity.this,null);
		adUtility = new AdUtility(this,null);
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.hidead.received");
		filter.addAction("android.intent.action.showad.received");
		// Registered here and unregistered in onDestroy.
		registerReceiver(mReceiver, filter);
	}

	@Override
	public void InitUI() {

		text_bookname = (TextView) findViewById(R.id.text_bookname);
		text_chaptername = (TextView) findViewById(R.id.chaptername);
		text_nextchaptername = (TextView) findViewById(R.id.nextchaptername);
		go_read = (FrameLayout) findViewById(R.id.go_read);
		text_countdown = (TextView) findViewById(R.id.text_countdown);
		go_removead = (ImageView) findViewById(R.id.go_removead);
		container = (ViewGroup) this.findViewById(R.id.container);
		ll_countdown = (LinearLayout) this.findViewById(R.id.ll_countdown);
		// The read button starts disabled and is enabled only when the countdown ends or the
		// configured time is zero. InitData is called from here, after the views are found.
		go_read.setEnabled(false);
		InitData();
	}

	@Override
	public void InitData() {
		
		text_bookname.setText(bookname);
		text_chaptername.setText(chaptername);
		text_nextchaptername.setText(nextchaptername);
		if(StringUtils.isNotNull(adinfo.getShowchapterturn()) && adinfo.getShowchapterturn().equalsIgnoreCase("1"))
		{
			adUtility.ad_chapterturn(container);
		}
		// A configured value replaces the default of 5; parseInt throws on a non-numeric value.
		if(StringUtils.isNotNull(adinfo.getChapterturnseconds()))
			seconds = Integer.parseInt(adinfo.getChapterturnseconds());
		// A zero setting unlocks everything at once, but the tick below is still posted; it takes
		// seconds to -1 and runs the unlock branch again.
		if(seconds == 0)
		{
			canback = true;
			ll_countdown.setVisibility(View.GONE);
			go_read.setBackgroundResource(R.mipmap.btn_countdown_select);
			go_removead.setBackgroundResource(R.mipmap.btn_noadv_select);
			go_read.setEnabled(true);
		}
		text_countdown.setText(seconds+"");
		// Each tick is posted one second after the last, so with 5 seconds the display reads 4, 3,
		// 2, 1 and the unlock comes on the fifth tick, about five seconds after InitData.
		handler.postDelayed(runnable, 1000);
	}

	@Override
	public void InitListener() {
		
		go_removead.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				helper.ToFreeAdActivity(bookid,true,false);
			}
		});
		go_read.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// seconds goes as a string; after the countdown ends it is "0", or "-1" once a
				// tick has run with a zero setting.
				Intent intent = new Intent("android.intent.action.ad.chaptertrun.back.received");
				intent.putExtra("seconds", seconds+"");
				sendBroadcast(intent);
				finish();
			}
		});
		
	}
	
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			
			// The action is matched ignoring case; the show-ad action is registered but triggers
			// nothing.
			if(action.equalsIgnoreCase("android.intent.action.hidead.received"))
			{
				finish();
			}
			else if(action.equalsIgnoreCase("android.intent.action.showad.received"))
			{
				
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mReceiver != null) unregisterReceiver(mReceiver);
	}
	
	Handler handler = new Handler();
	Runnable runnable = new Runnable() 
	{
	    @Override
	    public void run() {
	   
	        seconds--;
	        if(seconds<=0)//倒计时结束，允许返回并启用阅读按钮
	        {
	        	
	        	text_countdown.setText(seconds+"");
	        	canback = true;
	        	ll_countdown.setVisibility(View.GONE);
	        	go_read.setBackgroundResource(R.mipmap.btn_countdown_select);
	        	go_removead.setImageResource(R.mipmap.btn_noadv_select);
	        	go_read.setEnabled(true);
	    		// The countdown stops because this branch does not post the runnable again;
	    		// removeCallbacks drops any other pending copy.
	    		handler.removeCallbacks(this);
	        }
	        else{
	        	text_countdown.setText(seconds+"");
	        	
	        	handler.postDelayed(this, 1000);//倒计时未结束，一秒后再执行
	        }
	       
	    }
	};
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While canback is false the key is consumed and nothing happens. Once it is true, the
		// back broadcast is sent and the key falls through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK  || keyCode == KeyEvent.KEYCODE_HOME) {
			if(canback)
			{
				Intent intent = new Intent("android.intent.action.ad.chaptertrun.back.received");
				intent.putExtra("seconds", seconds+"");
				sendBroadcast(intent);
			}
			else{
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

}
