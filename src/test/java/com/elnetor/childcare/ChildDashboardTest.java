/*
 * Drives the child dashboard under Robolectric against the inherited mock server. One test walks
 * the whole start-up chain: each prompt appears only after the previous grant is faked in the
 * shadows and its result delivered, and each time the action and request code are checked. Other
 * tests cover the education app's download, install and launch, the permissions list, logout and
 * the back-press dialog.
 */
package com.elnetor.childcare;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Process;
import android.provider.OpenableColumns;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.elnetor.childcare.Activity.DashboardChildActivity;
import com.elnetor.childcare.Activity.PermissionsActivity;
import com.elnetor.childcare.Activity.SelectLoginTypeActivity;
import com.elnetor.childcare.Receiver.DeviceReceiver;
import com.elnetor.childcare.Utils.PermissionUtil;
import com.elnetor.childcare.Utils.SharedPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class ChildDashboardTest extends ServerTest {

    private static final String PKG = "com.elnetor.childcare";
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * setup() runs create, start and resume, so the start-up prompts are already showing when it
     * returns.
     */
    private DashboardChildActivity start() {
        return Robolectric.buildActivity(DashboardChildActivity.class).setup().get();
    }

    private static String latestTitle() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
    }

    /**
     * Clicks a button on the newest dialog, then idles the main looper so that work posted by the
     * click runs before the next assertion.
     */
    private static void tap(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Pops the next activity started for a result and checks its action and request code; the
     * returned intent is later handed back through receiveResult.
     */
    private static Intent expectRequest(ShadowActivity activity, String action, int requestCode) {
        IntentForResult started = activity.getNextStartedActivityForResult();
        assertEquals(action, started.intent.getAction());
        assertEquals(requestCode, started.requestCode);
        return started.intent;
    }

    /**
     * Sets the usage-stats app-op for this app; MODE_IGNORED makes checkAppUsageOn report false.
     */
    private void usageAccess(int mode) {
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), PKG, mode);
    }

    private void ignoreBatteryOptimizations() {
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIgnoringBatteryOptimizations(PKG, true);
    }

    /**
     * Writes the flattened component name that PermissionUtil.isAccessibilityServiceEnabled looks
     * for.
     */
    private void enableAccessibilityService() {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                PKG + "/" + PKG + ".Service.MyAccessibilityService");
    }

    @Test
    public void startUpChainPromptsForEachMissingStepAndMovesOnOnceGranted() {
        // Usage access starts out denied, so that step has something to prompt for.
        usageAccess(AppOpsManager.MODE_IGNORED);
        DashboardChildActivity activity = start();
        ShadowActivity shadow = shadowOf(activity);
        assertEquals("Bind Device Admin Permission Disclosure!", latestTitle());
        // The runtime READ_PHONE_STATE request, code 11, is made alongside the admin disclosure.
        assertEquals(11, shadow.getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[]{READ_PHONE_STATE}, shadow.getLastRequestedPermission().requestedPermissions);

        tap(BUTTON_POSITIVE);
        Intent admin = expectRequest(shadow, DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, 50);
        ComponentName receiver = new ComponentName(app, DeviceReceiver.class);
        assertEquals(receiver, admin.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));
        // Marking the receiver active before delivering code 50 is what the activity's admin check
        // then sees.
        shadowOf((DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE)).setActiveAdmin(receiver);
        // Counts the dialogs so the next assertion can prove that none was added.
        int dialogs = ShadowAlertDialog.getShownDialogs().size();
        shadow.receiveResult(admin, Activity.RESULT_OK, null);   // now an admin: no second disclosure
        assertEquals(dialogs, ShadowAlertDialog.getShownDialogs().size());

        // Robolectric shows no system prompt, so the grant is set in the shadow and the result is
        // delivered by hand.
        shadowOf(app).grantPermissions(READ_PHONE_STATE);
        activity.onRequestPermissionsResult(11, new String[]{READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(activity.getString(R.string.AllowBackgroundUsage), latestTitle());
        tap(BUTTON_POSITIVE);
        Intent battery = expectRequest(shadow, Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, 10);

        ignoreBatteryOptimizations();
        shadow.receiveResult(battery, Activity.RESULT_OK, null);
        // With the battery exemption granted, the result for code 10 moves straight on to the
        // overlay screen.
        Intent overlay = expectRequest(shadow, Settings.ACTION_MANAGE_OVERLAY_PERMISSION, PermissionUtil.OVERLAY_INTENT);

        ShadowSettings.setCanDrawOverlays(true);
        shadow.receiveResult(overlay, Activity.RESULT_OK, null);
        // The accessibility step shows two dialogs in a row, a disclosure and then the enable
        // prompt, before its settings screen opens.
        assertEquals("Accessibility Permission Disclosure!", latestTitle());
        tap(BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.EnableAccessibilityTitle), latestTitle());
        tap(BUTTON_POSITIVE);
        Intent accessibility = expectRequest(shadow, Settings.ACTION_ACCESSIBILITY_SETTINGS,
                PermissionUtil.PERMISSIONS_ACCESSIBILITY);

        enableAccessibilityService();
        shadow.receiveResult(accessibility, Activity.RESULT_OK, null);
        assertEquals(activity.getString(R.string.UsageDataTitle), latestTitle());
        tap(BUTTON_POSITIVE);
        Intent usage = expectRequest(shadow, Settings.ACTION_USAGE_ACCESS_SETTINGS, PermissionUtil.USAGE_DATA_INTENT);

        usageAccess(AppOpsManager.MODE_ALLOWED);
        shadow.receiveResult(usage, Activity.RESULT_OK, null);
        // After usage access, the chain ends with a location request, code 1, for fine and coarse
        // location.
        assertEquals(1, shadow.getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[]{ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION},
                shadow.getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void downloadSavesTheServedApkAndInstallOpensItThroughTheFileProvider() throws Exception {
        // The 20000 seeded random bytes exceed two 8192-byte buffers, so the copy loop runs at
        // least three times and the file must match byte for byte.
        byte[] apk = new byte[20000];
        new Random(7).nextBytes(apk);
        server.enqueue(new MockResponse().setBody(new Buffer().write(apk)));
        DashboardChildActivity activity = start();
        Button button = activity.findViewById(R.id.btn_more);
        assertEquals(activity.getString(R.string.Download_string), button.getText().toString());

        button.performClick();
        assertEquals(activity.getString(R.string.Downloadingstarted), ShadowToast.getTextOfLatestToast());
        String install = activity.getString(R.string.Install);
        // The download runs off the main thread, so the test waits for the button to read Install.
        waitFor(() -> install.contentEquals(button.getText()));
        // The saved file name is the last segment of this path.
        assertEquals("/MobileApps/apk/Education.apk", server.takeRequest().getPath());
        assertArrayEquals(apk, Files.readAllBytes(new File(activity.getFilesDir(), "Education.apk").toPath()));
        assertEquals(install, button.getText().toString());

        button.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        Uri uri = intent.getData();
        // The authority is the provider class's full name, so the install URI comes from
        // GenericFileProvider rather than a file path.
        assertEquals("content://com.elnetor.childcare.Utils.GenericFileProvider", uri.getScheme() + "://" + uri.getAuthority());
        try (Cursor file = activity.getContentResolver().query(uri, null, null, null, null)) {   // the downloaded file
            assertTrue(file.moveToFirst());
            assertEquals("Education.apk", file.getString(file.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(apk.length, file.getLong(file.getColumnIndex(OpenableColumns.SIZE)));
        }
    }

    @Test
    public void failedDownloadToastsAndOffersNoInstall() throws Exception {
        // A 500 makes DownloadApp throw before it opens the output file, which takes its failure
        // path.
        server.enqueue(new MockResponse().setResponseCode(500));
        DashboardChildActivity activity = start();
        Button button = activity.findViewById(R.id.btn_more);
        button.performClick();
        String failed = activity.getString(R.string.DownloadFailed);
        waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(failed, ShadowToast.getTextOfLatestToast());
        // The button is re-enabled but keeps the Download label, since only success sets Install.
        assertEquals(activity.getString(R.string.Download_string), button.getText().toString());
        assertTrue(button.isEnabled());
        assertFalse(new File(activity.getFilesDir(), "Education.apk").exists());
    }

    @Test
    public void installedEducationAppIsOpenedWithTheCustomerId() {
        SharedPrefs.setStringValue("CustomerID", "c7", app);
        // Installing the education package name in the shadow package manager makes the dashboard
        // offer Open instead of Download.
        PackageInfo education = new PackageInfo();
        education.packageName = "com.punon.education";
        shadowOf(app.getPackageManager()).installPackage(education);
        DashboardChildActivity activity = start();
        Button button = activity.findViewById(R.id.btn_more);
        assertEquals(activity.getString(R.string.Open_string), button.getText().toString());

        button.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The launch intent targets that package's MainActivity explicitly and carries the stored
        // CustomerID as Customer_ID.
        assertEquals(new ComponentName("com.punon.education", "com.punon.education.MainActivity"), intent.getComponent());
        assertEquals("c7", intent.getStringExtra("Customer_ID"));
    }

    @Test
    public void settingsIconListsEachPermissionStateAndOpensItsScreen() {
        DashboardChildActivity activity = start();
        activity.findViewById(R.id.settings).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PermissionsActivity.class.getName(), intent.getComponent().getClassName());

        // The grants are faked after the dashboard has started but before PermissionsActivity
        // resumes, since its list is built in onResume.
        ignoreBatteryOptimizations();
        enableAccessibilityService();
        usageAccess(AppOpsManager.MODE_IGNORED);
        PermissionsActivity permissions = Robolectric.buildActivity(PermissionsActivity.class, intent).setup().get();
        ListView list = (ListView) ((ViewGroup) permissions.findViewById(android.R.id.content)).getChildAt(0);
        // Battery exempt, overlays never allowed, service enabled, usage ignored: the rows must
        // show these four states in PermissionsActivity's order.
        String[] states = {"Granted", "Not granted", "Granted", "Not granted"};
        for (int i = 0; i < states.length; i++) {
            assertTrue(list.getAdapter().getItem(i).toString().endsWith(": " + states[i]));
        }

        // Position 1 is the overlay row, so its settings screen opens with OVERLAY_INTENT.
        list.performItemClick(null, 1, 1);
        expectRequest(shadowOf(permissions), Settings.ACTION_MANAGE_OVERLAY_PERMISSION, PermissionUtil.OVERLAY_INTENT);
    }

    @Test
    public void logoutClearsThePrefsAndOpensSignIn() {
        SharedPrefs.setStringValue("CustomerID", "c7", app);
        DashboardChildActivity activity = start();
        activity.findViewById(R.id.logoutImg).performClick();
        assertEquals("Are you sure you want to logout ?", latestTitle());
        tap(BUTTON_POSITIVE);

        // The whole prefs file must be empty, not just the CustomerID entry.
        assertTrue(app.getSharedPreferences("FamilyCarePrefs", Context.MODE_PRIVATE).getAll().isEmpty());
        assertEquals(SelectLoginTypeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void updateCheckAndBackWithNoKeepTheDashboardRunning() {
        DashboardChildActivity activity = start();
        // Idling runs anything posted during start-up before the started activities are inspected.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(11, shadow.getNextStartedActivityForResult().requestCode);   // runtime permissions,
        assertNull(shadow.getNextStartedActivityForResult());                      // no update flow
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to Exit KidSafe?", latestTitle());
        // Choosing No closes the exit dialog and leaves the activity running.
        tap(BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }
}
