package com.ralbezo.core.booklib.utility;

import android.util.Log;

/**
 * Error-level logging under a tag.
 */
public class LogUtils {

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
