/*
 * Receives MiPush SDK callbacks and passes their payloads on. Pass-through messages and clicked
 * notifications go to a new PushReceiver. An arrived notification is parsed into AppNotifyInfo and
 * posted on EventBus as a footnotify event, but only while the app is in the foreground. A
 * successful registration stores the registration id, binds it to the push account on a background
 * task and subscribes to the "v2" topic.
 */
package com.ralbezo.core.booklib.receiver;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.ralbezo.core.booklib.entity.AppNotifyInfo;
import com.ralbezo.core.booklib.utility.CustomToAst;
import com.ralbezo.core.booklib.utility.LeDuUtil;
import com.ralbezo.core.booklib.utility.asynctask.AsyncTaskPushAccountBind;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class MiPushReceiver extends PushMessageReceiver {
    /**
     * Registration id from the last successful register command. It is null until then and is set
     * only in onReceiveRegisterResult.
     */
    private String mRegId;
    private static final String TAG = "MiPushReceiver";


    /**
     * 用来接收服务器向客户端发送的透传消息。
     */
    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        Log.v(TAG, "onReceivePassThroughMessage is called. " + message.toString());
        try {
            String data = message.getContent();
            PushReceiver receiver = new PushReceiver();
            receiver.HandlePassThrougMessage(data);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * 用来接收服务器向客户端发送的通知消息，这个回调方法会在用户手机打开通知时被调用。
     */
    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        Log.v(TAG, "onNotificationMessageClicked is called. " + message.toString());
        try {

            Map<String, String> params = message.getExtra();
            String data;
            // A "data" extra takes precedence over the message content.
            // onNotificationMessageArrived repeats the same selection.
            if (params != null && params.size() > 0 && params.containsKey("data")) {
                data = params.get("data");
            } else {
                data = message.getContent();
            }

            PushReceiver receiver = new PushReceiver();
            receiver.HandleNotificationMessage(context, data);

        } catch (Exception ex) {
            // Failures raised in this method show a toast as well as printing the stack trace.
            CustomToAst.ShowToast(context, "\u6709\u5f02\u5e38");
            ex.printStackTrace();
        }
    }

    /**
     * 通知消息到达时调用，应用在前台时转为底部通知。
     */
    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        Log.v(TAG, "onNotificationMessageArrived is called. " + message.toString());

        Map<String, String> params = message.getExtra();
        String data;
        if (params != null && params.size() > 0 && params.containsKey("data")) {
            data = params.get("data");
        } else {
            data = message.getContent();
        }

        // When the app is not in the foreground, this method does nothing more.
        if (LeDuUtil.isRunningForeground(context)) {
            try {
                // Newlines are removed before fastjson parses the text. A parse or posting failure
                // shows a toast and prints the trace.
                AppNotifyInfo notify = JSONObject.parseObject(data.replace("\n", ""), AppNotifyInfo.class);
                notify.setNotifyType("footnotify");
                EventBus.getDefault().post(notify);
            } catch (Exception ex) {
                CustomToAst.ShowToast(context, "\u6709\u5f02\u5e38");
                ex.printStackTrace();
            }
        }
    }

    /**
     * 用来接收客户端向服务器发送命令后的响应结果。
     */
    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        Log.v(TAG, "onCommandResult is called. " + message.toString());


    }

    /**
     * 用来接收客户端向服务器发送注册命令后的响应结果。
     */
    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        Log.v(TAG, "onReceiveRegisterResult is called. " + message.toString());
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // The first command argument is taken as the registration id. It is null when no arguments
        // came back.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        if (MiPushClient.COMMAND_REGISTER.equals(command)) {
            // Result code 0 means success. Any other code leaves mRegId, the account binding and
            // the subscription untouched.
            if (message.getResultCode() == 0) {
                mRegId = cmdArg1;
                //注册服务账号
                AsyncTaskPushAccountBind task = new AsyncTaskPushAccountBind(context);
                // From API 11 the task runs on the thread pool executor rather than the serial
                // default.
                if (Build.VERSION.SDK_INT >= 11) {
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{"xiaomiv2", mRegId});
                } else {
                    task.execute(new String[]{"xiaomiv2", mRegId});
                }
                try {
                    // Failures to subscribe to the topic are swallowed.
                    MiPushClient.subscribe(context, "v2", null);
                } catch (Exception ex) {

                }
            }
        }

    }

}
