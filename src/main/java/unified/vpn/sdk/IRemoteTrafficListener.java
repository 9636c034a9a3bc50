package unified.vpn.sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Receives the session's byte counts from the VPN service.
 * Client and VPN service run in one process here, so a binder is always the local object.
 */
public interface IRemoteTrafficListener extends IInterface {

    void onTrafficUpdate(long bytesTx, long bytesRx) throws RemoteException;

    abstract class Stub extends Binder implements IRemoteTrafficListener {
        private static final String DESCRIPTOR = "unified.vpn.sdk.IRemoteTrafficListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
