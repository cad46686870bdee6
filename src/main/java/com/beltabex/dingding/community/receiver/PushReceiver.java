/*
 * Turns a push broadcast that carries message data into a system notification. The payload is read
 * as UTF-8 JSON. Its type is parsed as an int and used both as the notification id and as the
 * PendingIntent request code. A later message of the same type therefore replaces the earlier
 * notification and updates its intent extras.
 */
package com.beltabex.dingding.community.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.beltabex.dingding.community.R;
import com.beltabex.dingding.community.activity.NotifiActivity;
import com.beltabex.dingding.community.utils.PublicMethod;
import com.igexin.sdk.PushConsts;

import org.json.JSONObject;

/**
 * 个推消息: payload {"type":..,"id":..,"content":..} 发成通知, 点击进入NotifiActivity
 */
public class PushReceiver extends BroadcastReceiver {
	public static final String tag = "PushReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		// Other push commands, missing extras or a missing payload are ignored silently.
		if (bundle == null || bundle.getInt(PushConsts.CMD_ACTION) != PushConsts.GET_MSG_DATA
				|| bundle.getByteArray("payload") == null) {
			return;
		}
		try {
			JSONObject msg = new JSONObject(new String(bundle.getByteArray("payload"), "UTF-8"));
			String type = msg.getString("type");
			// A non-numeric type throws NumberFormatException, which is caught below, so no
			// notification appears; e.g. "7" works but "news" does not.
			int notifyId = Integer.parseInt(type);
			PublicMethod.showLog(tag, "收到个推消息 type:" + type);
			Intent open = new Intent(context, NotifiActivity.class);
			open.putExtra("type", type);
			open.putExtra("id", msg.optString("id", null));
			// A receiver has no activity task of its own, so NEW_TASK is needed to start
			// NotifiActivity from here.
			open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Notification notification = new Notification.Builder(context)
					.setSmallIcon(android.R.drawable.stat_notify_chat)
					.setContentTitle(context.getString(R.string.app_name))
					.setContentText(msg.optString("content"))
					.setContentIntent(PendingIntent.getActivity(context, notifyId, open,
							PendingIntent.FLAG_UPDATE_CURRENT))
					.setAutoCancel(true).build();
			NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			nm.notify(notifyId, notification);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
