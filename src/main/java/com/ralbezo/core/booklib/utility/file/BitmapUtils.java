package com.ralbezo.core.booklib.utility.file;

import android.graphics.Bitmap;

/**
 * Bitmap sizing.
 */
public class BitmapUtils {

	/** The bitmap scaled to width x height (filtered); null for a null bitmap. */
	public static Bitmap GetScaleBitmap(Bitmap bitmap, int width, int height) {
		if (bitmap == null) {
			return null;
		}
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
