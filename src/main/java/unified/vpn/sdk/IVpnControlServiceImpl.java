/*
 * Exposes a UnifiedVpn service to other processes through the IVpnControlService binder stub,
 * forwarding each remote call to the service, to the UnifiedVpnListener, or to the VpnRouter. Most
 * calls are submitted to the injected executor, while the performance-test calls,
 * callVoidOperation and the revoke transaction run directly on the binder thread. start, stop and
 * updateConfig return at once and report their outcome later through the remote callback. Queries
 * and listener changes block the binder thread on a Future through waitForResult, which hands the
 * task's failure back to the caller.
 */
package unified.vpn.sdk;

import android.os.Binder;
import android.os.Bundle;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.anchorfree.toolkit.utils.ObjectHelper;

import java.util.Arrays;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

class IVpnControlServiceImpl extends IVpnControlService.Stub {

    @NonNull
    private final UnifiedVpn vpnService;
    /**
     * Used only by bypassSocket, which hands it a raw socket descriptor from the caller.
     */
    private VpnRouter vpnRouter;
    @NonNull
    private final UnifiedVpnListener vpnListener;
    @NonNull
    private final ExecutorService executor;
    @NonNull
    private final Logger logger;

    public IVpnControlServiceImpl(
            @NonNull UnifiedVpn service,
            @NonNull VpnRouter vpnRouter,
            @NonNull UnifiedVpnListener vpnListener,
            @NonNull ExecutorService executor,
            @NonNull Logger logger
    ) {
        this.vpnService = service;
        this.vpnRouter = vpnRouter;
        this.vpnListener = vpnListener;
        this.executor = executor;
        this.logger = logger;
    }

    @Override
    public boolean onTransact(int code, @Nullable Parcel data, @Nullable Parcel reply, int flags)
            throws RemoteException {
        // The last transaction code is sent when the VPN permission is revoked
        if (code == Binder.LAST_CALL_TRANSACTION) {
            // Handled on the binder thread without the executor; returning true marks the
            // transaction handled and skips the stub's own dispatch.
            vpnService.onRevoke();
            return true;
        }
        // Every other code goes to the generated stub, which unmarshals the arguments and calls
        // the methods below.
        return super.onTransact(code, data, reply, flags);
    }

    @Override
    public void start(
            @NonNull String appName,
            @NonNull String transportKey,
            @NonNull AppPolicy policy,
            @NonNull Bundle extras,
            @NonNull IRemoteCompletableCallback remoteCallback
    ) {
        // Adapts the local callback to the remote one; the overrides declare no checked
        // exceptions, so a RemoteException from the remote side is rethrown as a RuntimeException.
        final CompletableCallback callback = new CompletableCallback() {
            @Override
            public void complete() {
                try {
                    remoteCallback.onComplete();
                } catch (RemoteException re) {
                    throw new RuntimeException(re);
                }
            }

            @Override
            public void error(@NonNull VpnException e) {
                try {
                    remoteCallback.onError(new ExceptionContainer(e));
                } catch (RemoteException re) {
                    throw new RuntimeException(re);
                }
            }
        };

        // The binder call returns before start runs; success or failure arrives later through the
        // callback.
        executor.execute(() -> {
            try {
                vpnService.start(appName, transportKey, false, policy, extras, callback);
            } catch (Throwable t) {
                // Only throwables thrown by start itself reach here; they are logged and converted
                // with VpnException.cast so they can be sent in an ExceptionContainer.
                try {
                    logger.error(t);
                    remoteCallback.onError(new ExceptionContainer(VpnException.cast(t)));
                } catch (RemoteException re) {
                    // If reporting the error also fails, the original throwable t, not re, is
                    // wrapped and thrown, ending the executor task.
                    throw new RuntimeException(t);
                }
            }
        });
    }

    @Override
    public void startPerformanceTest(@NonNull String build, @NonNull String type) {
        vpnService.startPerformanceTest(build, type);
    }

    @Override
    public void abortPerformanceTest() {
        vpnService.abortPerformanceTest();
    }

    @Override
    public void performStartVpnAlwaysOn() {
        // The caller blocks until startAlwaysOn has run on the executor; the task's result is
        // discarded.
        waitForResult(executor.submit(vpnService::startAlwaysOn));
    }

