/*
 * Builds and holds the SDK's shared wiring. The constructor gets services from DepsLocator,
 * creates the switchable credentials source, and registers composite listeners on the remote VPN
 * delegate for the three listener lists. By process, it also starts notifications and internal
 * reporting in the VPN process, or connection probing in the main process. It installs the log
 * delegate last. The static helpers reach the one instance held in SdkInitProvider.global and
 * mostly forward to configSource. Several of them post an EventBus event once a store task
 * finishes. getStatus assembles a SessionInfo by passing one builder through state, credentials
 * and connection status lookups.
 */
package unified.vpn.sdk;

import android.content.Context;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import androidx.annotation.NonNull;

import bolts.Task;
import com.anchorfree.toolkit.clz.ClassSpec;
import com.anchorfree.toolkit.utils.ObjectHelper;
import com.google.gson.Gson;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;

class UnifiedSdkGlobal {

    @NonNull
    private final Context context;
    @NonNull
    private static final Logger LOGGER = Logger.create("UnifiedSDK");
    @NonNull
    private final UnifiedLogDelegate logDelegate;
    private HydraLogDelegate hydraLogDelegate;
    /**
     * Copy-on-write lists let clients add or remove listeners while the composites iterate them,
     * with no locking here.
     */
    @NonNull
    final List<VpnStateListener> vpnStateListeners = new CopyOnWriteArrayList<>();
    @NonNull
    final List<VpnCallback> vpnCallbacks = new CopyOnWriteArrayList<>();
    @NonNull
    final List<TrafficListener> trafficCallbacks = new CopyOnWriteArrayList<>();
    /**
     * Starts on the UI thread executor; update(CallbackMode) swaps the executor behind this proxy,
     * which changes delivery for the composite listeners and the callback continuations below
     * without re-registering them.
     */
    @NonNull
    static final ProxyExecutor CALLBACK_EXECUTOR = new ProxyExecutor(Task.UI_THREAD_EXECUTOR);
    /**
     * A single thread runs every getStatus step, so the shared builder is changed by one thread at
     * a time.
     */
    @NonNull
    private static final Executor THREAD_EXECUTOR = Executors.newSingleThreadExecutor();
    @NonNull
    final RemoteVpnBolts remoteVpn;
    @NonNull
    final UnifiedSdkConfigSource configSource;
    @NonNull
    final SwitchableCredentialsSource credentialsSource;
    @NonNull
    final EventBus eventBus;
    private final Gson gson;

    /**
     * Walks every server in the parsed credentials and keeps the last non-null country, so servers
     * with countries us, null, de give de; with no credentials or no country set, the result is
     * the empty string.
     */
    @NonNull
    final String getTargetCountry(@NonNull SwitcherParametersReader paramsReader, @NonNull Bundle data) {
        PartnerApiCredentials credentialsResponse = paramsReader.credentialsFromResponse(data);

        String targetCountry = "";
        if (credentialsResponse != null) {
            for (CredentialsServer server : credentialsResponse.getServers()) {
                if (server.getCountry() != null) {
                    targetCountry = server.getCountry();
                }
            }
        }
        return targetCountry;
    }

