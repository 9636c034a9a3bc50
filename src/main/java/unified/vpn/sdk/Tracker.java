/*
 * Process-wide dispatch point: track takes the name and bundle from an event and hands them to the
 * installed delegate. Until setTrackerDelegate is called, that delegate is a no-op.
 */
package unified.vpn.sdk;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.anchorfree.toolkit.utils.ObjectHelper;

public class Tracker {

    @NonNull
    public static final Tracker INSTANCE = new Tracker();

    private static void discardTrackInternal(String name, Bundle params) {
        // Do nothing
    }

    public static void discardTrack(String name, Bundle params) {
        discardTrackInternal(name, params);
    }

    @NonNull
    private TrackerDelegate trackerDelegate = (name, props) -> {
    };

    public void setTrackerDelegate(@NonNull TrackerDelegate trackerDelegate) {
        this.trackerDelegate = trackerDelegate;
    }

    public void track(@NonNull EventBase name) {
        trackerDelegate.track(ObjectHelper.requireNonNull(name.getEventName()), name.getTrackingBundle());
    }

    public interface TrackerDelegate {
        void track(@NonNull String name, @NonNull Bundle props);
    }
}
