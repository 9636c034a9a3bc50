/*
 * Describes a proxy endpoint (IPv4 and IPv6 address, port, SNI and a header map) that Gson fills
 * from JSON and that is passed as a Parcelable. writeToParcel and the Parcel constructor must keep
 * the same field order (address4, address6, sni, headers, port), because Parcel reads values back
 * by position. CREATOR sends unparcelling through that constructor.
 */
package unified.vpn.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public class CredentialsProxy implements Parcelable {

    @Nullable
    @SerializedName("ip4")
    private String address4;

    @Nullable
    @SerializedName("ip6")
    private String address6;

    @Nullable
    @SerializedName("headers")
    private Map<String, String> headers;

    @Nullable
    @SerializedName("sni")
    private String sni;

    /**
     * Stays 0 when the JSON has no "port" key.
     */
    @SerializedName("port")
    private int port;

    /**
     * The fields are read in the same order writeToParcel writes them.
     */
    @SuppressWarnings("unchecked")
    public CredentialsProxy(@NonNull Parcel in) {
        this.address4 = in.readString();
        this.address6 = in.readString();
        this.sni = in.readString();
        // readHashMap returns an untyped map, and the unchecked-warning suppression on this
        // constructor covers that conversion.
        this.headers = in.readHashMap(String.class.getClassLoader());
        this.port = in.readInt();
    }

    @Nullable
    public String getAddress4() {
        return address4;
    }

    @Nullable
    public String getAddress6() {
        return address6;
    }

    /**
     * When headers is null, a fresh empty map is returned, so changes to it are not kept;
     * otherwise the stored map itself is returned.
     */
    @NonNull
    public Map<String, String> getHeaders() {
        if (headers != null) {
            return headers;
        }
        return new HashMap<>();
    }

    public int getPort() {
        return port;
    }

    @Nullable
    public String getSni() {
        return sni;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeString(address4);
        dest.writeString(address6);
        dest.writeString(sni);
        dest.writeMap(headers);
        dest.writeInt(port);
    }

    public static final Creator<CredentialsProxy> CREATOR = new Creator<CredentialsProxy>() {
        @Override
        public CredentialsProxy createFromParcel(@NonNull Parcel source) {
            return new CredentialsProxy(source);
        }

        @Override
        public CredentialsProxy[] newArray(int size) {
            return new CredentialsProxy[size];
        }
    };
}
