package unified.vpn.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.RawRes;

/**
 * Finds the raw resource an app names in its manifest metadata for an SDK config.
 */
class ConfigReader {

    /**
     * The resource id of the meta-data entry, or def when the manifest has none.
     */
    @RawRes
    public static int getVpnConfigRawResId(@NonNull Context context, @NonNull String metadata, int def) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            return metaData == null ? def : metaData.getInt(metadata, def);
        } catch (PackageManager.NameNotFoundException e) {
            return def;
        }
    }
}
