package unified.vpn.sdk;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import bolts.CancellationTokenSource;
import bolts.Task;

import java.util.ArrayList;
import java.util.List;

/**
 * The VPN service's session. A start asks for the VPN permission, checks for a captive portal and
 * loads the credentials, then connects; each step shows in the state. A new start replaces the
 * running one, a stop cancels a start still in progress with the stop's error. Without a native
 * transport on this host the session counts as connected to the credentials' servers once the
 * credentials are loaded.
 */
class UnifiedVpn {

    @NonNull
    private static final Logger LOGGER = Logger.create("UnifiedVpn");

    @NonNull
    private final Context context;
    @NonNull
    private final ClientNotifier notifier;
    @NonNull
    private final StateHolder stateHolder;
    @NonNull
    private final ServicePermissions permissions;
    @NonNull
    private final ServiceCredentials credentials;

    @Nullable
    private CancellationTokenSource startCancellation;
    @Nullable
    private VpnException stopException;
    @Nullable
    private VpnServiceCredentials lastStartCredentials;
    @NonNull
    private ConnectionStatus connectionStatus = ConnectionStatus.empty();
    private long startVpnTimestamp;
    @Nullable
    private StartRequest lastStart;

    public UnifiedVpn(@NonNull Context context,
                      @NonNull ClientNotifier notifier,
                      @NonNull StateHolder stateHolder,
                      @NonNull ServicePermissions permissions,
                      @NonNull ServiceCredentials credentials) {
        this.context = context;
        this.notifier = notifier;
        this.stateHolder = stateHolder;
        this.permissions = permissions;
        this.credentials = credentials;
    }

    private static class StartRequest {
        final String appName;
        final String transportKey;
        final AppPolicy policy;
        final Bundle extras;

        StartRequest(String appName, String transportKey, AppPolicy policy, Bundle extras) {
            this.appName = appName;
            this.transportKey = transportKey;
            this.policy = policy;
            this.extras = extras;
        }
    }

    private synchronized void setState(@NonNull VpnState state) {
        if (stateHolder.getState() != state) {
            stateHolder.setState(state);
            notifier.notifyStateChanged(state);
        }
    }

    public synchronized void start(@NonNull String appName,
                                   @NonNull String transportKey,
                                   boolean alwaysOn,
                                   @NonNull AppPolicy policy,
                                   @NonNull Bundle extras,
                                   @NonNull CompletableCallback callback) {
        if (startCancellation != null) {
            startCancellation.cancel();
        }
        CancellationTokenSource cancellation = new CancellationTokenSource();
        startCancellation = cancellation;
        stopException = null;
        lastStart = new StartRequest(appName, transportKey, policy, extras);
        ConnectionAttemptId attemptId = ConnectionAttemptId.generate();
        String virtualLocation = extras.getString(CarrierVpn.EXTRA_VIRTUAL_LOCATION, "");
        String reason = extras.getString(CarrierVpn.EXTRA_REASON, alwaysOn ? "a_always_on" : "");
        LOGGER.debug("Start %s with %s in %s", appName, transportKey, virtualLocation);

        setState(VpnState.CONNECTING_PERMISSIONS);
        permissions.start(cancellation.getToken())
                .onSuccessTask(t -> {
                    setState(VpnState.CONNECTING_CREDENTIALS);
                    return credentials.checkCaptivePortal(extras, cancellation.getToken());
                }, Task.BACKGROUND_EXECUTOR, cancellation.getToken())
                .onSuccessTask(t -> credentials.loadCredentials(context, virtualLocation, reason, attemptId, policy,
                        extras, false, cancellation.getToken()), Task.BACKGROUND_EXECUTOR, cancellation.getToken())
                .continueWith(task -> {
                    synchronized (UnifiedVpn.this) {
                        if (cancellation != startCancellation) {
                            callback.error(stopException != null ? stopException : new CancelException());
                            return null;
                        }
                        startCancellation = null;
                        if (task.isCancelled() || task.isFaulted()) {
                            VpnException error = task.isFaulted() ? VpnException.cast(task.getError()) : new CancelException();
                            LOGGER.error(error, "Start failed");
                            setState(VpnState.IDLE);
                            notifier.notifyVpnError(error);
                            callback.error(error);
                            return null;
                        }
                        connect(task.getResult(), transportKey, attemptId);
                        callback.complete();
                    }
                    return null;
                }, Task.BACKGROUND_EXECUTOR);
    }

