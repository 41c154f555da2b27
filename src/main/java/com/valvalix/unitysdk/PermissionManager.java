/*
 * Checks and requests Android runtime permissions for Unity, taking the permission list as a JSON
 * array string such as ["android.permission.CAMERA"]. ShowDialog calls HasPermissions first. If
 * anything is missing, it shows a notice dialog whose OK button calls RequestPermissions and whose
 * Quit button finishes the activity. Both JSON entry points parse the string, convert it with
 * getStringArray and test each entry with HasPermission. Before API 23 every permission counts as
 * granted.
 */
package com.valvalix.unitysdk;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONException;

public class PermissionManager
{
	public static boolean ShowDialog(final String permission)
	{
		// Returns true at once when everything is granted. Otherwise it returns false immediately
		// while the dialog is posted to the UI thread.
		if (true != HasPermissions(permission))
		{
			UnityPlayer.currentActivity.runOnUiThread(new Runnable()
			{
				public void run()
				{
					final Dialog dlg = new Dialog(UnityPlayer.currentActivity);
					final Context context = UnityPlayer.currentActivity.getApplicationContext();
					dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
					// The layout, views and strings are all resolved by name through ResourceUtil,
					// so the permission_notice layout must contain textView_title, textView_desc,
					// button_quit and button_ok.
					dlg.setContentView(ResourceUtil.getResourceId(context,"permission_notice","layout"));

					TextView textTitle = (TextView)dlg.findViewById(ResourceUtil.getResourceId(context,"textView_title","id"));
					textTitle.setText(ResourceUtil.getResourceId(context,"permission_notice_title","string"));

					TextView textDesc = (TextView)dlg.findViewById(ResourceUtil.getResourceId(context,"textView_desc","id"));
					textDesc.setText(ResourceUtil.getResourceId(context,"permission_notice_desc","string"));

					int quitButtonID = ResourceUtil.getResourceId(context,"button_quit","id");
					Button buttonQuit = (Button)dlg.findViewById(quitButtonID);
					buttonQuit.setText(ResourceUtil.getResourceId(context,"permission_notice_quit","string"));
					buttonQuit.setOnClickListener(new View.OnClickListener()
					{
						public void onClick(View arg0)
						{
							dlg.dismiss();
							// Quit closes the dialog and finishes the current Unity activity.
							UnityPlayer.currentActivity.finish();
						}
					});

					int okButtonID = ResourceUtil.getResourceId(context,"button_ok","id");
					Button buttonOk = (Button)dlg.findViewById(okButtonID);
					buttonOk.setText(ResourceUtil.getResourceId(context,"permission_notice_ok","string"));
					buttonOk.setOnClickListener(new View.OnClickListener()
					{
						public void onClick(View arg0)
						{
							dlg.dismiss();

							// OK re-parses the same JSON string and requests the permissions.
							RequestPermissions(permission);
						}
					});

					dlg.show();
					dlg.setOwnerActivity(UnityPlayer.currentActivity);
					dlg.setCanceledOnTouchOutside(false);
				}
			});
			return false;
		}
		return true;
	}

	public static void RequestPermissions(String permission)
	{
		try
		{
			// Malformed JSON is printed, and no request is made.
			JSONArray jarray = new JSONArray(permission);
			String[] permissions = getStringArray(jarray);
			if (!hasPermissions(permissions))
			{
				// The whole list goes out with request code 0, including entries that are already
				// granted, once any one of them is missing.
				UnityPlayer.currentActivity.requestPermissions(permissions, 0);
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	public static boolean HasPermissions(String permission)
	{
		try
		{
			JSONArray jarray = new JSONArray(permission);
			String[] permissions = getStringArray(jarray);
			return hasPermissions(permissions);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		// A parse failure reports false, which leads ShowDialog to show the dialog.
		return false;
	}

	public static boolean HasPermission(String permission)
	{
		// Below API 23 permissions are granted at install time, so this returns true.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			int permissionCheck = ContextCompat.checkSelfPermission(UnityPlayer.currentActivity.getApplicationContext(), permission);

			return (permissionCheck == PackageManager.PERMISSION_GRANTED);
		}

		return true;
	}

	private static boolean hasPermissions(String[] permissions)
	{
		// Returns false on the first missing permission; an empty array gives true.
		for (int i = 0; i < permissions.length; ++i)
			if (!HasPermission(permissions[i]))
				return false;

		return true;
	}

	private static String[] getStringArray(JSONArray jsonArray)
	{
		if (jsonArray == null)
		{
			return null;
		}

		String[] strArray = new String[jsonArray.length()];
		for (int i = 0; i < strArray.length; i++)
		{
			// optString turns each element into text rather than throwing on non-string values.
			strArray[i] = jsonArray.optString(i);
		}

		return strArray;
	}
}
