/*
 * Holds the outcome of one connection test, put together through the nested Builder and turned
 * into an Android Bundle by toBundle for reporting. Each Builder setter stores one value and
 * returns the builder so calls can be chained, and build hands every value to the constructor.
 * Values never set stay null, 0 or false. Four private fields (serverCountry, clientCountry,
 * sessionId, transport) have no getters, so toBundle is their only way out. toBundle writes some
 * values under more than one key: clientIp under two keys, serverIp under three and lat under two.
 */
package unified.vpn.sdk;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

/**
 * Built version of {@link ConnectionTestEvent.Builder}
 */
class ConnectionTestEvent {

    @Nullable
    @VisibleForTesting
    public final String clientIp;
    @Nullable
    @VisibleForTesting
    public final String serverIp;
    /**
     * Has no fixed unit in this class; toBundle writes it unchanged as both "duration" and "time".
     */
    @VisibleForTesting
    public final long lat;
    @Nullable
    @VisibleForTesting
    public final String countryCode;
    /**
     * Read through getCredentials but never written into the bundle.
     */
    @Nullable
    @VisibleForTesting
    public final String credentials;
    /**
     * Like credentials, kept for getClientInfo but left out of toBundle.
     */
    @Nullable
    @VisibleForTesting
    public final ClientInfo clientInfo;
    @VisibleForTesting
    public final boolean optimal;
    @Nullable
    @VisibleForTesting
    public final String testName;

    /**
     * Set from the Builder's destCountry, so the two names refer to the same value.
     */
    @Nullable
    private String serverCountry;
    @Nullable
    private String clientCountry;
    @Nullable
    private String sessionId;
    @Nullable
    private String transport;

    /**
     * All parameters are positional and most are Strings, so swapping two of them still compiles;
     * build depends on this exact order.
     */
    public ConnectionTestEvent(@Nullable String sessionId, @Nullable String transport, @Nullable String clientIp, @Nullable String clientCountry, @Nullable String serverIp, @Nullable String serverCountry, long lat, @Nullable String countryCode, @Nullable String credentials, @Nullable ClientInfo clientInfo, boolean optimal, @Nullable String testName) {
        this.clientIp = clientIp;
        this.clientCountry = clientCountry;
        this.serverIp = serverIp;
        this.serverCountry = serverCountry;
        this.lat = lat;
        this.countryCode = countryCode;
        this.credentials = credentials;
        this.clientInfo = clientInfo;
        this.optimal = optimal;
        this.testName = testName;
        this.sessionId=sessionId;
        this.transport=transport;
    }

    @Nullable
    public ClientInfo getClientInfo() {
        return clientInfo;
    }

    @Nullable
    public String getClientIp() {
        return clientIp;
    }

    @Nullable
    public String getCountryCode() {
        return countryCode;
    }

    @Nullable
    public String getCredentials() {
        return credentials;
    }

    public long getLat() {
        return lat;
    }

    @Nullable
    public String getServerIp() {
        return serverIp;
    }

    @Nullable
    public String getTestName() {
        return testName;
    }

    public boolean isOptimal() {
        return optimal;
    }

    /**
     * Every key is written even when its value is null, so a reader finds the key with a null
     * value rather than no key at all.
     */
    @NonNull
    public Bundle toBundle() {
        final Bundle bundle = new Bundle();
        bundle.putString("server_country", serverCountry);
        bundle.putBoolean("optimal", optimal);
        bundle.putString("session_id", sessionId);
        bundle.putString("transport", transport);
        bundle.putString("country_code", countryCode);
        bundle.putString("client_country", clientCountry);
        bundle.putString("test_name", testName);
        bundle.putString("client_ip", clientIp);
        // The same client address goes under a second key, so readers of either key see identical
        // values.
        bundle.putString("user_ip", clientIp);

        bundle.putString("server_ip", serverIp);
        // serverIp is repeated under "vpn_ip" and "test_ip" as well as "server_ip".
        bundle.putString("vpn_ip", serverIp);
        bundle.putString("test_ip", serverIp);

        // lat is written twice, as "duration" and "time"; for example, lat 250 gives both keys
        // 250.
        bundle.putLong("duration", lat);
        bundle.putLong("time", lat);
        return bundle;
    }

    /**
     * Mutable collector for an event: each setter overwrites its value, and build may be called
     * more than once, each call creating a new event from the current values.
     */
    public static class Builder {
        @Nullable
        private String clientCountry;
        /**
         * Passed to the constructor in the serverCountry position, so it appears in the bundle as
         * "server_country".
         */
        @Nullable
        private String destCountry;
        @Nullable
        private String clientIp;
        @Nullable
        private String serverIp;
        @Nullable
        private String countryCode;
        @Nullable
        private String credentials;
        private long lat;
        @Nullable
        private ClientInfo clientInfo;
        private boolean optimal;
        @Nullable
        private String testName;

        @Nullable
        private String sessionId;

        @Nullable
        private String transport;

        @NonNull
        public ConnectionTestEvent build() {
            // The order here must match the constructor's parameter list; destCountry sits in the
            // sixth slot, which is serverCountry.
            return new ConnectionTestEvent(
                    sessionId,
                    transport,
                    clientIp,
                    clientCountry,
                    serverIp,
                    destCountry,
                    lat,
                    countryCode,
                    credentials,
                    clientInfo,
                    optimal,
                    testName
            );
        }

        @NonNull
        public Builder setClientCountry(@Nullable String clientCountry) {
            this.clientCountry = clientCountry;
            return this;
        }

        @NonNull
        public Builder setClientInfo(@Nullable ClientInfo clientInfo) {
            this.clientInfo = clientInfo;
            return this;
        }

        @NonNull
        public Builder setClientIp(@Nullable String clientIp) {
            this.clientIp = clientIp;
            return this;
        }

        @NonNull
        public Builder setCountryCode(@Nullable String countryCode) {
            this.countryCode = countryCode;
            return this;
        }

        @NonNull
        public Builder setCredentials(@Nullable String credentials) {
            this.credentials = credentials;
            return this;
        }

        @NonNull
        public Builder setDestCountry(@Nullable String destCountry) {
            this.destCountry = destCountry;
            return this;
        }

        @NonNull
        public Builder setLat(long lat) {
            this.lat = lat;
            return this;
        }

        @NonNull
        public Builder setOptimal(boolean optimal) {
            this.optimal = optimal;
            return this;
        }

        @NonNull
        public Builder setServerIp(@Nullable String serverIp) {
            this.serverIp = serverIp;
            return this;
        }

        @NonNull
        public Builder setSessionId(@Nullable String sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        @NonNull
        public Builder setTestName(@Nullable String testName) {
            this.testName = testName;
            return this;
        }

        @NonNull
        public Builder setTransport(@Nullable String transport) {
            this.transport = transport;
            return this;
        }
    }




}
