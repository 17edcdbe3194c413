/*
 * Checks each permission given to the constructor against the activity, then either reports
 * success or asks the system for the missing ones and at once hands those same ones to the
 * listener as denied. The user's answer to the request never reaches the listener; it arrives
 * through the activity's own permission-result callback under REQUEST_CODE.
 */
package org.ta.easy;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks a set of runtime permissions: granted ones go straight on, missing ones are requested from
 * the user and reported as denied for this call.
 */
public class PermissionApplication {

    public interface OnPermissionListener {
        void onPermissionGranted();

        void onPermissionDenied(String[] permissions);
    }

    private static final int REQUEST_CODE = 101;
    private final String[] mPermissions;

    public PermissionApplication(String... permissions) {
        mPermissions = permissions;
    }

    public void getCheckPermission(Activity activity, OnPermissionListener listener) {
        List<String> denied = new ArrayList<>();
        for (String permission : mPermissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED)
                denied.add(permission);
        }
        if (denied.isEmpty()) {
            listener.onPermissionGranted();
        } else {
            // The missing ones keep the order they had in the constructor arguments, and the same
            // array goes to both the request and the listener.
            String[] missing = denied.toArray(new String[0]);
            ActivityCompat.requestPermissions(activity, missing, REQUEST_CODE);
            listener.onPermissionDenied(missing);
        }
    }
}
