package unified.vpn.sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Receives messages the VPN server sends to the client.
 * Client and VPN service run in one process here, so a binder is always the local object.
 */
public interface IRemoteServerMessageListener extends IInterface {

    void onServerMessage(String message) throws RemoteException;

    abstract class Stub extends Binder implements IRemoteServerMessageListener {
        private static final String DESCRIPTOR = "unified.vpn.sdk.IRemoteServerMessageListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
