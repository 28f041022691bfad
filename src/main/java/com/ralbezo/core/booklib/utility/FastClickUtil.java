package com.ralbezo.core.booklib.utility;

/**
 * Guards against repeated taps.
 */
public class FastClickUtil {
	/** Taps closer together than this count as one. */
	private static final long MIN_CLICK_INTERVAL = 500;
	private static long lastClickTime = 0;

	/** Whether the search button may act now; it clears this while a search is being sent. */
	public static boolean isonclick = true;

	/**
	 * True when this call comes within the interval of the last accepted one; only an accepted
	 * (false) call restarts the interval.
	 */
	public static synchronized boolean isFastDoubleClick() {
		long now = System.currentTimeMillis();
		if (now - lastClickTime >= 0 && now - lastClickTime < MIN_CLICK_INTERVAL) {
			return true;
		}
		lastClickTime = now;
		return false;
	}

	public static void setIsonclick(boolean onclick) {
		isonclick = onclick;
	}
}