    /**
     * configSource and eventBus are assigned before createRemoteFileListener is called, because
     * that method reads both fields.
     */
    public UnifiedSdkGlobal(@NonNull Context context) {
        this.context = context;
        final KeyValueStorage keyValueStorage = DepsLocator.instance().provide(KeyValueStorage.class);
        configSource = DepsLocator.instance().provide(UnifiedSdkConfigSource.class);
        remoteVpn = DepsLocator.instance().provide(RemoteVpnBolts.class);
        eventBus = DepsLocator.instance().provide(EventBus.class);
        gson = DepsLocator.instance().provide(Gson.class);
        SwitcherParametersReader parametersReader = DepsLocator.instance().provide(SwitcherParametersReader.class);
        SwitchableSourceFactory switchableSourceFactory = DepsLocator.instance().provide(SwitchableSourceFactory.class);
        CredsSourcePicker credsSourcePicker = DepsLocator.instance().provide(CredsSourcePicker.class);
        RemoteFileListener remoteFileListener = createRemoteFileListener(context, keyValueStorage, gson);
        credentialsSource = new SwitchableCredentialsSource(
                gson,
                keyValueStorage,
                configSource,
                parametersReader,
                switchableSourceFactory,
                credsSourcePicker,
                remoteFileListener
        );
        // Publishes the new source through a static setter so CredentialsContentProvider can reach
        // it.
        CredentialsContentProvider.setCredentialsSource(credentialsSource);

        // Each composite gets its listener list, the logger and CALLBACK_EXECUTOR, and the state
        // and traffic composites also get the event bus, so remote events reach whatever the lists
        // hold at the time.
        remoteVpn.delegate.addVpnListener(
                new CompositeVpnListener(
                        vpnStateListeners,
                        eventBus,
                        LOGGER, CALLBACK_EXECUTOR
                )
        );
        remoteVpn.delegate.addVpnCallback(
                new CompositeVpnCallListener(
                        vpnCallbacks,
                        LOGGER, CALLBACK_EXECUTOR
                )
        );
        remoteVpn.delegate.addTrafficListener(
                new CompositeTrafficListener(trafficCallbacks,
                        eventBus,
                        LOGGER, CALLBACK_EXECUTOR));

        RemoteDaemonService daemonService = DepsLocator.instance().provide(RemoteDaemonService.class);
        UcrTrackerFactory ucrTrackerFactory = DepsLocator.instance().provide(UcrTrackerFactory.class);
        TelemetryDelegateFactory telemetryDelegateFactory = new TelemetryDelegateFactory(context);
        Telemetry telemetry = new Telemetry(
                configSource,
                eventBus,
                ucrTrackerFactory.create(),
                telemetryDelegateFactory,
                Executors.newSingleThreadExecutor());
        // Telemetry becomes the global tracker delegate in every process, before the per-process
        // branches run.
        Tracker.INSTANCE.setTrackerDelegate(telemetry);

        // In the VPN process, internal reporting gets this::getStatus so it can read session info
        // on demand.
        if (ProcessUtils.isVpnProcess(context)) {
            createRemoteFileListener(context, keyValueStorage, gson);
            createCnlAndNotifications(context, daemonService);
            new InternalReporting(
                    configSource,
                    telemetryDelegateFactory,
                    new LatencyCalculator(),
                    ucrTrackerFactory.create("internal"),
                    new InternalTestFrequency(keyValueStorage),
                    gson,
                    eventBus,
                    this::getStatus,
                    Executors.newSingleThreadScheduledExecutor()
            );
        }

        // Probing components are built only in the main process, and all of them share one network
        // layer.
        if (ProcessUtils.isMainProcess(context)) {
            OkHttpNetworkLayer operator = new OkHttpNetworkLayer.Builder().build();
            // no idle connections are kept between probes
            ConnectionPool connectionPool = new ConnectionPool(0, 1, TimeUnit.NANOSECONDS);
            operator.setConnectionPool(connectionPool);
            IpInfoFetcher infoFetcher = new IpInfoFetcher(
                    operator
            );
            ProbeResultsUploader probeResultsUploader = new ProbeResultsUploader(
                    infoFetcher
            );
            NetworkTypeSourceFactory networkTypeSourceFactory = DepsLocator.instance().provide(NetworkTypeSourceFactory.class);
            ConnectionInfoProvider connectionInfoProvider = new ConnectionInfoProvider(this);

            // ProbeConfig takes seconds: TimeUnit.SECONDS.toSeconds(30) is 30 and
            // TimeUnit.MINUTES.toSeconds(2) is 120.
            ConnectionProbeFactory probeFactory = new ConnectionProbeFactory(
                    new ProbeConfig(TimeUnit.SECONDS.toSeconds(30),
                            TimeUnit.MINUTES.toSeconds(2)),
                    remoteVpn.delegate,
                    configSource,
                    new SdkConnectionTest(
                            new SdkConnectionProbe(operator),
                            new DefaultNetworkProbeFactory().createNetworkFullProbe(context,
                                    new VpnRouter() {
                                        // Both overloads answer false for every socket, so the
                                        // network probe gets a router that never bypasses.
                                        @Override
                                        public boolean bypassSocket(int fd) {
                                            return false;
                                        }

                                        @Override
                                        public boolean bypassSocket(@NonNull ParcelFileDescriptor socket) {
                                            return false;
                                        }
                                    },
                                    networkTypeSourceFactory.create(Executors.newSingleThreadScheduledExecutor())
                            ),
                            connectionInfoProvider
                    ),
                    connectionInfoProvider,
                    probeResultsUploader,
                    Executors.newSingleThreadScheduledExecutor()
            );

            // The new probe service is not kept in any field or variable here.
            new ConnectionProbeService(
                    probeFactory,
                    eventBus,
                    connectionInfoProvider,
                    infoFetcher
            );
        }
        // The log delegate is read from DepsData and set on Logger only after every component
        // above has been built.
        DepsData depsData = DepsLocator.instance().provide(DepsData.class);
        logDelegate = createLogDelegate(depsData, gson, keyValueStorage);
        Logger.setLogDelegate(logDelegate);
    }

