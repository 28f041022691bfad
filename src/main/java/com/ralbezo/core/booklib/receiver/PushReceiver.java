/*
 * Turns a push payload string into an AppNotifyInfo with fastjson after removing newlines. A
 * pass-through payload is posted on the default EventBus. A notification payload has its
 * notifyRecom operation run through a CommandHelper bound to CustumApplication.TopContext, and the
 * click is then reported with the notification number. Parsing and handling errors are printed and
 * swallowed.
 */
package com.ralbezo.core.booklib.receiver;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.ralbezo.core.booklib.base.CommandHelper;
import com.ralbezo.core.booklib.base.CustumApplication;
import com.ralbezo.core.booklib.entity.AppNotifyInfo;

import org.greenrobot.eventbus.EventBus;

public class PushReceiver {

    /**
     * @param data 处理无通知栏的信息
     */
    public void HandlePassThrougMessage(String data) {

        try {
            data = data.replace("\n", "");
            AppNotifyInfo messagedata = JSONObject.parseObject(data, AppNotifyInfo.class);
            EventBus.getDefault().post(messagedata);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * @param data 处理有通知栏的信息
     */
    public void HandleNotificationMessage(Context context, String data) {
        try {
            CustumApplication app = (CustumApplication) context.getApplicationContext();
            // 用栈顶的Context执行指令
            CommandHelper helper = new CommandHelper(CustumApplication.TopContext, null);

            data = data.replace("\n", "");
            AppNotifyInfo messagedata = JSONObject.parseObject(data, AppNotifyInfo.class);
            // Payloads without a notifyRecom are parsed but are neither run nor reported.
            if (messagedata != null && messagedata.getNotifyRecom() != null) {
                //开始执行
                helper.HandleOp(messagedata.getNotifyRecom());
                //上报消息阅读
                AppNotifyInfo.ReportNotificationClick(context, messagedata.getNotifyNO());
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
