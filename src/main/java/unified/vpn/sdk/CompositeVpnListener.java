/*
 * Forwards VPN state changes and errors to an EventBus and to a list of VpnStateListener objects.
 * The bus post runs on the calling thread. The listeners are then called in list order inside one
 * bolts Task on the given executor.
 */
package unified.vpn.sdk;

import androidx.annotation.NonNull;

import bolts.Task;

import java.util.List;
import java.util.concurrent.Executor;

class CompositeVpnListener implements VpnStateListener {

    @NonNull
    private final List<VpnStateListener> vpnStateListeners;

    @NonNull
    private final EventBus eventBus;

    @NonNull
    private final Executor executor;

    @NonNull
    private final Logger logger;

    public CompositeVpnListener(
            @NonNull List<VpnStateListener> vpnStateListeners,
            @NonNull EventBus eventBus,
            @NonNull Logger logger,
            @NonNull Executor executor) {
        this.vpnStateListeners = vpnStateListeners;
        this.eventBus = eventBus;
        this.logger = logger;
        this.executor = executor;
    }

    @Override
    public void vpnError(@NonNull VpnException error) {
        eventBus.post(new VpnErrorEvent(error));

        // If one listener throws, the Task ends faulted and the listeners after it in the list are
        // not called. The caller does not see that error.
        Task.call(() -> {
            for (VpnStateListener stateListener : vpnStateListeners) {
                stateListener.vpnError(error);
            }
            return null;
        }, executor);

    }

    @Override
    public void vpnStateChanged(@NonNull VpnState state) {
        // Any failure while logging, posting to the bus or scheduling the task is logged and does
        // not reach the caller.
        try {
            logger.debug("Vpn state changed to %s", state);
            eventBus.post(new VpnStateEvent(state));
            Task.call(() -> {
                for (VpnStateListener stateListener : vpnStateListeners) {
                    stateListener.vpnStateChanged(state);
                }
                return null;
            }, executor);
        } catch (Throwable e) {
            logger.error(e);
        }

    }


}
