/*
 * add stamps each request with a global id and a per-instance sequence, queues it by priority, and
 * starts a worker thread if none is running. The worker polls one request at a time, and execute
 * repeats download attempts, sleeping between retryable failures. download streams into a temp
 * file and renames it when complete. queue, current and worker are guarded by the instance lock,
 * so cancel reaches both queued requests and the one in progress.
 */
package com.ralbezo.core.booklib.utility.download.thin;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 下载队列：在后台线程依次下载加入的请求，进度、完成和失败在主线程回调给请求的 DownloadStatusListener。
 * 每个实例有自己的队列，队列空了后台线程就结束。被取消的请求不再回调。
 */
public class ThinDownloadManager {

	/**
	 * Negative so they cannot clash with the HTTP status codes that also reach onDownloadFailed as
	 * errorCode.
	 */
	private static final int ERROR_IO = -1;// 网络或文件读写出错
	private static final int ERROR_NO_DESTINATION = -2;// 没有保存路径

	/**
	 * Static, so ids are unique across all manager instances.
	 */
	private static final AtomicInteger nextId = new AtomicInteger(1);
	/**
	 * Milliseconds, applied separately to connecting and to each read.
	 */
	private static final int TIMEOUT = 20000;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Priority ordinals are NORMAL 0 and HIGH 1, so b minus a sorts HIGH first: compare(NORMAL,
	 * HIGH) is 1. Within one priority, the lower sequence comes first.
	 */
	private final PriorityBlockingQueue<DownloadRequest> queue = new PriorityBlockingQueue<DownloadRequest>(4,
			new Comparator<DownloadRequest>() {
				@Override
				public int compare(DownloadRequest a, DownloadRequest b) {
					if (a.getPriority() != b.getPriority()) {
						return b.getPriority().ordinal() - a.getPriority().ordinal();
					}
					return a.getSequence() < b.getSequence() ? -1 : (a.getSequence() == b.getSequence() ? 0 : 1);
				}
			});
	/**
	 * The request the worker is executing, or null; set and cleared only under the lock.
	 */
	private DownloadRequest current = null;
	private Thread worker = null;
	private long sequence = 0;

	/**
	 * 加入下载队列，返回大于 0 的编号
	 */
	public synchronized int add(DownloadRequest request) {
		int id = nextId.getAndIncrement();
		request.setId(id, sequence++);
		queue.add(request);
		// worker is reset to null under this same lock when runQueue finds the queue empty, so a
		// request added at that moment always gets a new worker.
		if (worker == null) {
			worker = new Thread(new Runnable() {
				@Override
				public void run() {
					runQueue();
				}
			}, "ThinDownloadManager");
			worker.start();
		}
		return id;
	}

	public synchronized void cancel(int id) {
		// Iterates over a copy while removing from the live queue; an unknown id changes nothing.
		for (DownloadRequest request : new ArrayList<DownloadRequest>(queue)) {
			if (request.getId() == id) {
				request.cancel();
				queue.remove(request);
			}
		}
		// The running request is only flagged; download sees the flag after its next buffer read
		// and stops.
		if (current != null && current.getId() == id) {
			current.cancel();
		}
	}

	public synchronized void cancelAll() {
		List<DownloadRequest> pending = new ArrayList<DownloadRequest>();
		queue.drainTo(pending);
		for (DownloadRequest request : pending) {
			request.cancel();
		}
		if (current != null) {
			current.cancel();
		}
	}

	private void runQueue() {
		while (true) {
			DownloadRequest request;
			// Polling and clearing worker happen together under the lock, matching the check in
			// add.
			synchronized (this) {
				request = queue.poll();
				current = request;
				if (request == null) {
					worker = null;
					return;
				}
			}
			// Runs outside the lock so add and cancel never wait for a download.
			execute(request);
		}
	}

	// 下载一个请求，可重试的错误按设置的次数和间隔再试
	private void execute(DownloadRequest request) {
		// Counts retries: with retryAttempts 2, failures at attempt 0 and 1 are retried, and the
		// one at attempt 2 is reported, after 3 tries.
		int attempt = 0;
		while (!request.isCancelled()) {
			try {
				File file = download(request);
				// A null file means the request was cancelled mid-transfer, so nothing is
				// reported.
				if (file != null && !request.isCancelled()) {
					postComplete(request, file.getPath());
				}
				return;
			} catch (DownloadException e) {
				if (request.isCancelled()) {
					return;
				}
				// Non-retryable errors, such as a 404 or a missing destination, fail on the first
				// try.
				if (!e.retry || attempt >= request.getRetryAttempts()) {
					postFailed(request, e.code, e.getMessage());
					return;
				}
				attempt++;
				try {
					Thread.sleep(request.getRetryWaitInterval());
				} catch (InterruptedException ie) {
					return;
				}
			}
		}
	}

