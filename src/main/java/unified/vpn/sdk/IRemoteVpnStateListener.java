package unified.vpn.sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Receives the VPN service's state changes and errors.
 * Client and VPN service run in one process here, so a binder is always the local object.
 */
public interface IRemoteVpnStateListener extends IInterface {

    void vpnStateChanged(VpnState state) throws RemoteException;

    void vpnError(ExceptionContainer error) throws RemoteException;

    abstract class Stub extends Binder implements IRemoteVpnStateListener {
        private static final String DESCRIPTOR = "unified.vpn.sdk.IRemoteVpnStateListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
