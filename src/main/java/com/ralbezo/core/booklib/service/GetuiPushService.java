package com.ralbezo.core.booklib.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The push service handed to the Getui push SDK at initialisation. It only keeps the app's push
 * process alive; messages and the client id come to GetuiIntentService.
 */
public class GetuiPushService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
