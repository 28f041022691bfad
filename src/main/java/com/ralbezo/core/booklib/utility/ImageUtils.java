package com.ralbezo.core.booklib.utility;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads bitmaps from the network, files and resources, and saves them where the gallery sees them.
 */
public class ImageUtils {

	/** Downloads and decodes the image at the URL; null on any failure. */
	public static Bitmap GetBitmapByUrl(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setDoInput(true);
			InputStream in = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** Decodes the image file at the path; null when it is missing or not an image. */
	public static Bitmap getBitmapByPath(String path) {
		if (path == null || !new File(path).isFile()) {
			return null;
		}
		return BitmapFactory.decodeFile(path);
	}

	/**
	 * Decodes the drawable resource, subsampled near the size, and scales it to exactly width x height.
	 */
	public static Bitmap loadBitmap(Context context, int width, int height, int resId) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(context.getResources(), resId, options);
		int sample = 1;
		if (width > 0 && height > 0) {
			while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
				sample *= 2;
			}
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId, options);
		if (bitmap == null || width <= 0 || height <= 0) {
			return bitmap;
		}
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
		if (scaled != bitmap) {
			bitmap.recycle();
		}
		return scaled;
	}

	/**
	 * Writes the bitmap to <external storage>/download/fileName (PNG for a ".png" name, else JPEG)
	 * and asks the media scanner to add it. False when there is no bitmap or the write fails.
	 */
	public static boolean saveImageToGallery(Context context, Bitmap bitmap, String fileName) {
		if (bitmap == null || fileName == null) {
			return false;
		}
		try {
			File dir = new File(Environment.getExternalStorageDirectory(), "download");
			if (!dir.exists()) {
				dir.mkdirs();
			}
			File file = new File(dir, fileName);
			Bitmap.CompressFormat format = fileName.toLowerCase().endsWith(".png")
					? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
			FileOutputStream out = new FileOutputStream(file);
			boolean written;
			try {
				written = bitmap.compress(format, 100, out);
				out.flush();
			} finally {
				out.close();
			}
			if (written) {
				context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
			}
			return written;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
