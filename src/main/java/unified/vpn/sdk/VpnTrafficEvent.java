/*
 * Immutable pair of rx and tx traffic counters that can cross process boundaries as a Parcelable.
 */
package unified.vpn.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public class VpnTrafficEvent implements Parcelable {

	public static final Parcelable.Creator<VpnTrafficEvent> CREATOR
			= new Parcelable.Creator<VpnTrafficEvent>() {

		@Override
        public VpnTrafficEvent createFromParcel(@NonNull Parcel in) {
			return new VpnTrafficEvent(in);
		}

		@Override
        public VpnTrafficEvent[] newArray(int size) {
			return new VpnTrafficEvent[size];
		}
	};
	private final long rx;
	private final long tx;

	public VpnTrafficEvent(long rx, long tx) {
		this.rx = rx;
		this.tx = tx;
	}

	/**
	 * Reads rx then tx, matching the write order in writeToParcel; changing only one of the two
	 * orders would swap the values.
	 */
	public VpnTrafficEvent(@NonNull Parcel source) {
		rx = source.readLong();
		tx = source.readLong();
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no special content flags are reported.
		return 0;
	}

	public long getRx() {
		return rx;
	}

	public long getTx() {
		return tx;
	}

	@Override
	public void writeToParcel(@NonNull Parcel dest, int flags) {
		dest.writeLong(rx);
		dest.writeLong(tx);
	}
}
