package unified.vpn.sdk;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AvailableCountries {
    /**
     * Gson fills this from the "countries" key of the backend's answer.
     */
    @SerializedName("countries")
    @NonNull
    private List<Country> countries;

    @NonNull
    public List<Country> getCountries() {
        return countries;
    }
}
