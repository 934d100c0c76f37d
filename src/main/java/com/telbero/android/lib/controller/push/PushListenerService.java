/*
 * Turns each incoming push message into a system notification. The text, title and notification id
 * are read from the message bundle, each with a fallback. A launch intent that carries the whole
 * bundle as extras becomes the tap action, and the notification is posted under the bundle's tag
 * and that id. On Android O and later the builder needs the push channel, so the channel is
 * created before the builder on those versions.
 */
package com.telbero.android.lib.controller.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.google.android.gms.gcm.GcmListenerService;
import com.telbero.android.lib.controller.logging.Logger;

/**
 * Receives push messages and shows each one as a notification. Tapping it opens the app's launcher
 * activity with the message bundle as extras (see PushServiceController).
 */
public final class PushListenerService extends GcmListenerService {

	static final String CHANNEL_ID = "push";

	public String tag = getClass().getSimpleName();

	@Override
	public void onMessageReceived(String from, Bundle data) {
		Logger.info(tag, "push message received from " + from + ": " + data);
		// The text comes from the text key, else from the body key; when both are missing the text
		// stays null.
		String text = data.getString(PushKeys.textKey) != null ? data.getString(PushKeys.textKey) : data.getString(PushKeys.bodyKey);
		CharSequence title = data.getString(PushKeys.titleKey) != null ? data.getString(PushKeys.titleKey)
				: getApplicationInfo().loadLabel(getPackageManager());
		// One notification per message; a message repeated with the same id replaces the shown one.
		String messageId = data.getString(PushKeys.messageIdKey) != null ? data.getString(PushKeys.messageIdKey)
				: data.getString(PushKeys.namespace);
		// A message id gives a repeatable id through hashCode. Without one, the cast keeps only
		// the low 32 bits of the current time in milliseconds.
		int notificationId = messageId != null ? messageId.hashCode() : (int) System.currentTimeMillis();

		Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
		launch.putExtras(data);
		launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The notification id doubles as the request code, so notifications with different ids get
		// separate pending intents. FLAG_UPDATE_CURRENT puts the newest extras into a matching
		// intent.
		PendingIntent contentIntent = PendingIntent.getActivity(this, notificationId, launch,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					getApplicationInfo().loadLabel(getPackageManager()), NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(this, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(this);
		}
		builder.setSmallIcon(getApplicationInfo().icon != 0 ? getApplicationInfo().icon : android.R.drawable.stat_notify_chat)
				.setContentTitle(title)
				.setContentText(text)
				.setStyle(new Notification.BigTextStyle().bigText(text))
				.setContentIntent(contentIntent)
				.setAutoCancel(true);
		manager.notify(data.getString(PushKeys.tagKey), notificationId, builder.build());
	}
}
