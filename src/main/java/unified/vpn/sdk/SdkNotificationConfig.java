package unified.vpn.sdk;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

/**
 * The app's settings for the VPN notification; unset values fall back to the SDK's defaults.
 */
public class SdkNotificationConfig {

    @SerializedName("disabled")
    private final boolean disabled;

    @Nullable
    @SerializedName("title")
    private final String title;

    @Nullable
    @SerializedName("channel_id")
    private final String channelId;

    public SdkNotificationConfig(boolean disabled, @Nullable String title, @Nullable String channelId) {
        this.disabled = disabled;
        this.title = title;
        this.channelId = channelId;
    }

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
