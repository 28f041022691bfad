/*
 * Checks and requests the two runtime permissions the app depends on: external-storage write and
 * phone-state read. checkPermission asks the package manager about both. requestPermission raises
 * the system dialog for both, and shouldShowRequestPermissionRationale is built on
 * checkPermission, so all three treat the same two permissions as required.
 */
package com.ralbezo.core.booklib.utility;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

public class PermissionUtil {

    public static final String READ_EXTERNAL_STORAGE = "android.permission.READ_EXTERNAL_STORAGE";
    public static final String WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
    public static final String READ_PHONE_STATE = "android.permission.READ_PHONE_STATE";
    /**
     * Callers match this code in onRequestPermissionsResult to recognise the reply to
     * requestPermission.
     */
    public final static int REQUEST_PERMISSION = 0;

    // 缺少所需权限时返回true
    public static Boolean checkPermission(Context context) {
        Boolean bPermission;
        PackageManager pm = context.getPackageManager();
        Boolean permission1 = (pm.checkPermission(WRITE_EXTERNAL_STORAGE, context.getPackageName()) == PackageManager.PERMISSION_GRANTED);
        Boolean permission2 = (pm.checkPermission(READ_PHONE_STATE, context.getPackageName()) == PackageManager.PERMISSION_GRANTED);
        bPermission = false;
        // && binds tighter than ||, so this reads as (API 23+ and write denied) or phone-state
        // denied; a denied phone-state permission gives true on any version.
        if (Build.VERSION.SDK_INT >= 23 && !permission1 || !permission2) { // 如果是安卓6.0以上的系统要去校验动态权限
            bPermission = true;
        }
        return bPermission;
    }

    public static void requestPermission (Activity activity) {
        ActivityCompat.requestPermissions(activity, new String[]{ // 所需要的权限
                WRITE_EXTERNAL_STORAGE, READ_PHONE_STATE
        }, REQUEST_PERMISSION); // 权限请求码
    }

    // 缺少权限时返回true，已有权限时返回false
    public static Boolean shouldShowRequestPermissionRationale(Activity activity) {

        Boolean needshow = false;
        // needshow ends up true whenever checkPermission reports a missing permission, whatever
        // the rationale checks below return.
        if (checkPermission(activity)) { // 缺少权限
            needshow = true;
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, WRITE_EXTERNAL_STORAGE)
                    && !ActivityCompat.shouldShowRequestPermissionRationale(activity, READ_PHONE_STATE)) { // 没有权限，选择了不再提示
                needshow = true;
            }
        }
        return needshow;
    }

}
