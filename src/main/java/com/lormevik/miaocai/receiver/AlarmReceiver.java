/*
 * Turns any broadcast it receives into a bookkeeping reminder. onReceive ignores the intent's
 * content and builds a notification with sound, vibration and lights, and tapping it opens
 * SplashActivity.
 */
package com.lormevik.miaocai.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;

import com.lormevik.miaocai.activity.SplashActivity;
import com.lormevik.miaocai.fire.R;

public class AlarmReceiver extends BroadcastReceiver {
    private int notificationId;

    @Override
    public void onReceive(Context context, Intent intent) {
        showNotification(context);
    }

    protected void showNotification(Context context) {
        Intent intent = new Intent(context, SplashActivity.class);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // SINGLE_TOP with CLEAR_TOP brings back a SplashActivity already in the task and drops the
        // activities above it, instead of stacking a new copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // With a fixed request code of 1 and the same intent, every reminder shares one
        // PendingIntent.
        PendingIntent pi = PendingIntent.getActivity(context, 1, intent, 0);
        Notification.Builder builder = new Notification.Builder(context);
        builder.setSmallIcon(R.mipmap.icon)
                .setTicker("主人，该记账了，喵呜！！！")
                .setWhen(System.currentTimeMillis())
                .setContentTitle("喵财记账")
                .setContentText("主人，该记账了，喵呜！！！")
                .setContentIntent(pi)
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setVibrate(new long[]{1000, 1000, 1000, 1000})
                .setLights(Color.RED, 1, 0);
        Notification notification = builder.build();
        context.getApplicationContext();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Nothing in this class assigns notificationId, so it stays 0, and each new reminder
        // replaces the one still showing.
        notificationManager.notify(notificationId, notification);
    }
}
