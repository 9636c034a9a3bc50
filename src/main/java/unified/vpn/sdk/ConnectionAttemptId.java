/*
 * Pairs a random UUID string with its creation time in epoch milliseconds, and crosses process
 * boundaries as a Parcelable.
 */
package unified.vpn.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.UUID;

/**
 * Identifies one start of the VPN, so its credentials, reports and status can be matched.
 */
public class ConnectionAttemptId implements Parcelable {

    public static final Creator<ConnectionAttemptId> CREATOR = new Creator<ConnectionAttemptId>() {
        @Override
        public ConnectionAttemptId createFromParcel(@NonNull Parcel in) {
            // Reads the id and then the time, the same order writeToParcel writes them; changing
            // one order without the other breaks unparceling.
            return new ConnectionAttemptId(in.readString(), in.readLong());
        }

        @Override
        public ConnectionAttemptId[] newArray(int size) {
            return new ConnectionAttemptId[size];
        }
    };

    @NonNull
    private final String id;
    /**
     * Only writeToParcel reads the time here; there is no getter.
     */
    private final long time;

    public ConnectionAttemptId(@NonNull String id, long time) {
        this.id = id;
        this.time = time;
    }

    @NonNull
    public static ConnectionAttemptId generate() {
        // A new random UUID and the current wall-clock time, so two ids made in the same
        // millisecond still differ by their UUIDs.
        return new ConnectionAttemptId(UUID.randomUUID().toString(), System.currentTimeMillis());
    }

    @NonNull
    public String getId() {
        return id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeLong(time);
    }
}
