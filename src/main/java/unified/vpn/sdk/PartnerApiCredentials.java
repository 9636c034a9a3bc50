package unified.vpn.sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The backend's credentials answer: the servers to connect to, the login for them and what the
 * backend sees of the client.
 */
public class PartnerApiCredentials {

    @Nullable
    @SerializedName("servers")
    private List<CredentialsServer> servers;

    @Nullable
    @SerializedName("username")
    private String username;

    @Nullable
    @SerializedName("password")
    private String password;

    @Nullable
    @SerializedName("proxy")
    private List<CredentialsProxy> proxy;

    @Nullable
    @SerializedName("config")
    private PartnerApiConfig config;

    @Nullable
    @SerializedName("client_ip")
    private String clientIp;

    @Nullable
    @SerializedName("user_country")
    private String userCountry;

    /**
     * A missing "servers" key reads as an empty list.
     */
    @NonNull
    public List<CredentialsServer> getServers() {
        return servers == null ? new ArrayList<>() : servers;
    }

    @Nullable
    public String getUsername() {
        return username;
    }

    @Nullable
    public String getPassword() {
        return password;
    }

    /**
     * The proxies to reach the servers through; none means a direct connection.
     */
    @NonNull
    public List<CredentialsProxy> getProxy() {
        return proxy == null ? new ArrayList<>() : proxy;
    }

    @Nullable
    public PartnerApiConfig getConfig() {
        return config;
    }

    @Nullable
    public String getClientIp() {
        return clientIp;
    }

    @Nullable
    public String getUserCountry() {
        return userCountry;
    }
}
