/*
 * Keeps the automatic pull on a single wall-clock alarm at the next hour whose per-hour preference
 * is on, and can post a notification showing the current time. init must run first, because every
 * call uses the stored application context. ConfigPreferences must be initialised too, since the
 * hour switches are read from it. Each hour from 0 to 23 has its own broadcast PendingIntent, told
 * apart only by request code, which lets scheduleNextAlarm cancel all 24 before arming one.
 */
package com.rallelix.newsoffline.Model.DataManagement;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.rallelix.newsoffline.Controller.MainActivity;
import com.rallelix.newsoffline.R;
import com.rallelix.newsoffline.Receivers.BroadcastIntentReceiver;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class AlarmScheduler {
	private static volatile AlarmScheduler instance = new AlarmScheduler();
	private Context context;
	private ConfigPreferences preferences = ConfigPreferences.getInstance();

	private final String logTag = AlarmScheduler.class.getName();

	public static synchronized AlarmScheduler getInstance() {
		return instance;
	}

	/**
	 * Cancels the pending alarm for hour alarmNumber, if there is one. The intent is rebuilt with
	 * the same receiver and action used when scheduling, and FLAG_NO_CREATE yields the existing
	 * PendingIntent or null, so none is created just to be cancelled. Exceptions are logged and
	 * swallowed.
	 */
	@SuppressLint("SimpleDateFormat")
	@SuppressWarnings("static-access")
	public void cancelAlarm(int alarmNumber) {
		// Request codes run from 7654 to 7677; hour 5 gives 7659, the same code scheduleNextAlarm
		// uses for that hour.
		int alarmId = 7654 + alarmNumber;
		try {
			Intent alarmIntent = new Intent(context,
					BroadcastIntentReceiver.class);
			alarmIntent
					.setAction("ACTION_ALARM_RECEIVER");
			PendingIntent existingPendingIntent = PendingIntent
					.getBroadcast(context, alarmId, alarmIntent,
							PendingIntent.FLAG_NO_CREATE);
			if (null != existingPendingIntent) {
				AlarmManager manager = (AlarmManager) context
						.getSystemService(context.ALARM_SERVICE);
				manager.cancel(existingPendingIntent);
				Log.d(logTag, "cancelAlarmIfExists " + alarmNumber);
			}
		} catch (Exception e) {
			Log.d(logTag, "caught exception: " + e.getMessage());
		}
	}

	public void init(Context applicationContext) {
		this.context = applicationContext.getApplicationContext();
	}

	public void cancelAllAlarms() {
		for (int i = 0; i < 24; i++) {
			cancelAlarm(i);
		}
	}

	/**
	 * Scans forward from the hour after now, wrapping past midnight, and arms an alarm at minute 0
	 * of the first hour whose Settings_AutoPull_<hour> is true. At 22:40 with hour 23 off and hour
	 * 0 on, the scan wraps to 0, sets isTomorrow and schedules 00:00 the next day. The current
	 * hour is checked last, as tomorrow's. If no hour is on, no alarm is left.
	 */
	@SuppressWarnings("static-access")
	@SuppressLint("SimpleDateFormat")
	public void scheduleNextAlarm() {
		int currentHourOfDay = 0;
		// initialise dates
		SimpleDateFormat sdf = new SimpleDateFormat("dd HH:mm");
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		currentHourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
		Log.d(logTag, "Current Time: " + sdf.format(calendar.getTime()));

		// Alarms left from earlier calls (an hour since switched off, or a later one) go first,
		// so only the next enabled hour is pending.
		cancelAllAlarms();
		boolean isTomorrow = false;
		for (int i = 0; i < 24; i++) {
			currentHourOfDay++;
			if (currentHourOfDay > 23) {
				isTomorrow = true;
				currentHourOfDay = 0;
			}

			String key = "Settings_AutoPull_" + currentHourOfDay;
			// A missing key reads as false, so an hour stays off until it is enabled.
			if (true != preferences.getBoolean(key, false)) {
				cancelAlarm(currentHourOfDay);
				continue;
			}

			Intent alarmIntent = new Intent(context,
					BroadcastIntentReceiver.class);
			alarmIntent
					.setAction("ACTION_ALARM_RECEIVER");

			// now create and schedule alarm
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
					7654 + currentHourOfDay, alarmIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			AlarmManager manager = (AlarmManager) context
					.getSystemService(context.ALARM_SERVICE);
			calendar.set(Calendar.HOUR_OF_DAY, currentHourOfDay);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);
			// The calendar still holds today's date, so only a wrapped hour needs a day added.
			if (isTomorrow) {
				calendar.add(Calendar.DATE, 1);
			}
			Log.d(logTag,
					"scheduleNextAlarm " + sdf.format(calendar.getTime()));
			manager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
					pendingIntent);
			// Only the nearest enabled hour is set; every other alarm was cancelled above.
			break;
		}
	}

	@SuppressLint("SimpleDateFormat")
	public void showScheduleNotification() {
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		Calendar calendar = Calendar.getInstance();
		String formattedDate = sdf.format(calendar.getTime());

		final Intent intent = new Intent(context, MainActivity.class);

		Notification notification;

		PendingIntent pIntent = PendingIntent.getActivity(context, 7777,
				intent, 0);
		Notification.Builder notificationBuilder = new Notification.Builder(
				context);
		notification = notificationBuilder
				.setContentTitle(
						context.getApplicationContext().getString(
								R.string.application_schedule_pull))
				.setContentText("Time: " + formattedDate).setAutoCancel(true)
				.setContentIntent(pIntent)
				.setSmallIcon(R.mipmap.ic_launcher).build();

		// A clock-based id makes each call post a separate notification instead of replacing the
		// last one.
		int uniqueNotificationId = (int) System.currentTimeMillis();
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(uniqueNotificationId, notification);
	}
}
