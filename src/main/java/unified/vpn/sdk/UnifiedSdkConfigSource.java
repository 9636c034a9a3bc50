/*
 * Keeps SDK settings in a KeyValueStorage: objects as Gson JSON strings, and the analytics and
 * reconnection switches as longs, 1 for on and 0 for off. Every load and store is submitted to one
 * single-thread executor, so operations run in the order they are called, and a load issued after
 * a store sees the stored value. Loads return Bolts tasks. The object stores also return tasks,
 * but the switch setters and client removal return nothing, so callers cannot wait for them.
 * Clients are kept one key each under a shared prefix and are gathered back by scanning keys with
 * that prefix.
 */
package unified.vpn.sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import bolts.Task;
import com.anchorfree.toolkit.clz.ClassSpec;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The SDK's settings kept in storage as JSON: last start, transports, notification, tracker
 * delegate, analytics and reconnection switches, and the clients registered per id. Reads and
 * writes run one at a time on their own thread.
 */
class UnifiedSdkConfigSource {

    @NonNull
    static final String KEY_LAST_START = "pref:sdk:last:start";
    @NonNull
    static final String KEY_TRANSPORTS = "pref:sdk:transports";
    @NonNull
    static final String KEY_NOTIFICATION = "pref:sdk:notification";
    @NonNull
    static final String KEY_TRACKER_DELEGATE = "pref:sdk:tracker:delegate";
    @NonNull
    static final String KEY_ANALYTICS = "pref:sdk:analytics";
    @NonNull
    static final String KEY_RECONNECTION = "pref:sdk:reconnection";
    /**
     * Prefix only: each client is stored under this prefix followed by its id, and
     * loadRegisteredClients finds them by scanning keys that start with it.
     */
    @NonNull
    static final String KEY_CLIENT = "pref:sdk:client:";
    @NonNull
    static final String KEY_DEBUG_TRACKING_URL = "pref:sdk:debug:tracking:url";

    @NonNull
    private final KeyValueStorage storage;
    @NonNull
    private final Gson gson;
    /**
     * One thread for all storage work, so reads and writes never interleave and run in submission
     * order.
     */
    @NonNull
    private final Executor executor = Executors.newSingleThreadExecutor();

    public UnifiedSdkConfigSource(@NonNull KeyValueStorage storage, @NonNull Gson gson) {
        this.storage = storage;
        this.gson = gson;
    }

    /**
     * Runs on the calling thread, so callers wrap it in Task.call on the executor. A missing key
     * yields the empty default and so null. A string Gson cannot parse makes it throw, which
     * faults the enclosing task.
     */
    @Nullable
    private <T> T read(@NonNull String key, @NonNull java.lang.reflect.Type type) {
        String json = storage.getString(key, "");
        return json.isEmpty() ? null : gson.fromJson(json, type);
    }

    /**
     * Storing null writes an empty string, which read then reports as null, so passing null clears
     * the value. The returned task completes after commit returns on the executor thread.
     */
    @NonNull
    private Task<Void> write(@NonNull String key, @Nullable Object value) {
        return Task.call(() -> {
            storage.edit().putString(key, value == null ? "" : gson.toJson(value)).commit();
            return null;
        }, executor);
    }

    /**
     * Null until the first start was stored.
     */
    @NonNull
    public Task<SessionConfig> loadLastStart() {
        return Task.call(() -> read(KEY_LAST_START, SessionConfig.class), executor);
    }

    @NonNull
    public Task<Void> storeLastStart(@NonNull SessionConfig sessionConfig) {
        return write(KEY_LAST_START, sessionConfig);
    }

    @NonNull
    public Task<List<TransportConfig>> loadTransports() {
        return Task.call(() -> {
            // The anonymous TypeToken keeps the generic element type, so Gson builds
            // TransportConfig objects rather than plain maps.
            List<TransportConfig> list = read(KEY_TRANSPORTS, new TypeToken<List<TransportConfig>>() {
            }.getType());
            // Never null: when nothing is stored, the caller gets a new empty list it can modify.
            return list == null ? new ArrayList<>() : list;
        }, executor);
    }

    @NonNull
    public Task<Void> storeTransports(@NonNull List<TransportConfig> transports) {
        return write(KEY_TRANSPORTS, transports);
    }

    @NonNull
    public Task<SdkNotificationConfig> loadNotification() {
        return Task.call(() -> read(KEY_NOTIFICATION, SdkNotificationConfig.class), executor);
    }

    @NonNull
    public Task<Void> storeNotification(@NonNull SdkNotificationConfig config) {
        return write(KEY_NOTIFICATION, config);
    }

    /**
     * The spec is stored as JSON, so internalTrackerDelegate rebuilds it from storage rather than
     * from memory.
     */
    @NonNull
    public Task<Void> internalConfigure(@NonNull ClassSpec<? extends SdkTrackerDelegate> delegate) {
        return write(KEY_TRACKER_DELEGATE, delegate);
    }

    @NonNull
    public Task<ClassSpec<? extends SdkTrackerDelegate>> internalTrackerDelegate() {
        return Task.call(() -> read(KEY_TRACKER_DELEGATE, new TypeToken<ClassSpec<SdkTrackerDelegate>>() {
        }.getType()), executor);
    }

    /**
     * Analytics are on until the app turns them off.
     */
    @NonNull
    public Task<Boolean> isAnalyticsEnabled() {
        // With the default of 1, a key never written counts as enabled; any stored value other
        // than 1 reads as disabled.
        return Task.call(() -> storage.getLong(KEY_ANALYTICS, 1) == 1, executor);
    }

    public void setAnalyticsEnabled(boolean enabled) {
        // The write is queued and not awaited. A later isAnalyticsEnabled is queued behind it, so
        // it sees the new value.
        Task.call(() -> {
            storage.edit().putLong(KEY_ANALYTICS, enabled ? 1 : 0).commit();
            return null;
        }, executor);
    }

    public void setReconnectionEnabled(boolean enabled) {
        Task.call(() -> {
            storage.edit().putLong(KEY_RECONNECTION, enabled ? 1 : 0).commit();
            return null;
        }, executor);
    }

    /**
     * Empty unless a tracking URL for debugging was stored.
     */
    @NonNull
    public Task<String> getDebugTrackingUrl() {
        return Task.call(() -> storage.getString(KEY_DEBUG_TRACKING_URL, ""), executor);
    }

    @NonNull
    public Task<List<ClientInfo>> loadRegisteredClients() {
        return Task.call(() -> {
            List<ClientInfo> clients = new ArrayList<>();
            // Each key under the prefix is decoded. Entries that decode to null, such as those
            // written with a null value, are skipped.
            for (String key : storage.keysForPrefix(KEY_CLIENT)) {
                ClientInfo clientInfo = read(key, ClientInfo.class);
                if (clientInfo != null) {
                    clients.add(clientInfo);
                }
            }
            return clients;
        }, executor);
    }

    public void registerClient(@NonNull String clientId, @NonNull ClientInfo clientInfo, @NonNull UnifiedSdkConfig config) {
        // Only the ClientInfo is stored under the id's key, so a second registration with the same
        // id overwrites the first.
        write(KEY_CLIENT + clientId, clientInfo);
    }

    public void removeClient(@NonNull String clientId) {
        // Deletes the key outright. It is queued behind earlier writes, so a preceding
        // registerClient for the same id cannot leave the entry behind.
        Task.call(() -> {
            storage.edit().remove(KEY_CLIENT + clientId).commit();
            return null;
        }, executor);
    }
}
