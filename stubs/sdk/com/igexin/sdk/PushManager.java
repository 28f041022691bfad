// A small working replacement of the Getui push SDK for this build, without Getui's push server.
// initialize gives the app a client id (random, UUID-based) and starts the push service the app
// passes; the client id and each tag change go to the intent service the app registers, as
// intents with ACTION_CLIENT_ID (extra "clientid") or ACTION_SET_TAG (extras "tags", "sn",
// "code", 0 for success). Client id and tags are kept in SharedPreferences. A message the push
// server sends comes to that intent service as ACTION_MESSAGE_DATA (extra "payload", the text the
// server pushed), and a tapped push notification as ACTION_NOTIFICATION_CLICKED (same extra).
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class PushManager {
    public static final String ACTION_CLIENT_ID = "com.igexin.sdk.action.CLIENT_ID";
    public static final String ACTION_SET_TAG = "com.igexin.sdk.action.SET_TAG";
    public static final String ACTION_MESSAGE_DATA = "com.igexin.sdk.action.MESSAGE_DATA";
    public static final String ACTION_NOTIFICATION_CLICKED = "com.igexin.sdk.action.NOTIFICATION_CLICKED";

    private static final String PREFS = "getui";
    private static final PushManager INSTANCE = new PushManager();

    private Class<? extends Service> intentService;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, Class<? extends Service> pushService) {
        SharedPreferences prefs = prefs(context);
        if (prefs.getString("clientid", "").isEmpty()) {
            prefs.edit().putString("clientid", UUID.randomUUID().toString().replace("-", "")).apply();
        }
        start(context, new Intent(context, pushService));
        reportClientId(context);
    }

    public void registerPushIntentService(Context context, Class<? extends Service> service) {
        intentService = service;
        reportClientId(context);
    }

    /** Keeps the tags in place of the last ones; answers 0 (done). */
    public int setTag(Context context, Tag[] tags, String sn) {
        Set<String> names = new HashSet<>();
        for (Tag tag : tags) names.add(tag.getName());
        prefs(context).edit().putStringSet("tags", names).apply();
        if (intentService != null) {
            start(context, new Intent(context, intentService).setAction(ACTION_SET_TAG)
                    .putExtra("tags", names.toArray(new String[0])).putExtra("sn", sn).putExtra("code", 0));
        }
        return 0;
    }

    private void reportClientId(Context context) {
        String clientId = prefs(context).getString("clientid", "");
        if (intentService != null && !clientId.isEmpty()) {
            start(context, new Intent(context, intentService).setAction(ACTION_CLIENT_ID)
                    .putExtra("clientid", clientId));
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static void start(Context context, Intent intent) {
        try {
            context.startService(intent);
        } catch (RuntimeException e) {
            // Android refuses to start a service while the app is in the background.
            Log.w("PushManager", "service not started: " + intent, e);
        }
    }
}
