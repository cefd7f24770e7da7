package com.lanretec.salesanddistribution.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Checks and requests the external storage permissions.
 */
public class RequestUserPermission {

    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static final String[] PERMISSIONS_STORAGE = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    private Activity activity;

    public RequestUserPermission(Activity activity) {
        this.activity = activity;
    }

    /**
     * True when both storage permissions are granted.
     */
    public boolean verifyStoragePermissions() {
        for (String permission : PERMISSIONS_STORAGE) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public void providePermission() {
        ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
    }

    /**
     * Asks again while Android still offers the prompt. After a permanent denial no rationale is
     * offered, so the app's settings screen opens instead.
     */
    public void forceFullOpenPermission() {
        for (String permission : PERMISSIONS_STORAGE) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                providePermission();
                return;
            }
        }
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
