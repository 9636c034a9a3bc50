package unified.vpn.sdk;

import androidx.annotation.NonNull;

/**
 * The outcome of one connection probe: what was probed, whether it answered and how long it took.
 */
public class ProbeTestResult {

    @NonNull
    private final String target;
    private final boolean success;
    private final long durationMs;

    public ProbeTestResult(@NonNull String target, boolean success, long durationMs) {
        this.target = target;
        this.success = success;
        this.durationMs = durationMs;
    }

    @NonNull
    @Override
    public String toString() {
        return target + ":" + (success ? "ok" : "fail") + ":" + durationMs;
    }
}
