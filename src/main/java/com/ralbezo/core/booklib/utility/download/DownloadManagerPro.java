/*
 * Looks up one download in the system DownloadManager by id and turns its local URI column into a
 * plain file path.
 */
package com.ralbezo.core.booklib.utility.download;

import android.app.DownloadManager;
import android.database.Cursor;
import android.net.Uri;

/**
 * 读取系统 DownloadManager 中一个下载任务的信息
 */
public class DownloadManagerPro {

	private DownloadManager downloadManager;

	public DownloadManagerPro(DownloadManager downloadManager) {
		this.downloadManager = downloadManager;
	}

	/**
	 * 下载文件在本机的路径，没有这个任务或还没有文件时返回 null
	 */
	public String getFileName(long downloadId) {
		String fileName = null;
		Cursor cursor = null;
		try {
			cursor = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
			if (cursor != null && cursor.moveToFirst()) {
				String localUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
				if (localUri != null) {
					fileName = Uri.parse(localUri).getPath();
				}
			}
		} finally {
			// The cursor is closed even when the query or a column read throws.
			if (cursor != null) {
				cursor.close();
			}
		}
		return fileName;
	}
}
