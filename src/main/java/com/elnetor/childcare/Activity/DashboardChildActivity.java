package com.elnetor.childcare.Activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.gms.tasks.Task;
import com.elnetor.childcare.R;
import com.elnetor.childcare.Receiver.DeviceReceiver;
import com.elnetor.childcare.Service.MyAccessibilityService;
import com.elnetor.childcare.Utils.AllPermission;
import com.elnetor.childcare.Utils.Constants;
import com.elnetor.childcare.Utils.DownloadApp;
import com.elnetor.childcare.Utils.GenericFileProvider;
import com.elnetor.childcare.Utils.PermissionUtil;
import com.elnetor.childcare.Utils.SharedPrefs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DashboardChildActivity extends AppCompatActivity implements DownloadApp.DownloadCallback {

    private LinearLayout education;
    private LinearLayout education_linearLayout;
    private TextView educationTextView;

    private String customerID = "";

    private AppCompatButton btnMore;

    private String data;
    private TextView educationTitle;
    private ImageView settingsBtn,logoutBtn;

    private String deviceModel;
    public static int ADMIN_INTENT = 50;
    private DevicePolicyManager policyManager;
    private ComponentName name;
    private CardView card_education;
    private ProgressBar progressBar;
    private TextView Downloadspeed;

    private Window window;


    private String[] allReqPermissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    private LocationManager locationManager;
    private LocationRequest mLocationRequest;

    private static final int PERMISSION_REQUEST_BACKGROUND_LOCATION = 31;

    private Task<AppUpdateInfo> appUpdateInfoTask;

    private static final int LOCATION_PERMISSIONS_REQUEST_CODE = 1;
    private static final int GPS_RESOLUTION_REQUEST_CODE = 2;

    private AppUpdateManager appUpdateManager = null;
    InstallStateUpdatedListener listener = new InstallStateUpdatedListener() {
        @Override
        public void onStateUpdate(InstallState installState) {
            if (installState.installStatus() == InstallStatus.DOWNLOADED) {

                Toast.makeText(getApplicationContext(), "installStatus - " + installState.installStatus(), Toast.LENGTH_LONG).show();

                Toast.makeText(getApplicationContext(), "DOWNLOADED", Toast.LENGTH_LONG).show();

                popupSnackbarForCompleteUpdate();
            } else if (installState.installStatus() == InstallStatus.INSTALLED) {

                Toast.makeText(getApplicationContext(), "installStatus - " + installState.installStatus(), Toast.LENGTH_LONG).show();
                Toast.makeText(getApplicationContext(), "INSTALLED", Toast.LENGTH_LONG).show();

                if (appUpdateManager != null) {
                    appUpdateManager.unregisterListener(this);
                }

            } else if (installState.installStatus() == InstallStatus.INSTALLING) {

                Toast.makeText(getApplicationContext(), "installStatus - " + installState.installStatus(), Toast.LENGTH_LONG).show();
                Toast.makeText(getApplicationContext(), "INSTALLING", Toast.LENGTH_LONG).show();

            } else if (installState.installStatus() == InstallStatus.FAILED) {

                Toast.makeText(getApplicationContext(), "installStatus - " + installState.installStatus(), Toast.LENGTH_LONG).show();
                Toast.makeText(getApplicationContext(), "FAILED", Toast.LENGTH_LONG).show();

                if (appUpdateManager != null) {
                    appUpdateManager.unregisterListener(listener);
                }
            }

        }
    };

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dasboard);

        btnMore = findViewById(R.id.btn_more);
        educationTitle = findViewById(R.id.educationTitle);
        settingsBtn=findViewById(R.id.settings);
        logoutBtn = findViewById(R.id.logoutImg);

        progressBar=findViewById(R.id.download_progress);
        Downloadspeed=findViewById(R.id.download_speed);

        customerID = SharedPrefs.getStringValue("CustomerID", DashboardChildActivity.this);

        policyManager = (DevicePolicyManager) getApplicationContext().getSystemService(Context.DEVICE_POLICY_SERVICE);
        name = new ComponentName(getApplicationContext(), DeviceReceiver.class);

        goToAdminPermissionResult();

        if (!PermissionUtil.checkPermissionsGranted(DashboardChildActivity.this)) {
            PermissionUtil.checkAllNecessaryPermissions(DashboardChildActivity.this);
        } else {
            batteryOptimizationPermission();
        }

        btnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (btnMore.getText().toString().trim().equalsIgnoreCase(getString(R.string.Open_string))) {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra("Customer_ID", SharedPrefs.getStringValue("CustomerID", getApplicationContext()));
                    intent.setClassName("com.punon.education", "com.punon.education.MainActivity");
                    startActivity(intent);
                } else if (btnMore.getText().toString().trim().equalsIgnoreCase(getString(R.string.Download_string))) {
                    loadDownload();
                } else if (btnMore.getText().toString().trim().equalsIgnoreCase(getString(R.string.Install))) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    Uri uri;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        uri = GenericFileProvider.getUriForFile(getApplicationContext(),
                                "com.elnetor.childcare.Utils.GenericFileProvider", new File(data));
                    } else {
                        uri = Uri.fromFile(new File(data));
                    }

                    intent.setDataAndType(uri, "application/vnd.android.package-archive");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    startActivity(intent);
                }
            }
        });
        settingsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DashboardChildActivity.this, PermissionsActivity.class);
                startActivity(intent);
            }
        });
        logoutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(DashboardChildActivity.this)
                        .setTitle("Are you sure you want to logout ?")


                        // Specifying a listener allows you to take an action before dismissing the dialog.
                        // The dialog is automatically dismissed when a dialog button is clicked.
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                getSharedPreferences("FamilyCarePrefs", Context.MODE_PRIVATE).edit().clear().commit();
                                Intent intent = new Intent(getApplicationContext(), SelectLoginTypeActivity.class);
                                startActivity(intent);
                                finish();

                            }
                        })

                        // A null listener allows the button to dismiss the dialog and take no further action.
                        .setNegativeButton("No", null)
                        .show();
            }
        });
        //Play Store Auto update call
        playstoreAutoUpdate();
    }

    private void loadDownload(){
        progressBar.setVisibility(View.VISIBLE);
        Toast.makeText(getApplicationContext(), getString(R.string.Downloadingstarted), Toast.LENGTH_SHORT).show();
        DownloadApp.download(this ,progressBar, Constants.BASE_URL + "apk/Education.apk",Downloadspeed,btnMore);
    }

    private void playstoreAutoUpdate() {

        try {

            appUpdateManager = AppUpdateManagerFactory.create(getApplicationContext());
            appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
            appUpdateManager.registerListener(listener);

            OnSuccessListener();

        } catch (Exception e) {
            Log.e("Exception 2 : ", e.getMessage());
        }
    }

    private void OnSuccessListener() {

        try {
            appUpdateInfoTask.addOnSuccessListener(appUpdateInfo -> {
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                        && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                    try {
                        appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.FLEXIBLE, this, 100);
                    } catch (Exception e) {
                        Log.e("Exception 1 : ", e.getMessage());
                    }

                }else {
                    if (appUpdateInfo.updateAvailability()
                            == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                        // If an in-app update is already running, resume the update.
                        try {
                            appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.FLEXIBLE, this, 100);
                        } catch (Exception e) {
                            Log.e("Exception 1 : ", e.getMessage());
                        }
                    }
                }
            });
        } catch (Exception e) {
            Log.e("Exception 3 : ", e.getMessage());
        }
    }

    private void prominentDisclosureLocation() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && checkSelfPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            new AlertDialog.Builder(DashboardChildActivity.this)
                    .setTitle("Background Location Access Permission Disclosure!")
                    .setMessage("KidSafe requires Location Permission to get location information for Live Tracking feature even when the App is closed or not in use.")
                    .setPositiveButton("ACCEPT", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            askGPSLocation();
                        }
                    })
                    .setNegativeButton("DENY", null)
                    .show();

        }
    }


    private void prominentDisclosureAccessibility() {
        new AlertDialog.Builder(DashboardChildActivity.this)
                .setTitle("Accessibility Permission Disclosure!")
                .setMessage("KidSafe requires Accessibility Permission for Parent to remotely control Child's device and features to work. We don't collect any personal or sensitive data.")
                .setPositiveButton("ACCEPT", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        showAccessibilityAlert();
                    }
                })
                .setNegativeButton("DENY", null)
                .show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if(appUpdateManager!=null){
                appUpdateManager.unregisterListener(listener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void popupSnackbarForCompleteUpdate() {

        Snackbar snackbar =
                Snackbar.make(findViewById(R.id.body_container),
                        "An update has just been downloaded.",
                        Snackbar.LENGTH_INDEFINITE);

        snackbar.setAction("Install", view -> {
            if (appUpdateManager != null) {
                appUpdateManager.completeUpdate();
            }
        });

        snackbar.setActionTextColor(getResources().getColor(android.R.color.holo_green_dark));

        snackbar.show();
    }



    private void askGPSLocation() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && checkSelfPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(DashboardChildActivity.this);
                builder.setTitle(getResources().getString(R.string.BackgroundLocationPermissionTitle));
                builder.setMessage(getResources().getString(R.string.BackgroundLocationPermissionMsg));
                builder.setCancelable(false);
                builder.setPositiveButton(getResources().getString(R.string.Ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            ActivityCompat.requestPermissions(DashboardChildActivity.this, new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION}, PERMISSION_REQUEST_BACKGROUND_LOCATION);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                builder.setNegativeButton(getResources().getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

                builder.show();
            } else {
                // Permission can no longer be requested in-app, so send the user to the app's settings page
                AlertDialog.Builder builder = new AlertDialog.Builder(DashboardChildActivity.this);
                builder.setTitle(getResources().getString(R.string.BackgroundLocationPermissionTitle1));
                builder.setMessage(getResources().getString(R.string.BackgroundLocationPermissionMsg1));
                builder.setCancelable(false);
                builder.setPositiveButton(getResources().getString(R.string.Ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                            intent.setData(uri);
                            startActivityForResult(intent, PERMISSION_REQUEST_BACKGROUND_LOCATION);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                builder.setNegativeButton(getResources().getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

                builder.show();
            }
        }
    }

    private static final int PERMISSION_REQUEST_ALL_READ_STORAGE = 100;

    private void batteryOptimizationPermission() {
        if (!PermissionUtil.isBatteryOptimizationDisabled(DashboardChildActivity.this)) {
            showBatteryOptimizationAlert(DashboardChildActivity.this);
        } else {
            overlayPermisssion();
        }
    }

    private void showBatteryOptimizationAlert(final Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(activity.getResources().getString(R.string.batteryOptimisation))
                .setTitle(activity.getResources().getString(R.string.AllowBackgroundUsage))
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        PermissionUtil.batteryOptimisedDialog(DashboardChildActivity.this);
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        finish();
                    }
                });
        builder.show();
    }


    private void overlayPermisssion() {
        if (!Settings.canDrawOverlays(DashboardChildActivity.this)) {
            PermissionUtil.overlayDialog(DashboardChildActivity.this);
        } else {
            accesibilityPermission();
        }
    }

    private void accesibilityPermission() {
        boolean accessibilityPermission = PermissionUtil.isAccessibilityServiceEnabled(DashboardChildActivity.this, MyAccessibilityService.class);
        if (!accessibilityPermission) {
            prominentDisclosureAccessibility();
        } else {
            usesStatsPermission();
        }
    }

    private void loadLocationPermission() {
        locationManager = (LocationManager) getApplication().getSystemService(Context.LOCATION_SERVICE);
        if (!locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            AllPermission.gpsMethodDialog(DashboardChildActivity.this);
        }
    }

    private void showAccessibilityAlert() {

        AlertDialog.Builder builder = new AlertDialog.Builder(DashboardChildActivity.this);
        builder.setMessage(getResources().getString(R.string.Accessibility))
                .setTitle(getResources().getString(R.string.EnableAccessibilityTitle)).setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.Ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        PermissionUtil.accessibilityDialog(DashboardChildActivity.this);
                    }
                })
                .setNegativeButton(getResources().getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        usesStatsPermission();
                    }
                });
        builder.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case LOCATION_PERMISSIONS_REQUEST_CODE:
                if (!checkPermissionsGranted()) {
                    Toast.makeText(getApplicationContext(), "Please Grant permissions", Toast.LENGTH_LONG).show();

                } else if (!locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                    gpsMethodDialog();
                } else {
                    prominentDisclosureLocation();
                }
                break;
            case PERMISSION_REQUEST_BACKGROUND_LOCATION:
                if (!checkPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
                    Toast.makeText(getApplicationContext(), "Please Grant Device Location Permission.", Toast.LENGTH_LONG).show();
                }
                break;
            case PermissionUtil.PERMISSIONS_REQUEST_CODE:
                if (!PermissionUtil.checkPermissionsGranted(DashboardChildActivity.this)) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.NeedNormalPermission), Toast.LENGTH_LONG).show();
                } else {
                    batteryOptimizationPermission();
                }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                Toast.makeText(getApplicationContext(), "Auto Update Success", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getApplicationContext(), "Auto Update Failed", Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == PermissionUtil.BATTERY_OPTIMISATION_INTENT) {
            batteryOptimizationPermission();
        } else if (requestCode == PermissionUtil.OVERLAY_INTENT) {
            overlayPermisssion();
        } else if (requestCode == PermissionUtil.PERMISSIONS_ACCESSIBILITY) {
            accesibilityPermission();
        } else if (requestCode == PermissionUtil.USAGE_DATA_INTENT) {
            usesStatsPermission();
        } else if (requestCode == AllPermission.GPS_INTENT) {
            loadLocationPermission();
        } else if (requestCode == ADMIN_INTENT) {
            goToAdminPermissionResult();
        } else if (requestCode == GPS_RESOLUTION_REQUEST_CODE) {
            if (resultCode != RESULT_OK) {
                Toast.makeText(this, "Need GPS Permission", Toast.LENGTH_SHORT).show();
            }

        }
    }

    private void goToAdminPermissionResult() {
        if (!policyManager.isAdminActive(name)) {
            new AlertDialog.Builder(DashboardChildActivity.this)
                    .setTitle("Bind Device Admin Permission Disclosure!")
                    .setMessage("It is primarily used to interact with and control a child's device in emergency situations, such as password unlocking or sending emergency instructions or commands." +
                            "Parents have the ability to remove apps from their children's phones. We provide the 4-digit PIN uninstall provision, which is set by parents. The child does not able to uninstall app without PIN This is due to security purposes.")
                    .setPositiveButton("ACCEPT", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            goToAdminPermission();
                        }
                    })
                    .setNegativeButton("DENY", null)
                    .show();


        }
    }

    void goToAdminPermission() {
        try {

            Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
            intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, name);
            intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, getResources().getString(R.string.admin_explanation_final));
            startActivityForResult(intent, ADMIN_INTENT);

        } catch (Exception ex) {
            Log.e("EX:", ex.getMessage());
        }
    }

    private void usesStatsPermission() {
        if (!PermissionUtil.checkAppUsageOn(DashboardChildActivity.this)) {
            showUsageDataAlert();
        } else {
            showLocationPermission();
        }
    }

    private boolean checkPermission(String permission) {
        boolean result = true;
        if (ActivityCompat.checkSelfPermission(DashboardChildActivity.this, permission) != PackageManager.PERMISSION_GRANTED) {
            result = false;
        }
        return result;
    }

    private void showLocationPermission() {
        loadLocationPermission();
        List<String> requestList = new ArrayList<>();
        for (String item : allReqPermissions) {
            if (!checkPermission(item)) {
                requestList.add(item);
            }
        }
        if (requestList.size() > 0) {
            String[] permissions = new String[requestList.size()];
            permissions = requestList.toArray(permissions);
            ActivityCompat.requestPermissions(DashboardChildActivity.this, permissions, LOCATION_PERMISSIONS_REQUEST_CODE);
        } else if (!locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            gpsMethodDialog();
        } else {
            prominentDisclosureLocation();
        }
    }

    public boolean checkPermissionsGranted() {
        for (String item : allReqPermissions) {
            if (!checkPermission(item)) {
                return false;
            }
        }
        return true;
    }

    private void gpsMethodDialog() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            finish();
        } else {

            mLocationRequest = new LocationRequest();
            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
            builder.addLocationRequest(mLocationRequest);
            builder.setAlwaysShow(true);
            builder.build();

            com.google.android.gms.tasks.Task<LocationSettingsResponse> task =
                    LocationServices.getSettingsClient(this).checkLocationSettings(builder.build());

            task.addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {
                @Override
                public void onComplete(com.google.android.gms.tasks.Task<LocationSettingsResponse> task) {
                    try {
                        task.getResult(ApiException.class);
                    } catch (ApiException exception) {
                        switch (exception.getStatusCode()) {
                            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                try {
                                    ResolvableApiException resolvable = (ResolvableApiException) exception;
                                    resolvable.startResolutionForResult(DashboardChildActivity.this, GPS_RESOLUTION_REQUEST_CODE);
                                } catch (IntentSender.SendIntentException e) {

                                }
                                break;
                        }
                    }
                }
            });
        }
    }

    private void showUsageDataAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(DashboardChildActivity.this);
        builder.setMessage(getResources().getString(R.string.UsageData))
                .setTitle(getResources().getString(R.string.UsageDataTitle))
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        PermissionUtil.usageDataDialog(DashboardChildActivity.this);
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        builder.show();
    }


    private List<File> getListFiles(File parentDir) {
        ArrayList<File> inFiles = new ArrayList<File>();
        File[] files = parentDir.listFiles();

        if (files.length > 0) {
            for (File file : files) {
                if (file.isDirectory()) {
                    inFiles.addAll(getListFiles(file));
                } else {
                    if (file.getName().contains("Education")) {
                        inFiles.add(file);
                        file.delete();
                    }
                }

            }
        }
        return inFiles;
    }

    private boolean appInstalledOrNot(String packageName) {
        try {
            PackageManager pm = getPackageManager();
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();

        boolean education = appInstalledOrNot("com.punon.education");
        btnMore.setEnabled(true);

        if (education) {
            progressBar.setVisibility(View.GONE);
            btnMore.setText(getString(R.string.Open_string));
        }else{
            if(data !=null){
                btnMore.setText(getString(R.string.Install));
            }else {
                progressBar.setVisibility(View.GONE);
                btnMore.setText(getString(R.string.Download_string));
            }
        }
        OnSuccessListener();
    }

    @Override
    public void onSuccessCallback(String fileUri) {
        data = fileUri;
    }

    @Override
    public void onFailureCallback() {
    }

    @Override
    public void onBackPressed() {
        new AlertDialog.Builder(this)
                .setTitle("Are you sure you want to Exit KidSafe?")


                // Specifying a listener allows you to take an action before dismissing the dialog.
                // The dialog is automatically dismissed when a dialog button is clicked.
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                        System.exit(0);
                    }
                })

                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
