/*
 * Shows the link status of four third-party accounts, fetched through UserDataService, and starts
 * linking for any row that is still unlinked. Setup creates the login provider and registers
 * mReceiver. InitUI then loads the status in the background, and HandlePageData paints the four
 * rows. Two rows hand off to the provider with "bind". The QQ row runs login, then profile fetch,
 * then union-id fetch through the Tencent SDK, and the Weibo row runs SSO or web authorization and
 * then a profile request; both of these end in QuickLoginReceiver.UserBindQuickLogin. A broadcast
 * with the bindquicklogin action makes the screen reload the status.
 */
package com.ralbezo.core.booklib.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbezo.core.R;
import com.ralbezo.core.booklib.base.BaseActivity;
import com.ralbezo.core.booklib.base.CommandHelper;
import com.ralbezo.core.booklib.entity.BookShelfTopRecom;
import com.ralbezo.core.booklib.entity.user.UserQuickLoginInfo;
import com.ralbezo.core.booklib.interfaces.ILoginProvider;
import com.ralbezo.core.booklib.parser.ObjectParsing;
import com.ralbezo.core.booklib.receiver.QuickLoginReceiver;
import com.ralbezo.core.booklib.utility.CustomToAst;
import com.ralbezo.core.booklib.utility.FastClickUtil;
import com.ralbezo.core.booklib.utility.StringUtils;
import com.ralbezo.core.booklib.webservice.HttpUtil;
import com.ralbezo.core.booklib.webservice.UserDataService;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.connect.UnionInfo;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * 绑定三方登录
 */
public class BindQuickLoginActivity extends BaseActivity {
	private CommandHelper helper = null;
	private ILoginProvider provider = null;
	/**
	 * Latest link status from the server; null until the first fetch succeeds, and HandlePageData
	 * does nothing while it is null.
	 */
	private UserQuickLoginInfo info = null;
	/**
	 * Used here only as an object for its UserBindQuickLogin call, which receives the QQ and Weibo
	 * profile data.
	 */
	private QuickLoginReceiver receiver = null;
	private LinearLayout bd_weixin, bd_qq, bd_weibo, bd_baidu; // 第三方登录，绑定
	private RelativeLayout header;
	private TextView center_title;
	private ScrollView scrollview;
	private TextView bindingaccount_weixin, bindingaccount_qq,
			bindingaccount_weibo, bindingaccount_baidu;
	private TextView text_service; // 在线客服

	/** QQ 登录 **/
	private UserInfo qquserinfo;
	/**
	 * Static, so one Tencent instance is created on the first QQ click and reused by every later
	 * instance of this screen for the life of the process.
	 */
	private static Tencent mTencent;
	/**
	 * Receives the QQ profile JSON posted by updateUserInfo; it is created while the activity is
	 * constructed, so messages are handled on the main thread's looper.
	 */
	private Handler callback = new Handler() {
		public void handleMessage(Message msg) {
			// 将返回来的JSON 解析
			if (msg.what == 0) {
				try {
					JSONObject vo = (JSONObject) msg.obj;
					String nickname = "";
					String wxheader = "";
					String wxsex = "";
					if (vo.has("nickname")) // 取得QQ昵称
					{
						nickname = vo.getString("nickname");
					}
					if (vo.has("gender")) // 取得QQ性别
					{
						wxsex = vo.getString("gender");
					}
					if (vo.has("figureurl_qq_2")) {
						wxheader = vo.getString("figureurl_qq_2");
					}
					// Gender maps to "1" for 男, "0" for 女 and "2" otherwise; e.g. a profile
					// without a gender key keeps wxsex empty and sends "2".
					String sex = "2";
					if (wxsex.equalsIgnoreCase("男")) {
						sex = "1";
					} else if (wxsex.equalsIgnoreCase("女")) {
						sex = "0";
					}
					//取得unionid
					getUnionId(nickname, wxheader, sex);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	};
	/**
	 * Reloads the link status whenever the bindquicklogin broadcast arrives, so the four rows are
	 * refreshed in place without reopening the screen.
	 */
	BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equalsIgnoreCase(
					"android.intent.action.bindquicklogin.received")) {
				GetUserQuickLoginInfo();
			}

		}
	};

