package unified.vpn.sdk;

import androidx.annotation.NonNull;

/**
 * The VPN service's current state and the session's byte counts.
 */
class StateHolder {

    @NonNull
    private volatile VpnState state = VpnState.IDLE;
    @NonNull
    private volatile TrafficStats trafficStats = new TrafficStats(0, 0);

    @NonNull
    public VpnState getState() {
        return state;
    }

    public void setState(@NonNull VpnState state) {
        this.state = state;
    }

    @NonNull
    public TrafficStats getTrafficStats() {
        return trafficStats;
    }

    public void updateTraffic(long bytesTx, long bytesRx) {
        trafficStats = new TrafficStats(bytesRx, bytesTx);
    }
}
