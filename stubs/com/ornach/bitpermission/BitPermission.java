/*
 * Stand-in for the BitPermission library (not served by any registry): the builder the app calls.
 * Permissions already held are granted at once; the rest are asked for through PermissionActivity,
 * which reports the result to the listener.
 */
package com.ornach.bitpermission;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

public class BitPermission {
    private final Activity activity;
    private PermissionListener listener;
    private String[] permissions = new String[0];

    private BitPermission(Activity activity) {
        this.activity = activity;
    }

    public static BitPermission with(Activity activity) {
        return new BitPermission(activity);
    }

    public BitPermission setPermissionListener(PermissionListener listener) {
        this.listener = listener;
        return this;
    }

    public BitPermission setPermissions(String[] permissions) {
        this.permissions = permissions;
        return this;
    }

    public BitPermission build() {
        return this;
    }

    public void request() {
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            listener.onPermissionGranted();
            return;
        }
        PermissionActivity.pending = listener;
        activity.startActivity(new Intent(activity, PermissionActivity.class)
                .putExtra(PermissionActivity.EXTRA_PERMISSIONS, missing.toArray(new String[0])));
    }
}
