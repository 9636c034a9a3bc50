package unified.vpn.sdk;

import androidx.annotation.NonNull;

import java.util.UUID;

/**
 * A random id made on first use and kept in storage, so the backend sees the same device on every
 * login.
 */
class DeviceIDProvider {

    @NonNull
    static final String KEY_DEVICE_ID = "pref:sdk:device:id";

    @NonNull
    private final KeyValueStorage keyValueStorage;

    public DeviceIDProvider(@NonNull KeyValueStorage keyValueStorage) {
        this.keyValueStorage = keyValueStorage;
    }

    @NonNull
    public synchronized String provide() {
        String deviceId = keyValueStorage.getString(KEY_DEVICE_ID, "");
        if (deviceId.isEmpty()) {
            deviceId = UUID.randomUUID().toString();
            keyValueStorage.edit().putString(KEY_DEVICE_ID, deviceId).commit();
        }
        return deviceId;
    }
}
