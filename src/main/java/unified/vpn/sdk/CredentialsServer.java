/*
 * A Gson-mapped server entry read from the JSON keys "address" and "country"; either field stays
 * null when its key is missing.
 */
package unified.vpn.sdk;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

/**
 * One VPN server of a credentials answer.
 */
public class CredentialsServer {

    @Nullable
    @SerializedName("address")
    private String address;

    @Nullable
    @SerializedName("country")
    private String country;

    @Nullable
    public String getAddress() {
        return address;
    }

    @Nullable
    public String getCountry() {
        return country;
    }
}
