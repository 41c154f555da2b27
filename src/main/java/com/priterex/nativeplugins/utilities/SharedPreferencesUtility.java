/*
 * Reads a JSON array stored as a string in a SharedPreferences file.
 */
package com.priterex.nativeplugins.utilities;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;

public class SharedPreferencesUtility
{
	/**
	 * The JSON array kept as a string under key in that SharedPreferences file; an empty array
	 * when none is kept.
	 */
	public static JSONArray getJsonArray(String file, int mode, Context context, String key)
	{
		try
		{
			return new JSONArray(context.getSharedPreferences(file, mode).getString(key, "[]"));
		}
		catch (JSONException e)
		{
			// A stored string that is not a JSON array is logged here and also gives an empty
			// array.
			e.printStackTrace();
		}
		return new JSONArray();
	}
}
