/*
 * Pairs a check with a settings launcher for each special permission: the battery-optimisation
 * exemption, drawing overlays, the accessibility service and usage access. It also makes a runtime
 * request for READ_PHONE_STATE. Each launcher goes through openSettings with its own request code,
 * and the calling activity matches that code in onActivityResult to recheck and move on.
 */
package com.elnetor.childcare.Utils;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.PowerManager;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

/**
 * Checks the permissions the child's phone needs and opens the settings screen of each, for a
 * result the calling activity handles.
 */
public class PermissionUtil {

    /**
     * Request codes returned to the caller: 11 for the runtime request and the rest for the
     * settings screens. They must stay distinct so the results can be told apart.
     */
    public static final int PERMISSIONS_REQUEST_CODE = 11;
    public static final int BATTERY_OPTIMISATION_INTENT = 10;
    public static final int OVERLAY_INTENT = 20;
    public static final int PERMISSIONS_ACCESSIBILITY = 21;
    public static final int USAGE_DATA_INTENT = 22;

    private static final String[] NECESSARY_PERMISSIONS = new String[]{Manifest.permission.READ_PHONE_STATE};

    /**
     * Returns true only when every entry in NECESSARY_PERMISSIONS is granted, and stops at the
     * first one that is missing.
     */
    public static boolean checkPermissionsGranted(Context context) {
        for (String permission : NECESSARY_PERMISSIONS) {
            if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void checkAllNecessaryPermissions(Activity activity) {
        ActivityCompat.requestPermissions(activity, NECESSARY_PERMISSIONS, PERMISSIONS_REQUEST_CODE);
    }

    public static boolean isBatteryOptimizationDisabled(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return powerManager.isIgnoringBatteryOptimizations(context.getPackageName());
    }

    public static void batteryOptimisedDialog(Activity activity) {
        openSettings(activity, Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, true, BATTERY_OPTIMISATION_INTENT);
    }

    public static void overlayDialog(Activity activity) {
        openSettings(activity, Settings.ACTION_MANAGE_OVERLAY_PERMISSION, true, OVERLAY_INTENT);
    }

    /**
     * The secure setting lists enabled services as flattened component names separated by colons,
     * for example com.elnetor.childcare/com.elnetor.childcare.Service.MyAccessibilityService. It
     * is null when nothing has ever been enabled.
     */
    public static boolean isAccessibilityServiceEnabled(Context context, Class<?> service) {
        String enabled = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (enabled == null) {
            return false;
        }
        ComponentName expected = new ComponentName(context, service);
        for (String name : TextUtils.split(enabled, ":")) {
            // Comparing ComponentNames rather than strings also matches the short form pkg/.Cls,
            // which unflattenFromString expands.
            if (expected.equals(ComponentName.unflattenFromString(name))) {
                return true;
            }
        }
        return false;
    }

    public static void accessibilityDialog(Activity activity) {
        openSettings(activity, Settings.ACTION_ACCESSIBILITY_SETTINGS, false, PERMISSIONS_ACCESSIBILITY);
    }

    /**
     * Only MODE_ALLOWED counts; MODE_IGNORED, MODE_ERRORED and MODE_DEFAULT all read as not
     * granted.
     */
    public static boolean checkAppUsageOn(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        return appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName())
                == AppOpsManager.MODE_ALLOWED;
    }

    public static void usageDataDialog(Activity activity) {
        openSettings(activity, Settings.ACTION_USAGE_ACCESS_SETTINGS, false, USAGE_DATA_INTENT);
    }

    /**
     * The battery and overlay screens take a package: URI so they open for this app alone; the
     * accessibility and usage-access screens open their general lists.
     */
    private static void openSettings(Activity activity, String action, boolean forThisPackage, int requestCode) {
        Intent intent = new Intent(action);
        if (forThisPackage) {
            intent.setData(Uri.parse("package:" + activity.getPackageName()));
        }
        activity.startActivityForResult(intent, requestCode);
    }
}
