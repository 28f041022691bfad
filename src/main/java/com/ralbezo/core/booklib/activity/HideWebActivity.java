/*
 * Hosts a payment page in a WebView and hands app-scheme links to external apps. onCreate reads
 * the "url" extra, InitUI shows a blocking wait dialog and finds the WebView, and InitData
 * configures the WebView and loads the page. MyWebViewClient intercepts each navigation. Either of
 * the two payment schemes launches its installed app through startprocotocolActivity, or closes
 * the page with a toast when the app is missing. Every other link is reloaded in place. The
 * isopenpayapp flag is set before an external launch, so the next onResume closes this screen.
 */
package com.ralbezo.core.booklib.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.ralbezo.core.R;
import com.ralbezo.core.booklib.cache.SettingHelper;
import com.ralbezo.core.booklib.dialog.WaitLoadingDialog;
import com.ralbezo.core.booklib.interfaces.IActivityInterface;
import com.ralbezo.core.booklib.utility.CustomToAst;
import com.ralbezo.core.booklib.utility.LeDuUtil;
import com.ralbezo.core.booklib.utility.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付WebActivity
 */

public class HideWebActivity extends Activity implements IActivityInterface {
	
	private WebView webview;
	public WaitLoadingDialog waitDialog;
	/**
	 * Stays empty when the launching intent has no "url" extra.
	 */
	private String url="";
	/**
	 * When non-empty, sent as the Referer header on the first load and on every intercepted
	 * navigation.
	 */
	private String PayReferer="";
	/**
	 * Read and cleared by onResume so that coming back from the launched app closes this screen.
	 */
	private boolean isopenpayapp=false;
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paywebpage);
		if( getIntent()!=null&& getIntent().hasExtra("url"))
		{
			url= getIntent().getStringExtra("url");
		}
		InitUI();
		InitData();
	}
	
	@Override
	public void InitUI() {
		// Shows the wait dialog with an empty message at once; it stays up until an external app
		// is launched or the activity is destroyed.
		lockScreen("");
		webview=(WebView)findViewById(R.id.webview);
	}
	

	@Override
	public void InitData() {
		// Read once here and reused by MyWebViewClient for every later navigation.
		PayReferer= SettingHelper.GetSettingValue(HideWebActivity.this, "PayReferer","http://api.payreferer.example/pay/");
		WebSettings webSettings = webview.getSettings();
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);//设置渲染的优先级
		webSettings.setJavaScriptEnabled(true);//是否允许运行JavaScript
		webSettings.setSavePassword(false);//不保存密码
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		// Raises the minimum font size by 8 over the current setting, e.g. a minimum of 8 becomes
		// 16.
		webSettings.setMinimumFontSize(webSettings.getMinimumFontSize() + 8);
		webSettings.setAllowFileAccess(false);//禁止访问文件
		webSettings.setTextSize(WebSettings.TextSize.NORMAL);
		webview.setVerticalScrollbarOverlay(true);
		// Set before loadUrl so that links on the very first page are already intercepted.
		webview.setWebViewClient(new MyWebViewClient());
		if(StringUtils.isNotNull(PayReferer)) {
			Map<String, String> extraHeaders = new HashMap<String, String>();
			extraHeaders.put("Referer", PayReferer);
			webview.loadUrl(url, extraHeaders);
		}
		else
		{
			webview.loadUrl(url);
		}
	}




	@Override
	public void InitListener() {
			
	}


	/***
	 * 通过协议地址打开外部应用
	 * @param weburl
	 */
	private void startprocotocolActivity(String weburl)
	{
		try {
			// Set first so that the resume following the external app finishes this activity.
			isopenpayapp=true;
			  releaseScreen();
			// A malformed link or no app able to handle it throws, lands in the catch below and
			// leaves the page open.
			Intent intent = Intent.parseUri(weburl,
					Intent.URI_INTENT_SCHEME);
			intent.addCategory("android.intent.category.BROWSABLE");
			// Clearing component and selector stops the URI from naming a specific activity, so
			// the system resolves the intent by its action, data and categories.
			intent.setComponent(null);
			intent.setSelector(null);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();

		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// False on the first resume after onCreate, so only a resume that follows an external
		// launch finishes the activity.
		if(isopenpayapp)
		{
			isopenpayapp=false;
			finish();
		}
	}
	private class MyWebViewClient extends WebViewClient{

		@Override
		public void onPageFinished(WebView view, String url) {

			super.onPageFinished(view, url);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			if (url.startsWith("alipays://")) {

				if (LeDuUtil.getApkInfoByPackageName(HideWebActivity.this, "com.eg.android.AlipayGphone")!=null)
				{
					startprocotocolActivity(url);
				}
				else
				{
					//未安装支付宝
					CustomToAst.showCentreToast(HideWebActivity.this,"手机尚未安装支付宝",Toast.LENGTH_SHORT);
					finish();
				}
				// Returning true keeps the WebView from trying to load the app-scheme URL itself.
				return true;
			}
			else if (url.startsWith("weixin://")) {
				if (LeDuUtil.getApkInfoByPackageName(HideWebActivity.this, "com.tencent.mm")!=null)
				{
					startprocotocolActivity(url);
				}
				else
				{
					//未安装微信
					CustomToAst.showCentreToast(HideWebActivity.this,"手机尚未安装微信",Toast.LENGTH_SHORT);
					finish();
				}
				return true;
			}

			// Other links are loaded here rather than by returning false, so the Referer header
			// goes with each navigation.
			if(StringUtils.isNotNull(PayReferer)) {
				Map<String, String> extraHeaders = new HashMap<String, String>();
				extraHeaders.put("Referer", PayReferer);
				view.loadUrl(url, extraHeaders);
			}
			else
			{
				view.loadUrl(url);
			}
			return true;
		}
	}


	@Override
	protected void onDestroy() {
		releaseScreen();
		super.onDestroy();
		if (webview != null) {

			// Failures in destroy are only logged; the field is nulled so nothing later touches
			// the destroyed view.
			webview.removeAllViews();
			try {
				webview.destroy();
			} catch (Exception e) {
				e.printStackTrace();
			}
			webview = null;
		}
	}



	/**
	 * 解锁屏幕
	 */
	public void releaseScreen() {
		// Does nothing when no dialog exists or it is already hidden, so repeated calls are
		// harmless.
		if (waitDialog != null && waitDialog.isShowing()) {
			waitDialog.cancel();
		}
	}

	/**
	 * 锁定屏幕并显示等待框
	 */
	public void lockScreen(String str) {
		// One dialog instance is reused; its message and key listener are reset on each call.
		if (waitDialog == null) {
			waitDialog = new WaitLoadingDialog(HideWebActivity.this);
		}
		waitDialog.setMessage(str);
		// Any key event while the dialog shows, Back included, dismisses it and closes the
		// activity; returning false leaves the event unconsumed.
		waitDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				waitDialog.dismiss();
				finish();
				return false;
			}
		});
		if (waitDialog != null && !isFinishing()) {
			if (!waitDialog.isShowing()) {
				waitDialog.show();
			}
		}
	}
}
