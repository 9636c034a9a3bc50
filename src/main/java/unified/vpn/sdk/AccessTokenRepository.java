/*
 * Persists an access token in KeyValueStorage under a key scoped by carrier id, and falls back to
 * the unscoped base key when reading. Every read and removal goes through getStoreKey, so the
 * scoped and unscoped keys stay consistent across getAccessToken, isValid, reset and store.
 */
package unified.vpn.sdk;

import android.text.TextUtils;

import androidx.annotation.NonNull;

class AccessTokenRepository implements TokenRepository {
    @NonNull
    static final String KEY_ACCESS_TOKEN = "com.anchorfree.hydrasdk.KEY_ACCESS_TOKEN";
    @NonNull
    private final KeyValueStorage keyValueStorage;
    @NonNull
    private final String carrierId;

    public AccessTokenRepository(@NonNull KeyValueStorage keyValueStorage, @NonNull String carrierId) {
        this.keyValueStorage = keyValueStorage;
        this.carrierId = carrierId;
    }

    @NonNull
    private String getStoreKey() {
        // Appends the carrier id to the base key, e.g. carrier "abc" gives
        // "<KEY_ACCESS_TOKEN>.abc"; an empty id uses the base key alone.
        return TextUtils.isEmpty(this.carrierId) ? "com.anchorfree.hydrasdk.KEY_ACCESS_TOKEN" : String.format("%s.%s", "com.anchorfree.hydrasdk.KEY_ACCESS_TOKEN", this.carrierId);
    }

    @NonNull
    public static String getStoreKey(@NonNull String carrierId) {
        return TextUtils.isEmpty(carrierId) ? "com.anchorfree.hydrasdk.KEY_ACCESS_TOKEN" : String.format("%s.%s", "com.anchorfree.hydrasdk.KEY_ACCESS_TOKEN", carrierId);
    }

    @Override
    @NonNull
    public String getAccessToken() {
        String token = this.keyValueStorage.getString(this.getStoreKey(), "");
        String tokenOld = this.keyValueStorage.getString("com.anchorfree.hydrasdk.KEY_ACCESS_TOKEN", "");
        // Prefers the scoped value; if it is empty the unscoped one is returned, which is "" when
        // neither key is stored.
        return TextUtils.isEmpty(token) ? tokenOld : token;
    }

    @Override
    public boolean isValid() {
        return !TextUtils.isEmpty(this.getAccessToken());
    }

    @Override
    public void reset() {
        // Both keys are removed so the fallback read cannot return a token after reset.
        this.keyValueStorage.edit().remove(this.getStoreKey()).remove("com.anchorfree.hydrasdk.KEY_ACCESS_TOKEN").apply();
    }

    @Override
    public void store(@NonNull String value) {
        // Writes only the scoped key, which is the base key itself when carrierId is empty.
        this.keyValueStorage.edit().putString(AccessTokenRepository.getStoreKey(this.carrierId), value).apply();
    }
}
