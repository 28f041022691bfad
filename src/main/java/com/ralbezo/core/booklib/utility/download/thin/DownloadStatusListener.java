/*
 * A request gets progress calls, then at most one of complete or failed; none of them run once it
 * is cancelled.
 */
package com.ralbezo.core.booklib.utility.download.thin;

/**
 * 下载状态回调，都在主线程调用。id 是 ThinDownloadManager.add 返回的编号，
 * downloadId 是请求的标识（DownloadRequest.setDownloadId，未设置时为 id 的字符串）。
 */
public interface DownloadStatusListener {

	void onDownloadComplete(int id, String downloadId, String filePath);

	void onDownloadFailed(int id, String downloadId, int errorCode, String errorMessage);

	/**
	 * progress is 0 and totalBytes -1 when the server sends no usable length.
	 */
	void onProgress(int id, String downloadId, long totalBytes, long downloadedBytes, int progress);
}
