/*
 * Collects event bundles for named trackers, enriches each one with that tracker's info
 * collectors, stores it, and later uploads the stored events. The trackers map is filled
 * asynchronously from the config reader. Until that finishes, events for unknown trackers are
 * dropped and uploads do nothing. Tracking runs on executor and uploading on uploadExecutor, so
 * the map is shared between two executors. Stored events are deleted only after a transport
 * reports success, and only those whose ids the transport put into the list.
 */
package unified.vpn.sdk;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

class EventsTracker {

    /**
     * Logs under the UCRService tag, not the class name.
     */
    @NonNull
    private static final Logger LOGGER = Logger.create("UCRService");
    @NonNull
    private final EventsStorage eventsStorage;
    @NonNull
    private final Context context;
    @NonNull
    private final Executor executor;
    @NonNull
    private final Executor uploadExecutor;
    /**
     * Tracker name to its collectors and transport; it starts empty and is only added to, by the
     * config read in the constructor.
     */
    @NonNull
    private final Map<String, TrackerData> trackers = new HashMap<>();

    public EventsTracker(
            @NonNull Context context,
            @NonNull TrackerConfigReader configReader,
            @NonNull EventsStorage eventsStorage,
            @NonNull Executor executor,
            @NonNull Executor uploadExecutor) {
        this.context = context;
        this.uploadExecutor = uploadExecutor;
        this.eventsStorage = eventsStorage;
        this.executor = executor;

        // The continuation runs on executor; a null result leaves the map empty, so track and
        // upload stay no-ops for every name.
        configReader.read()
                .continueWith(task -> {
                    Map<String, TrackerData> cfg = task.getResult();
                    if (cfg != null) {
                        // Locked because runPerformUpload iterates the same map on uploadExecutor.
                        synchronized (trackers) {
                            trackers.putAll(cfg);
                        }
                    }
                    return null;
                }, executor);
    }

    public void performUpload() {
        uploadExecutor.execute(EventsTracker.this::runPerformUpload);
    }

    public void track(@NonNull String requestId,
               @NonNull Bundle params,
               @NonNull String trackerName,
               @NonNull DaemonCallback callback) {
        executor.execute(() -> runTrack(params, trackerName, callback, requestId));
    }

    private void runPerformUpload() {
        LOGGER.debug("performUpload");
        // Holding the lock for the whole loop keeps putAll from changing the map mid-iteration,
        // which would throw ConcurrentModificationException.
        synchronized (trackers) {
            for (String trackerName : trackers.keySet()) {
                List<JsonEvent> events = eventsStorage.loadItems(trackerName);
                uploadForTracker(trackerName, events);
            }
        }
    }

    private void runTrack(Bundle params,
                          String trackerName,
                          DaemonCallback callback,
                          String requestId) {
        // Collectors write into a copy, leaving the caller's bundle untouched.
        Bundle copy = new Bundle(params);
        TrackerData trackerData = trackers.get(trackerName);
        // For an unknown tracker name the event is dropped silently and the callback is never
        // called.
        if (trackerData != null) {
            for (BaseInfoCollector collector : trackerData.getCollectors()) {
                collector.collectInfo(context, copy);
            }
            // A failed callback is only logged; the event is still stored.
            try {
                callback.onComplete(copy);
            } catch (RemoteException ex) {
                LOGGER.warning(ex);
            }
            eventsStorage.putEvent(requestId, copy, trackerName);
        }
    }

    private void uploadForTracker(@NonNull String trackerName,
                                  @NonNull List<JsonEvent> items) {
        // The lookup is repeated here because the caller passes only the name; it runs under the
        // caller's lock.
        final TrackerData trackerData = trackers.get(trackerName);
        if (trackerData == null) {
            return;
        }
        // ids starts empty, so only ids the transport adds during upload are deleted, and only
        // when upload returns true.
        ArrayList<String> ids = new ArrayList<>();
        LOGGER.debug("Tracker upload: %s", trackerName);
        if (trackerData.getTransport().upload(ids, items)) {
            for (String id : ids) {
                eventsStorage.delete(id);
            }
        }
    }
}
