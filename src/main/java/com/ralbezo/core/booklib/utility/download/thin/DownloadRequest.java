/*
 * Holds one download's source and destination, queue priority, retry settings and listener.
 * ThinDownloadManager.add assigns its id and sequence, and both the manager's worker and the main
 * thread read its cancelled flag.
 */
package com.ralbezo.core.booklib.utility.download.thin;

import android.net.Uri;

/**
 * 一个下载任务：把 uri 指向的文件下载到 destinationURI 的路径，交给 ThinDownloadManager.add 排队执行
 */
public class DownloadRequest {

	// 优先级高的先下载，同优先级按加入的先后
	public enum Priority {
		NORMAL, HIGH
	}

	private int id;
	/**
	 * Set by add from a per-manager counter, so it is 0 for the first request a manager queues.
	 */
	private long sequence;
	private String downloadId;
	private Uri uri;
	private Uri destinationURI;
	private Priority priority = Priority.NORMAL;
	/**
	 * 0 means a single attempt; with 2, a retryable failure is tried up to 3 times in all.
	 */
	private int retryAttempts = 0;
	private long retryWaitInterval = 0;
	private DownloadStatusListener downloadListener;
	/**
	 * Volatile because cancel runs on the caller's thread while the download loop and the
	 * main-thread callbacks read it; once set, it is never cleared.
	 */
	private volatile boolean cancelled = false;

	public DownloadRequest(Uri uri) {
		this.uri = uri;
	}

	public DownloadRequest setDestinationURI(Uri destinationURI) {
		this.destinationURI = destinationURI;
		return this;
	}

	public DownloadRequest setPriority(Priority priority) {
		this.priority = priority;
		return this;
	}

	// 失败后再试的次数
	public DownloadRequest setRetryAttempts(int retryAttempts) {
		this.retryAttempts = retryAttempts;
		return this;
	}

	// 两次尝试之间等待的毫秒数
	public DownloadRequest setRetryWaitInterval(long retryWaitInterval) {
		this.retryWaitInterval = retryWaitInterval;
		return this;
	}

	public DownloadRequest setDownloadListener(DownloadStatusListener downloadListener) {
		this.downloadListener = downloadListener;
		return this;
	}

	// 回调中带回的标识，未设置时为 add 返回的编号
	public DownloadRequest setDownloadId(String downloadId) {
		this.downloadId = downloadId;
		return this;
	}

	void setId(int id, long sequence) {
		this.id = id;
		this.sequence = sequence;
		// A downloadId set before add is kept; otherwise id 7 gives "7".
		if (downloadId == null) {
			downloadId = String.valueOf(id);
		}
	}

	int getId() {
		return id;
	}

	long getSequence() {
		return sequence;
	}

	String getDownloadId() {
		return downloadId;
	}

	Uri getUri() {
		return uri;
	}

	Uri getDestinationURI() {
		return destinationURI;
	}

	Priority getPriority() {
		return priority;
	}

	int getRetryAttempts() {
		return retryAttempts;
	}

	long getRetryWaitInterval() {
		return retryWaitInterval;
	}

	DownloadStatusListener getDownloadListener() {
		return downloadListener;
	}

	void cancel() {
		cancelled = true;
	}

	boolean isCancelled() {
		return cancelled;
	}
}
