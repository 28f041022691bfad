// A small working replacement of the Umeng analytics SDK for this build, without Umeng's server:
// it records on the device (SharedPreferences) the app key and channel, launches, page views,
// time spent in the app and the signed-in user id.
package com.umeng.analytics;

import android.content.Context;
import android.content.SharedPreferences;

public class MobclickAgent {
    private static final String PREFS = "umeng_analytics";
    private static Context appContext;
    private static String pendingUserId;

    public static class UMAnalyticsConfig {
        final Context context;
        final String appKey;
        final String channelId;

        public UMAnalyticsConfig(Context context, String appKey, String channelId) {
            this.context = context;
            this.appKey = appKey;
            this.channelId = channelId;
        }
    }

    public static void startWithConfigure(UMAnalyticsConfig config) {
        SharedPreferences prefs = prefs(config.context);
        prefs.edit().putString("appkey", config.appKey).putString("channel", config.channelId)
                .putInt("launches", prefs.getInt("launches", 0) + 1).apply();
    }

    public static void onResume(Context context) {
        SharedPreferences prefs = prefs(context);
        prefs.edit().putString("page", context.getClass().getName())
                .putInt("pageviews", prefs.getInt("pageviews", 0) + 1)
                .putLong("resumed_at", System.currentTimeMillis()).apply();
    }

    public static void onPause(Context context) {
        endSession(prefs(context)).apply();
    }

    /** Written through the last context seen; before any, at the next call that brings one. */
    public static void onProfileSignIn(String userId) {
        if (appContext == null) pendingUserId = userId;
        else prefs(appContext).edit().putString("userid", userId).apply();
    }

    /** The process is about to end: the open time is added now, synchronously. */
    public static void onKillProcess(Context context) {
        endSession(prefs(context)).commit();
    }

    /** Adds the time since the last onResume to the total. */
    private static SharedPreferences.Editor endSession(SharedPreferences prefs) {
        long resumedAt = prefs.getLong("resumed_at", 0);
        SharedPreferences.Editor editor = prefs.edit().remove("resumed_at");
        if (resumedAt > 0) {
            editor.putLong("duration_ms", prefs.getLong("duration_ms", 0) + System.currentTimeMillis() - resumedAt);
        }
        return editor;
    }

    private static SharedPreferences prefs(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        SharedPreferences prefs = appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (pendingUserId != null) {
            prefs.edit().putString("userid", pendingUserId).apply();
            pendingUserId = null;
        }
        return prefs;
    }
}
