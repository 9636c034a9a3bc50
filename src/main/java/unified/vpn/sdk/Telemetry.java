/*
 * Forwards tracking events to a remote daemon and then to an optional in-process delegate, but
 * only while analytics is enabled. An event entering track is flattened from a Bundle to a string
 * map. It is then checked against the config source's analytics flag and sent through the
 * UcrTracker, and the daemon's result bundle goes to whichever SdkTrackerDelegate is installed at
 * that moment. That delegate is built asynchronously from a class spec supplied by the config
 * source, once at construction and again on each ConfigUpdatedEvent from the bus. Writes and reads
 * of it are guarded by this instance's monitor.
 */
package unified.vpn.sdk;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import bolts.Task;
import com.anchorfree.toolkit.clz.ClassSpec;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

class Telemetry implements Tracker.TrackerDelegate, BusListener {
    @NonNull
    private static final Logger LOGGER = Logger.create("Telemetry");

    @NonNull
    private final UnifiedSdkConfigSource configSource;
    @NonNull
    private final TelemetryDelegateFactory trackerFactory;
    @NonNull
    private final UcrTracker ucrTracker;
    @NonNull
    private final Executor executor;

    @Nullable
    private volatile SdkTrackerDelegate internalDelegate;

    public Telemetry(@NonNull UnifiedSdkConfigSource configSource,
                     @NonNull EventBus bus,
                     @NonNull UcrTracker ucrTracker,
                     @NonNull TelemetryDelegateFactory trackerFactory,
                     @NonNull Executor executor) {
        this.configSource = configSource;
        this.trackerFactory = trackerFactory;
        this.ucrTracker = ucrTracker;
        this.executor = executor;
        bus.register(this);

        configure();
    }

    private void configure() {
        // Resolution runs on the injected executor, so until it finishes events still reach the
        // daemon but skip the local delegate.
        configSource.internalTrackerDelegate()
                .continueWith(this::updateInternalDelegate, executor);
    }

    @NonNull
    private static Map<String, String> convertBundleToMap(@NonNull Bundle bundle) {
        // Null values are dropped and every other value is stringified with String.valueOf, so a
        // nested bundle or array arrives as its toString text.
        Map<String, String> map = new HashMap<>();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value != null) {
                map.put(key, String.valueOf(value));
            }
        }
        return map;
    }

    private Object updateInternalDelegate(Task<ClassSpec<? extends SdkTrackerDelegate>> task) {
        synchronized (this) {
            // The factory returns null for a null spec or on any construction failure, so an
            // update can clear a previously installed delegate.
            internalDelegate = trackerFactory
                    .createDelegate(task.getResult());
        }
        return null;
    }

    private void trackInternal(@NonNull String eventName, @NonNull Bundle params) {
        trackOnDelegate(eventName, params);
    }

    private Object onAnalyticsChecked(@NonNull String event, @NonNull Map<String, String> params, Task<Boolean> task) {
        // A false or null result suppresses the event entirely, so neither the daemon nor the
        // local delegate sees it.
        if (task.getResult() == Boolean.TRUE) {
            LOGGER.debug("Track: event: %s, params: %s", event, params.toString());
            // The callback gets the daemon's result bundle, not the original params, and that
            // bundle is what the local delegate receives.
            ucrTracker.track(event, params, result -> trackInternal(event, result));
        }
        return null;
    }

    private void sendEvent(@NonNull String event, @NonNull Map<String, String> params) {
        configSource.isAnalyticsEnabled()
                .continueWith(t -> onAnalyticsChecked(event, params, t));
    }

    private void trackOnDelegate(@NonNull String event, @NonNull Bundle params) {
        SdkTrackerDelegate delegate;
        // The reference is copied under the lock and used outside it, so a slow delegate does not
        // hold the monitor while an update waits.
        synchronized (this) {
            delegate = internalDelegate;
        }

        if (delegate != null) {
            LOGGER.debug("Has delegate. Insert");
            delegate.track(event, params);
        } else {
            LOGGER.debug("No tracking delegate. Skip");
        }
    }

    @Override
    public void onReceiveEvent(@NonNull Object event) {
        if (event instanceof ConfigUpdatedEvent) {
            configure();
        }
    }

    @Override
    public void track(@NonNull String event, @NonNull Bundle params) {
        sendEvent(event, convertBundleToMap(params));
    }
}
