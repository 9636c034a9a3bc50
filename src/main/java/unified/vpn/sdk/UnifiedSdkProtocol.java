package unified.vpn.sdk;

import android.content.Context;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import java.util.List;

@Keep
public abstract class UnifiedSdkProtocol {

    /**
     * Returns an instance of the {@link UnifiedSdk} for a given name.
     *
     * @param name the name of the requested instance;
     * @return instance of the {@link UnifiedSdk};
     */
    @Keep
    @NonNull
    public static UnifiedSdk getInstance(@NonNull String name) {
        // Instances are cached per name; clearInstance and clearInstances drop them.
        return UnifiedSdk.getInstance(name);
    }

    /**
     * Returns the default instance of the {@link UnifiedSdk}.
     *
     * @return instance of the {@link UnifiedSdk};
     */
    @Keep
    @NonNull
    public static UnifiedSdk getInstance() {
        return UnifiedSdk.getInstance();
    }

    /**
     * Returns an instance of the {@link UnifiedSdk} for the given client info and config.
     *
     * @param clientInfo client info description;
     * @param config     sdk config describes metadata for sdk client;
     * @return @{@link UnifiedSdk} instance;
     */
    @Keep
    @NonNull
    public static UnifiedSdk getInstance(@NonNull ClientInfo clientInfo,
                                         @NonNull UnifiedSdkConfig config) {
        return UnifiedSdk.getInstance(clientInfo, config);
    }

    /**
     * Returns an instance of the {@link UnifiedSdk} for the given name, client info and config.
     *
     * @param name       the name of the requested instance;
     * @param clientInfo client info description;
     * @param config     sdk config describes metadata for sdk client;
     * @return @{@link UnifiedSdk} instance;
     */
    @Keep
    @NonNull
    public static UnifiedSdk getInstance(@NonNull String name,
                                         @NonNull ClientInfo clientInfo,
                                         @NonNull UnifiedSdkConfig config) {
        return UnifiedSdk.getInstance(name, clientInfo, config);
    }

    /**
     * Clear cached instance of {@link UnifiedSdk} for a given name
     * @param name the name of a library instance
     */
    @Keep
    public static void clearInstance(@NonNull String name) {
        // Only the instance cached under this name is dropped; other names keep theirs.
        UnifiedSdk.clearInstance(name);
    }

    /**
     * Clear cached instances of {@link UnifiedSdk}.
     */
    @Keep
    public static void clearInstances() {
        UnifiedSdk.clearInstances();
    }

    /**
     * Returns an instance of the {@link UnifiedSdk} for the given {@link ClientInfo}.
     *
     * @param clientInfo client info description;
     * @return @{@link UnifiedSdk} instance;
     */
    @Keep
    @SuppressWarnings("WeakerAccess")
    @NonNull
    public static UnifiedSdk getInstance(@NonNull ClientInfo clientInfo) {
        return UnifiedSdk.getInstance(clientInfo);
    }

    /**
     * Subscribe to vpn state changes.
     *
     * @param vpnStateListener listener to add;
     */
    @Keep
    public static void addVpnStateListener(@NonNull VpnStateListener vpnStateListener) {
        UnifiedSdk.addVpnStateListener(vpnStateListener);
    }

    /**
     * Remove vpn state listener.
     *
     * @param vpnStateListener listener to remove;
     */
    @Keep
    public static void removeVpnStateListener(@NonNull VpnStateListener vpnStateListener) {
        UnifiedSdk.removeVpnStateListener(vpnStateListener);
    }

    /**
     * Add target Vpn Call for monitoring - connection errors and etc.
     *
     * @param cb Vpn {@link VpnCallback};
     */
    @Keep
    public static void addVpnCallListener(@NonNull VpnCallback cb) {
        UnifiedSdk.addVpnCallListener(cb);
    }

    /**
     * Remove target Vpn Call for monitoring - connection errors and etc.
     *
     * @param cb Vpn {@link VpnCallback}
     */
    @Keep
    public static void removeVpnCallListener(@NonNull VpnCallback cb) {
        UnifiedSdk.removeVpnCallListener(cb);
    }

    /**
     * Subscribe to traffic changes.
     *
     * @param cb callback
     */
    @Keep
    public static void addTrafficListener(@NonNull TrafficListener cb) {
        UnifiedSdk.addTrafficListener(cb);
    }

    /**
     * Remove traffic state listener.
     *
     * @param cb callback
     */
    @Keep
    public static void removeTrafficListener(@NonNull TrafficListener cb) {
        UnifiedSdk.removeTrafficListener(cb);
    }

    /**
     * Send session status to target Callback
     *
     * @param cb {@link Callback} for status info
     */
    @Keep
    public static void getStatus(@NonNull Callback<SessionInfo> cb) {
        UnifiedSdk.getStatus(cb);
    }

    /**
     * Send traffic stats to target Callback
     *
     * @param cb {@link Callback} for traffic stats info
     */
    @Keep
    public static void getTrafficStats(@NonNull Callback<TrafficStats> cb) {
        UnifiedSdk.getTrafficStats(cb);
    }

    /**
     * Send Vpn state to Target Callback
     *
     * @param cb {@link Callback} for VPN state info
     */
    @Keep
    public static void getVpnState(@NonNull Callback<VpnState> cb) {
        UnifiedSdk.getVpnState(cb);
    }

    /**
     * Send Connection State to Target Callback
     *
     * @param cb {@link Callback} for connection state info
     */
    @Keep
    public static void getConnectionStatus(@NonNull Callback<ConnectionStatus> cb) {
        UnifiedSdk.getConnectionStatus(cb);
    }

    /**
     * Sets logging level
     *
     * @param levelLogger log level
     */
    @Keep
    public static void setLoggingLevel(int levelLogger) {
        UnifiedSdk.setLoggingLevel(levelLogger);
    }

    /**
     * Forwards the new notification configuration; no callback reports when it has been applied.
     */
    @Keep
    public static void update(@NonNull SdkNotificationConfig config) {
        UnifiedSdk.update(config);
    }

    /**
     * The callback reports completion of storing the transport list, not whether it succeeded.
     */
    @Keep
    public static void update(@NonNull List<TransportConfig> list, @NonNull CompletableCallback completableCallback) {
        UnifiedSdk.update(list, completableCallback);
    }

    /**
     * Initializes the SDK with the given context.
     *
     * @param appContext application context;
     */
    @Keep
    public static void init(@NonNull Context appContext) {
        // Pass the application context, as the parameter name states.
        UnifiedSdk.init(appContext);
    }
}
