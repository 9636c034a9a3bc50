/*
 * Reports VPN telemetry that this class keeps for itself: connection errors and a node-ping
 * latency test run after each successful connect. The event bus drives it. A CONNECTED state
 * fetches the session and schedules a test two seconds later, which InternalTestFrequency limits
 * per destination and server. A VPN error fetches the session and builds a ConnectionErrorEvent.
 * Every report goes to UcrTracker under the "internal" key, whose callback forwards the data to an
 * optional delegate. That delegate is rebuilt from config at construction and on each
 * ConfigUpdatedEvent.
 */
package unified.vpn.sdk;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import bolts.Task;
import com.anchorfree.toolkit.clz.ClassSpec;
import com.google.gson.Gson;

import java.util.Iterator;
import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

class InternalReporting implements BusListener {

    /**
     * Passed as the tracker key to every ucrTracker.track call made here.
     */
    @NonNull
    public static final String TRACKER_KEY = "internal";

    @NonNull
    private static final Logger LOGGER = Logger.create("Telemetry");

    @NonNull
    private final UcrTracker ucrTracker;

    @NonNull
    private final ScheduledExecutorService executor;
    @NonNull
    private final Gson gson;
    @NonNull
    private final SessionProvider sessionProvider;
    private final TelemetryDelegateFactory delegateFactory;
    private final UnifiedSdkConfigSource configSource;
    @Nullable
    private volatile SdkTrackerDelegate internalDelegate;
    @NonNull
    private final LatencyCalculator latencyCalculator;
    /**
     * Holds the most recently scheduled test so that test() can skip scheduling while one is still
     * pending.
     */
    @Nullable
    private ScheduledFuture<?> testFuture;
    @NonNull
    private final InternalTestFrequency testFrequency;

    public InternalReporting(@NonNull UnifiedSdkConfigSource configSource,
                             @NonNull TelemetryDelegateFactory delegateFactory,
                             @NonNull LatencyCalculator latencyCalculator,
                             @NonNull UcrTracker ucrTracker,
                             @NonNull InternalTestFrequency testFrequency,
                             @NonNull Gson gson,
                             @NonNull EventBus bus,
                             @NonNull SessionProvider sessionProvider,
                             @NonNull ScheduledExecutorService executor) {
        this.configSource = configSource;
        this.delegateFactory = delegateFactory;
        this.latencyCalculator = latencyCalculator;
        this.ucrTracker = ucrTracker;
        this.testFrequency = testFrequency;
        this.gson = gson;
        this.sessionProvider = sessionProvider;
        this.executor = executor;
        // Registration comes before configure(), so bus events can arrive before the first
        // delegate exists. Those reports then reach UcrTracker but not the delegate.
        bus.register(this);
        configure();
    }

    private void configure() {
        // continueWith runs even if the config task fails. In that case getResult() is null, and
        // configureDelegate passes that null to the factory.
        configSource.internalTrackerDelegate().continueWith(this::configureDelegate, executor);
    }

    private void trackStartVpnOnDelegate(Bundle data) {
        trackOnDelegate("start_vpn", data);
    }

    private void trackNodePingOnDelegate(@NonNull ConnectionTestEvent event, @Nullable Bundle current) {
        // Sends the event's own bundle under "node_ping" rather than the bundle the tracker
        // callback supplies.
        trackOnDelegate("node_ping", event.toBundle());
    }

    private void reportError(@NonNull ConnectionErrorEvent error) {
        // The error is serialized to JSON inside the bundle, with the action tagged as
        // "start_vpn", so UcrTracker receives one flat bundle.
        Bundle bundle = new Bundle();
        bundle.putString("internal_extra_action", "start_vpn");
        bundle.putString("internal_extra_data", gson.toJson(error));
        ucrTracker.track("start_vpn", bundle, TRACKER_KEY, this::trackStartVpnOnDelegate);
    }

    private void reportTestComplete(@NonNull String config, @Nullable String serverIp, @NonNull ConnectionTestEvent event) {
        Bundle bundle = new Bundle();
        bundle.putString("internal_extra_action", "node_ping");
        bundle.putString("internal_extra_data", gson.toJson(event));
        // The delegate callback is a lambda so that it can capture the event object itself.
        ucrTracker.track("perf", bundle, TRACKER_KEY, data -> trackNodePingOnDelegate(event, data));
        // The completion time is recorded only after tracking, so needTest returns false for this
        // location and server pair for the next 24 hours.
        testFrequency.testCompleted(config, serverIp);
    }

