/*
 * A single test calls every plug-in entry point in order on one MainActivityFCM and prints a "call
 * -> result" line for each through print. Later steps rely on earlier ones: the certificate is set
 * before _GetKeyHash, the box is tapped before it is closed, and shot.png is written into
 * GetDirectory's folder before Send. Nothing is asserted, so the run fails only when a call or a
 * shadow lookup throws.
 */
package com.valvalix.unitysdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Bundle;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * Does the Unity engine's part, which can't be had here: Android starts the game's activity, then
 * each static entry point is called once as the game's scripts call it, and MyNotificationService
 * gets one message as Firebase hands it. Each call is printed with what it gave or showed; the
 * log, where UnitySendMessage writes what reaches the game, goes to standard output too.
 * Run: mvn -q test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample
{
	/**
	 * A JSON array string with one permission, the form PermissionManager parses.
	 */
	private static final String CAMERA = "[\"android.permission.CAMERA\"]";

	@Test
	public void run() throws Exception
	{
		// Log lines, including the UnitySendMessage ones, go to standard output between the
		// printed results.
		ShadowLog.stream = System.out;
		MainActivityFCM activity = Robolectric.setupActivity(MainActivityFCM.class);
		// Android installs the app signed; Robolectric's package has no certificate of its own.
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).signatures = new Signature[] { new Signature("0102") };

		print("CommonUtil._GetCountry()", CommonUtil._GetCountry());
		// The trim drops the newline that Base64.DEFAULT puts at the end of the hash.
		print("CommonUtil._GetKeyHash()", CommonUtil._GetKeyHash().trim());
		CommonUtil._ShowMessageBox("Notice", "Hello from the plug-in", "OK", "GameManager", "OnMessageBox");
		AlertDialog box = ShadowAlertDialog.getLatestAlertDialog();
		print("CommonUtil._ShowMessageBox(Notice, Hello from the plug-in, OK, GameManager, OnMessageBox)", "dialog: " + shadowOf(box).getTitle() + " / " + shadowOf(box).getMessage() + "; OK is tapped");
		box.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling lets the tap finish, so "GameManager OnMessageBox OK" is logged before the next
		// call.
		shadowOf(activity.getMainLooper()).idle();
		CommonUtil._CloseMessageBox();
		print("CommonUtil._CloseMessageBox()", "dialog showing: " + box.isShowing());
		// No StatFs stats are registered here, so the size printed is whatever the shadow gives by
		// default.
		print("CommonUtil._GetAvailableInternalMemorySize()", CommonUtil._GetAvailableInternalMemorySize());
		CommonUtil._ToastMessage("Saved");
		print("CommonUtil._ToastMessage(Saved)", "toast: " + ShadowToast.getTextOfLatestToast());

		// CAMERA is never granted in this run. The checks print false, RequestPermissions does
		// ask, and getLastRequestedPermission below is not null.
		print("PermissionManager.HasPermission(android.permission.CAMERA)", PermissionManager.HasPermission("android.permission.CAMERA"));
		print("PermissionManager.HasPermissions(" + CAMERA + ")", PermissionManager.HasPermissions(CAMERA));
		PermissionManager.RequestPermissions(CAMERA);
		print("PermissionManager.RequestPermissions(" + CAMERA + ")", "asked for: " + String.join(", ", shadowOf(activity).getLastRequestedPermission().requestedPermissions));
		boolean held = PermissionManager.ShowDialog(CAMERA);
		TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.textView_title);
		// held prints false, and the dialog's title comes from the notice layout.
		print("PermissionManager.ShowDialog(" + CAMERA + ")", held + "; dialog: " + title.getText());

		String dir = Sharing.GetDirectory();
		print("Sharing.GetDirectory()", dir);
		new File(dir, "shot.png").createNewFile();
		Sharing.Send("Score", "My new score", "shot.png");
		// The next started activity is Send's ACTION_SEND intent; its EXTRA_STREAM holds the
		// content URI of shot.png.
		Intent sent = shadowOf(activity).getNextStartedActivity();
		print("Sharing.Send(Score, My new score, shot.png)", "started: " + sent + " " + sent.getExtras().get(Intent.EXTRA_STREAM));

		Bundle data = new Bundle();
		data.putString("title", "Gift");
		data.putString("body", "A gift waits for you");
		MyNotificationService service = Robolectric.setupService(MyNotificationService.class);
		service.onMessageReceived(new RemoteMessage(data));
		// The first posted notification is the one for this message, since only one was sent.
		Notification shown = shadowOf(service.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
		print("MyNotificationService.onMessageReceived(title=Gift, body=A gift waits for you)", "notification: " + shown.extras.get(Notification.EXTRA_TITLE) + " / " + shown.extras.get(Notification.EXTRA_TEXT) + ", opens " + shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	private static void print(String call, Object result)
	{
		System.out.println(call + " -> " + result);
	}
}
