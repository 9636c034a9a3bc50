/*
 * Contract for starting a VPN session from a config and for stopping it with a reason, each
 * finishing through a callback.
 */
package unified.vpn.sdk;

import androidx.annotation.NonNull;

public interface Vpn {

    void start(@NonNull SessionConfig sessionConfig, @NonNull CompletableCallback callback);

    void stop(@NonNull String reason, @NonNull CompletableCallback callback);
}
