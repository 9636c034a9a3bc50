/*
 * Builder collects the parts and build copies them into final fields. Each field the builder is
 * not given keeps its default, so a SessionInfo can be built from nothing and still hold non-null
 * state, status, start config and strings. Client info and credentials stay null unless set.
 */
package unified.vpn.sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A snapshot of the current session: state, connection status, start config, credentials and the
 * carrier they belong to.
 */
public class SessionInfo {

    @NonNull
    private final VpnState state;
    @NonNull
    private final ConnectionStatus connectionStatus;
    @NonNull
    private final SessionConfig sessionConfig;
    /**
     * A string form of the session config, empty by default.
     */
    @NonNull
    private final String config;
    @Nullable
    private final ClientInfo clientInfo;
    /**
     * The carrier is an empty string when unset, never null.
     */
    @NonNull
    private final String carrier;
    @NonNull
    private final String transport;
    @Nullable
    private final PartnerApiCredentials credentials;

    private SessionInfo(@NonNull Builder builder) {
        this.state = builder.state;
        this.connectionStatus = builder.connectionStatus;
        this.sessionConfig = builder.sessionConfig;
        this.config = builder.config;
        this.clientInfo = builder.clientInfo;
        this.carrier = builder.carrier;
        this.transport = builder.transport;
        this.credentials = builder.credentials;
    }

    @NonNull
    public ConnectionStatus getConnectionStatus() {
        return connectionStatus;
    }

    @NonNull
    public SessionConfig getSessionConfig() {
        return sessionConfig;
    }

    /**
     * Null when the builder was not given client info.
     */
    @Nullable
    public ClientInfo getClientInfo() {
        return clientInfo;
    }

    /**
     * Null when no credentials were set, for example before any start.
     */
    @Nullable
    public PartnerApiCredentials getCredentials() {
        return credentials;
    }

    /**
     * Unset values stay at IDLE, an empty status and an empty start config.
     */
    public static class Builder {
        @NonNull
        private VpnState state = VpnState.IDLE;
        @NonNull
        private ConnectionStatus connectionStatus = ConnectionStatus.empty();
        @NonNull
        private SessionConfig sessionConfig = SessionConfig.empty();
        @NonNull
        private String config = "";
        @Nullable
        private ClientInfo clientInfo;
        @NonNull
        private String carrier = "";
        @NonNull
        private String transport = "";
        @Nullable
        private PartnerApiCredentials credentials;

        @NonNull
        public Builder withState(@NonNull VpnState state) {
            this.state = state;
            return this;
        }

        @NonNull
        public Builder withStatus(@NonNull ConnectionStatus connectionStatus) {
            this.connectionStatus = connectionStatus;
            return this;
        }

        @NonNull
        public Builder withSessionConfig(@NonNull SessionConfig sessionConfig) {
            this.sessionConfig = sessionConfig;
            return this;
        }

        @NonNull
        public Builder withConfig(@NonNull String config) {
            this.config = config;
            return this;
        }

        /**
         * Accepts null, which leaves client info unset.
         */
        @NonNull
        public Builder withClientInfo(@Nullable ClientInfo clientInfo) {
            this.clientInfo = clientInfo;
            return this;
        }

        @NonNull
        public Builder withCarrier(@NonNull String carrier) {
            this.carrier = carrier;
            return this;
        }

        @NonNull
        public Builder withTransport(@NonNull String transport) {
            this.transport = transport;
            return this;
        }

        /**
         * Accepts null, which leaves credentials unset.
         */
        @NonNull
        public Builder withCredentials(@Nullable PartnerApiCredentials credentials) {
            this.credentials = credentials;
            return this;
        }

        @NonNull
        public SessionInfo build() {
            return new SessionInfo(this);
        }
    }
}
