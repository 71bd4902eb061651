/*
 * Cancels reminder alarms by rebuilding the PendingIntent identity that was used when the alarm
 * was set, then cancelling both the alarm and the intent.
 */
package com.zaltalix.cst.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.zaltalix.cst.receiver.AlarmReceiver;

public class AlarmUtils {

    /**
     * Cancels the alarm that RemindAddEditActicity set for this reminder number: the broadcast to
     * AlarmReceiver with the number as request code.
     */
    public static void cancelReminder(Context context, int remindNo) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        // FLAG_NO_CREATE returns the existing PendingIntent or null and never creates one. It
        // matches only when the same request code and an equal intent, with the same receiver
        // component, were used to set the alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, remindNo, intent, PendingIntent.FLAG_NO_CREATE);
        if (pendingIntent != null) {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(pendingIntent);
            // Cancelling the PendingIntent as well means that a later FLAG_NO_CREATE lookup for
            // this number finds nothing.
            pendingIntent.cancel();
        }
    }
}
