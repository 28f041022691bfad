/*
 * Tracks each started download in running, keyed by task id, holding the id that
 * ThinDownloadManager returned. Pause and cancel use that id to stop a download, and a duplicate
 * start is ignored. Each start command handles one action and stops the service if nothing is
 * running afterward. A finished or failed download removes its own entry and stops the service
 * once the map is empty. Status changes are saved to the DownInfo record through UpdateElement,
 * and every progress step replaces the same notification.
 */
package com.ralbezo.core.booklib.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.ralbezo.core.booklib.entity.DownInfo;
import com.ralbezo.core.booklib.utility.Constant;
import com.ralbezo.core.booklib.utility.LeDuUtil;
import com.ralbezo.core.booklib.utility.StringUtils;
import com.ralbezo.core.booklib.utility.download.thin.CustomDownloadListener;
import com.ralbezo.core.booklib.utility.download.thin.DownloadRequest;
import com.ralbezo.core.booklib.utility.download.thin.DownloadStatusListener;
import com.ralbezo.core.booklib.utility.download.thin.ThinDownloadManager;
import com.ralbezo.core.booklib.utility.file.FileUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 应用下载通知（AppDownloadStatusListener）的按钮和点击由本服务处理。
 * "id" 是下载任务号，即 DownInfo 的 downtaskid；"action"：1 继续下载，2 暂停，
 * 3 已下载完成时安装、否则重新下载，4 取消下载并清除通知。
 * 下载把 DownInfo 的 fileurl 写到 localpath（为空时写到应用目录 down/ 下），
 * 完成后由 CustomDownloadListener 更新记录并交给安装程序。
 */
public class AppDownloadService extends Service {

