package unified.vpn.sdk;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

/**
 * The app's settings for the VPN notification; unset values fall back to the SDK's defaults.
 */
public class SdkNotificationConfig {

    @SerializedName("disabled")
    private boolean disabled;

    @Nullable
    @SerializedName("title")
    private String title;

    @Nullable
    @SerializedName("channel_id")
    private String channelId;

    public boolean isDisabled() {
        return disabled;
    }

    @Nullable
    public String getTitle() {
        return title;
    }

    @Nullable
    public String getChannelId() {
        return channelId;
    }
}
