/*
 * Fans one traffic update out two ways: a VpnTrafficEvent posted on the bus on the calling thread,
 * then a single task on the executor that calls each listener in list order.
 */
package unified.vpn.sdk;

import androidx.annotation.NonNull;

import bolts.Task;

import java.util.List;
import java.util.concurrent.Executor;

/**
 * Posts each traffic update on the bus, then hands it to every registered TrafficListener on the
 * executor.
 */
class CompositeTrafficListener implements TrafficListener {

    @NonNull
    private final List<TrafficListener> listeners;
    @NonNull
    private final EventBus eventBus;
    @NonNull
    private final Logger logger;
    @NonNull
    private final Executor executor;

    public CompositeTrafficListener(@NonNull List<TrafficListener> listeners,
                                    @NonNull EventBus eventBus,
                                    @NonNull Logger logger,
                                    @NonNull Executor executor) {
        this.listeners = listeners;
        this.eventBus = eventBus;
        this.logger = logger;
        this.executor = executor;
    }

    @Override
    public void onTrafficUpdate(long bytesTx, long bytesRx) {
        // The catch covers only posting and scheduling; a listener that throws faults the task,
        // which stops the listeners after it and is not logged here.
        try {
            // The event takes rx before tx, the reverse of this method's parameters, while
            // listeners get tx then rx.
            eventBus.post(new VpnTrafficEvent(bytesRx, bytesTx));
            Task.call(() -> {
                for (TrafficListener listener : listeners) {
                    listener.onTrafficUpdate(bytesTx, bytesRx);
                }
                return null;
            }, executor);
        } catch (Throwable e) {
            logger.error(e);
        }
    }
}
