package unified.vpn.sdk;

import androidx.annotation.NonNull;

import bolts.Task;

/**
 * Interface representing a vpn status provider
 */
public interface ConnectionStatusProvider {

    /**
     * Returns current vpn status.
     */
    @NonNull
    Task<ConnectionStatus> getConnectionStatus();


    /**
     * Returns current vpn info {@link SdkConnectionInfo}
     */
    @NonNull
    Task<SdkConnectionInfo> getConnectionInfo();
}
