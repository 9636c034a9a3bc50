package unified.vpn.sdk;

import androidx.annotation.NonNull;

import java.net.InetAddress;

/**
 * Measures the round trip to a server address in milliseconds; -1 when it does not answer within
 * the timeout or the address is empty.
 */
class LatencyCalculator {

    private static final int TIMEOUT_MS = 3000;

    public long calculate(@NonNull String address) {
        if (address.isEmpty()) {
            return -1;
        }
        try {
            long start = System.nanoTime();
            if (InetAddress.getByName(address).isReachable(TIMEOUT_MS)) {
                return (System.nanoTime() - start) / 1000000L;
            }
        } catch (Throwable ignore) {
            // unreachable
        }
        return -1;
    }
}
