/*
 * Builder assembles every field except fireshieldConfig and proxyRules, which only JSON
 * deserialization fills; otherwise they stay null. The builder's lists and map pass by reference
 * into the built object, and getters hand back those same instances, so a caller's changes reach
 * the stored config. reason is the one field that stays mutable after build, through updateReason.
 */
package unified.vpn.sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What one VPN start asks for: transport and fallbacks, virtual location, country, DNS rules and
 * the start reason. It is stored as JSON as the last start config.
 */
public class SessionConfig {

    /**
     * Not final so updateReason can change it on an existing config.
     */
    @NonNull
    @SerializedName("reason")
    private String reason;

    @NonNull
    @SerializedName("transport")
    private final String transport;

    @NonNull
    @SerializedName("transport_fallback")
    private final List<String> transportFallback;

    @NonNull
    @SerializedName("virtual_location")
    private final String virtualLocation;

    @NonNull
    @SerializedName("country")
    private final String country;

    @NonNull
    @SerializedName("dns_rules")
    private final List<TrafficRule> dnsRules;

    @NonNull
    @SerializedName("extras")
    private final Map<String, String> extras;

    @SerializedName("keep_vpn_on_reconnect")
    private final boolean keepVpnOnReconnect;

    /**
     * The constructor never sets this; only deserialization from stored JSON fills it.
     */
    @Nullable
    @SerializedName("fireshield_config")
    private FireshieldConfig fireshieldConfig;

    @Nullable
    @SerializedName("proxy_rules")
    private List<TrafficRule> proxyRules;

    /**
     * dnsRules and extras are the builder's own instances, so two builds from one builder share
     * them.
     */
    private SessionConfig(@NonNull Builder builder) {
        this.reason = builder.reason;
        this.transport = builder.transport;
        this.transportFallback = builder.transportFallback;
        this.virtualLocation = builder.virtualLocation;
        this.country = builder.country;
        this.dnsRules = builder.dnsRules;
        this.extras = builder.extras;
        this.keepVpnOnReconnect = builder.keepVpnOnReconnect;
    }

    @NonNull
    public static SessionConfig empty() {
        // Gives empty strings, empty lists and map, keepVpnOnReconnect false, and null Fireshield
        // config and proxy rules.
        return new Builder().build();
    }

    @NonNull
    public String getReason() {
        return reason;
    }

    public void updateReason(@NonNull String reason) {
        this.reason = reason;
    }

    @NonNull
    public String getTransport() {
        return transport;
    }

    @NonNull
    public List<String> getTransportFallback() {
        return transportFallback;
    }

    /**
     * The virtual location the credentials are asked for.
     */
    @NonNull
    public String getLocation() {
        return virtualLocation;
    }

    @NonNull
    public String getCountry() {
        return country;
    }

    @NonNull
    public Map<String, String> getExtras() {
        return extras;
    }

    public boolean isKeepVpnOnReconnect() {
        return keepVpnOnReconnect;
    }

    /**
     * Null unless the session filters with Fireshield.
     */
    @Nullable
    public FireshieldConfig getConfig() {
        return fireshieldConfig;
    }

    @NonNull
    public List<TrafficRule> getDnsRules() {
        return dnsRules;
    }

    /**
     * Rules for the traffic proxy; a session sets none, so proxied traffic follows the config's
     * default.
     */
    @NonNull
    public List<TrafficRule> getProxyRules() {
        // When unset, a new empty list is returned each call, so adding to it stores nothing.
        return proxyRules == null ? new ArrayList<>() : proxyRules;
    }

    public static class Builder {
        @NonNull
        private String reason = "";
        @NonNull
        private String transport = "";
        @NonNull
        private List<String> transportFallback = new ArrayList<>();
        @NonNull
        private String virtualLocation = "";
        @NonNull
        private String country = "";
        @NonNull
        private final List<TrafficRule> dnsRules = new ArrayList<>();
        @NonNull
        private final Map<String, String> extras = new HashMap<>();
        private boolean keepVpnOnReconnect;

        @NonNull
        public Builder withReason(@NonNull String reason) {
            this.reason = reason;
            return this;
        }

        @NonNull
        public Builder withTransport(@NonNull String transport) {
            this.transport = transport;
            return this;
        }

        /**
         * Transports to try, in order, when the first one fails.
         */
        @NonNull
        public Builder withTransportFallback(@NonNull List<String> transports) {
            // The copy keeps later changes to the caller's list out of the config.
            this.transportFallback = new ArrayList<>(transports);
            return this;
        }

        @NonNull
        public Builder withVirtualLocation(@NonNull String virtualLocation) {
            this.virtualLocation = virtualLocation;
            return this;
        }

        @NonNull
        public Builder withCountry(@NonNull String country) {
            this.country = country;
            return this;
        }

        @NonNull
        public Builder addDnsRule(@NonNull TrafficRule rule) {
            this.dnsRules.add(rule);
            return this;
        }

        @NonNull
        public SessionConfig build() {
            return new SessionConfig(this);
        }
    }
}
