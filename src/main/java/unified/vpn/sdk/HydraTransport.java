/*
 * startVpn builds the config, opens the tunnel and starts the engine, and the engine's state
 * callbacks then report connection or failure; stopVpn undoes the start. The tunnel, the listening
 * flag and the current attempt id are shared by these paths and are only touched under the
 * object's lock, including when the engine's callback closes the tunnel. Status, version, scan
 * counts and performance tests go through HydraApi.
 */
package unified.vpn.sdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;
import android.os.ParcelFileDescriptor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.anchorfree.hdr.AFHydra;
import com.anchorfree.hdr.HydraConnInfo;
import com.anchorfree.hdr.HydraHeaderListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The Hydra transport. It builds the engine's config from the template and the credentials (the
 * built-in patches, then the backend's config and the carrier's remote patches), opens the tunnel
 * and starts the engine, which reports back through HydraHeaderListener. A config the engine
 * refuses, or a connection it loses, ends in notifyDisconnected with the engine's error; changes of
 * the device's network are passed on to the engine.
 */
class HydraTransport extends VpnTransport implements HydraHeaderListener {

    @NonNull
    static final String TRANSPORT_ID = "hydra";

    /**
     * No engine config could be built from the credentials.
     */
    static final int ERROR_CONFIG = -1;

    /**
     * The tunnel's single host address (a /32) also serves as its DNS server, so DNS queries enter
     * the tunnel.
     */
    @NonNull
    private static final String TUN_ADDRESS = "10.254.0.1";
    @NonNull
    private static final String API_VERSION = "2";

    @NonNull
    private static final Logger LOGGER = Logger.create("HydraTransport");

    @NonNull
    private final Context context;
    @NonNull
    private final HydraApi hydraApi;
    @NonNull
    private final HydraConfigProvider configProvider;
    @NonNull
    private final SwitcherParametersReader parametersReader;
    @NonNull
    private final RemoteConfigAccess remoteConfigAccess;
    @NonNull
    private final ConnectivityManager connectivityManager;
    /**
     * Tells the engine whether the device still has a network when one comes or goes.
     */
    @NonNull
    private final ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(@NonNull Network network) {
            hydraApi.notifyNetworkChange(1);
        }

