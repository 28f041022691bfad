package com.ralbezo.core.booklib.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Tells the user that the storage and phone-state permissions are missing. "去设置" opens this
 * app's system settings page, where they are granted; "取消" closes the dialog.
 */
public class PermissionDialog extends AlertDialog {

    public PermissionDialog(final Context context) {
        super(context);
        setTitle("权限申请");
        setMessage("书架、下载和阅读需要存储权限和读取手机状态权限，请在设置中开启。");
        setButton(BUTTON_POSITIVE, "去设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", context.getPackageName(), null));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
        setButton(BUTTON_NEGATIVE, "取消", (DialogInterface.OnClickListener) null);
    }
}
