/*
 * Gson-mapped response whose "locations" JSON array fills the list that getLocations returns as it
 * is.
 */
package unified.vpn.sdk;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AvailableLocations {
    @SerializedName(value="locations")
    @NonNull
    private List<Location> locations;

    @NonNull
    public List<Location> getLocations() {
        return this.locations;
    }
}
