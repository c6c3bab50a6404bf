/*
 * Starts system activities to compose an SMS or place a call, and sets a file as the ringtone,
 * alarm or notification sound through a RingtoneManagerStanderd instance. The outcome of
 * setRingtone is shown to the user as a short toast.
 */
package com.xz.base.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.xz.base.core.ringtone.RingtoneManagerInterface;
import com.xz.base.core.ringtone.RingtoneManagerStanderd;
import com.xz.ydls.R;

import java.io.File;

/**
 * 通话和短信工具
 */
public final class PhoneUtil {

  /**
   * 发送短信
   * 
   * @param ctx
   * @param body
   */
  public static void sendSMS(Context ctx, String body) {
    // "smsto:" with no number opens the SMS composer with the body filled in and no recipient.
    Uri smsToUri = Uri.parse("smsto:");
    Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
    intent.putExtra("sms_body", body);
    ctx.startActivity(intent);
  }

  /**
   * 拨打电话
   * 
   * @param ctx
   * @param phoneNum
   */
  public static void callPhone(Context ctx, String phoneNum) {
    Uri phoneToUri = Uri.parse("tel:" + phoneNum);
    // ACTION_CALL places the call directly instead of opening the dialer, and needs the CALL_PHONE
    // permission.
    Intent intent = new Intent(Intent.ACTION_CALL, phoneToUri);
    ctx.startActivity(intent);
  }

  /**
   * 设置铃声：1 来电铃声，2 闹钟，3 通知
   * 
   * @param path
   */
  public static void setRingtone(Context ctx, int ringType, String path, String name) {
    File file = new File(path);
    // A missing file returns silently, with no toast.
    if (file.exists()) {
      try {
        RingtoneManagerInterface ringtoneManagerInterface = new RingtoneManagerStanderd();
        switch (ringType) {
        case 1:
          ringtoneManagerInterface.setRingtone(ctx, path, name);
          break;
        case 2:
          ringtoneManagerInterface.setAlarm(ctx, path, name);
          break;
        case 3:
          ringtoneManagerInterface.setNotification(ctx, path, name);
          break;
        // An unknown ringType sets nothing, yet the success toast below is still shown.
        default:
          break;
        }
        MsgUtil.toastShort(ctx, R.string.set_succeed);
      } catch (Exception e) {
        MsgUtil.toastShort(ctx, R.string.set_succeed_error);
        e.printStackTrace();
      }
    }
  }
}
