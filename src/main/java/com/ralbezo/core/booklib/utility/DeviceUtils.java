package com.ralbezo.core.booklib.utility;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Device identity and orientation.
 */
public class DeviceUtils {

	/** The device id the server keys users and download keys on: LeDuUtil.GetIMEI ("" when unavailable). */
	public static String getIMEI(Context context) {
		return LeDuUtil.GetIMEI(context);
	}

	public static boolean isLandscape(Context context) {
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	public static boolean isPortrait(Context context) {
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}
}