    private void connect(@NonNull VpnServiceCredentials serviceCredentials,
                         @NonNull String transportKey,
                         @NonNull ConnectionAttemptId attemptId) {
        setState(VpnState.CONNECTING_VPN);
        lastStartCredentials = serviceCredentials;
        List<IpsInfo> servers = new ArrayList<>();
        PartnerApiCredentials partnerCredentials = new SwitcherParametersReader(SwitchableCredentialsSource.getGson())
                .credentialsFromResponse(serviceCredentials.customParams);
        if (partnerCredentials != null) {
            for (CredentialsServer server : partnerCredentials.getServers()) {
                if (server.getAddress() != null) {
                    servers.add(new IpsInfo(server.getAddress()));
                }
            }
        }
        connectionStatus = new ConnectionStatus(servers, new ArrayList<>(), transportKey, attemptId.getId(), "");
        startVpnTimestamp = System.currentTimeMillis();
        stateHolder.updateTraffic(0, 0);
        setState(VpnState.CONNECTED);
    }

    public synchronized void stopVpn(@NonNull String reason, @NonNull CompletableCallback callback, @NonNull VpnException exception) {
        LOGGER.debug("Stop with reason %s", reason);
        if (startCancellation != null) {
            stopException = exception;
            startCancellation.cancel();
            startCancellation = null;
            permissions.stop();
        }
        connectionStatus = ConnectionStatus.empty();
        startVpnTimestamp = 0;
        setState(VpnState.IDLE);
        callback.complete();
    }

    public void onRevoke() {
        stopVpn("a_revoked", CompletableCallback.EMPTY, new VpnPermissionRevokedException());
        notifier.notifyVpnError(new VpnPermissionRevokedException());
    }

    /**
     * The system starts an always-on VPN; it repeats the last start, if there was one.
     */
    public synchronized void startAlwaysOn() {
        StartRequest start = lastStart;
        if (start != null) {
            start(start.appName, start.transportKey, true, start.policy, start.extras, CompletableCallback.EMPTY);
        }
    }

    @NonNull
    public VpnState getState() {
        return stateHolder.getState();
    }

    public synchronized long getStartVpnTimestamp() {
        return startVpnTimestamp;
    }

    @NonNull
    public synchronized ConnectionStatus getConnectionStatus() {
        return connectionStatus;
    }

    @NonNull
    public TrafficStats getTrafficStats() {
        return stateHolder.getTrafficStats();
    }

    @Nullable
    public synchronized VpnServiceCredentials getLastStartCredentials() {
        return lastStartCredentials;
    }

    /**
     * No log file is kept on this host.
     */
    @NonNull
    public String getLogDump() {
        return "";
    }

    public void requestVpnPermission(@NonNull IRemoteCompletableCallback callback) {
        permissions.start(new CancellationTokenSource().getToken()).continueWith(task -> {
            if (task.isFaulted()) {
                callback.onError(new ExceptionContainer(VpnException.cast(task.getError())));
            } else {
                callback.onComplete();
            }
            return null;
        });
    }

    public void update(@NonNull NotificationData notificationData) {
        ((android.app.Service) context).startForeground(UnifiedSDKNotificationService.NOTIFICATION_ID_STATE,
                new ServiceNotification(context).create(notificationData));
    }

    /**
     * Reports the failure to the callback: config updates need a transport that takes them.
     */
    public void updateConfig(@NonNull String stagingKey, @NonNull String productionKey, @NonNull Bundle data,
                             @NonNull IRemoteCompletableCallback callback) throws RemoteException {
        callback.onError(new ExceptionContainer(new WrongStateException("No transport takes config updates")));
    }

    // The calls below reach the transport, which on this host has none of these features; they
    // answer as VpnTransport's defaults do.

    public void startPerformanceTest(@NonNull String build, @NonNull String type) {
    }

    public void abortPerformanceTest() {
    }

    public void enableS2Channel() {
    }

    public void callVoidOperation(int actionId, @NonNull Bundle bundle) {
        throw new UnsupportedOperationException();
    }

    public int getSessionScannedConnectionsCount() {
        throw new UnsupportedOperationException();
    }

    public int getScannedConnectionsCount(@NonNull String packageName) {
        throw new UnsupportedOperationException();
    }

    public void resetScannedConnectionsCount() {
        throw new UnsupportedOperationException();
    }
}
