package unified.vpn.sdk;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One CNL entry as the remote "cnl" file lists it: a network type, its SSIDs and whether the VPN
 * connects on it.
 */
public class CnlConfig {

    @NonNull
    @SerializedName("type")
    private final String type;

    @NonNull
    @SerializedName("ssid")
    private final List<String> ssids;

    @SerializedName("enabled")
    private final boolean enabled;

    public CnlConfig(@NonNull String type, @NonNull List<String> ssids, boolean enabled) {
        this.type = type;
        this.ssids = ssids;
        this.enabled = enabled;
    }
}
