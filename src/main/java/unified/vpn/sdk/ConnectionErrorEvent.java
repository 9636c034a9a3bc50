/*
 * An immutable report of one failed connection, filled field by field through Builder and copied
 * once by the private constructor. Gson writes each field under its SerializedName key, and the
 * ClientInfo becomes a nested object with ClientInfo's own keys.
 */
package unified.vpn.sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

/**
 * A failed connection as it is reported: where the client was, which server it tried, on what
 * network and with which error. It is sent as JSON.
 */
class ConnectionErrorEvent {

    /**
     * Serialized as a nested object keyed carrier_id and urls, per ClientInfo's annotations.
     */
    @Nullable
    @SerializedName("client_info")
    private final ClientInfo clientInfo;
    /**
     * An int, so an unset error version is written as 0 rather than left out; the same holds for
     * error_code.
     */
    @SerializedName("error_version")
    private final int errorVersion;
    /**
     * Unset String fields stay null; Gson in its default configuration leaves null fields out of
     * the JSON.
     */
    @Nullable
    @SerializedName("client_ip")
    private final String clientIP;
    @Nullable
    @SerializedName("country_code")
    private final String countryCode;
    @Nullable
    @SerializedName("server_ip")
    private final String serverIP;
    @Nullable
    @SerializedName("error_data")
    private final String errorData;
    @Nullable
    @SerializedName("network_ip_type")
    private final String networkIPType;
    @Nullable
    @SerializedName("network_type")
    private final String networkType;
    @Nullable
    @SerializedName("network_name")
    private final String networkName;
    @Nullable
    @SerializedName("hydra_version")
    private final String hydraVersion;
    /**
     * The error text, error code, error data and exception are each set on their own; nothing here
     * derives one from another.
     */
    @Nullable
    @SerializedName("error")
    private final String errorString;
    @SerializedName("error_code")
    private final int errorCode;
    @Nullable
    @SerializedName("exception")
    private final String exception;

    /**
     * Copies every builder field once, so later builder changes do not reach an event already
     * built, and one builder can produce several events that differ in a few fields.
     */
    private ConnectionErrorEvent(@NonNull Builder b) {
        clientInfo = b.clientInfo;
        errorVersion = b.errorVersion;
        clientIP = b.clientIP;
        countryCode = b.countryCode;
        serverIP = b.serverIP;
        errorData = b.errorData;
        networkIPType = b.networkIPType;
        networkType = b.networkType;
        networkName = b.networkName;
        hydraVersion = b.hydraVersion;
        errorString = b.errorString;
        errorCode = b.errorCode;
        exception = b.exception;
    }

    /**
     * Builder fields have only Java's defaults: null for the strings and ClientInfo, 0 for the
     * ints. Setters return the builder for chaining and may be called in any order or more than
     * once; the last value wins.
     */
    public static class Builder {
        private ClientInfo clientInfo;
        private int errorVersion;
        private String clientIP;
        private String countryCode;
        private String serverIP;
        private String errorData;
        private String networkIPType;
        private String networkType;
        private String networkName;
        private String hydraVersion;
        private String errorString;
        private int errorCode;
        private String exception;

        @NonNull
        public Builder setClientInfo(@Nullable ClientInfo clientInfo) {
            this.clientInfo = clientInfo;
            return this;
        }

        @NonNull
        public Builder setErrorVersion(int errorVersion) {
            this.errorVersion = errorVersion;
            return this;
        }

        @NonNull
        public Builder setClientIP(@Nullable String clientIP) {
            this.clientIP = clientIP;
            return this;
        }

        @NonNull
        public Builder setCountryCode(@Nullable String countryCode) {
            this.countryCode = countryCode;
            return this;
        }

        @NonNull
        public Builder setServerIP(@Nullable String serverIP) {
            this.serverIP = serverIP;
            return this;
        }

        @NonNull
        public Builder setErrorData(@Nullable String errorData) {
            this.errorData = errorData;
            return this;
        }

        @NonNull
        public Builder setNetworkIPType(@Nullable String networkIPType) {
            this.networkIPType = networkIPType;
            return this;
        }

        @NonNull
        public Builder setNetworkType(@Nullable String networkType) {
            this.networkType = networkType;
            return this;
        }

        @NonNull
        public Builder setNetworkName(@Nullable String networkName) {
            this.networkName = networkName;
            return this;
        }

        @NonNull
        public Builder setHydraVersion(@Nullable String hydraVersion) {
            this.hydraVersion = hydraVersion;
            return this;
        }

        @NonNull
        public Builder setErrorString(@Nullable String errorString) {
            this.errorString = errorString;
            return this;
        }

        @NonNull
        public Builder setErrorCode(int errorCode) {
            this.errorCode = errorCode;
            return this;
        }

        @NonNull
        public Builder setException(@Nullable String exception) {
            this.exception = exception;
            return this;
        }

        /**
         * Can be called repeatedly; each call captures the builder's values at that moment.
         */
        @NonNull
        public ConnectionErrorEvent build() {
            return new ConnectionErrorEvent(this);
        }
    }
}
