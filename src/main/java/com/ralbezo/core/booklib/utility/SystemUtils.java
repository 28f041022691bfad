package com.ralbezo.core.booklib.utility;

import android.os.Build;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Which vendor system the phone runs, and the vendors' own calls for dark status bar text.
 */
public class SystemUtils {
	public static final String SYS_MIUI = "sys_miui";
	public static final String SYS_FLYME = "sys_flyme";
	public static final String SYS_OTHER = "sys_other";

	/**
	 * "sys_miui" when the MIUI version property is set, "sys_flyme" when the build names Flyme,
	 * else "sys_other".
	 */
	public static String getPhoneSystem() {
		if (!TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"))) {
			return SYS_MIUI;
		}
		String display = Build.DISPLAY;
		if (display != null && display.toLowerCase().contains("flyme")) {
			return SYS_FLYME;
		}
		return SYS_OTHER;
	}

	/**
	 * MIUI's extra window flag for dark status bar text; false when the system lacks it.
	 */
	public static boolean MIUISetStatusBarLightMode(Window window, boolean dark) {
		if (window == null) {
			return false;
		}
		try {
			Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
			int darkModeFlag = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParams);
			Method setExtraFlags = window.getClass().getMethod("setExtraFlags", int.class, int.class);
			setExtraFlags.invoke(window, dark ? darkModeFlag : 0, darkModeFlag);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Flyme's window flag for dark status bar icons; false when the system lacks it.
	 */
	public static boolean FlymeSetStatusBarLightMode(Window window, boolean dark) {
		if (window == null) {
			return false;
		}
		try {
			WindowManager.LayoutParams lp = window.getAttributes();
			Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
			Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
			darkFlag.setAccessible(true);
			meizuFlags.setAccessible(true);
			int bit = darkFlag.getInt(null);
			int value = meizuFlags.getInt(lp);
			meizuFlags.setInt(lp, dark ? (value | bit) : (value & ~bit));
			window.setAttributes(lp);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	private static String getSystemProperty(String key) {
		try {
			Class<?> sp = Class.forName("android.os.SystemProperties");
			Method get = sp.getMethod("get", String.class);
			return (String) get.invoke(null, key);
		} catch (Exception e) {
			return null;
		}
	}
}
