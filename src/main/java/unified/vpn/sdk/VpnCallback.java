package unified.vpn.sdk;

import androidx.annotation.NonNull;

/**
 * Receives custom payloads the active transport sends to the app.
 */
public interface VpnCallback<T> {

    void onVpnCall(@NonNull T parcelable);
}
