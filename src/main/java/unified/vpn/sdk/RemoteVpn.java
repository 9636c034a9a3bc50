/*
 * Every public operation goes through withService, which binds through RemoteService, runs a
 * ServiceCall on the background executor and passes the outcome to a value Callback or a
 * CompletableCallback. Each time the service connects, three binder stubs are registered with it,
 * and they fan incoming events out to copy-on-write listener lists that callers may extend from
 * any thread. Completion follows two rules: calls that pass remoteCallback complete when the
 * service answers through it, while completeAfter calls complete as soon as the binder call
 * returns.
 */
package unified.vpn.sdk;

import android.content.Context;
import android.net.VpnService;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import androidx.annotation.NonNull;

import bolts.Task;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app side of the VPN service: binds AFVpnService when a call needs it and runs each call on
 * the background executor. Once bound it listens to the service and hands state, traffic and
 * payloads to the listeners added here; losing the service reads as IDLE.
 */
class RemoteVpn {

    @NonNull
    private static final Logger LOGGER = Logger.create("RemoteVpn");

    @NonNull
    private final Context context;
    @NonNull
    private final RemoteService remoteService;
    /**
     * Copy-on-write lists let the stubs iterate on binder threads while add methods run elsewhere,
     * with no locking and no ConcurrentModificationException.
     */
    @NonNull
    private final List<VpnStateListener> vpnListeners = new CopyOnWriteArrayList<>();
    @NonNull
    private final List<VpnCallback<Parcelable>> vpnCallbacks = new CopyOnWriteArrayList<>();
    @NonNull
    private final List<TrafficListener> trafficListeners = new CopyOnWriteArrayList<>();

    /**
     * Registered with the service on every connect, and also called directly by the disconnect
     * handler in the constructor, so listeners see IDLE without a service event.
     */
    @NonNull
    private final IRemoteVpnStateListener.Stub stateListener = new IRemoteVpnStateListener.Stub() {
        @Override
        public void vpnStateChanged(VpnState state) {
            for (VpnStateListener listener : vpnListeners) {
                listener.vpnStateChanged(state);
            }
        }

        @Override
        public void vpnError(ExceptionContainer error) {
            for (VpnStateListener listener : vpnListeners) {
                // The service sends errors wrapped in ExceptionContainer; each listener gets the
                // unwrapped exception.
                listener.vpnError(error.getException());
            }
        }
    };

    @NonNull
    private final IRemoteTrafficListener.Stub trafficListener = new IRemoteTrafficListener.Stub() {
        @Override
        public void onTrafficUpdate(long bytesTx, long bytesRx) {
            for (TrafficListener listener : trafficListeners) {
                listener.onTrafficUpdate(bytesTx, bytesRx);
            }
        }
    };

    @NonNull
    private final IRemoteVpnDataCallback.Stub dataCallback = new IRemoteVpnDataCallback.Stub() {
        @Override
        public void onVpnCall(Bundle bundle) {
            // The bundle must be given this class loader before reading, so that Parcelable
            // payloads of SDK classes can be unmarshalled in this process.
            bundle.setClassLoader(getClass().getClassLoader());
            Parcelable payload = bundle.getParcelable("arg");
            // A bundle without an "arg" payload is dropped, so callbacks never receive null.
            if (payload != null) {
                for (VpnCallback<Parcelable> callback : vpnCallbacks) {
                    callback.onVpnCall(payload);
                }
            }
        }
    };

    public RemoteVpn(@NonNull Context context, @NonNull RemoteService remoteService) {
        this.context = context;
        this.remoteService = remoteService;
        // The first handler runs on connect and subscribes the three stubs; the second runs when
        // the service is lost and reports IDLE.
        remoteService.configure(service -> {
            service.listenVpnState(stateListener);
            service.listenTraffic(trafficListener);
            service.listenVpnCallback(dataCallback);
        }, service -> stateListener.vpnStateChanged(VpnState.IDLE));
    }

    public void addVpnListener(@NonNull VpnStateListener listener) {
        vpnListeners.add(listener);
    }

    public void addVpnCallback(@NonNull VpnCallback<Parcelable> callback) {
        vpnCallbacks.add(callback);
    }

    public void addTrafficListener(@NonNull TrafficListener listener) {
        trafficListeners.add(listener);
    }

    /**
     * Lets a lambda throw RemoteException, so a failed binder call faults the task in withService
     * instead of having to be caught inside each call.
     */
    private interface ServiceCall<T> {
        T call(@NonNull IVpnControlService service) throws RemoteException;
    }

    /**
     * Binds if needed, then makes the call on the background executor. A service that answered
     * the bind with no binder fails the call with ServiceBindFailedException.
     */
    @NonNull
    private <T> Task<T> withService(@NonNull ServiceCall<T> call) {
        return remoteService.bind(context).continueWith(task -> {
            if (task.isFaulted()) {
                // Rethrowing keeps the bind error as the task's error, so callers see the original
                // cause instead of a null service.
                throw task.getError();
            }
            IVpnControlService service = task.getResult();
            if (service == null) {
                throw new ServiceBindFailedException();
            }
            return call.call(service);
        }, Task.BACKGROUND_EXECUTOR);
    }

    /**
     * The value task's result, error or cancellation is handed to the callback through
     * CallbackContinuation.
     */
    private <T> void toCallback(@NonNull ServiceCall<T> call, @NonNull Callback<T> callback) {
        withService(call).continueWith(CallbackContinuation.from(callback));
    }

