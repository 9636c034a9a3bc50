package unified.vpn.sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Pings an address until stopped. startPing gives the handle of the running ping, never 0.
 */
interface PingService {

    long startPing(@NonNull String ip);

    /**
     * Null when the handle names no ping.
     */
    @Nullable
    PingResult stopPing(long handle);
}
