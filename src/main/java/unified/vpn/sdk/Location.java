package unified.vpn.sdk;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

/**
 * One virtual location of the backend's "locations" list.
 */
public class Location {

    @SerializedName("name")
    @NonNull
    private String name;
}
