// A small working replacement of the Xiaomi push SDK for this build, without Xiaomi's push server:
// registering gives the app a registration id (random, UUID-based) kept in SharedPreferences
// with the subscribed topics, and each command result goes to the app's PushMessageReceiver
// subclasses (the receivers its manifest declares) as an explicit broadcast.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class MiPushClient {
    public static final String COMMAND_REGISTER = "register";
    public static final String COMMAND_SUBSCRIBE_TOPIC = "subscribe-topic";

    private static final String ACTION = "com.xiaomi.mipush.sdk.RECEIVE";
    private static final String PREFS = "mipush";

    public static void registerPush(Context context, String appId, String appKey) {
        SharedPreferences prefs = prefs(context);
        String regId = prefs.getString("regid", "");
        if (regId.isEmpty() || !prefs.getString("appid", "").equals(appId)) {
            regId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("appid", appId).putString("appkey", appKey)
                    .putString("regid", regId).apply();
        }
        sendCommandResult(context, COMMAND_REGISTER, regId);
    }

    public static void subscribe(Context context, String topic, String category) {
        SharedPreferences prefs = prefs(context);
        Set<String> topics = new HashSet<>(prefs.getStringSet("topics", new HashSet<String>()));
        topics.add(topic);
        prefs.edit().putStringSet("topics", topics).apply();
        sendCommandResult(context, COMMAND_SUBSCRIBE_TOPIC, topic);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static void sendCommandResult(Context context, String command, String... arguments) {
        Intent intent = new Intent(ACTION)
                .putExtra("command", command)
                .putStringArrayListExtra("arguments", new ArrayList<>(Arrays.asList(arguments)))
                .putExtra("resultCode", 0L);
        deliver(context, intent);
    }

    /** Sends the intent to each receiver of the app's manifest that extends PushMessageReceiver. */
    private static void deliver(Context context, Intent intent) {
        try {
            ActivityInfo[] receivers = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_RECEIVERS).receivers;
            if (receivers == null) return;
            for (ActivityInfo receiver : receivers) {
                Class<?> type = Class.forName(receiver.name, false, context.getClassLoader());
                if (PushMessageReceiver.class.isAssignableFrom(type)) {
                    context.sendBroadcast(new Intent(intent).setClassName(context.getPackageName(), receiver.name));
                }
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            Log.w("MiPushClient", "no push receiver reached", e);
        }
    }
}