    @Nullable
    private String getClientCountry(@Nullable PartnerApiCredentials credentials) {
        // Yields "" rather than null when there are no credentials.
        return credentials == null
                ? ""
                : credentials.getUserCountry();
    }

    @Nullable
    private String getClientIp(@Nullable PartnerApiCredentials credentials) {
        String country = credentials == null
                ? ""
                : credentials.getClientIp();
        // Falls back to ClientIpProvider.fallbackClientIp() both when credentials are absent and
        // when they hold an empty IP.
        return TextUtils.isEmpty(country)
                ? ClientIpProvider.fallbackClientIp()
                : country;
    }

    @Nullable
    private String getDestCountry(@Nullable PartnerApiCredentials credentials) {

        if (credentials != null) {
            // Only the first server's country is used. The result is "" when there are no
            // credentials or the list is empty.
            Iterator<CredentialsServer> iterator = credentials.getServers().iterator();
            if (iterator.hasNext()) {
                return iterator.next().getCountry();
            }
        }
        return "";
    }

    @NonNull
    private String getDestLocation(@NonNull String config, @NonNull String location) {
        // Prefers the configured country over the location. For example, config "us" with location
        // "de" gives "us", and config "" with location "de" gives "de".
        if (!TextUtils.isEmpty(config)) {
            return config;
        } else if (!TextUtils.isEmpty(location)) {
            return location;
        } else {
            return "";
        }
    }

    @NonNull
    private String getFirstServerIp(@NonNull ConnectionStatus status, @Nullable PartnerApiCredentials credentials) {
        // A successfully connected IP wins over the credentials list. The first entry of each list
        // is taken.
        Iterator<IpsInfo> iterator1 = status.getSuccessInfo().iterator();
        if (iterator1.hasNext()) {
            // if we have successfully connected ip, return it
            return iterator1.next().getIp();
        } else if (credentials != null) {
            // Get the first ip in list from credentials
            Iterator<CredentialsServer> iterator2 = credentials.getServers().iterator();
            if (iterator2.hasNext()) {
                return iterator2.next().getAddress();
            }
        }

        // if not return empty string to be send to metrics
        return "";
    }

    @Override
    public void onReceiveEvent(@NonNull Object event) {
        // Any other event type is ignored.
        if (event instanceof VpnStateEvent) {
            reportOnVpnStateChanged((VpnStateEvent) event);
        } else if (event instanceof VpnErrorEvent) {
            reportOnVpnError((VpnErrorEvent) event);
        } else if (event instanceof ConfigUpdatedEvent) {
            configure();
        }
    }

    private void reportOnVpnError(@NonNull VpnErrorEvent errorEvent) {
        // Nothing is reported if the session task yields no SessionInfo (see handleVpnError).
        sessionProvider.provide()
                .continueWith(task -> handleVpnError(
                        errorEvent,
                        task
                ));
    }

    private void reportOnVpnStateChanged(@NonNull VpnStateEvent stateEvent) {
        // Only the CONNECTED state starts a test. Every other state change is ignored.
        if (VpnState.CONNECTED == stateEvent.getVpnState()) {
            sessionProvider.provide().continueWith(task -> handleVpnState(task));
        }
    }

    public void reportConnectionError(@NonNull SessionInfo sessionInfo, @NonNull VpnException exception, @NonNull Executor executor) {
        // The whole event, including server IP lookup and serialization, is built on the caller's
        // executor. Bus-driven errors pass the scheduled executor here.
        Task.call(() -> buildConnectionError(sessionInfo, exception), executor);
    }


