package unified.vpn.sdk;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Receives custom payloads of the transport, under the key "arg".
 * Client and VPN service run in one process here, so a binder is always the local object.
 */
public interface IRemoteVpnDataCallback extends IInterface {

    void onVpnCall(Bundle bundle) throws RemoteException;

    abstract class Stub extends Binder implements IRemoteVpnDataCallback {
        private static final String DESCRIPTOR = "unified.vpn.sdk.IRemoteVpnDataCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
