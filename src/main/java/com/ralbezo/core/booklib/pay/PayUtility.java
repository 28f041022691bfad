package com.ralbezo.core.booklib.pay;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.bramelio.plugin.manager.route.dto.ResponseParams;
import com.bramelio.plugin.manager.route.impl.ReceivePayResult;
import com.ralbezo.core.booklib.base.CustumApplication;
import com.ralbezo.core.booklib.cache.SettingHelper;
import com.ralbezo.core.booklib.entity.user.UserPayResult;
import com.ralbezo.core.booklib.parser.ObjectParsing;
import com.ralbezo.core.booklib.utility.Constant;
import com.ralbezo.core.booklib.utility.CustomToAst;
import com.ralbezo.core.booklib.utility.MD5Utils;
import com.ralbezo.core.booklib.utility.StringUtils;
import com.ralbezo.core.booklib.webservice.UserDataService;

import java.util.Random;

/**
 * Payment tool of a screen. UserPay opens an order on the user server, then hands it to the pay
 * web page (WeChat and Alipay types) or to the billing plugin (every other type). The result
 * reaches the caller's handler as message 10000624 with a "[success]" or "[fail]" text, which the
 * caller passes back to HandleWeiXinPayResult.
 */
public class PayUtility {
	private static final int PAY_RESULT = 10000624;

	private Context ctx;
	private Handler handler;
	/**
	 * Registered only while a pay web page is open, so only the screen that started the payment
	 * hears its result.
	 */
	private BroadcastReceiver payreceiver;

	public void InitUtility(Context ctx, Handler handler) {
		this.ctx = ctx;
		this.handler = handler;
	}

	public void UnInitUtility(Context ctx) {
		if (payreceiver != null) {
			try {
				this.ctx.unregisterReceiver(payreceiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
			payreceiver = null;
		}
	}

	/**
	 * Opens the order, then starts the payment. paymoney goes to the server as the amount or goods
	 * id the caller names.
	 */
	public void UserPay(final int paytype, final int paymoney, final int specialpaytype,
						final int bookid, final String pluspara) {
		final String tradeno = System.currentTimeMillis() + String.valueOf(1000 + new Random().nextInt(9000));
		new AsyncTask<Object, Object, ObjectParsing<UserPayResult>>() {
			@Override
			protected ObjectParsing<UserPayResult> doInBackground(Object... params) {
				return UserDataService.UserPay(ctx, bookid, paytype, specialpaytype,
						String.valueOf(paymoney), pluspara == null ? "" : pluspara, tradeno);
			}

			@Override
			protected void onPostExecute(ObjectParsing<UserPayResult> result) {
				super.onPostExecute(result);
				if (result == null || result.getCode() != 0) {
					String message = result == null ? null : result.getMessage();
					ReportResult("[fail]" + (StringUtils.isNotNull(message) ? message : "订单创建失败"));
					return;
				}
				int weixinpaytype = SettingHelper.GetSettingValue(ctx, "weixinpaytype", 1019);
				int alipaytype = SettingHelper.GetSettingValue(ctx, "alipaytype", 1001);
				if (paytype == weixinpaytype || paytype == alipaytype) {
					OpenPayWebPage(paytype, paymoney, tradeno);
				} else {
					// The billing plugin of this build answers unpaid.
					ResponseParams response = new ResponseParams();
					if (ctx instanceof ReceivePayResult) {
						((ReceivePayResult) ctx).onBramelioTransResult(response);
					} else {
						ReportResult("[fail]支付失败");
					}
				}
			}
		}.execute();
	}

	private void OpenPayWebPage(int paytype, int paymoney, String tradeno) {
		CustumApplication application = (CustumApplication) ctx.getApplicationContext();
		String appkey = application.GetWWYAppKey(ctx);
		long timestamp = System.currentTimeMillis() / 1000;
		String token = MD5Utils.md5_32_lower(MD5Utils.md5_32_lower(appkey + tradeno + timestamp)
				+ application.GetWWYAppSecret(ctx));
		String paygate = SettingHelper.GetSettingValue(ctx, "paygate", "https://api.paygate.example/api/pay/pay/");
		String url = paygate + "pay?wwyappid=" + appkey + "&version=" + application.GetWWYAppPayVersion(ctx)
				+ "&paytype=" + paytype + "&paymoney=" + paymoney + "&tradeno=" + tradeno
				+ "&timestamp=" + timestamp + "&token=" + token;

		if (payreceiver == null) {
			payreceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					UnInitUtility(context);
					String message = intent.getStringExtra("message");
					ReportResult(("0".equals(intent.getStringExtra("code")) ? "[success]" : "[fail]")
							+ (message == null ? "" : message));
				}
			};
			IntentFilter filter = new IntentFilter(Constant.BroadCast_User_Pay_received);
			if (Build.VERSION.SDK_INT >= 33) {
				ctx.registerReceiver(payreceiver, filter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				ctx.registerReceiver(payreceiver, filter);
			}
		}

		Intent intent = new Intent(ctx, PayWebPageActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("tradeno", tradeno);
		if (!(ctx instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		ctx.startActivity(intent);
	}

	private void ReportResult(String result) {
		if (handler != null) {
			Message msg = handler.obtainMessage(PAY_RESULT, result);
			handler.sendMessage(msg);
		} else {
			HandleWeiXinPayResult(result);
		}
	}

	/**
	 * Shows a pay result: the "[success]"/"[fail]" texts of this tool and the billing plugin, or the
	 * "success"/"fail"/"cancel" pay_result of a pay page. A success marks the user center for
	 * refresh. Any other text is not a pay result and is ignored.
	 */
	public void HandleWeiXinPayResult(String result) {
		if (result == null) {
			return;
		}
		boolean success;
		String message;
		if (result.startsWith("[success]")) {
			success = true;
			message = result.substring("[success]".length());
		} else if (result.startsWith("[fail]")) {
			success = false;
			message = result.substring("[fail]".length());
		} else if (result.equalsIgnoreCase("success")) {
			success = true;
			message = "支付成功";
		} else if (result.equalsIgnoreCase("fail")) {
			success = false;
			message = "支付失败";
		} else if (result.equalsIgnoreCase("cancel")) {
			success = false;
			message = "支付已取消";
		} else {
			return;
		}
		if (success) {
			((CustumApplication) ctx.getApplicationContext()).setUsercenterneedrefresh(true);
		}
		if (StringUtils.isNotNull(message)) {
			CustomToAst.ShowToast(ctx, message);
		}
	}
}
