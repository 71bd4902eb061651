/*
 * Posts a reminder as a system notification on the "remind" channel, with a tap that opens
 * RemindDetailsActivity for that reminder. The reminder number has three uses: it is the extra
 * passed to the activity, the PendingIntent request code and the notification id.
 */
package com.zaltalix.cst.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.zaltalix.cst.CstApplication;
import com.zaltalix.cst.R;
import com.zaltalix.cst.cloudoffice.activity.RemindDetailsActivity;
import com.zaltalix.cst.model.database.Remind;

public class NotificationUtils {

    private static final String CHANNEL_ID = "remind";

    /**
     * Posts the reminder's title and content under its number; a tap opens its details.
     */
    public static void showNotification(Remind remind) {
        Context context = CstApplication.mContext;
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // Channels exist only from Android O on. Creating a channel that already exists leaves its
        // importance unchanged, so doing it on every call adds no new channels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "提醒",
                    NotificationManager.IMPORTANCE_HIGH));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            // Before O, the defaults give the notification its sound, vibration and lights.
            builder = new Notification.Builder(context).setDefaults(Notification.DEFAULT_ALL);
        }
        Intent intent = new Intent(context, RemindDetailsActivity.class);
        intent.putExtra("reminderno", String.valueOf(remind.getRemindNo()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The reminder number as request code keeps each reminder's PendingIntent separate,
        // because intents that differ only in extras would otherwise share one;
        // FLAG_UPDATE_CURRENT refreshes the extra.
        PendingIntent contentIntent = PendingIntent.getActivity(context, remind.getRemindNo(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setSmallIcon(R.drawable.ic_remind).setContentTitle(remind.getTitle())
                .setContentText(remind.getContent()).setContentIntent(contentIntent).setAutoCancel(true);
        // A later notify with the same number replaces this notification instead of adding
        // another.
        manager.notify(remind.getRemindNo(), builder.build());
    }
}
