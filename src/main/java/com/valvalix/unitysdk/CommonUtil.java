/*
 * Provides static helpers for Unity, all working through UnityPlayer.currentActivity. They return
 * the locale country, a Base64 SHA digest of the signing signature, a modal message box whose OK
 * press is reported back with UnitySendMessage, the free storage size and a centered toast. The
 * message box is the only shared state: m_dlg keeps the last dialog shown so that _CloseMessageBox
 * can dismiss it. Dialog and toast creation are posted to the UI thread.
 */
package com.valvalix.unitysdk;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.Base64;
import android.view.Gravity;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CommonUtil
{
	/**
	 * Holds the last dialog built by _ShowMessageBox; _CloseMessageBox dismisses it and resets the
	 * field to null.
	 */
	private static AlertDialog m_dlg = null;

	public static String _GetCountry()
	{
		return UnityPlayer.currentActivity.getResources().getConfiguration().locale.getCountry();
	}

	public static String _GetKeyHash()
	{
		try
		{
			PackageInfo info = UnityPlayer.currentActivity.getPackageManager().getPackageInfo(UnityPlayer.currentActivity.getPackageName(), PackageManager.GET_SIGNATURES);
			// Only the first signature is hashed, because the loop returns on its first pass. A
			// failed lookup, a missing algorithm or an empty signature array all reach the
			// empty-string return.
			for (Signature signature : info.signatures)
			{
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				// With Base64.DEFAULT the encoded text ends with a line break.
				return Base64.encodeToString(md.digest(), Base64.DEFAULT);
			}
		}
		catch (PackageManager.NameNotFoundException e)
		{
		}
		catch (NoSuchAlgorithmException e)
		{
		}
		return "";
	}

	public static void _ShowMessageBox(final String title, final String msg, final String ok, final String callbackMethod, final String callbackTag)
	{
		UnityPlayer.currentActivity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(UnityPlayer.currentActivity, R.style.ClafAlertDialogTheme);
				builder.setTitle(title);
				builder.setMessage(msg);
				// The dialog is not cancelable, so it closes only through the OK button or
				// _CloseMessageBox.
				builder.setCancelable(false);
				builder.setPositiveButton(ok, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();

						// UnitySendMessage takes the game object name, then the method name, then
						// the message. Here callbackMethod is the object, callbackTag is the
						// method and the OK label is the message.
						UnityPlayer.UnitySendMessage(callbackMethod, callbackTag, ok);
					}
				});

				m_dlg = builder.create();
				m_dlg.show();
			}
		});
	}

	public static void _CloseMessageBox()
	{
		if (m_dlg != null)
		{
			m_dlg.dismiss();
			m_dlg = null;
		}
	}
	
    public static long _GetAvailableInternalMemorySize() 
    {

        File path;

        // Mounted external storage is measured when present; otherwise the data partition is.
        if( true == _IsExternalMemoryAvailable() )
            path = Environment.getExternalStorageDirectory();
        else
            path = Environment.getDataDirectory();

        StatFs stat = new StatFs(path.getPath());
        long blockSize;
        long availableBlocks;
        
        // The long getters are used only above JELLY_BEAN_MR2 (API 18); API 18 and below use the
        // int getters.
        if(Build.VERSION_CODES.JELLY_BEAN_MR2 < Build.VERSION.SDK_INT)
        {
            blockSize = stat.getBlockSizeLong();
            availableBlocks = stat.getAvailableBlocksLong();
        }
        else
        {
            blockSize = stat.getBlockSize();
            availableBlocks = stat.getAvailableBlocks();
        }
        
        
        // Free bytes are blocks times block size; for example, 1,000,000 blocks of 4096 bytes give
        // 4,096,000,000.
        return availableBlocks * blockSize;
    }
	
    private static boolean _IsExternalMemoryAvailable()
    {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }	
	/**
	 * show toast message
	 */
    public static void _ToastMessage(final String msg)
    {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable()
		{			
			@Override
			public void run() {
		    	Toast toast=Toast.makeText(UnityPlayer.currentActivity.getApplicationContext(), msg, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();				
			}
		});    	
    }
}
