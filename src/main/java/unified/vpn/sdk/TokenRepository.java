package unified.vpn.sdk;

import androidx.annotation.NonNull;

/**
 * Keeps the backend access token between runs.
 */
interface TokenRepository {

    @NonNull
    String getAccessToken();

    boolean isValid();

    void reset();

    void store(@NonNull String value);
}
