/*
 * Key-value configuration source with defaults, change listeners, the last fetch time, and an
 * update taking an interval in seconds that completes through a callback.
 */
package unified.vpn.sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

public interface RemoteConfig {

    @NonNull
    ObservableSubscription listen(@NonNull ObservableListener listener);

    void setDefaults(@NonNull Map<String, Object> defaults);

    @Nullable
    Object get(@NonNull String key, @Nullable Object def);

    long lastFetchTime();

    void update(long intervalSeconds, @NonNull CompletableCallback callback);
}
