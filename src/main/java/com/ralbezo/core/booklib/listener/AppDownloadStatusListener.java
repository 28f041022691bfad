/*
 * Reports the progress of ad-SDK app downloads as debug log lines tagged TTGlobalDownload, each
 * naming the app and a whole-number percent from getDownloadPercent. A private method,
 * updateNotification, draws one download as a custom RemoteViews notification for a
 * DOWNLOAD_STATUS_* state. It sends the swipe-away, body tap and button tap to AppDownloadService
 * as intents that carry an integer "action" code and the download id. The only state kept is the
 * application context taken in the constructor.
 */
package com.ralbezo.core.booklib.listener;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.ralbezo.core.R;
import com.ralbezo.core.booklib.service.AppDownloadService;
import com.ralbezo.core.booklib.utility.StringUtils;
import com.bytedance.sdk.openadsdk.TTAppDownloadInfo;
import com.bytedance.sdk.openadsdk.TTGlobalAppDownloadListener;

public class AppDownloadStatusListener implements TTGlobalAppDownloadListener {
    private final Context mContext;
    /**
     * Codes for updateNotification. ACTIVE and FINISH change the icon, and ACTIVE, WATING, FINISH
     * and FAILED each set texts and action codes; DELETE and any other value keep the warning
     * icon, blank texts and the default codes.
     */
    public static final int DOWNLOAD_STATUS_ACTIVE = 1;
    public static final int DOWNLOAD_STATUS_WATING = 2;
    public static final int DOWNLOAD_STATUS_FINISH = 3;
    public static final int DOWNLOAD_STATUS_DELETE = 4;
    public static final int DOWNLOAD_STATUS_FAILED = 5;

    public AppDownloadStatusListener(Context context) {
        // Keeps the application context so that a listener held by the SDK does not keep an
        // Activity alive.
        mContext = context.getApplicationContext();
    }

    @Override
    public void onDownloadActive(TTAppDownloadInfo ad) {
        // ad must be non-null here, because getAppName runs before the null check inside
        // getDownloadPercent.
        Log.d("TTGlobalDownload", "下载中----" + ad.getAppName() + "---" + getDownloadPercent(ad) + "%");
    }

    @Override
    public void onDownloadPaused(TTAppDownloadInfo ad) {
        Log.d("TTGlobalDownload", "暂停----" + ad.getAppName() + "---" + getDownloadPercent(ad) + "%");
    }

    @Override
    public void onDownloadFailed(TTAppDownloadInfo ad) {

    }

    @Override
    public void onDownloadFinished(TTAppDownloadInfo ad) {
        Log.d("TTGlobalDownload", "下载完成----" + ad.getAppName() + "---" + getDownloadPercent(ad) + "%" + "  file: " + ad.getFileName());
    }

    @Override
    public void onInstalled(String fileName, String appName, long id, int extra) {
        // The value printed after pkgName: is the fileName argument; appName, id and extra are not
        // used.
        Log.d("TTGlobalDownload", "安装完成----pkgName: " + fileName);
    }


    /**
     * Gives currBytes/totalBytes as a percent truncated toward zero: 512 of 2048 bytes gives 25,
     * and 2047 of 2048 gives 99, not 100. A null info returns 0. Zero of zero bytes divides to
     * NaN, which the int cast turns into 0. An exception from a getter is printed and leaves the
     * result at 0.
     */
    private int getDownloadPercent(TTAppDownloadInfo ad) {
        int progress = 0;
        if (ad == null) {
            return progress;
        }
        double percent = 0;
        try {
            // floating-point division so partial progress is not truncated to zero
            percent = (double) ad.getCurrBytes() / ad.getTotalBytes();
        } catch (Exception e) {
            e.printStackTrace();
        }
        progress = (int) (percent * 100);
        // A negative total gives a negative result; 100 of -1 bytes is -10000 before this clamp to
        // 0.
        if (progress < 0) {
            progress = 0;
        }
        return progress;
    }

