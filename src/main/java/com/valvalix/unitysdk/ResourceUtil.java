/*
 * Looks up resources by name in the calling app's own package, through Resources.getIdentifier.
 */
package com.valvalix.unitysdk;

import android.content.Context;

public class ResourceUtil
{
	public static String getPackageName(Context context)
	{
		return context.getPackageName();
	}

	/**
	 * The id of the resource of that name and type in the app's package, or 0 when there is none.
	 */
	public static int getResourceId(Context context, String name, String type)
	{
		return context.getResources().getIdentifier(name, type, getPackageName(context));
	}
}
