/*
 * Holds the service's state, byte counts and attempt id in volatile fields, so a read from any
 * thread sees the latest write; the three are set separately, not as one atomic update.
 */
package unified.vpn.sdk;

import androidx.annotation.NonNull;

/**
 * The VPN service's current state, the session's byte counts and the connection attempt it is on.
 */
class StateHolder {

    @NonNull
    private volatile VpnState state = VpnState.IDLE;
    @NonNull
    private volatile TrafficStats trafficStats = new TrafficStats(0, 0);
    @NonNull
    private volatile ConnectionAttemptId connectionAttemptId = ConnectionAttemptId.generate();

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
        // The argument order differs from the constructor's, which takes received bytes first:
        // tx=10, rx=20 gives getBytesRx 20 and getBytesTx 10.
        trafficStats = new TrafficStats(bytesRx, bytesTx);
    }

    @NonNull
    public ConnectionAttemptId getConnectionAttemptId() {
        return connectionAttemptId;
    }

    public void setConnectionAttemptId(@NonNull ConnectionAttemptId connectionAttemptId) {
        this.connectionAttemptId = connectionAttemptId;
    }
}
