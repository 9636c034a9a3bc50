/*
 * Each start builds a Session object. Every asynchronous step carries that Session and returns on
 * the events executor to a synchronized handler, which drops results whose session is no longer
 * current. Transport callbacks are also checked against the transport instance that made them. The
 * object's monitor guards the shared state: the current session, the transport, the reconnect
 * counter and the waiting flag. Config changes and network availability are posted to the same
 * executor, and the reporter hears of each connection start and end.
 */
package unified.vpn.sdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.RemoteException;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import bolts.CancellationTokenSource;
import bolts.Task;
import com.anchorfree.toolkit.clz.ClassInflator;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * The VPN service's session. A start asks for the VPN permission, checks for a captive portal,
 * loads the credentials of its transport and starts the transport; each step shows in the state,
 * and the start completes once the transport has connected. A transport that cannot connect is
 * followed by the next one of the session's fallbacks, with credentials of its own, until one
 * connects or none is left. When a connected session drops, the reconnect handlers of the VPN
 * config and of the transport decide whether it reconnects (after a lost network, once a network
 * is back) or stops with the error. A new start replaces the running one, a stop cancels a start
 * still in progress with the stop's error.
 */
class UnifiedVpn implements VpnConfigChangeListener {

    @NonNull
    private static final Logger LOGGER = Logger.create("UnifiedVpn");
    /**
     * Metadata key format, where %s is replaced by the transport name: name "x" gives
     * "unified.sdk.config.vpn.x", and an empty name gives "unified.sdk.config.vpn.".
     */
    @NonNull
    private static final String TRANSPORT_CONFIG_KEY = "unified.sdk.config.vpn.%s";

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
    @NonNull
    private final ServiceReporter reporter;
    @NonNull
    private final ReconnectionPrefs reconnectionPrefs;
    @NonNull
    private final ReconnectVpnService reconnectService;
    @NonNull
    private final VpnTunFactory tunFactory;
    @NonNull
    private final SocketProtector protector;
    @NonNull
    private final VpnRouter vpnRouter;
    @NonNull
    private final NetworkTypeSource networkTypeSource;
    @NonNull
    private final ConnectivityManager connectivityManager;
    @NonNull
    private final ResourceReader resourceReader;
    @NonNull
    private final ReconnectTransportConfigReader reconnectReader;
    @NonNull
    private final SwitcherParametersReader parametersReader;
    /**
     * Completions of asynchronous steps, transport callbacks, config changes and network callbacks
     * are all posted to this executor before they touch state.
     */
    @NonNull
    private final Executor events;
    /**
     * The app's own version code, read once, or 0 when the package is not found. It is stored with
     * each successful connect.
     */
    private final long versionCode;

    /**
     * Set by onVpnTransportChanged. Used only for a transport with an empty name that has no
     * metadata config.
     */
    @Nullable
    private TransportFactory defaultTransportFactory;
    @NonNull
    private NetworkProbeFactory networkProbeFactory = new DefaultNetworkProbeFactory();
    /**
     * Replaced by onReconnectionSettingChanged. Until then, the empty list gives no handlers from
     * the VPN config.
     */
    @NonNull
    private ReconnectSettings reconnectSettings = new ReconnectSettings(new ArrayList<>());

    /**
     * The start in progress or connected, or null when idle. Handlers compare their Session with
     * it to ignore stale results.
     */
    @Nullable
    private Session session;
    /**
     * Kept after a stop or failure, so startAlwaysOn can repeat it.
     */
    @Nullable
    private Session lastStart;
    /**
     * The transport created most recently and not yet stopped. Callbacks from any other instance
     * are ignored.
     */
    @Nullable
    private VpnTransport transport;
    @Nullable
    private VpnServiceCredentials lastStartCredentials;
    /**
     * The event the reporter returned for a successful start. reportEnd uses it once and then
     * clears it.
     */
    @Nullable
    private EventConnectionStart startEvent;
    @Nullable
    private S2CController s2cController;
    private boolean s2cEnabled;
    private long startVpnTimestamp;
    /**
     * Counts drops since the last connect and is passed to the reconnect handlers. Both start and
     * onConnected reset it to 0.
     */
    private int reconnectAttempt;
    /**
     * Set when a drop without a network is to be reconnected; the next available network then
     * triggers the reconnect.
     */
    private boolean waitingForNetwork;

