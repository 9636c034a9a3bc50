/*
 * Gathers what one carrier's CNL works with: a local repository built from Gson over the key-value
 * storage, the carrier id that scopes it, an event bus, an executor for work and a separate
 * executor for callbacks.
 */
package unified.vpn.sdk;

import androidx.annotation.NonNull;

import com.google.gson.Gson;

import java.util.concurrent.Executor;

/**
 * A carrier's CNL, kept in local storage under the carrier id.
 */
class CarrierCnl implements Cnl {

    @NonNull
    private final CnlRepository repository;
    @NonNull
    private final String carrierId;
    @NonNull
    private final EventBus eventBus;
    @NonNull
    private final Executor executor;
    @NonNull
    private final Executor callbackExecutor;

    public CarrierCnl(@NonNull Gson gson,
                      @NonNull KeyValueStorage keyValueStorage,
                      @NonNull String carrierId,
                      @NonNull EventBus eventBus,
                      @NonNull Executor executor,
                      @NonNull Executor callbackExecutor) {
        // The repository is created here rather than passed in, so every instance reads and writes
        // through CnlLocalRepository over the given storage.
        this.repository = new CnlLocalRepository(gson, keyValueStorage);
        this.carrierId = carrierId;
        this.eventBus = eventBus;
        this.executor = executor;
        this.callbackExecutor = callbackExecutor;
    }
}
