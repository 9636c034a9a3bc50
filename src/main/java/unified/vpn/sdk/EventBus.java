package unified.vpn.sdk;

import androidx.annotation.NonNull;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Process-wide event bus. post delivers on the posting thread to every registered listener; a
 * throwing listener is logged and does not stop the others.
 */
class EventBus {

    @NonNull
    private static final Logger LOGGER = Logger.create("EventBus");

    @NonNull
    private final List<BusListener> listeners = new CopyOnWriteArrayList<>();

    @NonNull
    public BusSubscription register(@NonNull BusListener listener) {
        listeners.add(listener);
        return () -> listeners.remove(listener);
    }

    public void post(@NonNull Object event) {
        for (BusListener listener : listeners) {
            try {
                listener.onReceiveEvent(event);
            } catch (Throwable t) {
                LOGGER.error(t, "post %s", event);
            }
        }
    }

    public interface BusSubscription {
        void cancel();
    }
}
