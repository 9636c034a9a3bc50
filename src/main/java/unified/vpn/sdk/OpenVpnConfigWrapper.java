/*
 * Holds one OpenVPN setup as a plain data object: the config text, the credentials, an optional
 * auth file and an API version, each mapped by Gson to a JSON key of the same name. It is built
 * once through the constructor and only read afterwards through its getters.
 */
package unified.vpn.sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

class OpenVpnConfigWrapper {

    @NonNull
    @SerializedName("config")
    String config;

    @NonNull
    @SerializedName("username")
    String username;

    @NonNull
    @SerializedName("password")
    String password;

    /**
     * May be null; the constructor accepts null here, unlike config, username and password.
     */
    @Nullable
    @SerializedName("authFile")
    String authFile;

    @Nullable
    @SerializedName("apiVersion")
    String apiVersion;

    public OpenVpnConfigWrapper(@NonNull String config,
                                @NonNull String username,
                                @NonNull String password,
                                @Nullable String authFile,
                                @NonNull String apiVersion) {
        this.config = config;
        this.username = username;
        this.password = password;
        this.authFile = authFile;
        this.apiVersion = apiVersion;
    }

    /**
     * Returns the value stored at construction or, when Gson fills the object from JSON, null if
     * the key is absent.
     */
    @Nullable
    public String getApiVersion() {
        return apiVersion;
    }

    @Nullable
    public String getAuthFile() {
        return authFile;
    }

    @NonNull
    public String getConfig() {
        return config;
    }

    @NonNull
    public String getPassword() {
        return password;
    }

    @NonNull
    public String getUsername() {
        return username;
    }
}
