/*
 * Supplies the tun interface for a transport. It builds VpnTunParams from credentials, reports an
 * already open descriptor, or establishes a new one, which may come back null.
 */
package unified.vpn.sdk;

import android.os.ParcelFileDescriptor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface VpnTunFactory {

    @NonNull
    VpnTunParams createVpnTunParams(@NonNull VpnServiceCredentials vpnServiceCredentials);

    int getExistingFd() throws WrongStateException;

    @Nullable
    ParcelFileDescriptor establish(@NonNull VpnTunParams vpnTunParams) throws VpnPermissionNotGrantedExeption;

}
