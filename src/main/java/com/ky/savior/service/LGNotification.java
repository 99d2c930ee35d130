/*
 * Posts a Bluetooth-disconnect notification with the caller's title and text on its own channel,
 * creating that channel first on Android 8.0 and later.
 */
package com.ky.savior.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.ky.savior.R;

public class LGNotification {
    private static final String PUSH_CHANNEL_ID = "PUSH_INTELLIGENT_HEATING_CHID";
    private static final String PUSH_CHANNEL_NAME = "PUSH_INTELLIGENT_HEATING_CHNAME";
    private static final String DIS_PUSH_CHANNEL_ID = "DIS_PUSH_INTELLIGENT_HEATING_CHID";
    private static final String DIS_PUSH_CHANNEL_NAME = "DIS_PUSH_INTELLIGENT_HEATING_CHNAME";
    private static int mNitfCount = 0;
    private static final String TAG = LGNotification.class.getSimpleName();
    //蓝牙断开 提示
    public static void bleDisConnectNotification(Context mContext, String title, String msg) {
        mNitfCount++;
        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);//获取系统服务
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//如果是安卓8.0以上的手机
            // Creating a channel that already exists leaves its importance unchanged, so repeated
            // calls are harmless.
            NotificationChannel mChannel = new NotificationChannel(DIS_PUSH_CHANNEL_ID, DIS_PUSH_CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            if (notificationManager != null)
                notificationManager.createNotificationChannel(mChannel);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, DIS_PUSH_CHANNEL_ID);
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setContentTitle(title);
        builder.setContentText(msg);
        builder.setAutoCancel(true);
        builder.setNumber(1);
        // Priority only matters before Android 8.0; later versions use the channel's default
        // importance.
        builder.setPriority(NotificationCompat.PRIORITY_MAX);
        // Updates to a notification that is still showing do not sound or vibrate again.
        builder.setOnlyAlertOnce(true);
        Notification notification = builder.build();
        //id 不同 可共存
        notificationManager.notify((int) (System.currentTimeMillis() / 1000), notification);
    }



}