    /**
     * A logger class named in DepsData is inflated first. Only when that yields null is a
     * HydraLogDelegate built and stored in hydraLogDelegate. Either choice is wrapped in
     * SafeExternalLogDelegate.
     */
    @NonNull
    private UnifiedLogDelegate createLogDelegate(
            @NonNull DepsData depsData,
            @NonNull Gson gson,
            @NonNull KeyValueStorage keyValueStorage) {
        UnifiedLogDelegate logDelegate = UnifiedSdkDeps.safeInflate(depsData.getLoggerClassSpec());
        if (logDelegate != null) {
            return new SafeExternalLogDelegate(logDelegate);
        } else {
            hydraLogDelegate = new HydraLogDelegate(gson, keyValueStorage);
            return new SafeExternalLogDelegate(hydraLogDelegate);
        }
    }

    /**
     * Each call builds a new listener with two new single-thread executors, one inside the handler
     * factory and one for the listener, and reads the configSource and eventBus fields, so those
     * must be set first.
     */
    @NonNull
    private RemoteFileListener createRemoteFileListener(@NonNull Context context, @NonNull KeyValueStorage keyValueStorage, @NonNull Gson gson) {
        RemoteConfigAccess remoteConfigAccess = DepsLocator.instance().provide(RemoteConfigAccess.class);
        RetryService retryCheckerFactory = DepsLocator.instance().provide(RetryService.class);
        return new RemoteFileListener(
                gson,
                remoteConfigAccess,
                keyValueStorage,
                configSource,
                new DefaultRemoteFileHandlerFactory(
                        keyValueStorage,
                        new FileDownloader(),
                        retryCheckerFactory,
                        eventBus,
                        Executors.newSingleThreadExecutor()
                ),
                Executors.newSingleThreadExecutor()
        );
    }

    /**
     * Synchronized on the class; returns the instance held in SdkInitProvider.global after passing
     * it through ObjectHelper.requireNonNull, so it depends on that field having been set.
     */
    @NonNull
    public static synchronized UnifiedSdkGlobal getInstance() {
        return ObjectHelper.requireNonNull(SdkInitProvider.global);
    }

    @NonNull
    public static Context getContext() {
        return ObjectHelper.requireNonNull(getInstance().context);
    }

    public static void setAnalyticsEnabled(boolean analyticsEnabled) {
        getInstance().configSource.setAnalyticsEnabled(analyticsEnabled);
    }

    public static void setReconnectionEnabled(boolean reconnectionEnabled) {
        getInstance().configSource.setReconnectionEnabled(reconnectionEnabled);
    }

    /**
     * The level goes to the installed wrapper, whichever delegate it wraps.
     */
    public static void setLoggingLevel(int level) {
        getInstance().logDelegate.setLogLevel(level);
    }

    /**
     * Does nothing when an inflated logger was chosen, since hydraLogDelegate stays null in that
     * case.
     */
    public static void setLogHandler(@NonNull ClassSpec<? extends HydraLogDelegate.LogHandler> logHandlerSpec) {
        HydraLogDelegate logDelegate = getInstance().hydraLogDelegate;
        if (logDelegate != null) {
            logDelegate.setLogHandler(logHandlerSpec);
        }
    }


    /**
     * The continuation ignores the task, so NotificationUpdateEvent is posted once storing
     * finishes, whatever its outcome.
     */
    public static void update(@NonNull SdkNotificationConfig config) {
        getInstance().configSource.storeNotification(config)
                .continueWith(task -> {
                    getInstance().eventBus.post(new NotificationUpdateEvent());
                    return null;
                });
    }

    /**
     * ConfigUpdatedEvent is posted once internalConfigure finishes, whatever its outcome, because
     * the continuation ignores the task.
     */
    public static void update(@NonNull ClassSpec<? extends SdkTrackerDelegate> config) {
        getInstance().configSource.internalConfigure(config)
                .continueWith(task -> {
                    getInstance().eventBus.post(new ConfigUpdatedEvent());
                    return null;
                });
    }

    /**
     * Swaps the executor inside the shared proxy, so later callbacks move to the thread chosen for
     * the mode.
     */
    public static void update(@NonNull UnifiedSdkConfig.CallbackMode mode) {
        CALLBACK_EXECUTOR.setExecutor(UnifiedSdkDeps.executor(mode));
    }

    /**
     * completableCallback.complete runs on CALLBACK_EXECUTOR after storing ends, even if storing
     * failed, since the task is not inspected.
     */
    public static void update(@NonNull List<TransportConfig> list, CompletableCallback completableCallback) {
        getInstance().configSource.storeTransports(list)
                .continueWith(task -> {
                    completableCallback.complete();
                    return null;
                }, CALLBACK_EXECUTOR);
    }

    /**
     * The steps run in order: state, then credentials, then connection status. Each step adds to
     * the same builder and hands it to the next. A null remote result leaves fields unset, or in
     * the credentials step sets empties, so a missing result does not stop the chain before build.
     */
    @NonNull
    public Task<SessionInfo> getStatus() {
        return Task
                .forResult(new SessionInfo.Builder())
                .continueWithTask(
                        task -> buildStateTask(ObjectHelper.requireNonNull(task.getResult()))
                ).continueWithTask(
                        task -> buildCredsStatus(ObjectHelper.requireNonNull(task.getResult()))
                ).continueWithTask(
                        task -> buildConnectionInfo(ObjectHelper.requireNonNull(task.getResult()))
                ).continueWith(
                        task -> ObjectHelper.requireNonNull(task.getResult()).build()
                );
    }

