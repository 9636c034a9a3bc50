/*
 * Splits RemoteConfig between two collaborators: listeners, defaults and value lookups go straight
 * to the repository, while fetch time and updates go to the loader.
 */
package unified.vpn.sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

/**
 * A carrier's RemoteConfig: values come from the stored config, update fetches a newer one.
 */
class CarrierRemoteConfig implements RemoteConfig {

    @NonNull
    private final RemoteConfigRepository repository;
    @NonNull
    private final RemoteConfigLoader loader;

    public CarrierRemoteConfig(@NonNull RemoteConfigRepository repository, @NonNull RemoteConfigLoader loader) {
        this.repository = repository;
        this.loader = loader;
    }

    @NonNull
    @Override
    public ObservableSubscription listen(@NonNull ObservableListener listener) {
        return repository.listen(listener);
    }

    @Override
    public void setDefaults(@NonNull Map<String, Object> defaults) {
        repository.setDefaults(defaults);
    }

    @Nullable
    @Override
    public Object get(@NonNull String key, @Nullable Object def) {
        return repository.get(key, def);
    }

    @Override
    public long lastFetchTime() {
        // The fetch time comes from the loader, so it reflects the last load rather than anything
        // the repository holds.
        return loader.lastFetchTime();
    }

    @Override
    public void update(long intervalSeconds, @NonNull CompletableCallback callback) {
        // The continuation runs whatever the load's outcome; only a faulted task is cast to
        // VpnException for the callback, and any other outcome, a cancelled task included, counts
        // as complete.
        loader.loadConfig(intervalSeconds).continueWith(task -> {
            if (task.isFaulted()) {
                callback.error(VpnException.cast(task.getError()));
            } else {
                callback.complete();
            }
            return null;
        });
    }
}
