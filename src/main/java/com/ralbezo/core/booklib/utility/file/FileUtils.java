package com.ralbezo.core.booklib.utility.file;

import android.content.Context;

import java.io.File;

/**
 * The app's own folder and recursive deletes.
 */
public class FileUtils {

	/**
	 * The app folder, ending in "/": the app's external files folder, or its internal files
	 * folder when no external storage is mounted. Caches, fonts and downloads live under it.
	 */
	public static String GetAppFold(Context context) {
		File dir = context.getExternalFilesDir(null);
		if (dir == null) {
			dir = context.getFilesDir();
		}
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath() + File.separator;
	}

	/** Deletes the file, or the folder with everything in it; true when nothing is left. */
	public static boolean deleteFile(File file) {
		if (file == null || !file.exists()) {
			return true;
		}
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					deleteFile(child);
				}
			}
		}
		return file.delete();
	}

	/** deleteFile for a path. */
	public static boolean DeleteFoldOrFile(String path) {
		return deleteFile(new File(path));
	}
}
