package unified.vpn.sdk;

import android.content.Context;
import android.content.pm.PackageInfo;

import androidx.annotation.NonNull;

/**
 * The host app's version code, which the backend gets as the app version.
 */
class AppCodeProvider {

    @NonNull
    public static String provide(@NonNull Context context) {
        return getAppCode(context);
    }

    /**
     * "0" when the package cannot be read.
     */
    @NonNull
    public static String getAppCode(@NonNull Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return String.valueOf(info.getLongVersionCode());
        } catch (Throwable e) {
            return "0";
        }
    }
}
