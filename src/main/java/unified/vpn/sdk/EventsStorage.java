package unified.vpn.sdk;

import android.os.Bundle;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * Keeps tracked events per tracker until they are uploaded.
 */
interface EventsStorage {

    @NonNull
    List<JsonEvent> loadItems(@NonNull String trackerName);

    void putEvent(@NonNull String id, @NonNull Bundle params, @NonNull String trackerName);

    void delete(@NonNull String id);
}
