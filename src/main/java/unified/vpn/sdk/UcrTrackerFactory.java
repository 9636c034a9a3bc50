/*
 * Produces UcrTrackers bound to the daemon service, using "sdk" as the default key, with instances
 * taken from UcrTracker's per-key cache.
 */
package unified.vpn.sdk;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.concurrent.Executors;

class UcrTrackerFactory {

    @NonNull
    private final Context context;
    @NonNull
    private final RemoteDaemonService daemonService;

    public UcrTrackerFactory(@NonNull Context context,
                             @NonNull RemoteDaemonService daemonService) {
        this.context = context;
        this.daemonService = daemonService;
    }

    @NonNull
    public UcrTracker create() {
        return create("sdk");
    }

    @NonNull
    public UcrTracker create(@NonNull String key) {
        // A new single-thread executor is created on each call, even when the cache returns an
        // existing tracker that ignores it.
        return UcrTracker.getInstance(key, daemonService, Executors.newSingleThreadExecutor());
    }
}
