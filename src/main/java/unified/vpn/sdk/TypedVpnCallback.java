/*
 * Base for VPN callbacks that keep their result's Parcelable class at runtime, since T is erased;
 * getType exposes it.
 */
package unified.vpn.sdk;

import android.os.Parcelable;

import androidx.annotation.NonNull;

public abstract class TypedVpnCallback<T extends Parcelable> implements VpnCallback<T> {

    @NonNull
    private final Class<T> type;

    public TypedVpnCallback(@NonNull Class<T> type) {
        this.type = type;
    }

    @NonNull
    public Class<T> getType() {
        return type;
    }
}
