/*
 * Carries the device id; toString renders it as SdkInfo{deviceId='...'}.
 */
package unified.vpn.sdk;

import androidx.annotation.NonNull;

public class SdkInfo {

    @NonNull
    private final String deviceId;

    public SdkInfo(
            @NonNull String deviceId
    ) {
        this.deviceId = deviceId;
    }

    @NonNull
    public String getDeviceId() {
        return deviceId;
    }

    @NonNull
    @Override
    public String toString() {
        return "SdkInfo{" +
                "deviceId='" + deviceId + '\'' +
                '}';
    }
}
