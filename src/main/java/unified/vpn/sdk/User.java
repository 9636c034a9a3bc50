/*
 * Gson-mapped user record holding an access token and an optional subscriber, read through
 * getters.
 */
package unified.vpn.sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

public class User {
    /**
     * Gson leaves this null when the JSON has no subscriber, so getSubscriber callers must check.
     */
    @SerializedName("subscriber")
    @Nullable
    private Subscriber subscriber;

    @Override
    public String toString() {
        // A null subscriber is printed as the text null instead of calling toString on it.
        return "User{" +
                "subscriber=" + (subscriber == null ? "null" : subscriber.toString()) +
                ", accessToken='" + accessToken + '\'' +
                '}';
    }

    @SerializedName("access_token")
    @NonNull
    private String accessToken;

    public User(@NonNull String accessToken) {
        this.accessToken = accessToken;
    }

    @NonNull
    public String getAccessToken() {
        return accessToken;
    }

    @Nullable
    public Subscriber getSubscriber() {
        return subscriber;
    }
}
