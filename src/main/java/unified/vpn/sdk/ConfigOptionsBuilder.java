/*
 * Holds mutable option state until createConfigOptions hands all of it to HydraConfigOptions. The
 * type starts as the proxy-peer type, the lists start empty and the session config starts as
 * SessionConfig.empty(), so unset options still have values.
 */
package unified.vpn.sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Collects the options of one Hydra config build. Routes keep the order they were added in.
 */
class ConfigOptionsBuilder {

    @NonNull
    private String type = HydraConfigProvider.TYPE_PROXY_PEER;
    /**
     * Section name to its IPs; the LinkedHashMap keeps sections in the order each was first added.
     */
    @NonNull
    private final Map<String, List<String>> routes = new LinkedHashMap<>();
    @NonNull
    private final Map<String, List<String>> snis = new LinkedHashMap<>();
    @NonNull
    private List<CredentialsProxy> proxies = new ArrayList<>();
    @Nullable
    private FireshieldConfig fireshieldConfig;
    @Nullable
    private String patchData;
    @NonNull
    private List<TrafficRule> dnsRules = new ArrayList<>();
    @NonNull
    private List<TrafficRule> proxyRules = new ArrayList<>();
    @NonNull
    private SessionConfig sessionConfig = SessionConfig.empty();

    @NonNull
    public ConfigOptionsBuilder setType(@NonNull String type) {
        this.type = type;
        return this;
    }

    @NonNull
    public ConfigOptionsBuilder addRoute(@NonNull String section, @Nullable String ip) {
        List<String> ips = routes.get(section);
        if (ips == null) {
            ips = new ArrayList<>();
            routes.put(section, ips);
        }
        if (ip != null) {
            ips.add(ip);
        }
        return this;
    }

    @NonNull
    public ConfigOptionsBuilder setFireshieldConfig(@Nullable FireshieldConfig fireshieldConfig) {
        this.fireshieldConfig = fireshieldConfig;
        return this;
    }

    @NonNull
    public ConfigOptionsBuilder setPatchData(@Nullable String patchData) {
        this.patchData = patchData;
        return this;
    }

    @NonNull
    public ConfigOptionsBuilder setSessionConfig(@NonNull SessionConfig sessionConfig) {
        this.sessionConfig = sessionConfig;
        return this;
    }

    /**
     * The list is stored by reference and not copied here, so later changes by the caller reach
     * the builder.
     */
    @NonNull
    public ConfigOptionsBuilder setDnsRules(@NonNull List<TrafficRule> dnsRules) {
        this.dnsRules = dnsRules;
        return this;
    }

    @NonNull
    public ConfigOptionsBuilder setProxyRules(@NonNull List<TrafficRule> proxyRules) {
        this.proxyRules = proxyRules;
        return this;
    }

    /**
     * Stored by reference like the rule lists; the previous list is replaced, not merged.
     */
    @NonNull
    public ConfigOptionsBuilder setProxies(@NonNull List<CredentialsProxy> proxies) {
        this.proxies = proxies;
        return this;
    }

    @NonNull
    public HydraConfigOptions createConfigOptions() {
        // No copies are made here: building twice passes the same map and list instances both
        // times.
        return new HydraConfigOptions(type, snis, routes, proxies, fireshieldConfig, patchData,
                dnsRules, proxyRules, sessionConfig);
    }
}
