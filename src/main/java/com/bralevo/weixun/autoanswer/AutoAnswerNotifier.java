package com.bralevo.weixun.autoanswer;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.bralevo.weixun.MainActivity;
import com.bralevo.weixun.R;

/**
 * 状态栏通知：自动接听回拨电话已开启
 */
public class AutoAnswerNotifier {
	public static final int NOTIFICATION_ID = 1;
	private static final String CHANNEL = "auto_answer";
	private Context mContext;
	private NotificationManager mNotificationManager;

	public AutoAnswerNotifier(Context context) {
		mContext = context;
		mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Creating a channel that already exists changes nothing, so each new instance may repeat
		// this.
		mNotificationManager.createNotificationChannel(new NotificationChannel(CHANNEL, "自动接听",
				NotificationManager.IMPORTANCE_LOW));
	}

	public void updateNotification() {
		PendingIntent intent = PendingIntent.getActivity(mContext, 0, new Intent(mContext, MainActivity.class),
				PendingIntent.FLAG_IMMUTABLE);
		Notification notification = new Notification.Builder(mContext, CHANNEL).setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(mContext.getString(R.string.app_name)).setContentText("回拨来电将自动接听")
				.setContentIntent(intent).setOngoing(true).build();
		// The fixed NOTIFICATION_ID makes repeated calls replace the one notification. Ongoing
		// means the user cannot swipe it away.
		mNotificationManager.notify(NOTIFICATION_ID, notification);
	}
}
