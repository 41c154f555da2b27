/*
 * Robolectric tests of PermissionManager. Its methods take permission lists as JSON array strings.
 * Only CAMERA is granted in setup. The tests check the held and not-held answers, the notice
 * dialog that ShowDialog raises, and what each of its buttons does to the activity, read from the
 * activity's shadow.
 */
package com.valvalix.unitysdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PermissionManagerTest
{
	/**
	 * BOTH is a JSON array string of two permission names, in the order the request must keep.
	 */
	private static final String BOTH = "[\"" + Manifest.permission.CAMERA + "\",\"" + Manifest.permission.RECORD_AUDIO + "\"]";

	private MainActivityFCM activity;

	@Before
	public void startGame()
	{
		activity = Robolectric.setupActivity(MainActivityFCM.class);
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
	}

	@Test
	public void heldAndNotHeld()
	{
		assertTrue(PermissionManager.HasPermission(Manifest.permission.CAMERA));
		assertFalse(PermissionManager.HasPermission(Manifest.permission.RECORD_AUDIO));
		// An empty list counts as held.
		assertTrue(PermissionManager.HasPermissions("[]"));
		assertFalse(PermissionManager.HasPermissions(BOTH));

		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
		assertTrue(PermissionManager.HasPermissions(BOTH));
		// When everything is held, ShowDialog returns true and shows no notice.
		assertTrue(PermissionManager.ShowDialog(BOTH));
		assertNull(ShadowDialog.getLatestDialog());
		PermissionManager.RequestPermissions(BOTH);
		// RequestPermissions asks for nothing when everything is already held.
		assertNull(shadowOf(activity).getLastRequestedPermission());
	}

	@Test
	public void malformedJsonCountsAsNotHeldAndAsksNothing()
	{
		// The missing closing bracket makes the list unreadable, so the answer is false even
		// though CAMERA is held.
		assertFalse(PermissionManager.HasPermissions("[\"" + Manifest.permission.CAMERA + "\""));
		PermissionManager.RequestPermissions("{");
		assertNull(shadowOf(activity).getLastRequestedPermission());
	}

	@Test
	public void noticeOkAsksForThePermissions()
	{
		// A missing permission makes ShowDialog return false and raise the notice dialog.
		assertFalse(PermissionManager.ShowDialog(BOTH));
		Dialog dialog = ShadowDialog.getLatestDialog();
		TextView title = dialog.findViewById(R.id.textView_title);
		assertEquals(activity.getString(R.string.permission_notice_title), title.getText().toString());

		dialog.findViewById(R.id.button_ok).performClick();
		assertFalse(dialog.isShowing());
		// OK closes the notice and requests both permissions in the list's order; the game keeps
		// running.
		assertArrayEquals(new String[] { Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO }, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
		assertFalse(activity.isFinishing());
	}

	@Test
	public void noticeQuitEndsTheGame()
	{
		PermissionManager.ShowDialog(BOTH);
		Dialog dialog = ShadowDialog.getLatestDialog();

		dialog.findViewById(R.id.button_quit).performClick();
		assertFalse(dialog.isShowing());
		// Quit closes the notice and finishes the activity without requesting anything.
		assertTrue(activity.isFinishing());
		assertNull(shadowOf(activity).getLastRequestedPermission());
	}
}
