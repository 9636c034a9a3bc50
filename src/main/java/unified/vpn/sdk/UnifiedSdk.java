package unified.vpn.sdk;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The SDK of one carrier: its backend, VPN, CNL and remote config. The static methods keep one
 * instance per key, the default key being used by getInstance without a key. The one-letter
 * names are the same calls under the names the app was built against.
 */
public interface UnifiedSdk {

    @NonNull
    String DEFAULT_KEY = "default";

    void clear();

    @NonNull
    Backend getBackend();

    @NonNull
    String getCarrierId();

    @NonNull
    Cnl getCnl();

    void getInfo(@NonNull Callback<SdkInfo> callback);

    @NonNull
    RemoteConfig getRemoteConfig();

    @NonNull
    Vpn getVpn();

    /**
     * The default instance; without one, an instance for no carrier is made.
     */
    @NonNull
    static UnifiedSdk getInstance() {
        synchronized (Instances.INSTANCES) {
            UnifiedSdk sdk = Instances.INSTANCES.get(DEFAULT_KEY);
            return sdk != null ? sdk : getInstance(ClientInfo.newBuilder().build());
        }
    }

    @NonNull
    static UnifiedSdk getInstance(@NonNull ClientInfo clientInfo) {
        return getInstance(DEFAULT_KEY, clientInfo, UnifiedSdkConfig.newBuilder().build());
    }

    /**
     * The instance kept under the key; without one, an instance for no carrier is made.
     */
    @NonNull
    static UnifiedSdk getInstance(@NonNull String key) {
        synchronized (Instances.INSTANCES) {
            UnifiedSdk sdk = Instances.INSTANCES.get(key);
            return sdk != null ? sdk : getInstance(key, ClientInfo.newBuilder().build(), UnifiedSdkConfig.newBuilder().build());
        }
    }

    @NonNull
    static UnifiedSdk getInstance(@NonNull ClientInfo clientInfo, @NonNull UnifiedSdkConfig config) {
        return getInstance(DEFAULT_KEY, clientInfo, config);
    }

    /**
     * Returns the instance kept under the key while it is for the same client; another client
     * replaces it. The carrier is registered with the SDK until the instance is cleared.
     */
    @NonNull
    static UnifiedSdk getInstance(@NonNull String key, @NonNull ClientInfo clientInfo, @NonNull UnifiedSdkConfig config) {
        synchronized (Instances.INSTANCES) {
            UnifiedSdk sdk = Instances.INSTANCES.get(key);
            if (sdk != null && clientInfo.equals(Instances.CLIENTS.get(key))) {
                return sdk;
            }
            if (sdk != null) {
                clearInstance(key);
            }
            sdk = new UnifiedSdkConcrete(clientInfo, config);
            Instances.INSTANCES.put(key, sdk);
            Instances.CLIENTS.put(key, clientInfo);
            UnifiedSdkGlobal.getInstance().registered(key, clientInfo, config);
            return sdk;
        }
    }

    static void clearInstance(@NonNull String key) {
        synchronized (Instances.INSTANCES) {
            UnifiedSdk sdk = Instances.INSTANCES.remove(key);
            Instances.CLIENTS.remove(key);
            if (sdk != null) {
                sdk.clear();
                UnifiedSdkGlobal.getInstance().unregister(key);
            }
        }
    }

    static void clearInstances() {
        synchronized (Instances.INSTANCES) {
            for (String key : new java.util.ArrayList<>(Instances.INSTANCES.keySet())) {
                clearInstance(key);
            }
        }
    }

    /**
     * The VPN's state, delivered on the SDK's callback executor.
     */
    static void getVpnState(@NonNull Callback<VpnState> callback) {
        UnifiedSdkGlobal.getInstance().remoteVpn.getState()
                .continueWith(CallbackContinuation.from(callback), UnifiedSdkGlobal.CALLBACK_EXECUTOR);
    }

    /**
     * Sets the SDK up in a process its init provider did not run in; otherwise does nothing.
     */
    static void init(@NonNull Context context) {
        synchronized (SdkInitProvider.class) {
            if (SdkInitProvider.global == null) {
                UnifiedSdkDeps.configure(context);
                SdkInitProvider.global = new UnifiedSdkGlobal(context);
            }
        }
    }

    static void addVpnStateListener(@NonNull VpnStateListener listener) {
        UnifiedSdkGlobal.getInstance().vpnStateListeners.add(listener);
    }

    static void removeVpnStateListener(@NonNull VpnStateListener listener) {
        UnifiedSdkGlobal.getInstance().vpnStateListeners.remove(listener);
    }

    static void addVpnCallListener(@NonNull VpnCallback listener) {
        UnifiedSdkGlobal.getInstance().vpnCallbacks.add(listener);
    }

    static void removeVpnCallListener(@NonNull VpnCallback listener) {
        UnifiedSdkGlobal.getInstance().vpnCallbacks.remove(listener);
    }

    static void addTrafficListener(@NonNull TrafficListener listener) {
        UnifiedSdkGlobal.getInstance().trafficCallbacks.add(listener);
    }

    static void removeTrafficListener(@NonNull TrafficListener listener) {
        UnifiedSdkGlobal.getInstance().trafficCallbacks.remove(listener);
    }

    static void getStatus(@NonNull Callback<SessionInfo> callback) {
        UnifiedSdkGlobal.getInstance().getStatus(callback);
    }

    static void getTrafficStats(@NonNull Callback<TrafficStats> callback) {
        UnifiedSdkGlobal.getInstance().remoteVpn.getTrafficStats()
                .continueWith(CallbackContinuation.from(callback), UnifiedSdkGlobal.CALLBACK_EXECUTOR);
    }

    static void getConnectionStatus(@NonNull Callback<ConnectionStatus> callback) {
        UnifiedSdkGlobal.getInstance().remoteVpn.getConnectionStatus()
                .continueWith(CallbackContinuation.from(callback), UnifiedSdkGlobal.CALLBACK_EXECUTOR);
    }

    static void setLoggingLevel(int level) {
        UnifiedSdkGlobal.setLoggingLevel(level);
    }

    static void update(@NonNull SdkNotificationConfig config) {
        UnifiedSdkGlobal.update(config);
    }

    static void update(@NonNull List<TransportConfig> transports, @NonNull CompletableCallback callback) {
        UnifiedSdkGlobal.update(transports, callback);
    }

    static void e() {
        clearInstances();
    }

    @NonNull
    static UnifiedSdk g() {
        return getInstance();
    }

    @NonNull
    static UnifiedSdk j(@NonNull ClientInfo clientInfo) {
        return getInstance(clientInfo);
    }

    static void n(@NonNull Callback<VpnState> callback) {
        getVpnState(callback);
    }

    final class Instances {
        @NonNull
        static final Map<String, UnifiedSdk> INSTANCES = new HashMap<>();
        @NonNull
        static final Map<String, ClientInfo> CLIENTS = new HashMap<>();

        private Instances() {
        }
    }
}
