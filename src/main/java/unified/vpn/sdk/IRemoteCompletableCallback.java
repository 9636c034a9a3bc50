package unified.vpn.sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The VPN service's answer to a call that has no result.
 * Client and VPN service run in one process here, so a binder is always the local object.
 */
public interface IRemoteCompletableCallback extends IInterface {

    void onComplete() throws RemoteException;

    void onError(ExceptionContainer error) throws RemoteException;

    abstract class Stub extends Binder implements IRemoteCompletableCallback {
        private static final String DESCRIPTOR = "unified.vpn.sdk.IRemoteCompletableCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
