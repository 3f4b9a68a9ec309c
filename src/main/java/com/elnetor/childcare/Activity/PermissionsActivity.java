/*
 * Shows one list row per special permission with its current state, and maps a tapped row to the
 * matching PermissionUtil settings call. The list is rebuilt in onResume, so coming back from any
 * settings screen refreshes the states.
 */
package com.elnetor.childcare.Activity;

import android.os.Bundle;
import android.provider.Settings;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.elnetor.childcare.R;
import com.elnetor.childcare.Service.MyAccessibilityService;
import com.elnetor.childcare.Utils.PermissionUtil;

/**
 * Lists the special permissions the child's phone needs with whether each is granted; a tap opens
 * that permission's settings screen.
 */
public class PermissionsActivity extends AppCompatActivity {

    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listView = new ListView(this);
        setContentView(listView);

        // Row positions follow the order of the granted array and permission_names: 0 battery, 1
        // overlay, 2 accessibility, anything else usage access.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (position == 0) {
                PermissionUtil.batteryOptimisedDialog(this);
            } else if (position == 1) {
                PermissionUtil.overlayDialog(this);
            } else if (position == 2) {
                PermissionUtil.accessibilityDialog(this);
            } else {
                PermissionUtil.usageDataDialog(this);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked afresh on every resume. permission_names must list exactly these four rows in
        // this order, since the loop indexes granted by the names' positions.
        boolean[] granted = {
                PermissionUtil.isBatteryOptimizationDisabled(this),
                Settings.canDrawOverlays(this),
                PermissionUtil.isAccessibilityServiceEnabled(this, MyAccessibilityService.class),
                PermissionUtil.checkAppUsageOn(this)};
        String[] names = getResources().getStringArray(R.array.permission_names);
        String[] items = new String[names.length];
        for (int i = 0; i < names.length; i++) {
            items[i] = names[i] + ": " + getString(granted[i] ? R.string.Granted : R.string.NotGranted);
        }
        // A new adapter each time replaces the old rows instead of appending to them.
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, items));
    }
}
