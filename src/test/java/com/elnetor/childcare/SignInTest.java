package com.elnetor.childcare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.elnetor.childcare.Activity.DashboardActivity;
import com.elnetor.childcare.Activity.DashboardChildActivity;
import com.elnetor.childcare.Activity.SelectLoginTypeActivity;
import com.elnetor.childcare.Fragment.SiteBlockFragment;
import com.elnetor.childcare.Utils.SharedPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class SignInTest extends ServerTest {

    private SelectLoginTypeActivity signIn(String customerID, String pin, int button) {
        SelectLoginTypeActivity activity = Robolectric.setupActivity(SelectLoginTypeActivity.class);
        ((EditText) activity.findViewById(R.id.etCustomerID)).setText(customerID);
        ((EditText) activity.findViewById(R.id.etPIN)).setText(pin);
        activity.findViewById(button).performClick();
        return activity;
    }

    @Test
    public void childSignInStoresTheAccountAndOpensTheChildDashboard() throws Exception {
        reply("{\"success\":true,\"message\":\"Signed up successfully.\"}");
        SelectLoginTypeActivity activity = signIn("c1", "1234", R.id.btnChild);

        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/MobileApps/Login", request.getPath());
        assertEquals("CustomerID=c1&PIN=1234", request.getBody().readUtf8());
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(DashboardChildActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("c1", SharedPrefs.getStringValue("CustomerID", activity));
        assertEquals("1234", SharedPrefs.getStringValue("PIN", activity));
    }

    @Test
    public void parentSignInOpensTheParentHomeShowingSiteBlocking() throws Exception {
        reply("{\"success\":true,\"message\":\"Logged in successfully.\"}");
        SelectLoginTypeActivity activity = signIn("c1", "1234", R.id.btnParent);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), intent.getComponent().getClassName());

        DashboardActivity home = Robolectric.buildActivity(DashboardActivity.class, intent).setup().get();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof SiteBlockFragment);
    }

    @Test
    public void wrongPinOrEmptyFieldIsRefused() throws Exception {
        SelectLoginTypeActivity empty = signIn("c1", "", R.id.btnChild);
        assertEquals(empty.getString(R.string.EnterAllFields), ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.getRequestCount());

        reply("{\"success\":false,\"message\":\"Incorrect PIN.\"}");
        SelectLoginTypeActivity activity = signIn("c1", "9999", R.id.btnChild);
        waitFor(() -> "Incorrect PIN.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Incorrect PIN.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("", SharedPrefs.getStringValue("CustomerID", activity));
    }
}
