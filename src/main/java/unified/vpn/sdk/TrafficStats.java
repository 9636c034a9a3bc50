/*
 * Immutable pair of session byte counts that crosses process boundaries as a Parcelable.
 */
package unified.vpn.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

/**
 * Bytes received and sent in the current session.
 */
public class TrafficStats implements Parcelable {

    public static final Creator<TrafficStats> CREATOR = new Creator<TrafficStats>() {
        @Override
        public TrafficStats createFromParcel(@NonNull Parcel in) {
            // Reads rx then tx, matching both writeToParcel's order and the constructor's (rx, tx)
            // order; a mismatch in either would swap the counts.
            return new TrafficStats(in.readLong(), in.readLong());
        }

        @Override
        public TrafficStats[] newArray(int size) {
            return new TrafficStats[size];
        }
    };

    private final long bytesRx;
    private final long bytesTx;

    public TrafficStats(long bytesRx, long bytesTx) {
        this.bytesRx = bytesRx;
        this.bytesTx = bytesTx;
    }

    public long getBytesRx() {
        return bytesRx;
    }

    public long getBytesTx() {
        return bytesTx;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeLong(bytesRx);
        dest.writeLong(bytesTx);
    }
}
