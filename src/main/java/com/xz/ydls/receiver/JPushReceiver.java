/*
 * Receives JPush broadcasts and, for custom messages, logs the receipt and then shows the message
 * in one of two ways. onReceive reads the title, message and extras from the intent and dispatches
 * on the action, and only the custom-message action is passed on to processCustomMessage. That
 * method reads the exited flag from SharePreferenceUtil. When the flag is set, it posts a system
 * notification that opens StartUpActivity with the same three values. Otherwise it sends them as a
 * broadcast on com.xz.ydls.MESSAGE_RECEIVED_ACTION.
 */
package com.xz.ydls.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSONObject;
import com.xz.base.util.LogUtil;
import com.xz.base.util.StringUtil;
import com.xz.ydls.R;
import com.xz.ydls.access.model.req.SaveLogReq;
import com.xz.ydls.domain.biz.SaveLog;
import com.xz.ydls.domain.enums.EnumLogType;
import com.xz.ydls.domain.enums.EnumOtherOperateType;
import com.xz.ydls.ui.activity.StartUpActivity;
import com.xz.ydls.util.SharePreferenceUtil;

import java.util.UUID;

public class JPushReceiver extends BroadcastReceiver {

    private static final String TAG = "JPushReceiver";

    /**
     * Created lazily on the first notification and reused for later messages handled by this
     * receiver instance.
     */
    private NotificationManager mNotificationManager;

    /**
     * Copied from shared preferences on every custom message, and it decides between a
     * notification and an in-app broadcast.
     */
    private boolean mExited = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Each of the three values is null when the bundle lacks that key, and each is passed on
        // unchanged to whichever path handles the message.
        Bundle bundle = intent.getExtras();
        String title = bundle.getString(JPushInterface.EXTRA_TITLE);
        String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
        String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
        LogUtil.debug(TAG, "onReceive - " + intent.getAction() + ", extras: " + StringUtil.getBundleValueForText(bundle));
        // Only the custom-message action is processed further. Registration adds a debug line, the
        // two notification actions do nothing beyond the log above, and any other action is logged
        // as unhandled.
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            LogUtil.debug(TAG, "JPush用户注册成功");
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            LogUtil.debug(TAG, "接受到推送下来的自定义消息");
            processCustomMessage(context, title, message, extras);
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {

        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {

        } else {
            LogUtil.debug(TAG, "Unhandled intent - " + intent.getAction());
        }
    }

    private void processCustomMessage(Context context, String title, String msg, String extras) {
        // Extras are parsed as a JSON object, and when parsing yields null the notify_id sent to
        // the log is null as well.
        JSONObject jsonObj = JSONObject.parseObject(extras);
        String other_operated_id = jsonObj == null ? null : jsonObj.getString("notify_id");
        // The receipt is logged before the branch, so it is recorded whichever way the message is
        // then shown.
        logRecord(context, EnumOtherOperateType.收到推送消息.getValue(), other_operated_id);
        mExited = SharePreferenceUtil.getInstance(context).getIsExited();
        LogUtil.debug(TAG, "exited: " + mExited);
        if (mExited) {
            if (mNotificationManager == null) {
                mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            }
            // 定义Notification的各种属性
            long when = System.currentTimeMillis();
            Notification notification = new Notification(R.drawable.icon,
                    title, when);
            notification.flags = Notification.FLAG_AUTO_CANCEL;// FLAG_AUTO_CANCEL表明当通知被用户点击时，通知将被清除。
            notification.defaults = Notification.DEFAULT_SOUND;// 设置为默认的声音
            // 设置通知显示的参数
            Intent notifyIntent = new Intent(context, StartUpActivity.class);// 点击后激活
            notifyIntent.putExtra("title", title);
            notifyIntent.putExtra("message", msg);
            notifyIntent.putExtra("extras", extras);
            notifyIntent.addCategory(Intent.CATEGORY_DEFAULT);
            notifyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // A random request code gives each PendingIntent its own identity, so
            // FLAG_UPDATE_CURRENT does not rewrite the extras of an earlier pending intent with
            // this message's values.
            PendingIntent contentIntent = PendingIntent.getActivity(context, UUID.randomUUID().hashCode(), notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            notification.setLatestEventInfo(context, title,
                    msg, contentIntent);
            // With the fixed id 1, each new message replaces the notification already shown
            // instead of adding another.
            mNotificationManager.notify(1, notification);
        } else {
            // When the exited flag is not set, the message is sent as a broadcast carrying the
            // same title, message and extras keys as the notification intent.
            Intent intentForBroadcast = new Intent("com.xz.ydls.MESSAGE_RECEIVED_ACTION");
            intentForBroadcast.putExtra("title", title);
            intentForBroadcast.putExtra("message", msg);
            intentForBroadcast.putExtra("extras", extras);
            context.sendBroadcast(intentForBroadcast);
        }
    }

    /**
     * Builds a SaveLogReq of log type EnumLogType.其它 with the given operate type and operated id,
     * then hands it to SaveLog.save.
     */
    public void logRecord(Context context, Integer otherOperateType, String otherOperatedId) {
        SaveLogReq slr = new SaveLogReq();
        slr.setOther_operate_type(otherOperateType);
        slr.setOther_operated_id(otherOperatedId);
        slr.setType(EnumLogType.其它.getValue());
        SaveLog.save(context, slr);
    }
}
