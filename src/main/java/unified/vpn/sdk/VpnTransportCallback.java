/*
 * Receives transport events: connection, disconnection with its cause, traffic counter updates and
 * custom parcelable notifications.
 */
package unified.vpn.sdk;

import android.os.Parcelable;

import androidx.annotation.NonNull;

interface VpnTransportCallback {

    void onVpnTransportConnected();

    void onVpnTransportDisconnected(@NonNull VpnTransportException ex);

    void onTrafficUpdate(long rx, long tx);

    void onVpnCall(@NonNull Parcelable bundle);
}
