/*
 * Gson-mapped pair of optional strings read from the "email" and "vpnhub" JSON fields, each null
 * when absent, with getters and a toString that prints both.
 */
package unified.vpn.sdk;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

public class Social {

    @SerializedName("email")
    @Nullable
    private String email;

    @SerializedName("vpnhub")
    @Nullable
    private String vpnhub;

    @Override
    public String toString() {
        return "Social{" +
                "email='" + email + '\'' +
                ", vpnhub='" + vpnhub + '\'' +
                '}';
    }

    @Nullable
    public String getEmail() {
        return email;
    }

    @Nullable
    public String getVpnHub() {
        return vpnhub;
    }
}