    private void toCompletable(@NonNull ServiceCall<Void> call, @NonNull CompletableCallback callback) {
        // Only failure is reported here; on success the remoteCallback passed into the call
        // completes the callback once the service answers, so completing it here too would signal
        // twice.
        withService(call).continueWith(task -> {
            if (task.isFaulted()) {
                callback.error(VpnException.cast(task.getError()));
            } else if (task.isCancelled()) {
                callback.error(new CancelException());
            }
            return null;
        });
    }

    /**
     * Completes the callback when the service answers, not when the call returns.
     */
    @NonNull
    private static IRemoteCompletableCallback.Stub remoteCallback(@NonNull CompletableCallback callback) {
        return new IRemoteCompletableCallback.Stub() {
            @Override
            public void onComplete() {
                callback.complete();
            }

            @Override
            public void onError(ExceptionContainer error) {
                callback.error(error.getException());
            }
        };
    }

    public void startVpn(@NonNull String token, @NonNull String transportKey, @NonNull AppPolicy policy,
                         @NonNull Bundle extras, @NonNull CompletableCallback callback) {
        toCompletable(service -> {
            service.start(token, transportKey, policy, extras, remoteCallback(callback));
            return null;
        }, callback);
    }

    /**
     * The service replaces a running session with the new start.
     */
    public void restartVpn(@NonNull String token, @NonNull String transportKey, @NonNull AppPolicy policy,
                           @NonNull Bundle extras, @NonNull CompletableCallback callback) {
        startVpn(token, transportKey, policy, extras, callback);
    }

    public void stopVPN(@NonNull String reason, @NonNull CompletableCallback callback) {
        toCompletable(service -> {
            service.stop(reason, remoteCallback(callback));
            return null;
        }, callback);
    }

    /**
     * Unlike toCompletable, completion comes from this task alone; any task that is not faulted,
     * including a cancelled one, reaches complete().
     */
    private void completeAfter(@NonNull ServiceCall<Void> call, @NonNull CompletableCallback callback) {
        withService(call).continueWith(task -> {
            if (task.isFaulted()) {
                callback.error(VpnException.cast(task.getError()));
            } else {
                callback.complete();
            }
            return null;
        });
    }

    public void startPerformanceTest(@NonNull String speedTestServerRegion, @NonNull String uploadTestAddress,
                                     @NonNull CompletableCallback callback) {
        completeAfter(service -> {
            service.startPerformanceTest(speedTestServerRegion, uploadTestAddress);
            return null;
        }, callback);
    }

    public void abortPerformanceTest(@NonNull CompletableCallback callback) {
        completeAfter(service -> {
            service.abortPerformanceTest();
            return null;
        }, callback);
    }

    public void transportVoidOperation(int operationId, @NonNull Bundle extras, @NonNull CompletableCallback callback) {
        completeAfter(service -> {
            service.callVoidOperation(operationId, extras);
            return null;
        }, callback);
    }

    public void updateConfig(@NonNull String resourceType, @NonNull String contentString, @NonNull Bundle extra,
                             @NonNull CompletableCallback callback) {
        toCompletable(service -> {
            service.updateConfig(resourceType, contentString, extra, remoteCallback(callback));
            return null;
        }, callback);
    }

    public void getState(@NonNull Callback<VpnState> callback) {
        toCallback(IVpnControlService::getState, callback);
    }

    public void getConnectionStatus(@NonNull Callback<ConnectionStatus> callback) {
        toCallback(IVpnControlService::getConnectionStatus, callback);
    }

    /**
     * Gives null before the first start loaded credentials.
     */
    public void getLastCredentials(@NonNull Callback<VpnServiceCredentials> callback) {
        toCallback(IVpnControlService::getLastStartCredentials, callback);
    }

    public void getRemoteLogPath(@NonNull Callback<String> callback) {
        toCallback(IVpnControlService::getLogDump, callback);
    }

    public void getStartVpnTimestamp(@NonNull Callback<Long> callback) {
        toCallback(IVpnControlService::getStartVpnTimestamp, callback);
    }

    public void getTrafficStats(@NonNull Callback<TrafficStats> callback) {
        toCallback(IVpnControlService::getTrafficStats, callback);
    }

    /**
     * Bypasses sockets through the service while it is bound; unbound, nothing is bypassed.
     */
    @NonNull
    public VpnRouter getVpnRouter() {
        return new VpnRouter() {
            @Override
            public boolean bypassSocket(int fd) {
                // fromFd duplicates the descriptor, so try-with-resources closes only the
                // duplicate and the caller keeps its own socket open.
                try (ParcelFileDescriptor duplicate = ParcelFileDescriptor.fromFd(fd)) {
                    return bypassSocket(duplicate);
                } catch (Throwable e) {
                    // Any failure, from duplicating the descriptor or from the bypass, is logged
                    // and reported as not bypassed.
                    LOGGER.error(e, "bypassSocket %d", fd);
                    return false;
                }
            }

            @Override
            public boolean bypassSocket(@NonNull ParcelFileDescriptor fileDescriptor) {
                // The false argument is what the call returns when no service is bound at that
                // moment; this never binds.
                return remoteService.getIfServiceAvailable(false, service -> service.bypassSocket(fileDescriptor));
            }
        };
    }

    public boolean hasVpnPermissions() {
        // VpnService.prepare returns null only when the app already holds VPN consent; otherwise
        // it returns the intent to ask for it.
        return VpnService.prepare(context) == null;
    }

    public void requestVpnPermission(@NonNull CompletableCallback callback) {
        toCompletable(service -> {
            // The consent flow runs in the service; the callback completes or fails when the
            // service answers.
            service.requestVpnPermission(remoteCallback(callback));
            return null;
        }, callback);
    }
}