    /**
     * cb is adapted by CallbackContinuation and run on CALLBACK_EXECUTOR.
     */
    public void getStatus(@NonNull Callback<SessionInfo> cb) {
        getStatus().continueWith(CallbackContinuation.from(cb), CALLBACK_EXECUTOR);
    }

    /**
     * The status is set only when the remote task gives a non-null value; otherwise the builder
     * passes through unchanged.
     */
    private Task<SessionInfo.Builder> buildConnectionInfo(@NonNull SessionInfo.Builder result) {
        return remoteVpn.getConnectionStatus()
                .continueWith(
                        task -> {
                            ConnectionStatus connectionStatus = task.getResult();
                            if (connectionStatus != null) {
                                result.withStatus(connectionStatus);
                            }
                            return result;
                        },
                        THREAD_EXECUTOR
                );
    }

    /**
     * With credentials, the session config, transport, client info, carrier and partner
     * credentials come from customParams, and the config comes from the credentials object.
     * Without credentials, the session config is SessionConfig.empty(), config and transport are
     * empty strings, credentials are null, and client info and carrier stay unset.
     */
    private Task<SessionInfo.Builder> buildCredsStatus(@NonNull SessionInfo.Builder result) {
        return remoteVpn.getLastCredentials()
                .continueWith(
                        task -> {
                            SwitcherParametersReader paramsReader = new SwitcherParametersReader(gson);
                            VpnServiceCredentials credentials = task.getResult();
                            if (credentials != null) {
                                Bundle data = credentials.customParams;
                                SwitcherStartConfig switcherStartConfig = paramsReader.startConfigFromResponse(data);
                                PartnerApiCredentials credentialsResponse = paramsReader.credentialsFromResponse(data);
                                ClientInfo clientInfo = paramsReader.clientInfo(data);
                                result
                                        .withSessionConfig(switcherStartConfig.getSessionConfig())
                                        .withConfig(credentials.config)
                                        .withClientInfo(clientInfo)
                                        .withCarrier(clientInfo.getCarrierId())
                                        .withTransport(switcherStartConfig.getSessionConfig().getTransport())
                                        .withCredentials(credentialsResponse);
                            } else {
                                result
                                        .withSessionConfig(SessionConfig.empty())
                                        .withConfig("")
                                        .withTransport("")
                                        .withCredentials(null);
                            }
                            return result;
                        },
                        THREAD_EXECUTOR
                );
    }

    /**
     * The state is set only when the remote task returns a non-null VpnState.
     */
    private Task<SessionInfo.Builder> buildStateTask(@NonNull SessionInfo.Builder result) {
        return remoteVpn.getState()
                .continueWith(
                        task -> {
                            VpnState vpnState = task.getResult();
                            if (vpnState != null) {
                                result.withState(vpnState);
                            }
                            return result;
                        },
                        THREAD_EXECUTOR
                );
    }

    /**
     * Builds the notification service, then feeds it the current VPN state once as a
     * VpnStateEvent, so it starts from that state. A null state sends nothing.
     */
    private void createCnlAndNotifications(@NonNull Context context,
                                           @NonNull RemoteDaemonService remoteDaemonService) {
        NotificationDelegate notificationDelegate = DepsLocator.instance().provide(NotificationDelegate.class);
        DefaultNotificationDelegate defaultNotificationDelegate = DepsLocator.instance().provide(DefaultNotificationDelegate.class);
        UnifiedSDKNotificationService unifiedSDKNotificationService = new UnifiedSDKNotificationService(
                context,
                eventBus,
                configSource,
                notificationDelegate,
                defaultNotificationDelegate,
                remoteDaemonService,
                Executors.newSingleThreadScheduledExecutor());
        remoteVpn
                .getState()
                .continueWith(task -> {

                    VpnState vpnState = task.getResult();

                    if (vpnState != null) {
                        unifiedSDKNotificationService.onReceiveEvent(new VpnStateEvent(vpnState));
                    }
                    return null;
                });

    }

    /**
     * Acts through getInstance() rather than this, so it affects the instance held in
     * SdkInitProvider.global.
     */
    public void registered(@NonNull String clientId,
                           @NonNull ClientInfo clientInfo,
                           @NonNull UnifiedSdkConfig config) {
        getInstance().configSource.registerClient(clientId, clientInfo, config);
    }

    public void unregister(@NonNull String clientId) {
        getInstance().configSource.removeClient(clientId);
    }
}