        @Override
        public void onLost(@NonNull Network network) {
            // Losing a network does not always mean having none: 1 is reported while another
            // network stays active, and 0 only when none is left.
            hydraApi.notifyNetworkChange(connectivityManager.getActiveNetwork() == null ? 0 : 1);
        }
    };

    @Nullable
    private ParcelFileDescriptor tun;
    /**
     * True only between registering and unregistering the network callback, so stopVpn unregisters
     * it once; ConnectivityManager throws when asked to unregister a callback it does not hold.
     */
    private boolean listening;
    /**
     * Holds an empty id with zero until the first startVpn sets it, so getConnectionStatus has an
     * id even before any start.
     */
    @NonNull
    private ConnectionAttemptId connectionAttemptId = new ConnectionAttemptId("", 0);

    public HydraTransport(@NonNull Context context,
                          @NonNull HydraApi hydraApi,
                          @NonNull HydraConfigProvider configProvider,
                          @NonNull SwitcherParametersReader parametersReader,
                          @NonNull RemoteConfigAccess remoteConfigAccess) {
        this.context = context;
        this.hydraApi = hydraApi;
        this.configProvider = configProvider;
        this.parametersReader = parametersReader;
        this.remoteConfigAccess = remoteConfigAccess;
        this.connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @NonNull
    @Override
    public String getTransportName() {
        return TRANSPORT_ID;
    }

    @Override
    public synchronized void startVpn(@NonNull VpnServiceCredentials vpnServiceCredentials,
                                      @NonNull VpnTunFactory vpnTunFactory) throws VpnPermissionNotGrantedExeption {
        // Set first, so the status of a failed start still carries this attempt's id.
        connectionAttemptId = vpnServiceCredentials.connectionAttemptId;
        String config;
        try {
            config = buildConfig(vpnServiceCredentials);
        } catch (Exception e) {
            // Any failure while building the config, including missing credentials or a missing
            // template, is reported as ERROR_CONFIG and returns before a tunnel is opened or the
            // engine is loaded.
            LOGGER.error(e, "Cannot build the config");
            notifyDisconnected(new VpnTransportException(ERROR_CONFIG, "Hydra config: " + e.getMessage()));
            return;
        }
        tun = vpnTunFactory.establish(vpnTunFactory.createVpnTunParams(vpnServiceCredentials)
                .addAddress(TUN_ADDRESS, 32)
                .addDnsServer(TUN_ADDRESS)
                .addRoute("0.0.0.0", 0));
        // A null tunnel is treated as missing VPN permission and is thrown to the caller rather
        // than reported through notifyDisconnected.
        if (tun == null) {
            throw new VpnPermissionNotGrantedExeption();
        }
        hydraApi.loadHydraLibrary(context);
        connectivityManager.registerNetworkCallback(new NetworkRequest.Builder().build(), networkCallback);
        listening = true;
        if (!hydraApi.startHydra(API_VERSION, false, false, false, "", config, this)) {
            // On refusal the engine's error code is read first; then stopVpn unregisters the
            // callback, stops the engine and closes the tunnel, and the code is reported.
            int error = hydraApi.getError();
            LOGGER.debug("Hydra refused the config: %d", error);
            stopVpn();
            notifyDisconnected(new VpnTransportException(error, "Hydra could not connect: " + error));
        }
    }

    @NonNull
    private String buildConfig(@NonNull VpnServiceCredentials vpnServiceCredentials) throws Exception {
        // The credentials and the start config both come from the credentials' custom parameters.
        // Null credentials end as an IOException, which startVpn reports as ERROR_CONFIG.
        PartnerApiCredentials credentials = parametersReader.credentialsFromResponse(vpnServiceCredentials.customParams);
        if (credentials == null) {
            throw new IOException("No credentials");
        }
        SwitcherStartConfig startConfig = parametersReader.startConfigFromResponse(vpnServiceCredentials.customParams);
        String remoteConfig = remoteConfigAccess.load(startConfig.getClientInfo().getCarrierId());
        // The two handlers apply the carrier's remote config and remote patches on top of the
        // template. Only the first resulting config is used, and an empty result counts as a
        // missing template.
        List<JsonPatchHelper> configs = configProvider.provide(credentials, remoteConfig, startConfig.getSessionConfig(),
                Arrays.asList(new HydraRemoteConfigHandler(), new HydraRemotePatchHandler(LOGGER)));
        if (configs.isEmpty()) {
            throw new IOException("No config template");
        }
        return configs.get(0).getConfig();
    }

    @Override
    public void onStateChanged(int state, int error) {
        // Called by the engine. States other than connected that carry error 0 are ignored.
        if (state == AFHydra.STATE_CONNECTED) {
            notifyConnected();
        } else if (error != 0) {
            // The tunnel is closed under the lock so this cannot race startVpn or stopVpn, which
            // change it under the same lock.
            synchronized (this) {
                closeTun();
            }
            notifyDisconnected(new VpnTransportException(error, "Hydra disconnected: " + error));
        }
    }

    @Override
    public synchronized void stopVpn() {
        if (listening) {
            connectivityManager.unregisterNetworkCallback(networkCallback);
            listening = false;
        }
        hydraApi.stopHydra();
        closeTun();
    }

    /**
     * A failed close is only logged. The field is still cleared, so a later call does not close
     * the tunnel again.
     */
    private void closeTun() {
        if (tun != null) {
            try {
                tun.close();
            } catch (IOException e) {
                LOGGER.error(e);
            }
            tun = null;
        }
    }

    @NonNull
    @Override
    public synchronized ConnectionStatus getConnectionStatus() {
        // Lists the IPs of the engine's successful and failed connections, and uses the attempt's
        // id both as the session id and as the attempt.
        return new ConnectionStatus(ips(hydraApi.getConnectionInfo(AFHydra.CONNECTIONS_SUCCESS)),
                ips(hydraApi.getConnectionInfo(AFHydra.CONNECTIONS_FAILED)),
                TRANSPORT_ID, connectionAttemptId.getId(), hydraApi.getVersion(), connectionAttemptId);
    }

    @NonNull
    private static List<IpsInfo> ips(@NonNull List<HydraConnInfo> connections) {
        List<IpsInfo> ips = new ArrayList<>();
        for (HydraConnInfo connection : connections) {
            ips.add(new IpsInfo(connection.getIp()));
        }
        return ips;
    }

    @NonNull
    @Override
    public String version() {
        return hydraApi.getVersion();
    }

    /**
     * The scan counts and the performance test go straight to the engine, with no state kept here.
     */
    @Override
    public int getScannedConnectionsCount(@NonNull String networkId) {
        return hydraApi.getScannedConnectionsCount(networkId);
    }

    @Override
    public void resetScannedConnectionsCount() {
        hydraApi.resetScannedConnectionsCount();
    }

    @Override
    public int getSessionScannedConnectionsCount() {
        return hydraApi.getSessionScannedConnectionsCount();
    }

    @Override
    public void startPerformanceTest(@NonNull String host, @NonNull String token) {
        hydraApi.startPerformanceTest(host, token);
    }

    @Override
    public void abortPerformanceTest() {
        hydraApi.abortPerformanceTest();
    }
}
