/*
 * Restores scheduled local notifications after the device boots. It reads three parallel JSON
 * arrays from the private "np-saved-notification-keys-data" preferences: ids, payloads and trigger
 * times. Each entry is re-registered through LocalNotification.AddAlarmManager. The arrays are
 * matched only by index, so whatever saves them must keep their order and length in step.
 */
package com.priterex.nativeplugins.features.notification.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.priterex.nativeplugins.features.notification.LocalNotification;
import com.priterex.nativeplugins.utilities.SharedPreferencesUtility;

import org.json.JSONArray;
import org.json.JSONException;

public class AlarmRootReceiver extends BroadcastReceiver
{
    public void onReceive(Context context, Intent intent)
    {
        // Only the boot-completed broadcast triggers rescheduling; any other action does nothing.
        if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED"))
        {
            JSONArray jsonArrayID = SharedPreferencesUtility.getJsonArray("np-saved-notification-keys-data", Context.MODE_PRIVATE, context, "notification-meta-info");
            JSONArray jsonArrayData = SharedPreferencesUtility.getJsonArray("np-saved-notification-keys-data", Context.MODE_PRIVATE, context, "notification-meta-data");
            JSONArray jsonArrayTime = SharedPreferencesUtility.getJsonArray("np-saved-notification-keys-data", Context.MODE_PRIVATE, context, "notification-meta-data-time");

            // The loop length comes from the data array alone, and each index reads the id and
            // time at the same position. A JSONException on one entry is printed and that entry is
            // skipped, so later entries are still processed.
            for (int i = 0; i < jsonArrayData.length(); i++)
            {
                try
                {
                    String id = jsonArrayID.getString(i);

                    // When AddAlarmManager returns false, the id is handed to
                    // removeNotificationId.
                    if (!LocalNotification.AddAlarmManager(context, id, jsonArrayData.getString(i), jsonArrayTime.getLong(i)))
                        LocalNotification.removeNotificationId(context, id);
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }
}
