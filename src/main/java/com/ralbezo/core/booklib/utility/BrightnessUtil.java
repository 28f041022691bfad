/*
 * Reads the system setting but writes only this window's attribute, so the system brightness
 * itself stays as it was.
 */
package com.ralbezo.core.booklib.utility;

import android.app.Activity;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * 阅读界面的屏幕亮度，以百分比（0-100）表示，只改变当前窗口的亮度
 */
public class BrightnessUtil {

	/**
	 * 系统当前的屏幕亮度（0-255）换算成百分比
	 */
	public static int getScreenBrightness(Activity activity) {
		int value = Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
		// Integer division truncates: a setting of 128 gives 50, and 255, also the default when
		// the setting is absent, gives 100.
		return value * 100 / 255;
	}

	/**
	 * 按百分比设置当前窗口的亮度
	 */
	public static void setBrightness(Activity activity, int brightness) {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.screenBrightness = brightness / 100f;
		activity.getWindow().setAttributes(lp);
	}
}
