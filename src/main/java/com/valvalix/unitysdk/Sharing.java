/*
 * Shares an image kept in the app's internal "images" folder. GetDirectory creates that folder if
 * needed and returns its path, so Unity can write the file there. Send then builds a FileProvider
 * content URI with the authority package name plus ".fileprovider". It starts an ACTION_SEND
 * intent carrying the subject, text and that URI, with read access granted to the receiving app.
 */
package com.valvalix.unitysdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.File;

public class Sharing
{
	public static String GetDirectory()
    {
		File dir = new File(UnityPlayer.currentActivity.getFilesDir(), "images");
		if(!dir.isDirectory())
			dir.mkdirs();
		return dir.getAbsolutePath();
	}
	
	public static void Send(String subject, String text, String fileName)
	{
		// This must match the folder from GetDirectory, since fileName is resolved relative to
		// files/images.
		File dir = new File(UnityPlayer.currentActivity.getFilesDir(), "images");
		
		File file = new File(dir, fileName);
		final Context context = UnityPlayer.currentActivity.getApplicationContext();
		
		Intent msg = new Intent(Intent.ACTION_SEND);
		
		Log.d("Unity","Send="+file.getAbsolutePath());
		// A missing file is only logged; execution continues and the URI is still built.
		if(!file.exists())
		{
			Log.d("Unity","not found file");
		}		
		// The authority must match a provider declared for the app, and the file must lie under a
		// path that provider exposes; otherwise getUriForFile throws IllegalArgumentException.
		Uri uri = FileProvider.getUriForFile(UnityPlayer.currentActivity, ResourceUtil.getPackageName(context) + ".fileprovider", file); 
		Log.d("Unity","uri.getPath()="+uri.getPath());

		msg.setType("image/*");
		msg.addCategory(Intent.CATEGORY_DEFAULT);
		msg.putExtra(Intent.EXTRA_SUBJECT,subject);
		msg.putExtra(Intent.EXTRA_TEXT,text);
		msg.putExtra(Intent.EXTRA_STREAM,uri);
		// The read grant lets the receiving app open the content URI without its own file access.
		msg.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		
		UnityPlayer.currentActivity.startActivity(msg);
	}	
}