    private void updateNotification(int state, TTAppDownloadInfo ad) {
        if (ad == null) {
            return;
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);
        RemoteViews customViews = new RemoteViews(mContext.getPackageName(), R.layout.download_notification_layout_demo);
        // The warning icon stays for WATING, FAILED, DELETE and unknown states.
        int icon = android.R.drawable.stat_sys_warning;

        switch (state) {
            case DOWNLOAD_STATUS_ACTIVE:
                icon = android.R.drawable.stat_sys_download;
                break;
            case DOWNLOAD_STATUS_WATING:
                break;
            case DOWNLOAD_STATUS_FINISH:
                icon = android.R.drawable.stat_sys_download_done;
                break;
            default:
                break;
        }
        customViews.setImageViewResource(R.id.icon, icon);
        customViews.setTextViewText(R.id.desc, ad.getAppName());

        String btnText = "";
        String percent = "";
        String size = "";
        // action codes passed to AppDownloadService under the "action" extra
        int actionType = 1;
        // A body tap defaults to 4, the same code the delete intent sends; FINISH and FAILED
        // change it to 3.
        int contentIntentActionType = 4;
        switch (state) {
            case DOWNLOAD_STATUS_ACTIVE:
                // The button sends 2 while downloading, 1 when waiting and 3 when finished or
                // failed; AppDownloadService decides what each code does.
                actionType = 2;
                contentIntentActionType = 4;
                size = StringUtils.bytesToHuman(ad.getCurrBytes()) + "/" + StringUtils.bytesToHuman(ad.getTotalBytes());
                percent = "正在下载";
                btnText = "暂停";
                customViews.setViewVisibility(R.id.download_success, View.GONE);
                customViews.setViewVisibility(R.id.download_text, View.VISIBLE);

                break;
            case DOWNLOAD_STATUS_WATING:
                actionType = 1;
                contentIntentActionType = 4;
                size = StringUtils.bytesToHuman(ad.getCurrBytes()) + "/" + StringUtils.bytesToHuman(ad.getTotalBytes());
                percent = "暂停";
                btnText = "继续";
                customViews.setViewVisibility(R.id.download_success, View.GONE);
                customViews.setViewVisibility(R.id.download_text, View.VISIBLE);
                break;
            case DOWNLOAD_STATUS_FINISH:
                actionType = 3;
                contentIntentActionType = 3;
                // Finished and failed states show only the total size, switch to the success views
                // and hide the action button, so the button intent set below has no visible
                // target.
                size = StringUtils.bytesToHuman(ad.getTotalBytes());
                percent = "点击安装";
                btnText = "安装";
                customViews.setViewVisibility(R.id.download_success, View.VISIBLE);
                customViews.setViewVisibility(R.id.download_text, View.GONE);
                customViews.setViewVisibility(R.id.action, View.GONE);
                break;
            case DOWNLOAD_STATUS_FAILED:
                actionType = 3;
                contentIntentActionType = 3;
                size = StringUtils.bytesToHuman(ad.getTotalBytes());
                percent = "下载失败";
                btnText = "重新下载";
                customViews.setViewVisibility(R.id.download_success, View.VISIBLE);
                customViews.setViewVisibility(R.id.download_text, View.GONE);
                customViews.setViewVisibility(R.id.action, View.GONE);
                break;
            default:
                break;
        }


        //清除
        Intent deleteIntent = new Intent(mContext, AppDownloadService.class);
        deleteIntent.putExtra("action", 4);
        deleteIntent.putExtra("id", ad.getId());
        // With flags 0, a matching PendingIntent is reused with its old extras, and extras do not
        // count toward matching. Taking the request code from uptimeMillis on each call therefore
        // makes a new PendingIntent whose extras carry this download's id.
        PendingIntent deletePendingIntent = PendingIntent.getService(mContext, (int) SystemClock.uptimeMillis(), deleteIntent, 0);
        builder.setDeleteIntent(deletePendingIntent);

        Intent contentIntent = new Intent(mContext, AppDownloadService.class);
        contentIntent.putExtra("action", contentIntentActionType);
        contentIntent.putExtra("id", ad.getId());
        contentIntent.putExtra("internalStatusKey", ad.getInternalStatusKey());

        PendingIntent contentPendingIntent = PendingIntent.getService(mContext, (int) SystemClock.uptimeMillis(), contentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(contentPendingIntent);


        builder.setAutoCancel(true);
        // The download id is appended to the button and status texts, so for id 42 both end in 42.
        btnText = btnText + ad.getId();
        percent = percent + ad.getId();
        customViews.setTextViewText(R.id.download_size, size);
        customViews.setTextViewText(R.id.download_status, percent);
        customViews.setTextViewText(R.id.download_success_size, size);
        customViews.setTextViewText(R.id.download_success_status, percent);
        customViews.setTextViewText(R.id.action, btnText);

        Intent clickIntent = new Intent(mContext, AppDownloadService.class);
        clickIntent.putExtra("action", actionType);
        clickIntent.putExtra("id", ad.getId());
        clickIntent.putExtra("internalStatusKey", ad.getInternalStatusKey());


        builder.setAutoCancel(true);

        // The button's request code is the download id, so later updates for one download reuse
        // its PendingIntent, and FLAG_UPDATE_CURRENT swaps in the new action code.
        PendingIntent clickPendingIntent = PendingIntent.getService(mContext, (int) ad.getId(), clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        customViews.setOnClickPendingIntent(R.id.action, clickPendingIntent);


        builder.setSmallIcon(icon);
        builder.setContent(customViews);
        NotificationManager mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (mNotificationManager != null) {
            // The tag and the numeric id both come from the download id, so posting again for the
            // same download replaces its notification instead of adding another.
            mNotificationManager.notify(ad.getId() + "", (int) ad.getId(), builder.build());
        }
    }
}
