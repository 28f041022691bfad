/*
 * Shows customer-service contact details and ties each contact row to an action. When offline it
 * renders the cached info. When online it fetches from UserDataService on an AsyncTask, caches a
 * successful result and then renders it. HandlePageData copies only non-empty fields into the text
 * views. It also fills the phone, Weixin-id and group-key fields that the click listeners read
 * later.
 */
package com.ralbezo.core.booklib.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbezo.core.R;
import com.ralbezo.core.booklib.base.BaseActivity;
import com.ralbezo.core.booklib.base.CommandHelper;
import com.ralbezo.core.booklib.entity.user.AppKefuInfo;
import com.ralbezo.core.booklib.parser.ObjectParsing;
import com.ralbezo.core.booklib.utility.CustomToAst;
import com.ralbezo.core.booklib.utility.LeDuUtil;
import com.ralbezo.core.booklib.utility.NetStatus;
import com.ralbezo.core.booklib.utility.StringUtils;
import com.ralbezo.core.booklib.webservice.UserDataService;

public class KeFuActivity extends BaseActivity {
	private RelativeLayout header,cs_call,cs_wechat,cs_qqqun;
	private TextView kefu_tel,kefu_weixin,kefu_qqqun,kefu_qq,kefu_worktime,kefu_holidayworktime,kefu_message;
	/**
	 * KefuTel and KefuWeixin stay null until HandlePageData gets a non-empty value, and that null
	 * is what the call and copy listeners pass on.
	 */
	private String KefuTel;
	private String KefuWeixin;
	/**
	 * Starts empty and is replaced only by a non-empty key from the server or the cache.
	 */
	private String kefuQQGroupKey="";
	/**
	 * Created in dealLogicBeforeInitUI and used only by the group-row click listener.
	 */
	private CommandHelper helper = null ;
	@Override
	public int getLayoutRes() {
		return R.layout.popup_kefu;
	}

	@Override
	public void dealLogicBeforeInitUI() {
		helper = new CommandHelper(this, null);
	}

	@Override
	public void initParam(Bundle parms) {

	}

	@Override
	public void InitUI() {
		header=(RelativeLayout)findViewById(R.id.popup_header);
		cs_call=(RelativeLayout)findViewById(R.id.popup_cs_call_rl);
		cs_wechat=(RelativeLayout)findViewById(R.id.popup_cs_wechat_rl);
		cs_qqqun=(RelativeLayout)findViewById(R.id.popup_cs_qqqun_rl);
		kefu_tel=(TextView)findViewById(R.id.kefu_tel);
		kefu_weixin=(TextView)findViewById(R.id.kefu_weixin);
		kefu_qqqun=(TextView)findViewById(R.id.kefu_qqqun);
		kefu_qq=(TextView)findViewById(R.id.kefu_qq);
		kefu_worktime=(TextView)findViewById(R.id.kefu_worktime);
		kefu_holidayworktime=(TextView)findViewById(R.id.kefu_holidayworktime);
		kefu_message=(TextView)findViewById(R.id.kefu_message);
		// Loading is started here, after every view is bound, because HandlePageData writes into
		// those views.
		InitData();
	}

	// 定义AppKefuInfo对象
	private AppKefuInfo info=null;
	@Override
	public void InitData() {
		info= AppKefuInfo.GetAppKefuInfoFromCache(KeFuActivity.this);
		// Offline with no cache leaves the layout's default text; online always fetches, even when
		// a cached copy exists.
		if(!NetStatus.isNetworkAvailable(KeFuActivity.this))
		{
			if(info!=null)
			{
				HandlePageData(info);
			}
		}
		else
		{
			GetAppKefuInfo();
		}
	}

	/***
	 * 获取客服信息
	 */
	private void GetAppKefuInfo()
	{
		// doInBackground runs the request off the main thread, and onPostExecute runs on the main
		// thread, where the views may be touched.
		new AsyncTask<Object, Object, ObjectParsing<AppKefuInfo>>() {
			@Override
			protected void onPostExecute(ObjectParsing<AppKefuInfo> result) {
				super.onPostExecute(result);
				// A null result is dropped silently; code 0 means success, and any other code
				// shows the server's message as a toast.
				if(result!=null)
				{
					if(result.getCode()==0)
					{
						// Cached before rendering so the next offline visit shows this response.
						AppKefuInfo.CacheAppKefuInfo(KeFuActivity.this,result.getData());
						HandlePageData(result.getData());
					}
					else
					{
						CustomToAst.ShowToast(KeFuActivity.this, result.getMessage());
					}
				}
			}
			@Override
			protected ObjectParsing<AppKefuInfo> doInBackground(Object... arg0) {
				return UserDataService.GetAppKefuInfo(KeFuActivity.this);
			}
		}.execute();
	}

	/***
	 * 处理页面数据
	 * @param result
	 */
	private void HandlePageData( AppKefuInfo result)
	{
		// Each field overwrites its view only when non-empty, so a missing value keeps whatever
		// text the view already shows.
		if(StringUtils.isNotNull(result.getKefuTel()))
		{
			this.KefuTel =result.getKefuTel();
			kefu_tel.setText("客服电话："+ KefuTel);

		}
		if(StringUtils.isNotNull(result.getKefuWeixin()))
		{
			KefuWeixin=result.getKefuWeixin();
			kefu_weixin.setText("客服微信号：" + KefuWeixin);
		}
		if(StringUtils.isNotNull(result.getKefuQQGroup()))
		{
			kefu_qqqun.setText("客服QQ群："+result.getKefuQQGroup());
		}
		if(StringUtils.isNotNull(result.getKefuQQ()))
		{
			kefu_qq.setText("客服QQ："+result.getKefuQQ());
		}
		else
		{
			// Only kefu_qq is hidden when empty; the other empty rows stay visible with their
			// layout text.
			kefu_qq.setVisibility(View.GONE);
		}
		if(StringUtils.isNotNull(result.getWorkTime()))
		{
			kefu_worktime.setText("工作日："+result.getWorkTime());
		}
		if(StringUtils.isNotNull(result.getHolidayWorkTime()))
		{
			kefu_holidayworktime.setText("节假日："+result.getHolidayWorkTime());
		}
		if(StringUtils.isNotNull(result.getKefuMessage()))
		{
			kefu_message.setText(result.getKefuMessage());
		}
		if (StringUtils.isNotNull(result.getKefuQQGroupKey())){
			kefuQQGroupKey=result.getKefuQQGroupKey();
		}
	}


	@Override
	public void InitListener() {
		header.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		cs_call.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {//拨打客服电话
				LeDuUtil.CallPhoneAction(KeFuActivity.this, KefuTel);
			}
		});
		cs_wechat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {//复制客服微信号
				LeDuUtil.Copystr(KeFuActivity.this, KefuWeixin);
			}
		});
		cs_qqqun.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {//加入客服QQ群
				// Passes the stored group key, which is still empty if no data has been loaded.
				helper.joinQQGroup(KeFuActivity.this,kefuQQGroupKey);
			}
		});
	}
}
