/*
 * Listens for the system package-added broadcast. It takes the installed package name from the
 * intent data, looks up the matching DownInfo record and reads its push id, returning early when
 * that id is empty. Any exception is swallowed.
 */
package com.ralbezo.core.booklib.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralbezo.core.booklib.entity.DownInfo;

/**
 * apk安装监听
 */
public class ApkInstallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
            try {
                // For package broadcasts the data URI has the form package:<name>, so the
                // scheme-specific part is the package name.
                String packageName = intent.getData().getSchemeSpecificPart();
                if (packageName != null && !packageName.equalsIgnoreCase("")) {
                    String clientid = "";
                    DownInfo info = DownInfo.GetDownInfoByPackageName(context, packageName);
                    if (info != null) {
                        info.getDownType();
                        clientid = info.getPushid();
                    }
                    if (clientid.equalsIgnoreCase("")) {
                        return;
                    }
                }
            } catch (Exception ex) {
            }
        }
    }

}
