/*
 * Turns each incoming Firebase message into a system notification. The "title" and "body" data
 * fields supply the text. The notification plays the default notification sound, has expandable
 * body text, cancels itself on tap and opens MainActivityFCM. Numbers come from the process-wide
 * NotificationID counter, so each message gets a new pending-intent request code and a new
 * notification id instead of replacing an earlier one.
 */
package com.valvalix.unitysdk;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.concurrent.atomic.AtomicInteger;

public class MyNotificationService extends FirebaseMessagingService
{	
	private static final String TAG = "FCM Service";

  /**
   * Called when message is received.
   *
   * @param remoteMessage the remote message
   */
  @Override
  public void onMessageReceived(RemoteMessage remoteMessage) {
      Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
      Intent intent = new Intent(getApplicationContext(), MainActivityFCM.class);
      // The request code is a fresh counter value; the notify call below draws a second, different
      // value for the notification id.
      PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), NotificationID.getID(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

      // A message without "title" or "body" keys passes null for those texts.
      NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplicationContext())
              .setSmallIcon(getNotificationIcon())
          .setContentTitle(remoteMessage.getData().get("title"))
          .setContentText(remoteMessage.getData().get("body"))
          .setAutoCancel(true)
          .setSound(defaultSoundUri)
              .setStyle(new NotificationCompat.BigTextStyle()
              .bigText(remoteMessage.getData().get("body")))
          .setContentIntent(pendingIntent);

    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

    notificationManager.notify(NotificationID.getID(), notificationBuilder.build());
  }
    
    private int getNotificationIcon() {
        // Lollipop (API 21) and later get the white drawable, earlier versions the coloured one.
        // Both are looked up by name through ResourceUtil.
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? ResourceUtil.getResourceId(this, "app_icon_custom_white", "drawable") : ResourceUtil.getResourceId(this, "app_icon_custom_coloured", "drawable");
    } 

  /**
   * The Class NotificationID.
   */
  public static class NotificationID {
    
    /**
     * The counter starts at 0, so the first getID returns 1, and it lives only as long as the
     * process.
     */
    private final static AtomicInteger c = new AtomicInteger(0);

    /**
     * Get id.
     *
     * @return the int
     */
    public static int getID() {
      // incrementAndGet is atomic, so concurrent callers never receive the same value.
      return c.incrementAndGet();
    }
  }

}
