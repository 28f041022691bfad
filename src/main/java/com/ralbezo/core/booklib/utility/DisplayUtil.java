package com.ralbezo.core.booklib.utility;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * Screen sizes and unit conversions from the context's display metrics.
 */
public class DisplayUtil {

	/** dp to px, rounded to the nearest pixel. */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/** sp to px, rounded to the nearest pixel. */
	public static int sp2px(Context context, float spValue) {
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * fontScale + 0.5f);
	}

	/** dp to px, unrounded. */
	public static float convertDpToPixel(Context context, float dp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}

	/** Screen width in pixels. */
	public static int getWidth(Context context) {
		return metrics(context).widthPixels;
	}

	/** Screen height in pixels. */
	public static int getHeight(Context context) {
		return metrics(context).heightPixels;
	}

	/** Screen height in pixels (the same as getHeight). */
	public static int getSceenHeight(Context context) {
		return getHeight(context);
	}

	/** Screen height in pixels (the same as getHeight). */
	public static int getScreenHeight(Context context) {
		return getHeight(context);
	}

	/** The system status bar height in pixels, 0 if the system names none. */
	public static int getStatusBarHeight(Context context) {
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
	}

	/**
	 * The paint text size at which the drawn text is fontsize pixels tall (its bounds, in the
	 * given weight), so that text placed at top + fontsize sits on its baseline. Falls back to
	 * fontsize when the text has no height.
	 */
	public static float getpaintfontsize(String text, Integer fontsize, Boolean isbold) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(fontsize);
		if (isbold != null && isbold) {
			paint.setTypeface(Typeface.DEFAULT_BOLD);
		}
		Rect bounds = new Rect();
		if (text != null && text.length() > 0) {
			paint.getTextBounds(text, 0, text.length(), bounds);
		}
		if (bounds.height() <= 0) {
			return fontsize;
		}
		return fontsize * (float) fontsize / bounds.height();
	}

	private static DisplayMetrics metrics(Context context) {
		return context.getResources().getDisplayMetrics();
	}
}