    @NonNull
    private final ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(@NonNull Network network) {
            // The system's callback thread only posts the work; onNetworkAvailable then runs on
            // events under the monitor.
            events.execute(UnifiedVpn.this::onNetworkAvailable);
        }
    };

    public UnifiedVpn(@NonNull Context context,
                      @NonNull ClientNotifier notifier,
                      @NonNull StateHolder stateHolder,
                      @NonNull ServicePermissions permissions,
                      @NonNull ServiceCredentials credentials,
                      @NonNull ServiceReporter reporter,
                      @NonNull VpnConfigController configController,
                      @NonNull ReconnectionPrefs reconnectionPrefs,
                      @NonNull ReconnectVpnService reconnectService,
                      @NonNull VpnTunFactory tunFactory,
                      @NonNull SocketProtector protector,
                      @NonNull VpnRouter vpnRouter,
                      @NonNull NetworkTypeSource networkTypeSource,
                      @NonNull Executor events) {
        this.context = context;
        this.notifier = notifier;
        this.stateHolder = stateHolder;
        this.permissions = permissions;
        this.credentials = credentials;
        this.reporter = reporter;
        this.reconnectionPrefs = reconnectionPrefs;
        this.reconnectService = reconnectService;
        this.tunFactory = tunFactory;
        this.protector = protector;
        this.vpnRouter = vpnRouter;
        this.networkTypeSource = networkTypeSource;
        this.events = events;
        this.connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        this.resourceReader = new ResourceReader(context);
        this.reconnectReader = new ReconnectTransportConfigReader(resourceReader);
        this.parametersReader = new SwitcherParametersReader(SwitchableCredentialsSource.getGson());
        this.versionCode = versionCode(context);
        // Gives the reporter a network probe and a way to read the live connection status. This is
        // redone whenever the transport factory changes.
        reporter.onTransportChanged(networkProbeFactory.createNetworkFullProbe(context, vpnRouter, networkTypeSource),
                networkTypeSource, this::getConnectionStatus);
        // Config changes reach this object through a wrapper built with the events executor.
        configController.registerChangeListener(new VpnConfigChangeThreadWrapListener(events, this));
        // release undoes this registration, so it must be called when the service goes away.
        connectivityManager.registerNetworkCallback(new NetworkRequest.Builder().build(), networkCallback);
    }

    /**
     * The service is going away: the network is no longer followed.
     */
    public void release() {
        connectivityManager.unregisterNetworkCallback(networkCallback);
    }

    @SuppressWarnings("deprecation")
    private static long versionCode(@NonNull Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * One start: what was asked for, the transports to try in order and the one being tried. The
     * callback is reported to once and then dropped.
     */
    private static class Session {
        final String appName;
        final String transportKey;
        final boolean alwaysOn;
        final AppPolicy policy;
        final Bundle extras;
        final List<String> transports;
        /**
         * Cancelled when the session is replaced or stopped. Its token is passed to every
         * asynchronous step of this session.
         */
        final CancellationTokenSource cancellation = new CancellationTokenSource();
        final ConnectionAttemptId attemptId = ConnectionAttemptId.generate();
        /**
         * Position in transports of the transport being tried. Only transportFailed changes it,
         * and it only grows.
         */
        int index;
        @Nullable
        CompletableCallback callback;

        Session(String appName, String transportKey, boolean alwaysOn, AppPolicy policy, Bundle extras,
                List<String> transports, @Nullable CompletableCallback callback) {
            this.appName = appName;
            this.transportKey = transportKey;
            this.alwaysOn = alwaysOn;
            this.policy = policy;
            this.extras = extras;
            this.transports = transports;
            this.callback = callback;
        }
    }

    /**
     * Equal states are skipped, so clients are notified only of a real change.
     */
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
        Session previous = session;
        if (previous != null) {
            // The replaced session's callback gets a CancelException before the new session
            // begins, so every callback is answered.
            previous.cancellation.cancel();
            report(previous, new CancelException());
        }
        // Stops any transport of the previous session before the new one is prepared.
        stopTransport();
        Session s = new Session(appName, transportKey, alwaysOn, policy, extras, transportsToTry(transportKey, extras), callback);
        session = s;
        lastStart = s;
        reconnectAttempt = 0;
        waitingForNetwork = false;
        stateHolder.setConnectionAttemptId(s.attemptId);
        LOGGER.debug("Start %s with %s", appName, s.transports);
        setState(VpnState.CONNECTING_PERMISSIONS);
        // The permission request comes first, then the captive-portal check on the background
        // executor. The continuation runs on events whatever the outcome, and onPrepared handles
        // failure, cancellation and a stale session.
        permissions.start(s.cancellation.getToken())
                .onSuccessTask(t -> {
                    setState(VpnState.CONNECTING_CREDENTIALS);
                    return credentials.checkCaptivePortal(extras, s.cancellation.getToken());
                }, Task.BACKGROUND_EXECUTOR, s.cancellation.getToken())
                .continueWith(task -> {
                    onPrepared(s, task);
                    return null;
                }, events);
    }

    /**
     * The transport asked for, then the session's fallbacks that follow it (all of them when it is
     * not one of them).
     */
    @NonNull
    private List<String> transportsToTry(@NonNull String transportKey, @NonNull Bundle extras) {
        List<String> transports = new ArrayList<>();
        transports.add(transportKey);
        List<String> fallbacks = parametersReader.startConfigFromResponse(extras).getSessionConfig().getTransportFallback();
        // For example, asking for "b" with fallbacks [a, b, c, d] gives [b, c, d]. Asking for "x",
        // which is not among them, makes indexOf -1, so the sublist starts at 0 and gives [x, a,
        // b, c, d]. Duplicates are skipped.
        for (String fallback : fallbacks.subList(fallbacks.indexOf(transportKey) + 1, fallbacks.size())) {
            if (!transports.contains(fallback)) {
                transports.add(fallback);
            }
        }
        return transports;
    }

    private synchronized void onPrepared(@NonNull Session s, @NonNull Task<Void> task) {
        // A result for a session already replaced or stopped is dropped.
        if (s != session) {
            return;
        }
        if (task.isFaulted() || task.isCancelled()) {
            // A failure at this stage ends the session without trying fallbacks, since no
            // transport has been tried yet.
            fail(s, task.isFaulted() ? VpnException.cast(task.getError()) : new CancelException());
            return;
        }
        loadCredentials(s);
    }

    private void loadCredentials(@NonNull Session s) {
        // Every attempt loads fresh credentials for the transport at index, whether it is the
        // first try, a fallback or a reconnect.
        String name = s.transports.get(s.index);
        setState(VpnState.CONNECTING_CREDENTIALS);
        // The extras are copied, so adding the transport name for the credentials source leaves
        // the session's extras unchanged.
        Bundle extras = new Bundle(s.extras);
        extras.putString(CredsSourcePicker.EXTRA_TRANSPORT, name);
        String virtualLocation = extras.getString(CarrierVpn.EXTRA_VIRTUAL_LOCATION, "");
        // When no reason is given, an always-on start reports "a_always_on" and any other start an
        // empty reason.
        String reason = extras.getString(CarrierVpn.EXTRA_REASON, s.alwaysOn ? "a_always_on" : "");
        credentials.loadCredentials(context, virtualLocation, reason, s.attemptId, s.policy, extras, false,
                        s.cancellation.getToken())
                .continueWith(task -> {
                    onCredentials(s, name, task);
                    return null;
                }, events);
    }

    private synchronized void onCredentials(@NonNull Session s, @NonNull String name, @NonNull Task<VpnServiceCredentials> task) {
        if (s != session) {
            return;
        }
        // Cancellation ends the session, while a credentials error moves on to the next transport.
        if (task.isCancelled()) {
            fail(s, new CancelException());
        } else if (task.isFaulted()) {
            transportFailed(s, name, VpnException.cast(task.getError()), null);
        } else {
            connect(s, name, task.getResult());
        }
    }

    private void connect(@NonNull Session s, @NonNull String name, @NonNull VpnServiceCredentials serviceCredentials) {
        setState(VpnState.CONNECTING_VPN);
        // Recorded before the transport is created, so getLastStartCredentials returns it even if
        // this transport then fails.
        lastStartCredentials = serviceCredentials;
        VpnTransport created;
        try {
            created = createTransport(name);
        } catch (Throwable t) {
            transportFailed(s, name, VpnException.cast(t), serviceCredentials);
            return;
        }
        // Set before the callbacks are added, so onConnected and onDisconnected can compare
        // against this instance.
        transport = created;
        // The callbacks are built with the events executor and carry the session, transport and
        // name they were made for.
        created.addTransportCallback(new VpnTransportThreadWrapCallback(new VpnTransportCallback() {
            @Override
            public void onVpnTransportConnected() {
                onConnected(s, created, name, serviceCredentials);
            }

            @Override
            public void onVpnTransportDisconnected(@NonNull VpnTransportException ex) {
                onDisconnected(s, created, name, serviceCredentials, ex);
            }

            @Override
            public void onTrafficUpdate(long rx, long tx) {
                notifier.onTrafficUpdate(tx, rx);
            }

            @Override
            public void onVpnCall(@NonNull Parcelable bundle) {
                notifier.onVpnCall(bundle);
            }
        }, events));
        if (s2cEnabled) {
            attachS2Channel(created);
        }
        try {
            created.startVpn(serviceCredentials, tunFactory);
        } catch (VpnPermissionNotGrantedExeption e) {
            stopTransport();
            fail(s, e);
        } catch (Throwable t) {
            transportFailed(s, name, VpnException.cast(t), serviceCredentials);
        }
    }

    /**
     * A transport named in the manifest metadata "unified.sdk.config.vpn.<name>", or for no name
     * the one of the VPN config.
     */
    @NonNull
    private VpnTransport createTransport(@NonNull String name) throws WrongStateException {
        TransportFactory factory = null;
        // When fromJson returns null, a non-empty name fails and an empty name falls back to the
        // factory set by the VPN config.
        VpnServiceConfig transportConfig = new Gson().fromJson(
                resourceReader.readMetadataConfig(String.format(TRANSPORT_CONFIG_KEY, name)), VpnServiceConfig.class);
        if (transportConfig != null) {
            factory = ClassInflator.getInstance().inflateClass(transportConfig.getTransportStringClz());
        } else if (name.isEmpty()) {
            factory = defaultTransportFactory;
        }
        if (factory == null) {
            // Thrown into connect, which treats it like any other transport failure and moves on
            // to the next transport.
            throw new WrongStateException("No transport " + name);
        }
        return factory.create(context, protector, vpnRouter, vpnRouter, networkTypeSource);
    }

    private synchronized void onConnected(@NonNull Session s, @NonNull VpnTransport connected, @NonNull String name,
                                          @NonNull VpnServiceCredentials serviceCredentials) {
        // Both checks are needed, so that a callback from an earlier transport of the same
        // session, or from a replaced session, cannot mark this session connected.
        if (s != session || connected != transport) {
            return;
        }
        startVpnTimestamp = System.currentTimeMillis();
        // Resetting here makes the reconnect handlers count drops since the last connect.
        reconnectAttempt = 0;
        reconnectionPrefs.updateConnect(startVpnTimestamp, versionCode);
        reconnectionPrefs.setScheduled(false);
        setState(VpnState.CONNECTED);
        reportStart(s, name, serviceCredentials, null);
        // report clears the callback, so a later drop or failure of this session no longer reaches
        // it.
        report(s, null);
    }

    private synchronized void onDisconnected(@NonNull Session s, @NonNull VpnTransport disconnected, @NonNull String name,
                                             @NonNull VpnServiceCredentials serviceCredentials, @NonNull VpnTransportException ex) {
        if (s != session || disconnected != transport) {
            return;
        }
        // A disconnect before CONNECTED means the attempt failed, so fallbacks apply. After
        // CONNECTED it is a drop, handled by the reconnect rules.
        if (stateHolder.getState() != VpnState.CONNECTED) {
            transportFailed(s, name, ex, serviceCredentials);
        } else {
            dropped(s, name, ex);
        }
    }

    /**
     * The transport could not connect: the next transport of the session is tried, if there is one.
     */
    private void transportFailed(@NonNull Session s, @NonNull String name, @NonNull VpnException error,
                                 @Nullable VpnServiceCredentials serviceCredentials) {
        LOGGER.error(error, "Transport %s failed", name);
        // The failed transport is stopped and its failure reported before the next one is tried,
        // so each attempt gets its own start report.
        stopTransport();
        reportStart(s, name, serviceCredentials, error);
        // With transports [a, b] at index 0, index becomes 1 and b is tried. At index 1 nothing is
        // left, so the session fails with this error.
        if (s.index + 1 < s.transports.size()) {
            s.index++;
            loadCredentials(s);
        } else {
            fail(s, error);
        }
    }

    /**
     * A connected session dropped. Without a network the error counts as a network change.
     */
    private void dropped(@NonNull Session s, @NonNull String name, @NonNull VpnTransportException ex) {
        // getActiveNetwork returns null when there is no network. Wrapping the error then makes
        // the handlers see a network change and makes the reconnect wait for a network.
        VpnException error = connectivityManager.getActiveNetwork() == null ? new NetworkChangeVpnException(ex) : ex;
        reconnectAttempt++;
        // Ends the tracked connection with the error before any reconnect begins.
        reportEnd("a_error", error);
        stopTransport();
        // Handlers from the VPN config come before the transport's own. The first that accepts the
        // error and attempt number decides.
        List<ReconnectExceptionHandler> handlers = new ArrayList<>(reconnectSettings.inflateExceptionHandlers());
        handlers.addAll(reconnectReader.read(name));
        for (ReconnectExceptionHandler handler : handlers) {
            if (handler.canHandleException(error, reconnectAttempt)) {
                LOGGER.debug("Reconnect %d after %s", reconnectAttempt, error.toTrackerName());
                setState(VpnState.CONNECTING_VPN);
                reconnectionPrefs.setScheduled(true);
                if (error instanceof NetworkChangeVpnException) {
                    waitingForNetwork = true;
                } else {
                    // Other errors reconnect at once, with the same session and its current
                    // transport index.
                    reconnect(s);
                }
                return;
            }
        }
        // No handler accepted the error, so the session ends and clients are told of it.
        fail(s, error);
    }

    private synchronized void onNetworkAvailable() {
        Session s = session;
        // Without a pending wait or a current session, a new network changes nothing.
        if (waitingForNetwork && s != null) {
            reconnect(s);
        }
    }

    private void reconnect(@NonNull Session s) {
        waitingForNetwork = false;
        try {
            // A failure to set up the VPN service again ends the session.
            reconnectService.establishVpnService();
        } catch (VpnException e) {
            fail(s, e);
            return;
        }
        loadCredentials(s);
    }

    /**
     * The session ends with the error.
     */
    private void fail(@NonNull Session s, @NonNull VpnException error) {
        stopTransport();
        // session is cleared only while it is still this one, so failing a replaced session cannot
        // clear its successor.
        if (s == session) {
            session = null;
        }
        waitingForNetwork = false;
        reconnectionPrefs.setScheduled(false);
        startVpnTimestamp = 0;
        setState(VpnState.IDLE);
        // Clients get the error through the notifier, and through the session's callback if that
        // is still waiting.
        notifier.notifyVpnError(error);
        report(s, error);
    }

    private void report(@NonNull Session s, @Nullable VpnException error) {
        CompletableCallback callback = s.callback;
        // Cleared before the call, so each callback is answered at most once, whether by success,
        // failure, replacement or stop.
        s.callback = null;
        if (callback != null) {
            if (error == null) {
                callback.complete();
            } else {
                callback.error(error);
            }
        }
    }

    private void reportStart(@NonNull Session s, @NonNull String name, @Nullable VpnServiceCredentials serviceCredentials,
                             @Nullable VpnException error) {
        // The reporter takes the outcome as a task: the credentials as its result on success, or
        // the error on failure.
        Task<VpnServiceCredentials> relay = error == null ? Task.forResult(serviceCredentials) : Task.forError(error);
        reporter.reportConnectionStart(s.extras, name, relay, serviceCredentials)
                .continueWith(task -> {
                    synchronized (UnifiedVpn.this) {
                        // Only a successful start of the current session keeps its event for
                        // reportEnd; a late result for a stale session is dropped.
                        if (error == null && s == session) {
                            startEvent = task.getResult();
                        }
                    }
                    return null;
                }, events);
    }

    private void reportEnd(@NonNull String reason, @Nullable VpnException error) {
        EventConnectionStart event = startEvent;
        startEvent = null;
        if (event != null) {
            reporter.reportConnectionEnd(true, event, reason, error);
        }
    }

    private void stopTransport() {
        VpnTransport running = transport;
        // Cleared first, so callbacks from the stopped transport fail the transport check.
        transport = null;
        if (running != null) {
            running.stopVpn();
            if (s2cController != null) {
                // The server-message controller belongs to the stopped transport, so it is told of
                // the stop and then dropped.
                s2cController.onVpnTransportDisconnected(new VpnTransportException(0, "Transport stopped"));
                s2cController = null;
            }
        }
    }

    public synchronized void stopVpn(@NonNull String reason, @NonNull CompletableCallback callback, @NonNull VpnException exception) {
        LOGGER.debug("Stop with reason %s", reason);
        Session s = session;
        session = null;
        if (s != null) {
            s.cancellation.cancel();
            // Only a start still waiting for its result has its permission request stopped and
            // gets the stop's exception.
            if (s.callback != null) {
                permissions.stop();
                report(s, exception);
            }
        }
        // Ends a tracked connection with the stop reason and no error.
        reportEnd(reason, null);
        reporter.stopVpn();
        stopTransport();
        waitingForNetwork = false;
        reconnectionPrefs.setScheduled(false);
        startVpnTimestamp = 0;
        setState(VpnState.IDLE);
        // The stop's own callback always completes, even when nothing was running.
        callback.complete();
    }

    public void onRevoke() {
        // A waiting start gets one exception through stopVpn, and clients get a second instance
        // through the notifier.
        stopVpn("a_revoked", CompletableCallback.EMPTY, new VpnPermissionRevokedException());
        notifier.notifyVpnError(new VpnPermissionRevokedException());
    }

    /**
     * The system starts an always-on VPN; it repeats the last start, if there was one.
     */
    public synchronized void startAlwaysOn() {
        Session start = lastStart;
        if (start != null) {
            // The repeat runs with alwaysOn true, so its default reason is "a_always_on", and with
            // an empty callback because no client is waiting.
            start(start.appName, start.transportKey, true, start.policy, start.extras, CompletableCallback.EMPTY);
        }
    }

    @Override
    public synchronized void onVpnTransportChanged(@NonNull TransportFactory transportFactory,
                                                   @NonNull NetworkProbeFactory networkProbeFactory) {
        this.defaultTransportFactory = transportFactory;
        // Applies to transports created from now on; a running transport is kept.
        this.networkProbeFactory = networkProbeFactory;
        reporter.onTransportChanged(networkProbeFactory.createNetworkFullProbe(context, vpnRouter, networkTypeSource),
                networkTypeSource, this::getConnectionStatus);
    }

    @Override
    public synchronized void onReconnectionSettingChanged(@NonNull ReconnectSettings reconnectSettings) {
        // Read at the next drop; a drop already handled is not reconsidered.
        this.reconnectSettings = reconnectSettings;
    }

    @Override
    public void onCaptivePortalChanged(@NonNull CaptivePortalChecker captivePortalChecker) {
        credentials.setCaptivePortal(captivePortalChecker);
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
        return transport == null ? ConnectionStatus.empty() : transport.getConnectionStatus();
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
        // A new token that nothing else holds, so this request cannot be cancelled and is separate
        // from any session.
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

    /**
     * Server messages of the running transport, and of those that follow, reach the clients.
     */
    public synchronized void enableS2Channel() {
        s2cEnabled = true;
        // Attaches at once to a running transport that has no controller yet; connect attaches to
        // transports created later.
        if (transport != null && s2cController == null) {
            attachS2Channel(transport);
        }
    }

    private void attachS2Channel(@NonNull VpnTransport vpnTransport) {
        s2cController = new S2CController(vpnTransport);
        // Server messages go through a wrapper built with the events executor before they reach
        // the notifier.
        s2cController.addListener(new ServerMessageThreadWrapListener(notifier::onServerMessage, events));
        s2cController.init();
    }

    public synchronized void startPerformanceTest(@NonNull String build, @NonNull String type) {
        // Without a transport the request is ignored, whereas the operations below throw.
        if (transport != null) {
            transport.startPerformanceTest(build, type);
        }
    }

    public synchronized void abortPerformanceTest() {
        if (transport != null) {
            transport.abortPerformanceTest();
        }
    }

    public synchronized void callVoidOperation(int actionId, @NonNull Bundle bundle) {
        requireTransport().performVoidOperation(actionId, bundle);
    }

    public synchronized int getSessionScannedConnectionsCount() {
        return requireTransport().getSessionScannedConnectionsCount();
    }

    public synchronized int getScannedConnectionsCount(@NonNull String packageName) {
        return requireTransport().getScannedConnectionsCount(packageName);
    }

    public synchronized void resetScannedConnectionsCount() {
        requireTransport().resetScannedConnectionsCount();
    }

    @NonNull
    private VpnTransport requireTransport() {
        // Callers of the void operation and the scanned-connection methods get
        // IllegalStateException when no transport is running.
        if (transport == null) {
            throw new IllegalStateException("No transport running");
        }
        return transport;
    }
}
