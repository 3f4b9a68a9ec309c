/*
 * Holds a single location-settings prompt; the caller learns that the user came back through
 * onActivityResult with GPS_INTENT.
 */
package com.elnetor.childcare.Utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.provider.Settings;

import com.elnetor.childcare.R;

public class AllPermission {

    /**
     * 300 keeps this code apart from PermissionUtil's request codes.
     */
    public static final int GPS_INTENT = 300;

    /**
     * Asks for location services to be turned on; the settings screen returns with GPS_INTENT.
     */
    public static void gpsMethodDialog(final Activity activity) {
        // Not cancelable, so the user must pick a button; Cancel just closes the dialog and opens
        // nothing.
        new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.GPSTitle))
                .setMessage(activity.getString(R.string.GPSMsg))
                .setCancelable(false)
                .setPositiveButton(activity.getString(R.string.Ok), (dialog, which) ->
                        activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), GPS_INTENT))
                .setNegativeButton(activity.getString(R.string.Cancel), null)
                .show();
    }
}
