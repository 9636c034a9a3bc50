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
    private String type;

    @NonNull
    @SerializedName("ssid")
    private List<String> ssids;

    @SerializedName("enabled")
    private boolean enabled;
}
