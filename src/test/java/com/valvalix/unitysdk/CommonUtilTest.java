/*
 * Robolectric tests of CommonUtil's static entry points, which take no Context. Each test first
 * creates MainActivityFCM, which its parent activity stores as UnityPlayer.currentActivity, and
 * only then calls CommonUtil. Results are read from Robolectric's shadows: dialogs, toasts,
 * StatFs, and the log where UnitySendMessage writes what reaches the game.
 */
package com.valvalix.unitysdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Environment;
import android.os.Looper;
import android.util.Base64;
import android.view.Gravity;
import android.widget.Toast;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.security.MessageDigest;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilTest
{
	private MainActivityFCM activity;

	@Before
	public void startGame()
	{
		activity = Robolectric.setupActivity(MainActivityFCM.class);
	}

	@Test
	@Config(qualifiers = "fr-rCA")
	public void getCountryGivesTheLocaleCountry()
	{
		assertEquals("CA", CommonUtil._GetCountry());
	}

	@Test
	public void getKeyHashDigestsTheFirstCertificate() throws Exception
	{
		PackageInfo info = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName());
		// Signature(String) reads hex, so the two certificates are the bytes {1,2} and {3,4}.
		info.signatures = new Signature[] { new Signature("0102"), new Signature("0304") };

		byte[] sha1 = MessageDigest.getInstance("SHA-1").digest(new byte[] { 1, 2 });
		// Only the first certificate is digested. Base64.DEFAULT ends the text with a newline, so
		// _GetKeyHash's result must carry it too.
		assertEquals(Base64.encodeToString(sha1, Base64.DEFAULT), CommonUtil._GetKeyHash());
	}

	@Test
	public void messageBoxButtonReportsToTheGameAndCloses()
	{
		CommonUtil._ShowMessageBox("Title", "Message", "Yes", "Receiver", "OnMessageBox");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// A dialog that cannot be cancelled can only be closed by its button or by
		// _CloseMessageBox.
		assertFalse(shadowOf(dialog).isCancelable());
		assertEquals("Message", shadowOf(dialog).getMessage().toString());

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs whatever the click posted to the main looper before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		// The log line is gameObject, method and message joined by spaces, so the button's label
		// Yes reaches OnMessageBox on Receiver.
		assertEquals("Receiver OnMessageBox Yes", ShadowLog.getLogsForTag("Unity").get(0).msg);
	}

	@Test
	public void closeMessageBoxDismissesItAndThenDoesNothing()
	{
		// Closing when no box was ever shown must not throw.
		CommonUtil._CloseMessageBox();
		CommonUtil._ShowMessageBox("Title", "Message", "OK", "Receiver", "OnMessageBox");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();

		CommonUtil._CloseMessageBox();
		assertFalse(dialog.isShowing());
		CommonUtil._CloseMessageBox();
		// Closing, even twice, never reports to the game, so no Unity log line appears.
		assertTrue(ShadowLog.getLogsForTag("Unity").isEmpty());
	}

	@Test
	public void availableMemoryIsOfExternalStorageWhenMountedElseOfData()
	{
		// The arguments are total, free and available blocks; the shadow's block size is 4096
		// bytes.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 3000000, 2000000, 1000000);
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 3000000, 2000000, 5);

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// 1000000 × 4096 = 4096000000, which is past the int range, so the size must be computed
		// as a long.
		assertEquals(1000000L * 4096, CommonUtil._GetAvailableInternalMemorySize());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		// With external storage removed, the data directory's 5 available blocks give 5 × 4096 =
		// 20480.
		assertEquals(5L * 4096, CommonUtil._GetAvailableInternalMemorySize());
	}

	@Test
	public void toastIsShortAndCentred()
	{
		CommonUtil._ToastMessage("Saved");
		Toast toast = ShadowToast.getLatestToast();
		assertEquals("Saved", ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_SHORT, toast.getDuration());
		assertEquals(Gravity.CENTER, toast.getGravity());
	}
}
