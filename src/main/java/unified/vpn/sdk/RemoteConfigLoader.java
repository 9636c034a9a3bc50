package unified.vpn.sdk;

import androidx.annotation.NonNull;

import bolts.Task;

import java.util.HashMap;

/**
 * Fetches a carrier's remote config from its backend and stores it, unless the stored one is
 * younger than the interval asked for.
 */
class RemoteConfigLoader {

    @NonNull
    static final String KEY_LAST_FETCH = "pref:remote:config:fetch:";

    @NonNull
    private final KeyValueStorage keyValueStorage;
    @NonNull
    private final BackendBolts backend;
    @NonNull
    private final String carrierId;
    @NonNull
    private final RemoteConfigRepository repository;
    @NonNull
    private final EventBus eventBus;

    public RemoteConfigLoader(@NonNull KeyValueStorage keyValueStorage,
                              @NonNull BackendBolts backend,
                              @NonNull String carrierId,
                              @NonNull RemoteConfigRepository repository,
                              @NonNull EventBus eventBus) {
        this.keyValueStorage = keyValueStorage;
        this.backend = backend;
        this.carrierId = carrierId;
        this.repository = repository;
        this.eventBus = eventBus;
    }

    public long lastFetchTime() {
        return keyValueStorage.getLong(KEY_LAST_FETCH + carrierId, 0);
    }

    /**
     * An interval of 0 always fetches. A stored config triggers ConfigUpdatedEvent.
     */
    @NonNull
    public Task<Void> loadConfig(long intervalSeconds) {
        if (System.currentTimeMillis() - lastFetchTime() < intervalSeconds * 1000L) {
            return Task.forResult(null);
        }
        return backend.remoteConfig().onSuccess(task -> {
            repository.store(task.getResult().getBody());
            keyValueStorage.edit().putLong(KEY_LAST_FETCH + carrierId, System.currentTimeMillis()).apply();
            eventBus.post(new ConfigUpdatedEvent());
            return null;
        });
    }

    /**
     * Remote file URLs by file key, e.g. "bpl" and "cnl".
     */
    public static class FilesObject extends HashMap<String, String> {
    }
}
