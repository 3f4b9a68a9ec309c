/*
 * Swaps the parent dashboard's one content container between the site-blocking and settings
 * fragments. The two buttons and the first launch all go through showFragment. It records the
 * chosen fragment's simple class name in shared prefs and then replaces whatever the container
 * holds, so only one fragment is attached there at a time.
 */
package com.elnetor.childcare.Activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.elnetor.childcare.Fragment.SettingFragment;
import com.elnetor.childcare.Fragment.SiteBlockFragment;
import com.elnetor.childcare.R;
import com.elnetor.childcare.Utils.Constants;
import com.elnetor.childcare.Utils.SharedPrefs;

/**
 * The parent's home: site blocking or settings, one at a time in one container.
 */
public class DashboardActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);

        findViewById(R.id.btnSiteBlock).setOnClickListener(v -> showFragment(new SiteBlockFragment()));
        findViewById(R.id.btnSetting).setOnClickListener(v -> showFragment(new SettingFragment()));

        // On recreation the fragment manager restores whichever fragment was showing; replacing it
        // here would reset the screen to site blocking.
        if (savedInstanceState == null) {
            showFragment(new SiteBlockFragment());
        }
    }

    private void showFragment(Fragment fragment) {
        // SiteBlockFragment reads this to decide whether its tutorial runs.
        SharedPrefs.setStringValue(Constants.CurrentFragment, fragment.getClass().getSimpleName(), this);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }
}
