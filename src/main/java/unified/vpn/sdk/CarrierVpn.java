/*
 * Turns a session config into a VPN start through a chain of Bolts tasks: the login check, storing
 * the last start, then the remote start. Stop goes straight to the remote VPN. Both results pass
 * through deliver on the given executor, and the cleared flag set by clear() silences them.
 */
package unified.vpn.sdk;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import bolts.Task;

import java.util.concurrent.Executor;

/**
 * The Vpn of one carrier. A start needs a logged-in backend; it is stored as the last start and
 * handed to the VPN service with the carrier and session config in its extras, where the
 * credentials source finds them. Results run on the executor; after clear() they are dropped.
 */
class CarrierVpn implements Vpn {

    /**
     * Keys under which start puts the session's location and reason into the extras; whoever reads
     * the start bundle must use the same strings.
     */
    @NonNull
    static final String EXTRA_VIRTUAL_LOCATION = "virtualLocation";
    @NonNull
    static final String EXTRA_REASON = "reason";

    @NonNull
    private final RemoteVpnBolts remoteVpn;
    @NonNull
    private final BackendBolts backend;
    @NonNull
    private final ClientInfo clientInfo;
    @NonNull
    private final UnifiedSdkConfigSource configSource;
    @NonNull
    private final SwitcherParametersReader parametersReader;
    @NonNull
    private final Executor executor;
    /**
     * Volatile so that a clear() on one thread is seen by deliver running on the executor.
     */
    private volatile boolean cleared;

    public CarrierVpn(@NonNull Context context,
                      @NonNull RemoteVpnBolts remoteVpn,
                      @NonNull BackendBolts backend,
                      @NonNull ClientInfo clientInfo,
                      @NonNull UnifiedSdkConfigSource configSource,
                      @NonNull EventBus eventBus,
                      @NonNull SwitcherParametersReader parametersReader,
                      @NonNull Executor executor) {
        this.remoteVpn = remoteVpn;
        this.backend = backend;
        this.clientInfo = clientInfo;
        this.configSource = configSource;
        this.parametersReader = parametersReader;
        this.executor = executor;
    }

    @Override
    public void start(@NonNull SessionConfig sessionConfig, @NonNull CompletableCallback callback) {
        // The extras are built before the chain starts and captured by its last step; they carry
        // the switcher start config for this client and session.
        Bundle extras = new Bundle();
        parametersReader.putStartConfig(extras, new SwitcherStartConfig(clientInfo, sessionConfig));
        extras.putString(EXTRA_VIRTUAL_LOCATION, sessionConfig.getLocation());
        extras.putString(EXTRA_REASON, sessionConfig.getReason());
        // The continueWith at the end runs for every outcome of the chain, on the executor, so the
        // callback hears about failures in any step.
        backend.isLoggedIn()
                .onSuccessTask(loggedIn -> {
                    // A false or null login result becomes a VpnException naming the carrier;
                    // onSuccessTask then skips the later steps and the error reaches deliver.
                    if (loggedIn.getResult() != Boolean.TRUE) {
                        return Task.forError(new VpnException("Not logged in to carrier " + clientInfo.getCarrierId()));
                    }
                    // The session is stored as the last start only after the login check passed,
                    // and the remote start runs only if storing succeeded.
                    return configSource.storeLastStart(sessionConfig);
                })
                .onSuccessTask(stored -> remoteVpn.startVpn(clientInfo.getCarrierId(), sessionConfig.getTransport(), AppPolicy.forAll(), extras))
                .continueWith(task -> deliver(task, callback), executor);
    }

    @Override
    public void stop(@NonNull String reason, @NonNull CompletableCallback callback) {
        // Stop does not check login; its result takes the same delivery path as a start.
        remoteVpn.stop(reason).continueWith(task -> deliver(task, callback), executor);
    }

    /**
     * A pending start or stop no longer reports once the SDK instance is cleared.
     */
    public void clear() {
        cleared = true;
    }

    private Void deliver(@NonNull Task<Void> task, @NonNull CompletableCallback callback) {
        // After clear() the result is dropped: the callback gets neither error nor complete.
        if (cleared) {
            return null;
        }
        // A faulted task gives the cast VpnException, a cancelled one gives CancelException, and
        // only a plain success completes.
        if (task.isFaulted()) {
            callback.error(VpnException.cast(task.getError()));
        } else if (task.isCancelled()) {
            callback.error(new CancelException());
        } else {
            callback.complete();
        }
        return null;
    }
}
