// A small working replacement of the Xiaomi push SDK for this build: the receiver the app extends.
// It turns the command results MiPushClient broadcasts into the callbacks below, and a pushed
// message (extras "message_type": passthrough, arrived or clicked; "content"; "extra", a map)
// into the message callbacks.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Map;

public class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String type = intent.getStringExtra("message_type");
        if (type != null) {
            @SuppressWarnings("unchecked")
            MiPushMessage message = new MiPushMessage(intent.getStringExtra("content"),
                    (Map<String, String>) intent.getSerializableExtra("extra"));
            if (type.equals("passthrough")) onReceivePassThroughMessage(context, message);
            else if (type.equals("arrived")) onNotificationMessageArrived(context, message);
            else if (type.equals("clicked")) onNotificationMessageClicked(context, message);
            return;
        }
        String command = intent.getStringExtra("command");
        if (command == null) return;
        MiPushCommandMessage message = new MiPushCommandMessage(command,
                intent.getStringArrayListExtra("arguments"), intent.getLongExtra("resultCode", -1));
        onCommandResult(context, message);
        if (MiPushClient.COMMAND_REGISTER.equals(command)) {
            onReceiveRegisterResult(context, message);
        }
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
