package com.elnetor.childcare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.SystemClock;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnetor.childcare.Activity.DashboardActivity;
import com.elnetor.childcare.Activity.SelectLoginTypeActivity;
import com.elnetor.childcare.Fragment.SiteBlockFragment;
import com.elnetor.childcare.Fragment.SiteUnblockFragment;
import com.elnetor.childcare.Utils.SharedPrefs;
import com.getkeepsafe.taptargetview.TapTargetView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class ParentJobsTest extends ServerTest {

    private DashboardActivity activity;

    @Before
    public void signedIn() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPrefs.setStringValue("CustomerID", "c1", context);
        SharedPrefs.setStringValue("PIN", "1234", context);
        activity = Robolectric.setupActivity(DashboardActivity.class);
    }

    private RecordedRequest request() throws InterruptedException {
        return server.takeRequest(5, TimeUnit.SECONDS);
    }

    private RecyclerView openList() throws Exception {
        reply("{\"success\":true,\"message\":\"ok\",\"data\":["
                + "{\"id\":\"1\",\"url\":\"facebook.com\",\"status\":\"Blocked\",\"createdDate\":\"2026-12-16 10:00\"},"
                + "{\"id\":\"2\",\"url\":\"amazon.in\",\"status\":\"Blocked\",\"createdDate\":\"2026-12-16 10:05\"}]}");
        activity.findViewById(R.id.historyBtn).performClick();
        waitFor(() -> {
            RecyclerView list = activity.findViewById(R.id.recyclerUnblock);
            return list != null && list.getAdapter() != null;
        });
        RecyclerView list = activity.findViewById(R.id.recyclerUnblock);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    @Test
    public void blockSendsTheTypedUrlAndClosesBothDialogs() throws Exception {
        activity.findViewById(R.id.addBtn).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        popup.findViewById(R.id.btnBlockSite).performClick();
        assertEquals("Please Enter Wesbite URL.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.getRequestCount());

        reply("{\"success\":true,\"message\":\"Website Blocked Successfully.\"}");
        ((TextView) popup.findViewById(R.id.urlET)).setText("facebook.com");
        popup.findViewById(R.id.btnBlockSite).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        RecordedRequest request = request();
        assertEquals("/MobileApps/SetLockURL", request.getPath());
        assertEquals("CustomerID=c1&URL=facebook.com", request.getBody().readUtf8());
        waitFor(() -> !popup.isShowing());
        assertFalse(popup.isShowing());
        assertFalse(progress.isShowing());
        assertEquals("Website Blocked Successfully.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void historyButtonSwapsTheBlockedListInAndOut() throws Exception {
        RecyclerView list = openList();
        assertEquals("CustomerID=c1", request().getBody().readUtf8());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.llMainSite) instanceof SiteUnblockFragment);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("amazon.in", ((TextView) list.getChildAt(1).findViewById(R.id.tvUrl)).getText().toString());
        assertEquals("2026-12-16 10:05", ((TextView) list.getChildAt(1).findViewById(R.id.tvDate)).getText().toString());

        activity.findViewById(R.id.historyBtn).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(R.id.llMainSite).getVisibility());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.llMainSite) instanceof SiteBlockFragment);

        ViewGroup outer = (ViewGroup) activity.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        outer.getChildAt(2).findViewById(R.id.historyBtn).performClick();       // the list again
        assertEquals(View.GONE, outer.findViewById(R.id.llIntro).getVisibility());
    }

    @Test
    public void unblockSendsTheRowIdAndTheRowLeaves() throws Exception {
        RecyclerView list = openList();
        request();
        reply("{\"success\":true,\"message\":\"Website Unblocked Successfully.\"}");
        list.getChildAt(0).findViewById(R.id.btnUnblock).performClick();
        RecordedRequest request = request();
        assertEquals("/MobileApps/UnblockURL", request.getPath());
        assertEquals("CustomerID=c1&ID=1", request.getBody().readUtf8());
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(1, list.getAdapter().getItemCount());
    }

    private void openSettings() {
        activity.findViewById(R.id.btnSetting).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private void changePin(String old, String newPin, String confirm) {
        ((EditText) activity.findViewById(R.id.oldPIN)).setText(old);
        ((EditText) activity.findViewById(R.id.newPIN)).setText(newPin);
        ((EditText) activity.findViewById(R.id.confirmPIN)).setText(confirm);
        activity.findViewById(R.id.btnPinUpdate).performClick();
    }

    @Test
    public void pinChangeRefusalsSendNothing() {
        openSettings();
        String[][] cases = {
                {"", "5678", "5678", "Please Enter All Fields."},
                {"1111", "5678", "5678", "Old PIN is incorrect."},
                {"1234", "1234", "1234", "Old PIN and new PIN cannot be same."},
                {"1234", "5678", "8765", "New PIN and Confirm PIN does not match"}};
        for (String[] c : cases) {
            changePin(c[0], c[1], c[2]);
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void pinChangeSendsTheNewPinAndStoresIt() throws Exception {
        openSettings();
        reply("{\"success\":true,\"message\":\"PIN Updated Successfully.\"}");
        changePin("1234", "5678", "5678");
        assertEquals("CustomerID=c1&NewPIN=5678", request().getBody().readUtf8());
        waitFor(() -> SharedPrefs.getStringValue("PIN", activity).equals("5678"));
        assertEquals("5678", SharedPrefs.getStringValue("PIN", activity));

        changePin("1234", "4321", "4321");
        assertEquals("Old PIN is incorrect.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eyeIconFlipsEachPinFieldBetweenHiddenAndVisible() {
        openSettings();
        for (int id : new int[]{R.id.oldPIN, R.id.newPIN, R.id.confirmPIN}) {
            EditText field = activity.findViewById(id);
            field.layout(0, 0, 400, 100);
            int hidden = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD;
            assertEquals(hidden, field.getInputType());

            tapRightEdge(field);
            assertEquals(InputType.TYPE_CLASS_PHONE, field.getInputType());
            assertEquals(R.drawable.eyeclose_orange, shadowOf(field.getCompoundDrawables()[2]).getCreatedFromResId());

            tapRightEdge(field);
            assertEquals(hidden, field.getInputType());
            assertEquals(R.drawable.eyeopen_orange, shadowOf(field.getCompoundDrawables()[2]).getCreatedFromResId());
        }
    }

    private static void tapRightEdge(View field) {
        long now = SystemClock.uptimeMillis();
        MotionEvent up = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, field.getRight() - 1, 10, 0);
        field.dispatchTouchEvent(up);
        up.recycle();
    }

    @Test
    public void logoutFromSettingsClearsPrefsAndOpensSignIn() {
        openSettings();
        activity.findViewById(R.id.logoutImg).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("", SharedPrefs.getStringValue("CustomerID", activity));
        assertEquals(SelectLoginTypeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    private int tutorials() {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        int count = 0;
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof TapTargetView) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void tutorialShowsOnlyWhileSiteBlockIsTheCurrentFragment() {
        assertEquals(1, tutorials());

        openSettings();
        assertEquals("SettingFragment", SharedPrefs.getStringValue("CurrentFragment", activity));
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.container, new SiteBlockFragment()).commitNow();
        assertEquals(1, tutorials());
    }
}
