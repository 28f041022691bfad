/*
 * Opens the zip, creates the target folder, and copies each entry to a file under it with one
 * shared buffer. Each entry's canonical path must first stay inside the folder, and the zip is
 * closed even when an entry fails.
 */
package com.ralbezo.core.booklib.utility.file;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

/**
 * Unpacks zip files (the font packages).
 */
public class ZipUtils {

	/**
	 * Unpacks every entry of the zip into folderPath, keeping the entries' folders and replacing
	 * files of the same name.
	 */
	public static void upZipFile(File zipFile, String folderPath) throws ZipException, IOException {
		File folder = new File(folderPath);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		ZipFile zf = new ZipFile(zipFile);
		try {
			byte[] buffer = new byte[8192];
			String root = folder.getCanonicalPath();
			for (Enumeration<? extends ZipEntry> entries = zf.entries(); entries.hasMoreElements();) {
				ZipEntry entry = entries.nextElement();
				File target = new File(folder, entry.getName());
				String targetPath = target.getCanonicalPath();
				// An entry name such as "../a.ttf" resolves outside the folder and stops the whole
				// unpack with an IOException; files already written stay.
				if (!targetPath.equals(root) && !targetPath.startsWith(root + File.separator)) {
					throw new IOException("Zip entry outside target folder: " + entry.getName());
				}
				if (entry.isDirectory()) {
					target.mkdirs();
					continue;
				}
				// Parent folders are created here because a file entry may come before its
				// directory entry, or without one.
				File parent = target.getParentFile();
				if (parent != null && !parent.exists()) {
					parent.mkdirs();
				}
				InputStream in = zf.getInputStream(entry);
				OutputStream out = new FileOutputStream(target);
				try {
					int n;
					while ((n = in.read(buffer)) != -1) {
						out.write(buffer, 0, n);
					}
				} finally {
					in.close();
					out.close();
				}
			}
		} finally {
			zf.close();
		}
	}
}
