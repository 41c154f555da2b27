/*
 * Robolectric tests of the app's manifest broadcast receivers, which schedule alarms again from
 * the saved notification records. Each test writes the three parallel arrays that
 * LocalNotification keeps and sends a system broadcast through deliver. It then reads the
 * AlarmManager shadow's scheduled alarms and the arrays left in the file. The activity is created
 * first, and now is fixed once, so the expected trigger times are exact values.
 */
package com.priterex.nativeplugins.features.notification.core;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import com.valvalix.unitysdk.MainActivityFCM;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlarmReceiversTest
{
	/**
	 * This must equal LocalNotification's private FILE, so the test repeats it here.
	 */
	private static final String FILE = "np-saved-notification-keys-data";

	private Application app;
	private long now;

	@Before
	public void startGame()
	{
		Robolectric.setupActivity(MainActivityFCM.class);
		app = RuntimeEnvironment.getApplication();
		now = System.currentTimeMillis();
	}

	@Test
	public void rebootRegistersFutureAlarmsAndForgetsPastOnes()
	{
		// Ids a, b and c; b's time is one minute in the past.
		save("[\"a\",\"b\",\"c\"]", "[\"A\",\"B\",\"C\"]", "[" + (now + 60000) + "," + (now - 60000) + "," + (now + 120000) + "]");

		// A locked boot, before the user unlocks, must register nothing.
		deliver(new Intent("android.intent.action.LOCKED_BOOT_COMPLETED"));
		assertTrue(alarms().isEmpty());

		deliver(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// a is due at now+60000 and c at now+120000. The past entry b gets no alarm.
		assertAlarm(alarms().get(0), now + 60000, "a", "A");
		assertAlarm(alarms().get(1), now + 120000, "c", "C");
		deliver(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// A second boot must not double the alarms. The same ids give the same PendingIntents, so
		// the count stays at 2.
		assertEquals(2, alarms().size());
		// b is gone from all three arrays, and the order of the others is kept.
		assertEquals("[\"a\",\"c\"]", saved("notification-meta-info"));
		assertEquals("[\"A\",\"C\"]", saved("notification-meta-data"));
		assertEquals("[" + (now + 60000) + "," + (now + 120000) + "]", saved("notification-meta-data-time"));
	}

	@Test
	public void updateSkipsAMalformedTimeAndGoesOn()
	{
		// The first saved time, "soon", is not a number.
		save("[\"x\",\"y\"]", "[\"X\",\"Y\"]", "[\"soon\"," + (now + 60000) + "]");

		// The package: data URI is needed for the intent to match a filter that declares that data
		// scheme.
		deliver(new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:" + app.getPackageName())));
		assertEquals(1, alarms().size());
		assertAlarm(alarms().get(0), now + 60000, "y", "Y");
		// The malformed entry x gets no alarm but stays saved, unlike a past entry.
		assertEquals("[\"x\",\"y\"]", saved("notification-meta-info"));
	}

	private void save(String ids, String data, String times)
	{
		app.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putString("notification-meta-info", ids).putString("notification-meta-data", data).putString("notification-meta-data-time", times).commit();
	}

	private String saved(String key)
	{
		return app.getSharedPreferences(FILE, Context.MODE_PRIVATE).getString(key, null);
	}

	/**
	 * Hands the broadcast to each manifest receiver whose filter matches it, as Android does.
	 * Robolectric's own matching drops the filters' data schemes, so each is addressed by name.
	 */
	private void deliver(Intent intent)
	{
		for (ResolveInfo receiver : app.getPackageManager().queryBroadcastReceivers(intent, 0))
			app.sendBroadcast(new Intent(intent).setClassName(app, receiver.activityInfo.name));
		// Idling the main looper runs the receivers before anything is asserted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private List<ScheduledAlarm> alarms()
	{
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
	}

	private static void assertAlarm(ScheduledAlarm alarm, long time, String id, String data)
	{
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		assertEquals(time, alarm.getTriggerAtMs());
		// getSavedIntent gives back the Intent the PendingIntent was made from, with the extras
		// that AddAlarmManager set.
		Intent intent = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(RuntimeEnvironment.getApplication().getPackageName(), intent.getPackage());
		assertEquals(id, intent.getStringExtra("id"));
		assertEquals(data, intent.getStringExtra("data"));
	}
}
