/*
 * Wraps a VpnRouter behind a flag fixed at construction. When allowed, bypass requests go to the
 * wrapped router; otherwise they return false without calling it. Every request is logged with the
 * tag.
 */
package unified.vpn.sdk;

import android.os.ParcelFileDescriptor;

import androidx.annotation.NonNull;

/**
 * A VpnRouter that only passes bypass requests on while allowed; otherwise the socket stays in the
 * tunnel.
 */
class ControlableVpnRouter implements VpnRouter {

    @NonNull
    private static final Logger LOGGER = Logger.create("ControlableVpnRouter");

    /**
     * Cannot change after construction, so switching the gate means building a new wrapper.
     */
    private final boolean allowed;
    @NonNull
    private final VpnRouter vpnRouter;
    @NonNull
    private final String tag;

    public ControlableVpnRouter(boolean allowed, @NonNull VpnRouter vpnRouter, @NonNull String tag) {
        this.allowed = allowed;
        this.vpnRouter = vpnRouter;
        this.tag = tag;
    }

    @Override
    public boolean bypassSocket(int fd) {
        LOGGER.debug("bypass %d for %s allowed: %s", fd, tag, allowed);
        // && short-circuits, so when not allowed the wrapped router is never called and the answer
        // is false; when allowed, its answer is returned unchanged.
        return allowed && vpnRouter.bypassSocket(fd);
    }

    @Override
    public boolean bypassSocket(@NonNull ParcelFileDescriptor fileDescriptor) {
        LOGGER.debug("bypass fd for %s allowed: %s", tag, allowed);
        return allowed && vpnRouter.bypassSocket(fileDescriptor);
    }
}
