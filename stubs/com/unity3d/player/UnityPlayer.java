// Stand-in for the Unity engine, which can't be had here: only the members this plug-in calls.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer
{
	public static Activity currentActivity;

	/**
	 * Writes what would reach the game to the log under the tag Unity.
	 */
	public static void UnitySendMessage(String gameObject, String method, String message)
	{
		// Unlike Unity, no game object's method runs.
		Log.d("Unity", gameObject + " " + method + " " + message);
	}
}