	// 先写到 .tmp 文件，下载完整后再改成目标文件名；取消时返回 null
	private File download(DownloadRequest request) throws DownloadException {
		if (request.getDestinationURI() == null || request.getDestinationURI().getPath() == null) {
			throw new DownloadException(ERROR_NO_DESTINATION, "no destination", false);
		}
		File dest = new File(request.getDestinationURI().getPath());
		File temp = new File(dest.getPath() + ".tmp");
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			conn = (HttpURLConnection) new URL(request.getUri().toString()).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			int code = conn.getResponseCode();
			// Any non-2xx status fails; 5xx is retryable and 4xx is not, so 503 is tried again
			// while 404 fails at once.
			if (code / 100 != 2) {
				throw new DownloadException(code, "HTTP " + code, code >= 500);
			}
			// Stays -1 when the header is missing or not a number; progress then stays 0 and the
			// completeness check below is skipped.
			long total = -1;
			try {
				total = Long.parseLong(conn.getHeaderField("Content-Length"));
			} catch (Exception e) {
			}
			File parent = dest.getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			in = conn.getInputStream();
			out = new FileOutputStream(temp);
			byte[] buffer = new byte[8192];
			long downloaded = 0;
			int lastProgress = -1;
			int len;
			while ((len = in.read(buffer)) != -1) {
				if (request.isCancelled()) {
					return null;
				}
				out.write(buffer, 0, len);
				downloaded += len;
				// For example, 5000 of 20000 bytes gives 25; posting only on change caps progress
				// posts at 101 when the length is known.
				int progress = total > 0 ? (int) (downloaded * 100 / total) : 0;
				if (progress != lastProgress) {
					lastProgress = progress;
					postProgress(request, total, downloaded, progress);
				}
			}
			// Closed before the size check and rename so every byte is on disk first.
			out.close();
			out = null;
			if (total > 0 && downloaded != total) {
				throw new DownloadException(ERROR_IO, "incomplete download " + downloaded + "/" + total, true);
			}
			// Removes an older file at the destination before the rename takes its place.
			if (dest.exists()) {
				dest.delete();
			}
			if (!temp.renameTo(dest)) {
				throw new DownloadException(ERROR_IO, "cannot write " + dest.getPath(), false);
			}
			return dest;
		} catch (IOException e) {
			// DownloadException is not an IOException, so the ones thrown above pass through
			// unchanged; network and file errors become retryable, with "null" as the message when
			// there is none.
			throw new DownloadException(ERROR_IO, String.valueOf(e.getMessage()), true);
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
			}
			if (conn != null) {
				conn.disconnect();
			}
			// After a successful rename the temp file is gone; on failure or cancel, this removes
			// the partial file.
			if (temp.exists()) {
				temp.delete();
			}
		}
	}

	private void postProgress(final DownloadRequest request, final long total, final long downloaded, final int progress) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				DownloadStatusListener listener = request.getDownloadListener();
				// Checked again on the main thread, so a cancel made after posting still
				// suppresses the callback.
				if (listener != null && !request.isCancelled()) {
					listener.onProgress(request.getId(), request.getDownloadId(), total, downloaded, progress);
				}
			}
		});
	}

	private void postComplete(final DownloadRequest request, final String path) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				DownloadStatusListener listener = request.getDownloadListener();
				if (listener != null && !request.isCancelled()) {
					listener.onDownloadComplete(request.getId(), request.getDownloadId(), path);
				}
			}
		});
	}

	private void postFailed(final DownloadRequest request, final int code, final String message) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				DownloadStatusListener listener = request.getDownloadListener();
				if (listener != null && !request.isCancelled()) {
					listener.onDownloadFailed(request.getId(), request.getDownloadId(), code, message);
				}
			}
		});
	}

	/**
	 * code holds an HTTP status or a negative error code; retry tells execute whether another
	 * attempt is allowed.
	 */
	private static class DownloadException extends Exception {
		final int code;
		final boolean retry;

		DownloadException(int code, String message, boolean retry) {
			super(message);
			this.code = code;
			this.retry = retry;
		}
	}
}
