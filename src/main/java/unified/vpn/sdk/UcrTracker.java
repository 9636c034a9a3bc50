/*
 * Sends tracking events to a remote daemon as Bundle messages and reports the daemon's reply
 * through a listener. Every track overload funnels into the form that takes a Bundle and a
 * transport key. Along the way, callers may be given an empty bundle or the "default" transport
 * key, and string maps are converted to bundles. Trackers can be shared per product key through
 * getInstance, which caches one tracker per key in a static map.
 */
package unified.vpn.sdk;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

@SuppressWarnings("WeakerAccess")
class UcrTracker {

    private static void discardBundleInternal(android.os.Bundle bundle) {
        // Do nothing
    }

    public static void discardBundle(android.os.Bundle bundle) {
        discardBundleInternal(bundle);
    }

    @NonNull
    private static final TrackerListener EMPTY = resultBundle -> {
        // Do nothing
    };

    @NonNull
    private static Map<String, UcrTracker> instances = new HashMap<>();

    /**
     * Class-level synchronization makes the lookup and insert atomic, so concurrent callers with
     * one key get the same tracker. A later call reuses the first tracker and ignores its own
     * remote and executor arguments.
     */
    public static synchronized UcrTracker getInstance(@NonNull String productKey,
                                                      @NonNull RemoteDaemonService trackerRemote,
                                                      @NonNull Executor executor) {
        UcrTracker tracker = instances.get(productKey);
        if (tracker == null) {
            tracker = new UcrTracker(productKey, trackerRemote, executor);
            instances.put(productKey, tracker);
        }
        return tracker;
    }

    @NonNull
    private final String name;
    @NonNull
    private final RemoteDaemonService trackerRemote;
    @NonNull
    private final Executor executor;

    public UcrTracker(@NonNull String name,
                      @NonNull RemoteDaemonService trackerRemote,
                      @NonNull Executor executor) {
        this.name = name;
        this.executor = executor;
        this.trackerRemote = trackerRemote;
    }

    public void track(@NonNull String action, @NonNull TrackerListener listener) {
        track(action, new android.os.Bundle(), listener);
    }

    public void track(@NonNull String action,
                      @NonNull Map<String, String> props,
                      @NonNull TrackerListener listener) {
        track(action, props, "default", listener);
    }

    public void track(@NonNull String action, @NonNull android.os.Bundle props, @NonNull TrackerListener listener) {
        track(action, props, "default", listener);
    }

    public void track(@NonNull String action,
                      @NonNull Map<String, String> props,
                      @NonNull String transportKey,
                      @NonNull TrackerListener listener) {
        android.os.Bundle bundle = new android.os.Bundle();
        for (String key : props.keySet()) {
            // Every value is stored as a string entry; a null map value becomes a null string
            // under its key.
            bundle.putString(key, props.get(key));
        }
        track(action, bundle, transportKey, listener);
    }

    public void track(@NonNull String action,
                      @NonNull android.os.Bundle props,
                      @NonNull String transportKey,
                      @NonNull TrackerListener listener) {
        android.os.Bundle bundle = new android.os.Bundle();
        // The original props are nested as one bundle under their own key rather than merged into
        // the message, alongside the name and transport key.
        bundle.putBundle("arg:event:props", props);
        bundle.putString("arg:event:name", action);
        bundle.putString("arg:event:transport", transportKey);

        // The listener is invoked directly from onComplete, on whatever thread that callback
        // arrives, not on this tracker's executor.
        trackerRemote.sendMessageToDaemon(256, bundle, new DaemonCallback.Stub() {
            @Override
            public void onComplete(@NonNull android.os.Bundle resultBundle) {
                listener.onEventTracked(resultBundle);
            }
        });
    }

    public interface TrackerListener {
        void onEventTracked(@NonNull android.os.Bundle resultBundle);
    }
}
