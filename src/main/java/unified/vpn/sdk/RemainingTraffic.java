package unified.vpn.sdk;

import com.google.gson.annotations.SerializedName;

/**
 * Traffic used and allowed for the user, in bytes, as the backend reports it.
 */
public class RemainingTraffic {

    @SerializedName("traffic_used")
    private long trafficUsed;

    @SerializedName("traffic_limit")
    private long trafficLimit;
}
