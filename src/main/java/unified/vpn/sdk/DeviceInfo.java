/*
 * Builds the map of device fields that goes with a login, combining the stored device id with
 * build and package data.
 */
package unified.vpn.sdk;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

/**
 * The device fields sent with a login.
 */
class DeviceInfo {

    @NonNull
    private final Context context;
    @NonNull
    private final DeviceIDProvider deviceIDProvider;

    private DeviceInfo(@NonNull Context context, @NonNull DeviceIDProvider deviceIDProvider) {
        this.context = context;
        this.deviceIDProvider = deviceIDProvider;
    }

    @NonNull
    public static DeviceInfo from(@NonNull Context context, @NonNull DeviceIDProvider deviceIDProvider) {
        return new DeviceInfo(context, deviceIDProvider);
    }

    /**
     * Makes a new map on each call. The device id is created and stored on the first call and
     * reused after that, and device_name joins the manufacturer and model with one space.
     */
    @NonNull
    public Map<String, String> asMap(@NonNull String carrierId) {
        Map<String, String> map = new HashMap<>();
        map.put("device_id", deviceIDProvider.provide());
        map.put("device_type", "android");
        map.put("device_name", Build.MANUFACTURER + " " + Build.MODEL);
        map.put("package", context.getPackageName());
        map.put("carrier_id", carrierId);
        return map;
    }
}
