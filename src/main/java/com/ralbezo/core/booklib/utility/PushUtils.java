/*
 * Starts the app's push channels by registering with Xiaomi push or Getui, and binds an account
 * for push on a background task.
 */
package com.ralbezo.core.booklib.utility;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.ralbezo.core.booklib.service.GetuiIntentService;
import com.ralbezo.core.booklib.service.GetuiPushService;
import com.ralbezo.core.booklib.utility.asynctask.AsyncTaskPushAccountBind;
import com.igexin.sdk.PushManager;
import com.xiaomi.mipush.sdk.MiPushClient;

public class PushUtils {

    public static void AccountBind(Context context, String appId, String account) {
        AsyncTaskPushAccountBind asyncTaskPushBind = new AsyncTaskPushAccountBind(context);
        if (Build.VERSION.SDK_INT >= 11) {
            // On API 11 and later execute() runs tasks one at a time, so the thread pool lets the
            // bind run alongside other AsyncTasks; parameters go in as appId, then account.
            asyncTaskPushBind.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,appId,account);
        }else{
            asyncTaskPushBind.execute(appId, account);
        }
    }

    public static void InitMiPush(Context context,String appid,String appKey) {
        MiPushClient.registerPush(context,appid,appKey);
    }

    public static void InitGetuiPush(Context context) {
        PushManager.getInstance().initialize(context, GetuiPushService.class);
        // Getui is initialised with its push service first, and only then given the intent service
        // that receives its messages.
        PushManager.getInstance().registerPushIntentService(context, GetuiIntentService.class);
    }
}
