/*
 * Receives download callbacks and rebroadcasts each one as an intent with action
 * "android.intent.action.down_downstatusupdate", carrying a DownItemStatus under "data" whose
 * status code tells progress, completion and failure apart. On completion, InstallAPK first
 * updates the stored DownInfo record for the GUID with the file's name, type, path and size, shows
 * a toast, and opens the package installer for apk files. Progress broadcasts are sent from an
 * AsyncTask's background thread. Every broadcast, toast, record lookup and activity launch uses
 * the Context passed to the constructor.
 */
package com.ralbezo.core.booklib.utility.download.thin;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.ralbezo.core.booklib.entity.DownInfo;
import com.ralbezo.core.booklib.entity.DownItemStatus;
import com.ralbezo.core.booklib.utility.CustomToAst;
import com.ralbezo.core.booklib.utility.LeDuUtil;
import com.ralbezo.core.booklib.utility.LogUtils;

import java.io.File;

/**
 * 实现DownloadStatusListener 处理下载成功或者下载失败的操作
 * */
public class CustomDownloadListener implements DownloadStatusListener {
    // 上下文对象
    private Context ctx;

    public CustomDownloadListener(Context context) {
        this.ctx = context;
    }

    @Override
    public void onDownloadComplete(int loadQueueNo, String guid, String localPath) {

        LogUtils.e("downupdate", "success");
        try {
            // Exceptions from the record update or the installer launch are dropped so that the
            // completion broadcast below is still sent.
            InstallAPK(ctx, guid, localPath);
        } catch (Exception e) {
        }
        // Uses the same status code that InstallAPK writes to the DownInfo record, and adds the
        // local path so receivers can find the file.
        Intent intent = new Intent("android.intent.action.down_downstatusupdate");
        DownItemStatus downitem = new DownItemStatus();
        downitem.setDownGUID(guid);
        downitem.setDownStatus(10000404);
        downitem.setLocalPath(localPath);
        intent.putExtra("data", downitem);
        ctx.sendBroadcast(intent);
    }

    @Override
    public void onDownloadFailed(int loadQueueNo, String guid, int errorCode, String errorMessage) {
        // Only the GUID and status code are broadcast; errorCode and errorMessage are not passed
        // on.
        Intent intent = new Intent("android.intent.action.down_downstatusupdate");
        DownItemStatus downitem = new DownItemStatus();
        downitem.setDownGUID(guid);
        downitem.setDownStatus(10000403);
        intent.putExtra("data", downitem);
        ctx.sendBroadcast(intent);
    }

    @Override
    public void onProgress(int loadQueueNo, final String fguid, final long ftotalbytes, long fdownloadedbytes, final int fprogress) {
        // Each progress callback starts its own task, which captures the callback's values and
        // broadcasts them off the calling thread.
        new AsyncTask<Object, Object, Boolean>() {
            @Override
            protected Boolean doInBackground(Object... params) {
                // 通知UI
                LogUtils.e("downupdate", String.valueOf(fprogress));
                Intent intent = new Intent("android.intent.action.down_downstatusupdate");
                DownItemStatus downitem = new DownItemStatus();
                downitem.setDownGUID(fguid);
                downitem.setTotalsize(ftotalbytes);
                downitem.setDownloadsize(fdownloadedbytes);
                downitem.setDownProgress(fprogress);
                downitem.setDownStatus(10000401);
                intent.putExtra("data", downitem);
                ctx.sendBroadcast(intent);
                return true;
            }
        }.execute();
    }

    /**
     * Updates the stored record and then, separately, tries to launch the installer, so a failure
     * in the first part does not stop the second.
     */
    private void InstallAPK(Context cxt, String fguid, String localPath) {

        try {
            // When no record exists for the GUID, the record update and toast are skipped, but the
            // apk launch below still runs.
            DownInfo downinfo = DownInfo.getDownInfoByGUID(cxt, fguid);
            if (downinfo != null) {
                downinfo.setStatus(10000404);
                Uri uri = Uri.fromFile(new File(localPath));
                try {
                    LeDuUtil.getURLFileName2(uri.getPath());
                    String UriPath = uri.getPath();
                    File fNewpath = new File(UriPath);
                    // Name, type, path and size are filled in only when the file exists;
                    // UpdateElement still saves the status change when it does not.
                    if (fNewpath.exists()) {
                        String FTempname = fNewpath.getName();
                        downinfo.setName(FTempname);
                        String FileType = LeDuUtil.getFileExt(FTempname);
                        downinfo.setLocalpath(UriPath);
                        downinfo.setFiletype(FileType);
                        // Size in bytes, stored as a decimal string.
                        long fsize = fNewpath.length();
                        downinfo.setFilesize(String.valueOf(fsize));
                        String showname = downinfo.getName();
                        CustomToAst.ShowToast(cxt, showname + "已经下载完成");
                    }
                } catch (Exception e) {

                }

                downinfo.UpdateElement(cxt);
            }
        } catch (Exception e) {
        }

        try {
            String type = LeDuUtil.getFileExt(localPath);
            // The comparison ignores case, so a file ending in "APK" also opens the installer.
            if (type.equalsIgnoreCase("apk")) {
                File jbs = new File(localPath);
                if (jbs.exists()) {
                    Intent intent = new Intent("android.intent.action.VIEW");
                    // NEW_TASK is required to start an activity from a Context that may not be an
                    // Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Uri uri = Uri.fromFile(jbs);
                    // From Android 7 a file URI may not leave the app; the installer reads it
                    // through the app's FileProvider.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // The authority is the package name plus ".fileprovider". If no provider
                        // with that authority is declared, getUriForFile throws and the outer
                        // catch skips the launch.
                        uri = FileProvider.getUriForFile(cxt, cxt.getPackageName() + ".fileprovider", jbs);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                    intent.setDataAndType(uri, "application/vnd.android.package-archive");
                    cxt.startActivity(intent);
                }
            }
        } catch (Exception e2) {
        }
    }

}
