/*
 * Immutable set of three geo values, set once in the constructor and read through getters; the
 * SerializedName annotations make Gson use the debug_geoip_* keys instead of the field names.
 */
package unified.vpn.sdk;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

class CredentialsGeoDebug {
    @NonNull
    @SerializedName("debug_geoip_country")
    private final String country;
    @NonNull
    @SerializedName("debug_geoip_region")
    private final String region;
    @NonNull
    @SerializedName("debug_geoip_state")
    private final String state;

    public CredentialsGeoDebug(
            @NonNull String country,
            @NonNull String region,
            @NonNull String state
    ) {
        this.country = country;
        this.region = region;
        this.state = state;
    }

    @NonNull
    public String getCountry() {
        return country;
    }

    @NonNull
    public String getRegion() {
        return region;
    }

    @NonNull
    public String getState() {
        return state;
    }
}
