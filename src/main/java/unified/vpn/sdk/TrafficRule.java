package unified.vpn.sdk;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Routes the traffic of a set of domains: "bypass" sends it outside the tunnel.
 */
public class TrafficRule {

    @NonNull
    @SerializedName("mode")
    private final String mode;

    @NonNull
    @SerializedName("domains")
    private final List<String> domains;

    private TrafficRule(@NonNull String mode, @NonNull List<String> domains) {
        this.mode = mode;
        this.domains = domains;
    }

    public static class Builder {
        @NonNull
        private final String mode;

        private Builder(@NonNull String mode) {
            this.mode = mode;
        }

        @NonNull
        public static Builder bypass() {
            return new Builder("bypass");
        }

        /**
         * Domains may be wildcard patterns such as "*example.com"; the list is copied.
         */
        @NonNull
        public TrafficRule fromDomains(@NonNull List<String> domains) {
            return new TrafficRule(mode, new ArrayList<>(domains));
        }
    }
}
