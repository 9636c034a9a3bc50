package unified.vpn.sdk;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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

    @NonNull
    public String getMode() {
        return mode;
    }

    /**
     * Every rule of this SDK names its domains.
     */
    public boolean isDomains() {
        return true;
    }

    @NonNull
    public List<String> getDomains(@NonNull Context context) {
        return domains;
    }

    /**
     * The domains written one a line to a file in dir, named after the rule.
     */
    @NonNull
    public File getFile(@NonNull Context context, @NonNull File dir) throws IOException {
        File file = new File(dir, mode + "-" + Integer.toHexString(domains.hashCode()) + ".txt");
        Files.write(file.toPath(), domains, StandardCharsets.UTF_8);
        return file;
    }

    /**
     * Further options of the rule for the engine; the rules here have none.
     */
    @NonNull
    public Map<String, Object> getOpts() {
        return new HashMap<>();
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
