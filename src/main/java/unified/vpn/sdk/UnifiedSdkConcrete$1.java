/*
 * Callback handed to UnifiedSdk.getVpnState after a StateSwitchEvent for this carrier. If the
 * switch's first state is CONNECTED and the VPN now reports IDLE, it loads the last start session
 * config, tags it with reason "a_network" and starts the VPN again with an empty callback.
 */
package unified.vpn.sdk;

import androidx.annotation.NonNull;

class UnifiedSdkConcrete$1 implements Callback<VpnState> {

    final UnifiedSdkConcrete sdk;
    final StateSwitchEvent stateSwitchEvent;

    public UnifiedSdkConcrete$1
            (UnifiedSdkConcrete sdk, StateSwitchEvent stateSwitchEvent) {
        this.sdk = sdk;
        
this.stateSwitchEvent = stateSwitchEvent;}

    /**
     * A failed state query causes no restart.
     */
    @Override
    public void failure(@NonNull VpnException exception) {
    }

    @Override
    public void success(@NonNull VpnState vpnState) {
        if (stateSwitchEvent.getState().first == VpnState.CONNECTED
                && vpnState == VpnState.IDLE
        ) {
            final UnifiedSdkGlobal sdkGlobal = UnifiedSdkGlobal
                    .getInstance();
            sdkGlobal.configSource.loadLastStart()
                    .continueWith(task -> {
                        SessionConfig sessionConfig = task.getResult();
                        // If no last start config was loaded, nothing is restarted.
                        if (sessionConfig != null) {
                            sessionConfig.updateReason("a_network");
                            sdk.vpn.start(sessionConfig, CompletableCallback.EMPTY);
                        }
                        return null;
                    });
        }

    }
}
