/*
 * Robolectric test of MyNotificationService: messages built as Firebase delivers them are handed
 * to onMessageReceived. The test then checks the notifications posted to the NotificationManager
 * shadow, in the order they came.
 */
package com.valvalix.unitysdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyNotificationServiceTest
{
	@Test
	public void eachMessageBecomesANotificationThatOpensTheGame()
	{
		// The game's activity exists before the service, as on a device where the game has already
		// run.
		Robolectric.setupActivity(MainActivityFCM.class);
		MyNotificationService service = Robolectric.setupService(MyNotificationService.class);
		service.onMessageReceived(message("Gift", "A gift waits"));
		service.onMessageReceived(message("Match", "Your match starts"));

		NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> all = shadowOf(manager).getAllNotifications();
		// Two notifications remain, so the second did not replace the first under the same
		// notification id.
		assertEquals(2, all.size());
		String[][] expected = { { "Gift", "A gift waits" }, { "Match", "Your match starts" } };
		for (int i = 0; i < 2; i++)
		{
			Notification notification = all.get(i);
			assertEquals(expected[i][0], notification.extras.getString(Notification.EXTRA_TITLE));
			assertEquals(expected[i][1], notification.extras.getString(Notification.EXTRA_TEXT));
			assertEquals(R.drawable.app_icon_custom_white, notification.getSmallIcon().getResId());
			// FLAG_AUTO_CANCEL removes the notification once it is tapped.
			assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
			// The tap's PendingIntent is built on an explicit intent to MainActivityFCM.
			assertEquals(MainActivityFCM.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
		}
	}

	private static RemoteMessage message(String title, String body)
	{
		Bundle data = new Bundle();
		data.putString("title", title);
		data.putString("body", body);
		// The bundle entries title and body become entries of the message's data map, not a
		// notification payload.
		return new RemoteMessage(data);
	}
}
