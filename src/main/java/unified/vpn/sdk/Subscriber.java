/*
 * Gson fills id and carrier_id from the backend JSON; toString prints them, as Subscriber{id=5,
 * carrierId='x'}.
 */
package unified.vpn.sdk;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

/**
 * The backend's record of the logged-in user.
 */
public class Subscriber {

    @SerializedName("id")
    private long id;

    @SerializedName("carrier_id")
    private String carrierId;

    @NonNull
    @Override
    public String toString() {
        return "Subscriber{id=" + id + ", carrierId='" + carrierId + "'}";
    }
}
