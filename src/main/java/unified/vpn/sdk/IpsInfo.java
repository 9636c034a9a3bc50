/*
 * Holds one server address as a Parcelable. writeToParcel writes the address as a single string,
 * and CREATOR reads that same string back.
 */
package unified.vpn.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

/**
 * A server address a connection attempt used.
 */
public class IpsInfo implements Parcelable {

    public static final Creator<IpsInfo> CREATOR = new Creator<IpsInfo>() {
        @Override
        public IpsInfo createFromParcel(@NonNull Parcel in) {
            // Reads exactly the one string writeToParcel writes, so adding a field means changing
            // both sides in the same order.
            return new IpsInfo(in.readString());
        }

        @Override
        public IpsInfo[] newArray(int size) {
            return new IpsInfo[size];
        }
    };

    @NonNull
    private final String ip;

    public IpsInfo(@NonNull String ip) {
        this.ip = ip;
    }

    @NonNull
    public String getIp() {
        return ip;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeString(ip);
    }
}
