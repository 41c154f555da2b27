/*
 * Schedules notification alarms and keeps the saved notification records in one private
 * SharedPreferences file. The records are three JSON arrays, listed in KEYS, that are parallel by
 * index: id, data and trigger time. AddAlarmManager registers a wake-up alarm whose broadcast
 * stays inside this app's package. removeNotificationId deletes one record from all three arrays
 * in a single edit, so they stay the same length.
 */
package com.priterex.nativeplugins.features.notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.priterex.nativeplugins.utilities.SharedPreferencesUtility;

import org.json.JSONArray;

public class LocalNotification
{
	private static final String FILE = "np-saved-notification-keys-data";
	/**
	 * The order matters: removeNotificationId looks the id up in KEYS[0] and then removes that
	 * same index under every key.
	 */
	private static final String[] KEYS = { "notification-meta-info", "notification-meta-data", "notification-meta-data-time" };

	/**
	 * Returns false when time (milliseconds since the epoch) is not in the future. Otherwise sets
	 * an alarm whose broadcast carries id and data; the request code comes from id, so each id
	 * keeps one alarm.
	 */
	public static boolean AddAlarmManager(Context context, String id, String data, long time)
	{
		// A time equal to the current millisecond also counts as past, so nothing is scheduled for
		// it.
		if (time <= System.currentTimeMillis())
			return false;

		Intent intent = new Intent();
		// The intent has no action or component; setPackage keeps the broadcast to receivers of
		// this app alone.
		intent.setPackage(context.getPackageName());
		intent.putExtra("id", id);
		intent.putExtra("data", data);
		// Extras play no part in PendingIntent matching. A second call for the same id therefore
		// reuses this PendingIntent with the new data, and AlarmManager.set replaces the earlier
		// alarm.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.set(AlarmManager.RTC_WAKEUP, time, pendingIntent);
		return true;
	}

	/**
	 * Removes the entry of that id from the three saved arrays, which are parallel by index.
	 */
	public static void removeNotificationId(Context context, String id)
	{
		JSONArray ids = SharedPreferencesUtility.getJsonArray(FILE, Context.MODE_PRIVATE, context, KEYS[0]);
		// Only the first matching index is removed. An id that is not saved leaves the file
		// unwritten.
		for (int i = 0; i < ids.length(); i++)
		{
			if (id.equals(ids.optString(i)))
			{
				SharedPreferences.Editor editor = context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit();
				for (String key : KEYS)
				{
					JSONArray array = SharedPreferencesUtility.getJsonArray(FILE, Context.MODE_PRIVATE, context, key);
					array.remove(i);
					editor.putString(key, array.toString());
				}
				// All three arrays go out in one commit, so a reader never sees them with
				// different lengths.
				editor.commit();
				return;
			}
		}
	}
}
