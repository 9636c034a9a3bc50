// Stand-in for com.gun0912.tedpermission.TedPermissionUtil (TedPermission, not served here).
package com.gun0912.tedpermission;

import android.app.ActivityThread;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public class TedPermissionUtil {
    private TedPermissionUtil() {
    }

    /** Whether Android has granted this app every one of the permissions. */
    public static boolean isGranted(String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(ActivityThread.currentApplication(), permission)
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
