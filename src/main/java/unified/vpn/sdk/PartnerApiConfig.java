package unified.vpn.sdk;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

/**
 * The config the backend sends with the credentials: a Base64 JSON patch of the transport config.
 */
public class PartnerApiConfig {

    @Nullable
    @SerializedName("data")
    String data;
}
