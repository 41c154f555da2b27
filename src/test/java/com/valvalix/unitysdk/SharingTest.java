/*
 * Robolectric tests of Sharing. GetDirectory must create and return an images folder under the
 * app's files directory. Send must start an ACTION_SEND intent that carries a content URI for a
 * file name in that folder.
 */
package com.valvalix.unitysdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SharingTest
{
	private MainActivityFCM activity;

	@Before
	public void startGame()
	{
		activity = Robolectric.setupActivity(MainActivityFCM.class);
	}

	@Test
	public void directoryIsCreatedUnderFiles()
	{
		File dir = new File(Sharing.GetDirectory());
		assertTrue(dir.isDirectory());
		assertEquals(new File(activity.getFilesDir(), "images"), dir);
	}

	@Test
	public void sendSharesTheFileWrittenThereAndAMissingOne() throws Exception
	{
		// createNewFile returning true shows the file did not exist before.
		assertTrue(new File(Sharing.GetDirectory(), "shot.png").createNewFile());
		for (String name : new String[] { "shot.png", "missing.png" })
		{
			Sharing.Send("Subject", "Text", name);

			Intent sent = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_SEND, sent.getAction());
			assertEquals("image/*", sent.getType());
			assertEquals("Subject", sent.getStringExtra(Intent.EXTRA_SUBJECT));
			assertEquals("Text", sent.getStringExtra(Intent.EXTRA_TEXT));
			// The URI is built from the file name under the fileprovider authority's images path,
			// and the missing file gets one too.
			assertEquals(Uri.parse("content://com.valvalix.unitysdk.fileprovider/images/" + name), sent.getParcelableExtra(Intent.EXTRA_STREAM));
			// The read grant lets the receiving app open the content URI.
			assertTrue((sent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		}
	}
}
