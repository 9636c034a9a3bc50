/*
 * Contract for binding to the VPN control service, running actions against it only while a bound
 * instance is available, and registering hooks for connect and disconnect.
 */
package unified.vpn.sdk;

import android.content.Context;

import androidx.annotation.NonNull;

import bolts.Task;

interface RemoteService {

    @NonNull
    Task<IVpnControlService> bind(@NonNull Context context);

    void configure(
            @NonNull Consumer<IVpnControlService> actionOnConnect,
            @NonNull Consumer<IVpnControlService> actionOnDisconnect);

    void doIfServiceAvailable(@NonNull Consumer<IVpnControlService> action);

    <K> K getIfServiceAvailable(@NonNull K defaultValue, @NonNull Function<IVpnControlService, K> action);
}
