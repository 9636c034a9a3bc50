/*
 * Tests the SDK against a local HttpServer that VpnBackendHandler answers on a free port. setUp
 * also points the SDK's ip url property at it, installs the three SDK content providers, and makes
 * binding to the two SDK services return instances built by Robolectric. Each test then logs in
 * anonymously through login, starts a session and waits with await, which steps the main looper so
 * posted callbacks run. tearDown stops any session and clears the SDK instances before it stops
 * the server.
 */
package unified.vpn.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.test.core.app.ApplicationProvider;

import com.anchorfree.toolkit.clz.ClassSpec;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import localserver.VpnBackendHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowVpnService;

/**
 * Error paths of the SDK under the app's jobs (app/events): a transport that cannot connect falls
 * back to the next (and its end reaches the tracker delegate configured while connected), a lost
 * network reconnects once it is back, a destroyed service lets go of what it followed; against the
 * VPN backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class VpnSdkChainTest {

    private HttpServer server;
    private String serverUrl;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, so the real port is read back from the server's
        // address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(VpnBackendHandler.CONTEXT, new VpnBackendHandler("photo_suit_local"));
        server.start();
        serverUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/vpn/";
        // Set before the providers are created in the next steps.
        System.setProperty("unified.vpn.sdk.ip_url", serverUrl + "ip");
        app = ApplicationProvider.getApplicationContext();
        // the host creates the SDK's providers and binds its services, as Android would
        Robolectric.setupContentProvider(UnifiedSdkInitProviderMain.class, UnifiedSdkInitProviderMain.authority(app));
        Robolectric.setupContentProvider(CredentialsContentProvider.class, CredentialsContentProvider.authority(app));
        Robolectric.setupContentProvider(VpnConfigProvider.class, VpnConfigProvider.authority(app));
        AFVpnService vpnService = Robolectric.setupService(AFVpnService.class);
        // Binding to an intent for AFVpnService now connects to the binder of the service created
        // just above.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, AFVpnService.class),
                new ComponentName(app, AFVpnService.class), vpnService.onBind(null));
        UnifiedDaemonsService daemonsService = Robolectric.setupService(UnifiedDaemonsService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, UnifiedDaemonsService.class),
                new ComponentName(app, UnifiedDaemonsService.class), daemonsService.onBind(new Intent()));
    }

    @After
    public void tearDown() throws InterruptedException {
        // a session left running would still be connected in the next test class
        awaitCompletion(cb -> UnifiedSdk.getInstance().getVpn().stop("m_ui", cb));
        // Stopping needs the SDK instance, so it runs before the instances are cleared; the server
        // goes last because stop may still reach it.
        UnifiedSdk.clearInstances();
        server.stop(0);
    }

    /**
     * Polls every 10 ms for up to 15 s of wall-clock time, stepping the main looper on each pass.
     * The deadline check comes first, so a slow condition fails with "timed out".
     */
    private static void await(@NonNull BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Hands the call a callback backed by a task, waits for the task to finish, and rethrows a
     * fault as an AssertionError carrying the original error as its cause.
     */
    private static <T> T await(@NonNull java.util.function.Consumer<Callback<T>> call) throws InterruptedException {
        BoltsExtensions.CallbackTask<T> callback = new BoltsExtensions.CallbackTask<>();
        call.accept(callback);
        await(() -> callback.getTask().isCompleted());
        if (callback.getTask().isFaulted()) {
            throw new AssertionError(callback.getTask().getError());
        }
        return callback.getTask().getResult();
    }

    /** Returns null on complete, the error otherwise. */
    private static VpnException awaitCompletion(@NonNull java.util.function.Consumer<CompletableCallback> call) throws InterruptedException {
        BoltsExtensions.CompletableCallbackTask callback = new BoltsExtensions.CompletableCallbackTask();
        call.accept(callback);
        await(() -> callback.getTask().isCompleted());
        // The cast expects the task's error to be a VpnException.
        return (VpnException) callback.getTask().getError();
    }

    private SessionConfig sessionConfig() {
        return sessionConfig("nl");
    }

    private SessionConfig sessionConfig(@NonNull String country) {
        // The session starts on hydra and falls back to openvpn_tcp, then openvpn_udp. The virtual
        // location and country are both the given code, and DNS for the two domain patterns is
        // bypassed.
        return new SessionConfig.Builder()
                .withReason("m_ui")
                .withTransportFallback(Arrays.asList("hydra", "openvpn_tcp", "openvpn_udp"))
                .withTransport("hydra")
                .withVirtualLocation(country)
                .withCountry(country)
                .addDnsRule(TrafficRule.Builder.bypass().fromDomains(Arrays.asList("*domain1.com", "*domain2.com")))
                .build();
    }

    private void login(@NonNull String... urls) throws InterruptedException {
        ClientInfo.Builder builder = ClientInfo.newBuilder().carrierId("photo_suit_local");
        for (String url : urls) {
            builder.addUrl(url);
        }
        UnifiedSdk.e();
        UnifiedSdk.j(builder.build());
        // Each test must begin logged out, so a session left from a previous test fails here.
        assertFalse(UnifiedSdk.g().getBackend().isLoggedIn());
        User user = await(cb -> UnifiedSdk.g().getBackend().login(AuthMethod.anonymous(), cb));
        assertFalse(user.getAccessToken().isEmpty());
        assertTrue(UnifiedSdk.g().getBackend().isLoggedIn());
    }

    /** The app's tracker delegate, made by the SDK from its class. */
    public static class TrackedEvents implements SdkTrackerDelegate {
        /**
         * Shared by every instance and never cleared, so it collects events across tests in the
         * same run; the list tolerates adds from other threads while the test reads it.
         */
        static final List<String> NAMES = new CopyOnWriteArrayList<>();
        /**
         * volatile, so the waiting thread sees the constructor's write.
         */
        static volatile boolean created;

        public TrackedEvents() {
            created = true;
        }

        @Override
        public void track(@NonNull String tag, @NonNull Bundle params) {
            NAMES.add(tag);
        }
    }

    @Test
    public void transportThatCannotConnectFallsBackToTheNext() throws Exception {
        // Under Robolectric, a null prepare result means VPN permission counts as already granted,
        // so start needs no consent screen.
        ShadowVpnService.setPrepareResult(null);
        login(serverUrl);
        // the backend has no hydra servers in de: the engine refuses, openvpn_tcp comes next
        assertEquals(null, awaitCompletion(cb -> UnifiedSdk.g().getVpn().start(sessionConfig("de"), cb)));
        assertEquals(VpnState.CONNECTED, await(UnifiedSdk::n));
        ConnectionStatus status = await(UnifiedSdk::getConnectionStatus);
        assertEquals("openvpn_tcp", status.getProtocol());
        // The connection's first success entry is the address the backend gives for openvpn_tcp in
        // de.
        assertEquals("127.0.0.3", status.getSuccessInfo().get(0).getIp());
        // The delegate is registered only after the connection is up. The later connection_end
        // therefore shows that a session running before the update still reports to it.
        UnifiedSdkGlobal.update(ClassSpec.createClassSpec(TrackedEvents.class));
        await(() -> TrackedEvents.created);
        assertEquals(null, awaitCompletion(cb -> UnifiedSdk.getInstance().getVpn().stop("m_ui", cb)));
        await(() -> TrackedEvents.NAMES.contains("connection_end"));
    }

    @Test
    public void lostNetworkReconnectsOnceItIsBack() throws Exception {
        ShadowVpnService.setPrepareResult(null);
        login(serverUrl);
        assertEquals(null, awaitCompletion(cb -> UnifiedSdk.g().getVpn().start(sessionConfig(), cb)));
        // Thread-safe lists, because the listener and the polling test can touch them at the same
        // time.
        List<VpnState> states = new CopyOnWriteArrayList<>();
        List<VpnException> errors = new CopyOnWriteArrayList<>();
        UnifiedSdk.addVpnStateListener(new VpnStateListener() {
            @Override
            public void vpnStateChanged(@NonNull VpnState state) {
                states.add(state);
            }

            @Override
            public void vpnError(@NonNull VpnException error) {
                errors.add(error);
            }
        });
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
        Network network = connectivity.getActiveNetwork();
        // Loss is simulated by clearing the active network and calling onLost on each registered
        // callback directly. The old info and network are kept so they can be restored.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            callback.onLost(network);
        }
        await(() -> states.contains(VpnState.CONNECTING_VPN));
        assertEquals(VpnState.CONNECTING_VPN, await(UnifiedSdk::n));

        shadowOf(connectivity).setActiveNetworkInfo(networkInfo);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            callback.onAvailable(network);
        }
        // states already holds CONNECTING_VPN at this point, so reading its last element cannot
        // fail on an empty list.
        await(() -> states.get(states.size() - 1) == VpnState.CONNECTED);
        // The whole drop and recovery must pass without any error reaching the listener.
        assertTrue(errors.isEmpty());
    }

    @Test
    public void aDestroyedServiceNoLongerFollowsTheNetworkOrTheConfig() {
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        Uri configUri = VpnConfigProvider.getContentProviderUri(app);
        // Counts start from what setUp's service already registered, so only the new service's
        // effect is measured.
        int callbacks = shadowOf(connectivity).getNetworkCallbacks().size();
        int observers = shadowOf(app.getContentResolver()).getContentObservers(configUri).size();
        ServiceController<AFVpnService> service = Robolectric.buildService(AFVpnService.class).create();
        // Creating the service adds exactly one network callback and one observer on the config
        // Uri.
        assertEquals(callbacks + 1, shadowOf(connectivity).getNetworkCallbacks().size());
        assertEquals(observers + 1, shadowOf(app.getContentResolver()).getContentObservers(configUri).size());
        service.destroy();
        // Destroying it brings both counts back to where they started.
        assertEquals(callbacks, shadowOf(connectivity).getNetworkCallbacks().size());
        assertEquals(observers, shadowOf(app.getContentResolver()).getContentObservers(configUri).size());
    }
}
