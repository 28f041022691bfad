package com.ralbezo.core.booklib.utility.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.ralbezo.core.booklib.parser.BaseParsing;
import com.ralbezo.core.booklib.parser.ObjectParsing;
import com.ralbezo.core.booklib.webservice.UserDataService;

/**
 * Binds a push id to the signed-in user on the user server. Executed with the push name (e.g.
 * "getuiv2", "xiaomiv2") and the push id; the reply is not used.
 */
public class AsyncTaskPushAccountBind extends AsyncTask<String, Object, ObjectParsing<BaseParsing>> {
	private Context ctx;

	public AsyncTaskPushAccountBind(Context ctx) {
		this.ctx = ctx.getApplicationContext();
	}

	@Override
	protected ObjectParsing<BaseParsing> doInBackground(String... params) {
		return UserDataService.UserBindPushAccount(ctx, params[0], params[1]);
	}
}