	private final ThinDownloadManager downloadManager = new ThinDownloadManager();
	/**
	 * Maps task id to download manager id. An empty map means the service stops itself.
	 */
	private final Map<String, Integer> running = new HashMap<String, Integer>();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Bundle extras = intent == null ? null : intent.getExtras();
		// A missing extras bundle or id is ignored. A missing action reads as 0 and, like any
		// unknown action, reaches the default case and does nothing.
		if (extras != null && extras.get("id") != null) {
			HandleAction(extras.getInt("action", 0), String.valueOf(extras.get("id")));
		}
		// Stops at once when the command left nothing running, such as after a pause, a cancel or
		// an install.
		if (running.isEmpty()) {
			stopSelf();
		}
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels every download still queued in the manager when the service is destroyed.
		downloadManager.cancelAll();
	}

	private void HandleAction(int action, String taskid) {
		DownInfo downinfo = DownInfo.getDownInfoByTaskID(this, taskid);
		switch (action) {
		case 1:// 继续下载
			StartDownload(taskid, downinfo);
			break;
		case 2:// 暂停
			StopDownload(taskid);
			// The record is marked paused even when no download was running for this id.
			UpdateStatus(downinfo, Constant.Status_DownStatus_DownPause);
			if (downinfo != null) {
				Notify(taskid, downinfo.getName(), "暂停", -1);
			}
			break;
		case 3:// 安装或重新下载
			// Installs only when the record says the download succeeded and the file is still on
			// disk. Otherwise the tap restarts the download.
			if (downinfo != null && downinfo.getStatus() == Constant.Status_DownStatus_DownSuccess
					&& new File(downinfo.getLocalpath()).exists()) {
				InstallAPK(downinfo.getLocalpath());
			} else {
				StartDownload(taskid, downinfo);
			}
			break;
		case 4:// 取消
			StopDownload(taskid);
			UpdateStatus(downinfo, Constant.Status_DownStatus_DownCancel);
			NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			if (manager != null) {
				// Uses the same tag and id as Notify, so this removes the notice for this task.
				manager.cancel(taskid, NotificationId(taskid));
			}
			break;
		default:
			break;
		}
	}

	private void StartDownload(final String taskid, final DownInfo downinfo) {
		// Does nothing when there is no record, no URL, or the task is already running, so
		// repeated taps never queue a second copy.
		if (downinfo == null || !StringUtils.isNotNull(downinfo.getFileurl()) || running.containsKey(taskid)) {
			return;
		}
		if (!StringUtils.isNotNull(downinfo.getLocalpath())) {
			// The default path is set on the record before UpdateStatus saves it, so later install
			// checks look at the right file.
			downinfo.setLocalpath(FileUtils.GetAppFold(this) + "down/" + LeDuUtil.getURLFileName2(downinfo.getFileurl()));
		}
		UpdateStatus(downinfo, Constant.Status_DownStatus_OnDownload);
		final CustomDownloadListener listener = new CustomDownloadListener(this);
		DownloadRequest request = new DownloadRequest(Uri.parse(downinfo.getFileurl()))
				.setDestinationURI(Uri.fromFile(new File(downinfo.getLocalpath())))
				.setDownloadId(downinfo.getGuid())
				.setDownloadListener(new DownloadStatusListener() {
					@Override
					public void onDownloadComplete(int id, String downloadId, String filePath) {
						// The done notice is posted and the task removed before the shared
						// listener runs.
						Notify(taskid, downinfo.getName(), "下载完成", -1);
						Finished(taskid);
						listener.onDownloadComplete(id, downloadId, filePath);
					}

					@Override
					public void onDownloadFailed(int id, String downloadId, int errorCode, String errorMessage) {
						// The error status is saved here, before the shared listener is told.
						UpdateStatus(downinfo, Constant.Status_DownStatus_DownError);
						Notify(taskid, downinfo.getName(), "下载失败", -1);
						Finished(taskid);
						listener.onDownloadFailed(id, downloadId, errorCode, errorMessage);
					}

					@Override
					public void onProgress(int id, String downloadId, long totalBytes, long downloadedBytes, int progress) {
						Notify(taskid, downinfo.getName(), "正在下载 " + progress + "%", progress);
						listener.onProgress(id, downloadId, totalBytes, downloadedBytes, progress);
					}
				});
		// The task counts as running only once the manager has queued the request and returned the
		// id that StopDownload cancels.
		running.put(taskid, downloadManager.add(request));
	}

	private void StopDownload(String taskid) {
		Integer id = running.remove(taskid);
		if (id != null) {
			downloadManager.cancel(id);
		}
	}

	private void Finished(String taskid) {
		running.remove(taskid);
		if (running.isEmpty()) {
			stopSelf();
		}
	}

	private void UpdateStatus(DownInfo downinfo, int status) {
		if (downinfo != null) {
			downinfo.setStatus(status);
			downinfo.UpdateElement(this);
		}
	}

	// 与 AppDownloadStatusListener 的通知用同样的 tag 和 id，替换它；progress 小于 0 表示下载已结束
	private void Notify(String taskid, String title, String text, int progress) {
		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		if (manager == null) {
			return;
		}
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
		builder.setContentTitle(title);
		builder.setContentText(text);
		// A negative progress gives a done icon that a tap clears. Otherwise an ongoing bar out of
		// 100 is shown.
		if (progress < 0) {
			builder.setSmallIcon(android.R.drawable.stat_sys_download_done);
			builder.setAutoCancel(true);
		} else {
			builder.setSmallIcon(android.R.drawable.stat_sys_download);
			builder.setProgress(100, progress, false);
			builder.setOngoing(true);
		}
		manager.notify(taskid, NotificationId(taskid), builder.build());
	}

	private int NotificationId(String taskid) {
		try {
			// A numeric task id is used directly, keeping its low 32 bits: "12" gives 12. Any
			// other id uses its string hash: "abc" gives 96354.
			return (int) Long.parseLong(taskid);
		} catch (NumberFormatException e) {
			return taskid.hashCode();
		}
	}

	private void InstallAPK(String localpath) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			File apk = new File(localpath);
			Uri uri = Uri.fromFile(apk);
			// From Android 7 a file URI may not leave the app; the installer reads it through the
			// app's FileProvider.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", apk);
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			}
			intent.setDataAndType(uri, "application/vnd.android.package-archive");
			startActivity(intent);
		} catch (Exception e) {
			// A failure to open the installer is only printed.
			e.printStackTrace();
		}
	}
}