    @Override
    public void enableS2Channel() {
        waitForResult(executor.submit(vpnService::enableS2Channel));
    }

    @Override
    public void callVoidOperation(int actionId, @NonNull Bundle bundle) {
        vpnService.callVoidOperation(actionId, bundle);
    }

    @Override
    public void stop(@NonNull @TrackingConstants.GprReason String reason,
                     @Nullable IRemoteCompletableCallback remoteCallback) {

        // remoteCallback may be null, in which case CompletableCallback.EMPTY is used so stopVpn
        // is still given a callback.
        final CompletableCallback callback = remoteCallback == null ? CompletableCallback.EMPTY : new CompletableCallback() {
            @Override
            public void complete() {
                try {
                    remoteCallback.onComplete();
                } catch (RemoteException re) {
                    throw new RuntimeException(re);
                }
            }

            @Override
            public void error(@NonNull VpnException e) {
                try {
                    remoteCallback.onError(new ExceptionContainer(e));
                } catch (RemoteException re) {
                    throw new RuntimeException(re);
                }
            }
        };

        executor.execute(() -> {
            try {
                // The reason is passed both as text and converted by VpnException.fromReason into
                // the exception that goes with the stop.
                vpnService.stopVpn(reason, callback, VpnException.fromReason(reason));
            } catch (Throwable t) {
                try {
                    logger.error(t);
                    // Without a remote callback, a failure is only logged.
                    if (remoteCallback != null) {
                        remoteCallback.onError(new ExceptionContainer(VpnException.cast(t)));
                    }
                } catch (RemoteException re) {
                    throw new RuntimeException(t);
                }
            }
        });
    }

    @NonNull
    @Override
    public VpnState getState() {
        // Getters that must return a value go through waitForNotNullResult, so the task's result
        // is checked with ObjectHelper.requireNonNull before it is returned.
        return waitForNotNullResult(executor.submit(vpnService::getState));
    }

    @Override
    public long getStartVpnTimestamp() {
        // The task yields a boxed value that is unboxed on return, so the non-null check comes
        // first.
        return waitForNotNullResult(executor.submit(vpnService::getStartVpnTimestamp));
    }

    @Override
    @NonNull
    public ConnectionStatus getConnectionStatus() {
        return waitForNotNullResult(executor.submit(vpnService::getConnectionStatus));
    }

    @NonNull
    @Override
    public TrafficStats getTrafficStats() {
        return waitForNotNullResult(executor.submit(vpnService::getTrafficStats));
    }

    @Nullable
    @Override
    public VpnServiceCredentials getLastStartCredentials() {
        // Uses waitForResult, so a null from the service reaches the caller unchanged.
        return waitForResult(executor.submit(vpnService::getLastStartCredentials));
    }

    @Nullable
    @Override
    public String getLogDump() {
        return waitForNotNullResult(executor.submit(vpnService::getLogDump));
    }

    @Override
    public int getSessionScannedConnectionsCount() {
        return waitForNotNullResult(executor.submit(vpnService::getSessionScannedConnectionsCount));
    }

    @Override
    public int getScannedConnectionsCount(@NonNull String packageName) {
        return waitForNotNullResult(executor.submit(() -> vpnService.getScannedConnectionsCount(packageName)));
    }

    @Override
    public void resetScannedConnectionsCount() {
        waitForResult(executor.submit(vpnService::resetScannedConnectionsCount));
    }

    @Override
    public void requestVpnPermission(@NonNull IRemoteCompletableCallback callback) {
        // The caller waits only until the permission request has been issued; the callback is
        // passed on for the later outcome.
        waitForResult(executor.submit(() -> vpnService.requestVpnPermission(callback)));
    }

    @Override
    public void listenTraffic(@NonNull IRemoteTrafficListener listener) {
        // Listener registration and removal run on the same executor as the other calls, and the
        // binder caller waits until the change has been applied.
        waitForResult(executor.submit(() -> vpnListener.listenTraffic(listener)));
    }

    @Override
    public void removeTrafficListener(@NonNull IRemoteTrafficListener listener) {
        waitForResult(executor.submit(() -> vpnListener.removeTrafficListener(listener)));
    }

