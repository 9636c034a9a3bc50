package unified.vpn.sdk;

/**
 * Receives cumulative byte counts of the current session.
 */
public interface TrafficListener {

    void onTrafficUpdate(long bytesTx, long bytesRx);
}
