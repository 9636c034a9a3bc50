package unified.vpn.sdk;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * Sends a tracker's stored events to its analytics server.
 */
public interface ITrackerTransport {

    /**
     * Puts the ids of the events it sent into sentIds; true when the upload went through.
     */
    boolean upload(@NonNull List<String> sentIds, @NonNull List<JsonEvent> events);
}
