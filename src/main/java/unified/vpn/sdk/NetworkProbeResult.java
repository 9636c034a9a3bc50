package unified.vpn.sdk;

import androidx.annotation.NonNull;

/**
 * The outcome of one network probe: what was probed, what it found, details and whether it
 * passed.
 */
public class NetworkProbeResult {

    @NonNull
    private final String name;
    @NonNull
    private final String result;
    @NonNull
    private final String details;
    private final boolean success;

    public NetworkProbeResult(@NonNull String name, @NonNull String result, @NonNull String details, boolean success) {
        this.name = name;
        this.result = result;
        this.details = details;
        this.success = success;
    }

    @NonNull
    public String getName() {
        return name;
    }

    @NonNull
    public String getResult() {
        return result;
    }

    public boolean isSuccess() {
        return success;
    }
}