	/** 自定义 QQ 登陆 **/
	IUiListener loginListener = new BaseUiListener() {
		// Overrides doComplete so that a non-empty QQ login result first stores token and openid
		// on mTencent, then asks for the user's profile.
		@Override
		protected void doComplete(JSONObject values) {
			initOpenidAndToken(values);
			updateUserInfo();
		}
	};

	@Override
	public void initParam(Bundle parms) {
		isSetStatusBar = true;
	}

	@Override
	public int getLayoutRes() {
		return R.layout.activity_bindquicklogin;
	}

	@Override
	public void dealLogicBeforeInitUI() {
		try {
			helper = new CommandHelper(this, null);
			// The application returns a class for the provider, which is instantiated by
			// reflection; if instantiation throws, the exception is only logged and provider stays
			// null.
			provider = (ILoginProvider) application.GetThirdLoginProvider(
					this).newInstance();
			if (provider instanceof ILoginProvider) {
				provider.InitLoginProvider(this,
						application.GetWXAppId(this),
						application.GetBDAppId(this),
						application.GetQQAppId(this));
			}
			receiver = new QuickLoginReceiver();
			// 注册广播接收器
			IntentFilter mFilter = new IntentFilter();
			mFilter.addAction("android.intent.action.bindquicklogin.received");
			registerReceiver(mReceiver, mFilter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void InitUI() {
		header = (RelativeLayout) findViewById(R.id.header);
		center_title = (TextView) findViewById(R.id.center_title);
		scrollview = (ScrollView) findViewById(R.id.scrollview);

		bd_weixin = (LinearLayout) findViewById(R.id.bd_weixin);
		bd_qq = (LinearLayout) findViewById(R.id.bd_qq);
		bd_weibo = (LinearLayout) findViewById(R.id.bd_weibo);
		bd_baidu = (LinearLayout) findViewById(R.id.bd_baidu);

		text_service = (TextView) findViewById(R.id.text_service);

		bindingaccount_weixin = (TextView) findViewById(R.id.bindingaccount_weixin);
		bindingaccount_qq = (TextView) findViewById(R.id.bindingaccount_qq);
		bindingaccount_weibo = (TextView) findViewById(R.id.bindingaccount_weibo);
		bindingaccount_baidu = (TextView) findViewById(R.id.bindingaccount_baidu);

		scrollview.setVerticalScrollBarEnabled(false);
		// InitData is called from here, so the views found above exist before the status request
		// can call HandlePageData.
		InitData();
	}

	@Override
	public void InitData() {
		center_title.setText("绑定其它帐号");
		GetUserQuickLoginInfo();
	}

	// 获取三方登录绑定情况
	private void GetUserQuickLoginInfo() {
		// Fetches status off the main thread; onPostExecute runs on the main thread and only
		// stores and shows a result that is non-null with code 0, otherwise the rows keep their
		// layout defaults.
		new AsyncTask<Object, Object, ObjectParsing<UserQuickLoginInfo>>() {
			@Override
			protected void onPostExecute(
					ObjectParsing<UserQuickLoginInfo> result) {
				super.onPostExecute(result);
				if (result != null && result.getCode() == 0) {
					info = result.getData();
					HandlePageData();
				}
			}

			@Override
			protected ObjectParsing<UserQuickLoginInfo> doInBackground(
					Object... params) {
				return UserDataService.GetUserQuickLoginInfo(
						BindQuickLoginActivity.this);
			}
		}.execute();
	}

	private void HandlePageData() {
		if (info == null) {
			return;
		}
		// A value of "0" means unlinked; any other value shows the linked state and disables the
		// row so its click listener no longer fires. E.g. getWeixin() returning "1" gives "已绑定"
		// and a disabled bd_weixin.
		if (info.getWeixin().equalsIgnoreCase("0")) // 未绑定
		{
			bindingaccount_weixin
					.setBackgroundResource(R.mipmap.btn_qbd);
			bindingaccount_weixin.setText("去绑定");
		} else {
			bindingaccount_weixin
					.setBackgroundResource(R.mipmap.btn_ybd);
			bindingaccount_weixin.setText("已绑定");
			bd_weixin.setEnabled(false);
		}

		if (info.getQq().equalsIgnoreCase("0")) // 未绑定
		{
			bindingaccount_qq.setBackgroundResource(R.mipmap.btn_qbd);
			bindingaccount_qq.setText("去绑定");
		} else {
			bindingaccount_qq.setBackgroundResource(R.mipmap.btn_ybd);
			bindingaccount_qq.setText("已绑定");
			bd_qq.setEnabled(false);
		}

		if (info.getWeibo().equalsIgnoreCase("0")) // 未绑定
		{
			bindingaccount_weibo
					.setBackgroundResource(R.mipmap.btn_qbd);
			bindingaccount_weibo.setText("去绑定");
		} else {
			bindingaccount_weibo
					.setBackgroundResource(R.mipmap.btn_ybd);
			bindingaccount_weibo.setText("已绑定");
			bd_weibo.setEnabled(false);
		}

		if (info.getBaidu().equalsIgnoreCase("0")) // 未绑定
		{
			bindingaccount_baidu
					.setBackgroundResource(R.mipmap.btn_qbd);
			bindingaccount_baidu.setText("去绑定");
		} else {
			bindingaccount_baidu
					.setBackgroundResource(R.mipmap.btn_ybd);
			bindingaccount_baidu.setText("已绑定");
			bd_baidu.setEnabled(false);
		}
	}

	@Override
	public void InitListener() {
		// Uses header and the four rows found in InitUI, which must therefore have run before this
		// method.
		header.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 微信登录
		bd_weixin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Drops a click that FastClickUtil reports as a quick repeat, so rapid taps do not
				// start the flow twice.
				if (FastClickUtil.isFastDoubleClick()) {
					return;
				}
				// This row and the BD row are delegated to the provider created in
				// dealLogicBeforeInitUI, with "bind" as the argument.
				provider.WXLogin("bind");
			}
		});

		//QQ登录
		bd_qq.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (FastClickUtil.isFastDoubleClick()) {
					return;
				}
				// Creates the shared Tencent instance on first use with the QQ app id; the login
				// result reaches loginListener through onActivityResult.
				if (mTencent == null) {
					//设置qq登录appid
					mTencent = Tencent.createInstance(application
							.GetQQAppId(BindQuickLoginActivity.this),BindQuickLoginActivity.this);
				}
				mTencent.login(BindQuickLoginActivity.this, "all", loginListener);
			}
		});

		// 微博登录
		bd_weibo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (FastClickUtil.isFastDoubleClick()) {
					return;
				}
				// The SDK is installed with app id, redirect URL and SCOPE on every click, and a
				// fresh SsoHandler replaces any earlier one, so onActivityResult forwards to the
				// current flow.
				AuthInfo mAuthInfo = new AuthInfo(
						BindQuickLoginActivity.this,
						application.GetWBAppId(BindQuickLoginActivity.this),
						application
								.GetWBRedirectUrl(BindQuickLoginActivity.this),
						SCOPE); // REDIRECT_URL为授权回调地址，SCOPE为申请的权限
				WbSdk.install(BindQuickLoginActivity.this, mAuthInfo);
				mSsoHandler = new SsoHandler(BindQuickLoginActivity.this);
				// Loads any stored token; a successful authorization overwrites it in
				// SelfWbAuthListener.
				mAccessToken = AccessTokenKeeper
						.readAccessToken(BindQuickLoginActivity.this);

				if (WbSdk.isWbInstall(BindQuickLoginActivity.this)) {
					mSsoHandler
							.authorizeClientSso(new SelfWbAuthListener()); // 如果安装微博客户端，使用客户端授权
				} else {
					mSsoHandler.authorizeWeb(new SelfWbAuthListener()); // 如果未安装微博客户端，使用Web授权方式。
				}
			}
		});

		// 百度登录
		bd_baidu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (FastClickUtil.isFastDoubleClick()) {
					return;
				}
				provider.BDLogin("bind");
			}
		});

		// 在线客服
		text_service.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (FastClickUtil.isFastDoubleClick()) {
					return;
				}
				// Routes through CommandHelper.HandleOp with a BookShelfTopRecom built from the
				// string "tokefu".
				helper
						.HandleOp(new BookShelfTopRecom("tokefu"));
			}
		});
	}

	/** 微博授权申请的权限 **/
	public static final String SCOPE = "email,"
			+ "direct_messages_read,direct_messages_write,"
			+ "friendships_groups_read,friendships_groups_write,"
			+ "statuses_to_me_read,"
			+ "follow_app_official_microblog,"
			+ "invitation_write";

	/**
	 * Set only by a Weibo click and null until then, so onActivityResult skips the Weibo callback
	 * before any Weibo attempt.
	 */
	private SsoHandler mSsoHandler;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The receiver is not registered when an earlier step of dealLogicBeforeInitUI failed.
		try {
			unregisterReceiver(mReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 当授权 Activity 退出时，该函数被调用。
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// SSO 授权回调
		// 重要：发起 SSO 登陆的 Activity 必须重写 onActivityResults
		if (mSsoHandler != null) {
			// Called for every request code once a Weibo attempt has created the handler; the QQ
			// check below runs independently of it.
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}

		// QQ 登录回调
		if (requestCode == 11101 || requestCode == 10102) {
			// Only these two request codes are passed to the QQ SDK together with loginListener,
			// which then receives the login result.
			Tencent
					.onActivityResultData(requestCode, resultCode, data,
							loginListener);
		}

	}

	/**
	 * 微博认证授权回调类。 1. SSO 授权时，需要在 {@link #onActivityResult} 中调用
	 * {@link SsoHandler#authorizeCallBack} 后，该回调才会被执行。 2. 非 SSO 授权时，当授权结束后，该回调就会被执行。
	 * 当授权成功后，请保存该 access_token、expires_in、uid 等信息到 SharedPreferences 中。
	 */
	private Oauth2AccessToken mAccessToken;

	/**
	 * Turns a successful Weibo authorization into a bind: on the main thread it stores the token,
	 * reads uid and access_token from its bundle and starts getuerinfo_weibo; cancel and failure
	 * only show a toast.
	 */
	private class SelfWbAuthListener implements WbAuthListener {
		@Override
		public void onSuccess(final Oauth2AccessToken token) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mAccessToken = token;
					// An invalid session ends the flow silently, with no toast and no profile
					// request.
					if (mAccessToken.isSessionValid()) {
						// 保存 Token 到 SharedPreferences
						AccessTokenKeeper.writeAccessToken(
								BindQuickLoginActivity.this, mAccessToken);
						Bundle bundle = mAccessToken.getBundle();
						String uid = bundle.get("uid").toString();
						String access_token = bundle.get("access_token")
								.toString();
						getuerinfo_weibo(access_token, uid);
						CustomToAst.showCentreToast(
								BindQuickLoginActivity.this, "授权成功", 0);
					}
				}
			});
		}

		@Override
		public void cancel() {
			Toast.makeText(BindQuickLoginActivity.this, "取消授权", Toast.LENGTH_LONG)
					.show();
		}

		@Override
		public void onFailure(WbConnectErrorMessage errorMessage) {
			Toast.makeText(BindQuickLoginActivity.this,
					errorMessage.getErrorMessage(), Toast.LENGTH_LONG).show();
		}
	}

	private class BaseUiListener implements IUiListener {
		@Override
		public void onComplete(Object response) {
			// Null or empty JSON responses are ignored, so doComplete only sees a result with at
			// least one key.
			if (null == response) {
				return;
			}
			JSONObject jsonResponse = (JSONObject) response;
			if (jsonResponse != null && jsonResponse.length() == 0) {
				return;
			}
			doComplete((JSONObject) response);
		}

		protected void doComplete(JSONObject values) {
			Log.e("anshuai", "values==" + values);
		}

		@Override
		public void onError(UiError e) {
			Log.e("anshuai", "e==" + e);
		}

		@Override
		public void onCancel() {
			CustomToAst.showCentreToast(BindQuickLoginActivity.this, "您取消了授权",
					0);
		}
	}

	/**
	 * Stores token and openid on mTencent only when all three keys are present and non-empty; a
	 * missing key throws JSONException, which is logged, and the session is left as it was.
	 */
	public void initOpenidAndToken(JSONObject jsonObject) {
		try {
			String token = jsonObject.getString("access_token");
			String expires = jsonObject.getString("expires_in");
			String openId = jsonObject.getString("openid");
			if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
					&& !TextUtils.isEmpty(openId)) {
				mTencent.setAccessToken(token, expires);
				mTencent.setOpenId(openId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void updateUserInfo() {
		// Runs only with a valid Tencent session; the profile is not parsed here but handed to the
		// callback Handler as message 0.
		if (mTencent != null && mTencent.isSessionValid()) {
			IUiListener listener = new IUiListener() {
				@Override
				public void onError(UiError e) {

				}

				@Override
				public void onComplete(final Object response) {
					Message msg = new Message();
					msg.obj = response;
					msg.what = 0;
					callback.sendMessage(msg);
				}

				@Override
				public void onCancel() {

				}
			};
			qquserinfo = new UserInfo(this, mTencent.getQQToken());
			qquserinfo.getUserInfo(listener);

		}
	}

	// 取得unionid
	private void getUnionId(final String nickname, final String headimg,
			final String sex) {
		// Same session check as updateUserInfo; without a valid session the user only sees a
		// toast.
		if (mTencent != null && mTencent.isSessionValid()) {
			IUiListener listener = new IUiListener() {

				@Override
				public void onError(UiError e) {
					Toast.makeText(BindQuickLoginActivity.this, "onError", 1)
							.show();
				}

				@Override
				public void onComplete(final Object response) {
					if (response != null) {
						JSONObject json = (JSONObject) response;

						String unionid;
						try {
							// A response lacking "unionid" throws, and the raw response is shown
							// in a toast instead of binding.
							unionid = json.getString("unionid");
							// Binds with type "qqunion", the union id and the nickname, avatar and
							// gender code collected by the callback Handler.
							receiver.UserBindQuickLogin(
									BindQuickLoginActivity.this, "qqunion",
									unionid, nickname, headimg, sex);
						} catch (Exception e) {
							e.printStackTrace();
							CustomToAst.ShowToast(
									BindQuickLoginActivity.this, response.toString());
						}
					}
				}

				@Override
				public void onCancel() {
					Toast.makeText(BindQuickLoginActivity.this, "onCancel", 1)
							.show();
				}
			};
			UnionInfo unionInfo = new UnionInfo(BindQuickLoginActivity.this,
					mTencent.getQQToken());
			unionInfo.getUnionId(listener);
		} else {
			Toast.makeText(this, "please login frist!", 1).show();
		}
	}

	// 取得微博用户信息
	private void getuerinfo_weibo(final String access_token, final String uid) {
		// GETs the Weibo users/show endpoint off the main thread and parses it in onPostExecute;
		// an empty result or any missing key ends without a bind call.
		new AsyncTask<Object, Object, String>() {
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				String nickname = "";
				String sex = "2";
				String portrait = "";
				String openid = "";
				try {
					if (StringUtils.isNotNull(result)) {
						JSONObject result_json = new JSONObject(result);
						nickname = result_json.getString("screen_name");
						String wbsex = result_json.getString("gender");

						// "m" maps to "1", "f" to "0", and anything else keeps "2", the same codes
						// the QQ path sends.
						if (wbsex.equalsIgnoreCase("m")) {
							sex = "1";
						} else if (wbsex.equalsIgnoreCase("f")) {
							sex = "0";
						}
						portrait = result_json.getString("profile_image_url");
						// idstr is sent as the open id with type "weibo".
						openid = result_json.getString("idstr");
						receiver.UserBindQuickLogin(
								BindQuickLoginActivity.this, "weibo", openid,
								nickname, portrait, sex);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			protected String doInBackground(Object... params) {
				return HttpUtil
						.request_get("https://api.weibo.com/2/users/show.json?access_token="
								+ access_token + "&uid=" + uid);
			}
		}.execute();

	}
}