    public void test(@NonNull String transport,
                     @NonNull String sessionId,
                     @NonNull String config,
                     @NonNull String location,
                     @Nullable PartnerApiCredentials credentials,
                     @NonNull ConnectionStatus connectionStatus,
                     @NonNull ClientInfo clientInfo) {
        // While a test is still pending, further calls are dropped along with their arguments. A
        // new test is scheduled only once the previous future is done.
        if (testFuture == null || testFuture.isDone()) {
            // The test runs on the scheduled executor two seconds after the call, not on the
            // calling thread.
            testFuture = executor.schedule(() -> {
                String serverIp = getFirstServerIp(connectionStatus, credentials);
                String destLocation = getDestLocation(config, location);


                // Skips the ping if this destination and server pair was tested less than 24 hours
                // ago. An empty destination and an empty server IP are valid parts of the key.
                if (testFrequency.needTest(destLocation, serverIp)) {
                    String clientIp = getClientIp(credentials);
                    String clientCountry = getClientCountry(credentials);
                    String destCountry = getDestCountry(credentials);

                    // serverIp can be "" when neither connection status nor credentials provide an
                    // address.
                    long lat = latencyCalculator.calculate(serverIp);


                    ConnectionTestEvent connectionTestEvent = new ConnectionTestEvent.Builder()
                            .setTransport(transport)
                            .setSessionId(sessionId)
                            .setClientIp(clientIp)
                            .setClientCountry(clientCountry)
                            .setDestCountry(destCountry)
                            .setServerIp(serverIp)
                            .setLat(lat)
                            .setOptimal(destLocation.isEmpty())
                            .setTestName("node_ping")
                            .setClientInfo(clientInfo)
                            .setCountryCode(destLocation)
                            .setCredentials(gson.toJson(credentials))
                            .build();

                    reportTestComplete(destLocation, serverIp, connectionTestEvent);
                }

            }, 2, TimeUnit.SECONDS);
        }
    }

    private void trackOnDelegate(@NonNull String tag, @NonNull Bundle data) {
        SdkTrackerDelegate sdkTrackerDelegate;
        // The delegate is copied under the lock, and track() is then called outside it, so a slow
        // delegate does not hold the monitor that configureDelegate needs.
        synchronized (InternalReporting.this) {
            sdkTrackerDelegate = internalDelegate;
        }
        if (sdkTrackerDelegate != null) {
            LOGGER.debug("Has delegate. Insert");
            sdkTrackerDelegate.track(tag, data);
        } else {
            LOGGER.debug("No tracking delegate. Skip");
        }
    }


    /**
     * Supplies the current session asynchronously. Both bus handlers start from this task.
     */
    public interface SessionProvider {
        @NonNull
        Task<SessionInfo> provide();
    }


    private Object configureDelegate(Task<?> task) {
        synchronized (InternalReporting.this) {
            // The config result is cast to ClassSpec, so a result of any other type throws inside
            // the continuation. The same monitor guards the read in trackOnDelegate.
            internalDelegate = delegateFactory.createDelegate((ClassSpec) task.getResult());
            return null;
        }
    }

    private Object buildConnectionError(SessionInfo sessionInfo, VpnException exception) {
        String serverIp = getFirstServerIp(sessionInfo.getConnectionStatus(), sessionInfo.getCredentials());
        PartnerApiCredentials credentials = sessionInfo.getCredentials();
        // Fields not available here are fixed: error version 100, error code 0, and empty strings
        // for error data and the three network fields. The exception's tracker name serves as both
        // the error string and the exception.
        reportError(new ConnectionErrorEvent.Builder()
                .setClientInfo(sessionInfo.getClientInfo())
                .setErrorVersion(100)
                .setClientIP(credentials == null
                        ? ""
                        : credentials.getClientIp())
                .setCountryCode(sessionInfo.getSessionConfig().getCountry())
                .setServerIP(serverIp)
                .setErrorData("")
                .setNetworkIPType("")
                .setNetworkType("")
                .setNetworkName("")
                .setHydraVersion(sessionInfo.getConnectionStatus().getProtocolVersion())
                .setErrorString(exception.toTrackerName())
                .setErrorCode(0)
                .setException(exception.toTrackerName())
                .build());
        return null;
    }

    private Object handleVpnError(VpnErrorEvent errorEvent, Task<SessionInfo> task) {
        SessionInfo sessionInfo = task.getResult();
        // A failed or empty session task gives a null result, and then no error is reported.
        if (sessionInfo != null) {
            reportConnectionError(sessionInfo, errorEvent.getException(), executor);
        }
        return null;
    }

    private Object handleVpnState(Task<SessionInfo> task) {
        SessionInfo sessionInfo = task.getResult();
        // The test is started only when a session is available. All of its arguments come from
        // that one SessionInfo.
        if (sessionInfo != null) {
            test(sessionInfo.getConnectionStatus().getProtocol(),
                    sessionInfo.getConnectionStatus().getSessionId(),
                    sessionInfo.getSessionConfig().getCountry(),
                    sessionInfo.getSessionConfig().getLocation(),
                    sessionInfo.getCredentials(),
                    sessionInfo.getConnectionStatus(),
                    sessionInfo.getClientInfo());
        }
        return null;
    }
}
