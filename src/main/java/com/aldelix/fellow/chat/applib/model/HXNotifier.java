/*
 * Each onNewMsg call for a non-silent message goes through sendNotification and then
 * viberateAndPlayTone. Both return early while the engine's notification option is off. The
 * message and sender counts grow only when a notification is actually built, and reset() zeroes
 * them. onNewMsg and reset are synchronized on the notifier, so the counts cannot change halfway
 * through one notification.
 */
package com.aldelix.fellow.chat.applib.model;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Vibrator;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.NotificationCompat;
import com.easemob.util.EasyUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * Tells the user of new chat messages: one notification that counts the messages and senders
 * since the last reset(), its text and target from the info provider, with a vibration and the
 * notification tone. Nothing is shown while the engine's notification option is off.
 */
public class HXNotifier {
	/**
	 * A single id serves every message, so each notification replaces the previous one and reset()
	 * can cancel it; it is also the PendingIntent request code.
	 */
	private static final int NOTIFY_ID = 341;

	public interface HXNotificationInfoProvider {
		String getTitle(EMMessage message);

		int getSmallIcon(EMMessage message);

		Intent getLaunchIntent(EMMessage message);

		String getLatestText(EMMessage message, int fromUsersNum, int messageNum);

		String getDisplayedText(EMMessage message);
	}

	protected Context appContext;
	protected HXNotificationInfoProvider notificationInfoProvider;
	/**
	 * These count messages since the last reset; fromUsers is a set, so each sender is counted
	 * once. For example, three messages from two senders give getLatestText(message, 2, 3).
	 */
	private int notificationNum = 0;
	private final Set<String> fromUsers = new HashSet<String>();

	public void init(Context context) {
		appContext = context;
	}

	public void setNotificationInfoProvider(HXNotificationInfoProvider provider) {
		notificationInfoProvider = provider;
	}

	public synchronized void onNewMsg(EMMessage message) {
		if (EMChatManager.getInstance().isSlientMessage(message)) {
			return;
		}
		sendNotification(message, EasyUtils.isAppRunningForeground(appContext));
		viberateAndPlayTone(message);
	}

	/**
	 * In the foreground only the ticker shows; otherwise the notification stays until opened or
	 * reset.
	 */
	protected void sendNotification(EMMessage message, boolean isForeground) {
		if (!EMChatManager.getInstance().getChatOptions().getNotificationEnable()) {
			return;
		}
		// Messages are counted only after the option check, so messages that arrive while
		// notifications are off never add to the totals.
		notificationNum++;
		fromUsers.add(message.getFrom());

		String appName = appContext.getApplicationInfo().loadLabel(appContext.getPackageManager()).toString();
		String title = null;
		String ticker = null;
		String latestText = null;
		int icon = 0;
		Intent intent = null;
		if (notificationInfoProvider != null) {
			title = notificationInfoProvider.getTitle(message);
			ticker = notificationInfoProvider.getDisplayedText(message);
			latestText = notificationInfoProvider.getLatestText(message, fromUsers.size(), notificationNum);
			icon = notificationInfoProvider.getSmallIcon(message);
			intent = notificationInfoProvider.getLaunchIntent(message);
		}
		// These are the fallbacks when the provider is absent or returns nothing: the sender's
		// name for the ticker, the app icon, and the package's launch intent. Below, the app label
		// serves as the title and the ticker as the text.
		if (ticker == null) {
			ticker = message.getFrom();
		}
		if (icon == 0) {
			icon = appContext.getApplicationInfo().icon;
		}
		if (intent == null) {
			intent = appContext.getPackageManager().getLaunchIntentForPackage(appContext.getPackageName());
		}
		NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext)
				.setSmallIcon(icon)
				.setWhen(System.currentTimeMillis())
				.setAutoCancel(true)
				.setTicker(ticker)
				.setContentTitle(title != null ? title : appName)
				.setContentText(latestText != null ? latestText : ticker);
		// getLaunchIntentForPackage may return null, and then the notification opens nothing.
		if (intent != null) {
			// FLAG_UPDATE_CURRENT puts the newest intent's extras into the existing pending intent
			// that has the same request code.
			builder.setContentIntent(PendingIntent.getActivity(appContext, NOTIFY_ID, intent,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		}
		NotificationManager manager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(NOTIFY_ID, builder.build());
		if (isForeground) {
			manager.cancel(NOTIFY_ID);
		}
	}

	protected void viberateAndPlayTone(EMMessage message) {
		if (!EMChatManager.getInstance().getChatOptions().getNotificationEnable()) {
			return;
		}
		Vibrator vibrator = (Vibrator) appContext.getSystemService(Context.VIBRATOR_SERVICE);
		if (vibrator != null) {
			// The pattern waits 0 ms, vibrates for 180 ms, pauses for 80 ms and vibrates for 120
			// ms; -1 plays it once.
			vibrator.vibrate(new long[] { 0, 180, 80, 120 }, -1);
		}
		Ringtone ringtone = RingtoneManager.getRingtone(appContext,
				RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
		if (ringtone != null) {
			ringtone.play();
		}
	}

	/**
	 * Clears the counts and takes the notification away.
	 */
	public synchronized void reset() {
		notificationNum = 0;
		fromUsers.clear();
		// Before init() there is no context, so only the counts are cleared.
		if (appContext != null) {
			((NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFY_ID);
		}
	}
}
