/*
 * Loads Typefaces from font files in the "font" subfolder of the app folder that
 * FileUtils.GetAppFold returns. getTypeface builds a new face on each call and falls back to a
 * system family when no file is found. getCMTTypeface caches the first face it loads in a static
 * field and returns that same face for every later call, whatever name is passed. setCMTFonts
 * applies the cached face to a TextView, and setAppTypeface assigns it to Typeface.SERIF by
 * reflection.
 */
package com.ralbezo.core.booklib.utility;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import com.ralbezo.core.booklib.utility.file.FileUtils;

import java.io.File;
import java.lang.reflect.Field;

public class FontsUtils {
	private static Typeface cmtTypeFace;

	public static Typeface getTypeface(Context context, String typefacename) {
		// The system font ("default", or "mobiledefault" once chosen) has no file: it keeps this.
		Typeface face = Typeface.create("宋体", Typeface.NORMAL);
		try {
			if (new File(FileUtils.GetAppFold(context) + "/font/" + typefacename).isFile()) {
				face = Typeface.createFromFile(FileUtils.GetAppFold(context)
						+ "/font/" + typefacename);
			} else {
				String fontpath = FileUtils.GetAppFold(context) + "/font/"
						+ typefacename;
				File file = new File(fontpath);
				if (file.exists()) {
					face = Typeface.createFromFile(fontpath);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return face;
	}

	public static void setCMTFonts(Context context, TextView textView,
			String phrase) {
		textView.setTypeface(FontsUtils.getCMTTypeface(context, phrase));
	}

	// 加载本地字体
	public static Typeface getCMTTypeface(Context context, String phrase) {
		if (cmtTypeFace == null) {
			cmtTypeFace = Typeface.createFromFile(FileUtils.GetAppFold(context)
					+ "/font/" + phrase);
		}
		return cmtTypeFace;
	}

	public static void setAppTypeface(Context context, String typefacepath) {
		try {
			// After SERIF is replaced, text that asks for the serif family gets the cached face;
			// any failure is only printed.
			final Field defaultField = Typeface.class.getDeclaredField("SERIF");
			defaultField.setAccessible(true);
			defaultField.set(null, getCMTTypeface(context, typefacepath));
		} catch (Exception e) {
			e.printStackTrace();

		}
	}
}
