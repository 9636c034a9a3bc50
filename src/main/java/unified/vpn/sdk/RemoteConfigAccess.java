/*
 * Keeps each carrier's remote config string in key-value storage under the fixed prefix plus the
 * carrier id, so carrier "abc" uses "pref:remote:config:abc". load gives an empty string when
 * nothing is stored, and observe watches that same key.
 */
package unified.vpn.sdk;

import androidx.annotation.NonNull;

/**
 * Keeps the last remote config body of each carrier in storage, where every process reads it.
 */
class RemoteConfigAccess {

    @NonNull
    static final String KEY_REMOTE_CONFIG = "pref:remote:config:";

    @NonNull
    private final KeyValueStorage keyValueStorage;

    public RemoteConfigAccess(@NonNull KeyValueStorage keyValueStorage) {
        this.keyValueStorage = keyValueStorage;
    }

    @NonNull
    public String load(@NonNull String carrierId) {
        return keyValueStorage.getString(KEY_REMOTE_CONFIG + carrierId, "");
    }

    public void store(@NonNull String carrierId, @NonNull String config) {
        keyValueStorage.edit().putString(KEY_REMOTE_CONFIG + carrierId, config).commit();
    }

    @NonNull
    public ObservableSubscription observe(@NonNull String carrierId, @NonNull ObservableListener listener) {
        return keyValueStorage.observeChanges(KEY_REMOTE_CONFIG + carrierId, listener);
    }
}
