/*
 * Handles the system download-complete broadcast for downloads tracked as DownInfo records. It
 * loads the record by download id, fills in the name, extension, path and size from the file on
 * disk, saves it and broadcasts the id with status 10000404. When the record or file is an apk, it
 * stores the archive's package name and opens the system installer on the file.
 */
package com.ralbezo.core.booklib.receiver;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.ralbezo.core.booklib.entity.ApkInfo;
import com.ralbezo.core.booklib.entity.DownInfo;
import com.ralbezo.core.booklib.utility.CustomToAst;
import com.ralbezo.core.booklib.utility.LeDuUtil;
import com.ralbezo.core.booklib.utility.LogUtils;
import com.ralbezo.core.booklib.utility.download.DownloadManagerPro;

import java.io.File;

public class DownloadReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equalsIgnoreCase(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {// 下载完成
            // -1 is the default when the extra is absent, and the positive check below skips it
            // along with any other non-positive id.
            long downId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            if (downId > 0) {
                InstallAPK(context, downId);
            }
        }
    }

    @TargetApi(11)
    private Uri GetDownloadFileURI(DownloadManager downManager, long downId) {
        return downManager.getUriForDownloadedFile(downId);
    }

    @TargetApi(9)
    private void InstallAPK(Context context, long downId) {

        try {
            DownInfo download = DownInfo.getDownInfoByTaskID(context, String.valueOf(downId));
            if (download != null) {
                // The broadcast below carries the same status value, so the two must change
                // together.
                download.setStatus(10000404);

                String oldfilename = "";
                String downfiletype = "";
                DownloadManager downManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

                // 获取文件名
                DownloadManagerPro mgrpro = new DownloadManagerPro(downManager);
                // DownloadManagerPro resolves the local file path. The file URI built from it
                // supplies the path for the size lookup and the apk parsing.
                oldfilename = mgrpro.getFileName(downId);
                Uri downuri = Uri.fromFile(new File(oldfilename));

                try {
                    LeDuUtil.getURLFileName2(downuri.getPath());
                    String downpath = downuri.getPath();
                    File newfile = new File(downpath);
                    // If the file is missing, the name, type, path and size keep their old values,
                    // but the record is still saved and the broadcast is still sent.
                    if (newfile.exists()) {
                        download.setName(newfile.getName());
                        downfiletype = LeDuUtil.getFileExt(newfile.getName());

                        try {
                            download.setLocalpath(downpath);
                            download.setFiletype(downfiletype);
                            download.setFilesize(String.valueOf(newfile.length()));
                            CustomToAst.ShowToast(context, download.getName() + "\u5df2\u7ecf\u4e0b\u8f7d\u5b8c\u6210");
                        } catch (Exception ex) {
                        }
                    }
                } catch (Exception ex) {
                }

                download.UpdateElement(context);
                LogUtils.e("downupdate", "finish");
                Intent downloadfinishIntent = new Intent("android.intent.action.down_downstatusupdate");
                downloadfinishIntent.putExtra("data", String.valueOf(downId));
                downloadfinishIntent.putExtra("status", 10000404);
                context.sendBroadcast(downloadfinishIntent);

                //下载的是apk时启动安装
                if (download.getFiletype().equalsIgnoreCase("apk") || downfiletype.equalsIgnoreCase("apk")) {
                    ApkInfo apkinfo = LeDuUtil.getApkInfo(context, downuri.getPath());
                    if (apkinfo != null) {
                        download.setPackageName(apkinfo.getPackageName());
                        download.UpdateElement(context);
                    }

                    if (downManager != null && downuri != null) {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Uri installuri = downuri;
                        // Below N the plain file URI is passed. From N on, the content URI
                        // together with a read grant lets the installer open the file.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            installuri = GetDownloadFileURI(downManager, downId);
                            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        }
                        i.setDataAndType(installuri,

                                "application/vnd.android.package-archive");
                        context.startActivity(i);
                    }

                }

            }
        } catch (Exception ex) {
            LogUtils.e("downupdate", String.valueOf(ex));
        }
    }
}
