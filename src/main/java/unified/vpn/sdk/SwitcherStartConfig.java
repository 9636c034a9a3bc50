package unified.vpn.sdk;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

/**
 * The carrier and the session config of one start, carried to the credentials source and back in
 * the start extras.
 */
public class SwitcherStartConfig {

    @NonNull
    @SerializedName("client_info")
    private final ClientInfo clientInfo;

    @NonNull
    @SerializedName("session_config")
    private final SessionConfig sessionConfig;

    public SwitcherStartConfig(@NonNull ClientInfo clientInfo, @NonNull SessionConfig sessionConfig) {
        this.clientInfo = clientInfo;
        this.sessionConfig = sessionConfig;
    }

    @NonNull
    public ClientInfo getClientInfo() {
        return clientInfo;
    }

    @NonNull
    public SessionConfig getSessionConfig() {
        return sessionConfig;
    }
}