    @Override
    public void listenVpnCallback(@NonNull IRemoteVpnDataCallback listener) {
        waitForResult(executor.submit(() -> vpnListener.listenVpnCallback(listener)));
    }

    @Override
    public void removeVpnCallback(@NonNull IRemoteVpnDataCallback listener) {
        waitForResult(executor.submit(() -> vpnListener.removeVpnCallback(listener)));
    }

    @Override
    public void removeMessageListener(@NonNull IRemoteServerMessageListener listener) {
        waitForResult(executor.submit(() -> vpnListener.removeMessageListener(listener)));
    }

    @Override
    public void listenMessages(@NonNull IRemoteServerMessageListener listener) {
        waitForResult(executor.submit(() -> vpnListener.listenMessages(listener)));
    }

    @Override
    public void listenVpnState(@NonNull IRemoteVpnStateListener listener) {
        waitForResult(executor.submit(() -> vpnListener.listenVpnState(listener)));
    }

    @Override
    public void removeVpnStateListener(@NonNull IRemoteVpnStateListener listener) {
        waitForResult(executor.submit(() -> vpnListener.removeVpnStateListener(listener)));
    }

    @Override
    public void update(@NonNull NotificationData notificationData) {
        waitForResult(executor.submit(() -> vpnService.update(notificationData)));
    }

    @Override
    public boolean bypassSocket(@NonNull ParcelFileDescriptor parcelFileDescriptor) {
        // The lambda returns a value, so it is a Callable, which lets close throw IOException into
        // the Future.
        return waitForNotNullResult(executor.submit(() -> {
            boolean result = vpnRouter.bypassSocket(parcelFileDescriptor.getFd());
            // The router receives the raw int descriptor, so the ParcelFileDescriptor is closed
            // only after bypassSocket has returned.
            parcelFileDescriptor.close();
            return result;
        }));
    }

    @Override
    public void updateConfig(
            @NonNull String stagingKey,
            @NonNull String productionKey,
            @NonNull Bundle data,
            @NonNull IRemoteCompletableCallback remoteCallback
    ) {
        executor.execute(() -> {
            try {
                // The remote callback goes straight to the service, which reports completion
                // itself; only throwables thrown synchronously by updateConfig are caught here.
                vpnService.updateConfig(stagingKey, productionKey, data, remoteCallback);
            } catch (Throwable t) {
                try {
                    logger.error(t);
                    remoteCallback.onError(new ExceptionContainer(VpnException.cast(t)));
                } catch (RemoteException re) {
                    throw new RuntimeException(t);
                }
            }
        });
    }

    @NonNull
    private <T> T waitForNotNullResult(@NonNull Future<T> future) {
        // Wraps waitForResult and applies ObjectHelper.requireNonNull to its result.
        return ObjectHelper.requireNonNull(waitForResult(future));
    }

    /**
     * Blocks the calling thread until the task finishes and returns its result, which may be null.
     */
    @Nullable
    private <T> T waitForResult(@NonNull Future<T> future) {
        try {
            try {
                return future.get();
            } catch (ExecutionException e) {
                // The task's own failure is the cause of the ExecutionException; it is logged
                // before being rethrown or converted.
                final Throwable cause = e.getCause();
                logger.error(cause);
                if (cause instanceof RuntimeException) {
                    // Unchecked causes reach the caller as they are.
                    throw (RuntimeException) cause;
                } else {
                    // Other causes become a RemoteException whose text is built from the
                    // ExecutionException's class, message and stack trace.
                    throw new RemoteException(e.getClass().getName() + "[" + e.getMessage() + "]" +
                            "\nStackTrace:\n" + Arrays.toString(e.getStackTrace()));
                }
            } catch (InterruptedException e) {
                // An interrupted wait is reported to the caller as a RemoteException.
                throw new RemoteException("Execution was interrupted on the server side");
            }
        } catch (Throwable t) {
            // The method declares no checked exceptions, so each throwable, including the
            // RemoteExceptions above, passes through sneakyThrow; the throw keyword tells the
            // compiler the method ends here.
            throw sneakyThrow(t);
        }
    }

    // Rethrows a checked exception without declaring it, so it reaches the binder caller unchanged
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
        // Generic casts are erased, so no cast check runs at runtime and the original throwable
        // propagates with its own type.
        throw (E) thrown;
    }
}
