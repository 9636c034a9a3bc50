/*
 * Wraps a possibly null NetworkInfo so that snapshots compare by network type, subtype and state
 * rather than by object identity, with a hash code that agrees with that equality.
 */
package unified.vpn.sdk;

import android.net.NetworkInfo;

import androidx.annotation.Nullable;

/**
 * A network's info compared by type, subtype and state, so two infos of the same connection are
 * equal.
 */
class ConnectionInfoCompat {

    @Nullable
    protected final NetworkInfo networkInfo;

    public ConnectionInfoCompat(@Nullable NetworkInfo networkInfo) {
        this.networkInfo = networkInfo;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (!(obj instanceof ConnectionInfoCompat)) {
            return false;
        }
        NetworkInfo other = ((ConnectionInfoCompat) obj).networkInfo;
        // Two null infos are equal, and a null info never equals a non-null one.
        if (networkInfo == null || other == null) {
            return networkInfo == other;
        }
        return networkInfo.getType() == other.getType()
                && networkInfo.getSubtype() == other.getSubtype()
                && networkInfo.getState() == other.getState();
    }

    @Override
    public int hashCode() {
        // State is left out of the hash, so infos that differ only in state share a hash code,
        // which stays consistent with equals; for example, type 1 with subtype 0 gives 1 * 31 + 0
        // = 31.
        return networkInfo == null ? 0 : networkInfo.getType() * 31 + networkInfo.getSubtype();
    }
}
