/*
 * Gson-mapped country entry with a server count; the constructor sets only the country, so servers
 * stays 0 unless deserialization fills it in.
 */
package unified.vpn.sdk;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public class Country  {

    @SerializedName("country")
    @NonNull
    private String country;

    @SerializedName("servers")
    private int servers;

    public Country(@NonNull String country) {
        this.country = country;
    }

    @NonNull
    public String getCountry() {
        return country;
    }

    public int getServers() {
        return servers;
    }

    @NonNull
    @Override
    public String toString() {
        return "Country{" +
                "country='" + country + '\'' +
                ", servers=" + servers +
                '}';
    }
}
