/* Stand-in for the BitPermission library (not served by any registry): its listener. */
package com.ornach.bitpermission;

import java.util.ArrayList;

public interface PermissionListener {
    void onPermissionGranted();

    void onPermissionDenied(ArrayList<String> deniedPermissions);
}
