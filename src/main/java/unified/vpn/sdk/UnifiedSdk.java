package unified.vpn.sdk;

import androidx.annotation.NonNull;

import java.util.HashMap;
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
