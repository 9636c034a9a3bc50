package unified.vpn.sdk;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;

/**
 * Writes and reads the start config and the backend credentials as JSON strings in a Bundle: the
 * start extras and, after loading, the credentials' custom params.
 */
class SwitcherParametersReader {

    @NonNull
    static final String KEY_START_CONFIG = "extra:start:config";
    @NonNull
    static final String KEY_CREDENTIALS = "extra:credentials";

    @NonNull
    private final Gson gson;

    public SwitcherParametersReader(@NonNull Gson gson) {
        this.gson = gson;
    }

    public void putStartConfig(@NonNull Bundle bundle, @NonNull SwitcherStartConfig startConfig) {
        bundle.putString(KEY_START_CONFIG, gson.toJson(startConfig));
    }

    public void putCredentials(@NonNull Bundle bundle, @NonNull PartnerApiCredentials credentials) {
        bundle.putString(KEY_CREDENTIALS, gson.toJson(credentials));
    }

    /**
     * Throws when the bundle holds no start config; every start puts one in.
     */
    @NonNull
    public SwitcherStartConfig startConfigFromResponse(@NonNull Bundle bundle) {
        String json = bundle.getString(KEY_START_CONFIG);
        if (json == null) {
            throw new IllegalArgumentException("No start config in " + bundle.keySet());
        }
        return gson.fromJson(json, SwitcherStartConfig.class);
    }

    @Nullable
    public PartnerApiCredentials credentialsFromResponse(@NonNull Bundle bundle) {
        String json = bundle.getString(KEY_CREDENTIALS);
        return json == null ? null : gson.fromJson(json, PartnerApiCredentials.class);
    }

    @NonNull
    public ClientInfo clientInfo(@NonNull Bundle bundle) {
        return startConfigFromResponse(bundle).getClientInfo();
    }
}
