/*
 * Turns an alarm broadcast into a notification: it reads the Remind attached to the Intent, logs
 * its title and content, and passes it to NotificationUtils.
 */
package com.zaltalix.cst.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zaltalix.cst.model.database.Remind;
import com.zaltalix.cst.utils.DebugLog;
import com.zaltalix.cst.utils.NotificationUtils;

public class AlarmReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		// The sender must attach the Remind as a Serializable extra under the key "reminder".
		Remind remind = (Remind)intent.getSerializableExtra("reminder");
		DebugLog.i(remind.getTitle()+":"+remind.getContent());
		NotificationUtils.showNotification(remind);
	}
	
}
