/*
 * Produces a VpnRouter task. It loads the last start's session config, then fetches the remote
 * router and wraps it in a ControlableVpnRouter. The wrapper's first argument depends on the
 * config's keep-VPN-on-reconnect setting and on alwaysAllow.
 */
package unified.vpn.sdk;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import bolts.Task;

class RouterProvider {

    @NonNull
    private final UnifiedSdkConfigSource configSource;

    @NonNull
    private final String tag;

    @NonNull
    private final RemoteVpnBolts remoteVpnBolts;

    /**
     * When true, the wrapper always gets true as its first argument, and a router is still
     * produced when no session config is available.
     */
    private final boolean alwaysAllow;

    public RouterProvider(@NonNull UnifiedSdkConfigSource configSource, 
                          @NonNull String tag, 
                          @NonNull RemoteVpnBolts remoteVpnBolts) {
        this(configSource, tag, remoteVpnBolts, false);
    }

    public RouterProvider(@NonNull UnifiedSdkConfigSource configSource,
                          @NonNull String tag,
                          @NonNull RemoteVpnBolts remoteVpnBolts,
                          boolean alwaysAllow) {
        this.configSource = configSource;
        this.tag = tag;
        this.remoteVpnBolts = remoteVpnBolts;
        this.alwaysAllow = alwaysAllow;
    }

    /**
     * A null router always gives null. With a config, the flag is true unless the config keeps the
     * VPN on reconnect, and alwaysAllow forces it true. Without a config, a router is wrapped only
     * when alwaysAllow is set; otherwise the result is null.
     */
    private VpnRouter routerFor(SessionConfig sessionConfig, Task<VpnRouter> router) {
        VpnRouter vpnRouter = router.getResult();

        if (vpnRouter != null && sessionConfig != null) {
            return new ControlableVpnRouter(!sessionConfig.isKeepVpnOnReconnect() || alwaysAllow, vpnRouter, tag);
        } else if (alwaysAllow && vpnRouter != null) {
            return new ControlableVpnRouter(true, vpnRouter, tag);
        } else {
            return null;
        }

    }

    private Task<VpnRouter> continueRouter(Task<SessionConfig> configTask) {
        // A failed or cancelled config load leaves the result null, which routerFor treats as no
        // config.
        SessionConfig sessionConfig = configTask.getResult();

        // continueWith runs even if fetching the router failed; the null result then makes
        // routerFor return null instead of passing the error on.
        return remoteVpnBolts.getVpnRouter().continueWith(vpnRouterTask ->
                routerFor(sessionConfig, vpnRouterTask)
        );
    }

    @NonNull
    @VisibleForTesting(otherwise = VisibleForTesting.PACKAGE_PRIVATE)
    public Task<VpnRouter> provide() {

        // continueWithTask runs after a failed config load as well, so the router is still
        // fetched.
        return configSource.loadLastStart().continueWithTask(this::continueRouter);
    }
}
