package com.ralbezo.core.booklib.service;

import android.app.IntentService;
import android.content.Intent;

import com.igexin.sdk.PushManager;
import com.ralbezo.core.booklib.base.CustumApplication;
import com.ralbezo.core.booklib.receiver.PushReceiver;
import com.ralbezo.core.booklib.utility.PushUtils;
import com.ralbezo.core.booklib.utility.StringUtils;

/**
 * Receives what the Getui push SDK reports. The client id is kept on the application (the login
 * screens bind it to the user they sign in) and bound to the current user at once; a pushed
 * message goes to PushReceiver, as a notice without a notification, or as a tapped notification.
 */
public class GetuiIntentService extends IntentService {

	public GetuiIntentService() {
		super("GetuiIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent == null) {
			return;
		}
		if (PushManager.ACTION_MESSAGE_DATA.equals(intent.getAction())) {
			new PushReceiver().HandlePassThrougMessage(intent.getStringExtra("payload"));
			return;
		}
		if (PushManager.ACTION_NOTIFICATION_CLICKED.equals(intent.getAction())) {
			new PushReceiver().HandleNotificationMessage(this, intent.getStringExtra("payload"));
			return;
		}
		if (!PushManager.ACTION_CLIENT_ID.equals(intent.getAction())) {
			return;
		}
		String clientid = intent.getStringExtra("clientid");
		if (StringUtils.isNotNull(clientid)) {
			((CustumApplication) getApplication()).setClientid(clientid);
			PushUtils.AccountBind(this, "getuiv2", clientid);
		}
	}
}
