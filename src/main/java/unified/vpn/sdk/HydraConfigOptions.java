/*
 * Holds the client settings that each HydraConfigPatch reads while filling a JSON template. These
 * are the connection type, route and SNI maps keyed by name, proxy credentials, optional
 * fireshield config and patch data, DNS and proxy traffic rules, and the session config. Fields
 * are final and package-visible, so patches read them directly, and the getters serve tests. Maps
 * and lists are stored as passed.
 */
package unified.vpn.sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import java.util.List;
import java.util.Map;

class HydraConfigOptions {
    @NonNull
    final String type;
    @NonNull
    final Map<String, List<String>> routes;
    @NonNull
    final Map<String, List<String>> snis;
    @Nullable
    final FireshieldConfig fireshieldConfig;
    @Nullable
    final String patchData;
    @NonNull
    final List<TrafficRule> proxyRules;
    @NonNull
    final List<TrafficRule> dnsRules;
    @NonNull
    final SessionConfig sessionConfig;
    @NonNull
    final List<CredentialsProxy> proxy;

    /**
     * Parameter order differs from field order (snis comes before routes), so positional calls
     * must follow this signature.
     */
    public HydraConfigOptions(@NonNull String type,
            @NonNull Map<String, List<String>> snis,
            @NonNull Map<String, List<String>> routes,
            @NonNull List<CredentialsProxy> proxy,
            @Nullable FireshieldConfig fireshieldConfig,
            @Nullable String patchData,
            @NonNull List<TrafficRule> dnsRules,
            @NonNull List<TrafficRule> proxyRules,
            @NonNull SessionConfig sessionConfig) {
        this.type = type;
        this.snis = snis;
        this.routes = routes;
        this.fireshieldConfig = fireshieldConfig;
        this.patchData = patchData;
        this.dnsRules = dnsRules;
        this.proxyRules = proxyRules;
        this.sessionConfig = sessionConfig;
        this.proxy = proxy;
    }

    @VisibleForTesting
    @NonNull
    public Map<String, List<String>> getRoutes() {
        return routes;
    }

    @VisibleForTesting
    @NonNull
    public Map<String, List<String>> getSnis() {
        return snis;
    }

    @VisibleForTesting
    @NonNull
    public String getType() {
        return type;
    }
}
