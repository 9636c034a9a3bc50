package unified.vpn.sdk;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Identifies the carrier an SDK instance works for and the backend URLs it may use. It is stored
 * as JSON, so the fields keep their serialized names.
 */
public class ClientInfo {

    @NonNull
    @SerializedName("carrier_id")
    private final String carrierId;

    @NonNull
    @SerializedName("urls")
    private final List<String> urls;

    private ClientInfo(@NonNull Builder builder) {
        this.carrierId = builder.carrierId;
        this.urls = Collections.unmodifiableList(new ArrayList<>(builder.urls));
    }

    @NonNull
    public static Builder newBuilder() {
        return new Builder();
    }

    @NonNull
    public String getCarrierId() {
        return carrierId;
    }

    /**
     * Backend URLs in the order they were added; the URL rotator picks among them.
     */
    @NonNull
    public List<String> getUrls() {
        return urls;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ClientInfo)) {
            return false;
        }
        ClientInfo that = (ClientInfo) o;
        return carrierId.equals(that.carrierId) && urls.equals(that.urls);
    }

    @Override
    public int hashCode() {
        return 31 * carrierId.hashCode() + urls.hashCode();
    }

    public static class Builder {
        @NonNull
        private String carrierId = "";
        @NonNull
        private final List<String> urls = new ArrayList<>();

        private Builder() {
        }

        @NonNull
        public Builder addUrl(@NonNull String url) {
            urls.add(url);
            return this;
        }

        @NonNull
        public Builder carrierId(@NonNull String carrierId) {
            this.carrierId = carrierId;
            return this;
        }

        @NonNull
        public ClientInfo build() {
            return new ClientInfo(this);
        }
    }
}
