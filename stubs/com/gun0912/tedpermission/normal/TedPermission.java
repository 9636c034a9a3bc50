// Stand-in for com.gun0912.tedpermission.normal.TedPermission (TedPermission, not served here):
// check() reports at once when every permission is granted, and otherwise asks Android through
// TedPermissionActivity.
package com.gun0912.tedpermission.normal;

import androidx.annotation.NonNull;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermissionActivity;
import com.gun0912.tedpermission.TedPermissionUtil;

public class TedPermission {
    private TedPermission() {
    }

    @NonNull
    public static Builder create() {
        return new Builder();
    }

    public static class Builder {
        private PermissionListener listener;
        private CharSequence deniedMessage;
        private String[] permissions = new String[0];

        @NonNull
        public Builder setPermissionListener(PermissionListener listener) {
            this.listener = listener;
            return this;
        }

        /** Shown when some permissions are refused, before the listener hears of it. */
        @NonNull
        public Builder setDeniedMessage(CharSequence deniedMessage) {
            this.deniedMessage = deniedMessage;
            return this;
        }

        @NonNull
        public Builder setPermissions(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        public void check() {
            if (TedPermissionUtil.isGranted(permissions)) {
                if (listener != null) listener.onPermissionGranted();
                return;
            }
            TedPermissionActivity.start(permissions, deniedMessage, listener);
        }
    }
}
