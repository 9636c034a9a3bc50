package unified.vpn.sdk;

import androidx.annotation.NonNull;

import bolts.Task;

/**
 * One check of the device's network, run before and while the VPN connects.
 */
public interface NetworkProbe {

    @NonNull
    Task<NetworkProbeResult> probe();
}
