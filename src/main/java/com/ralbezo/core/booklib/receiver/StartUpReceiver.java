/*
 * Starts BookUpdateCheckService whenever this receiver gets a broadcast; the intent's action and
 * extras are ignored, so every broadcast delivered to it triggers the same start.
 */
package com.ralbezo.core.booklib.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralbezo.core.booklib.service.BookUpdateCheckService;

public class StartUpReceiver extends BroadcastReceiver {

	public StartUpReceiver() {

	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent BookUpdateCheckService = new Intent(context,
				BookUpdateCheckService.class);
		context.startService(BookUpdateCheckService);
	}

}
