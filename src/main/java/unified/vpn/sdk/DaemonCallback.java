package unified.vpn.sdk;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The daemon's answer to one message. Both sides run in the one process here, so a binder is
 * always the local callback.
 */
public interface DaemonCallback extends IInterface {

    void onComplete(Bundle bundle) throws RemoteException;

    abstract class Stub extends Binder implements DaemonCallback {
        private static final String DESCRIPTOR = "unified.vpn.sdk.DaemonCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static DaemonCallback asInterface(IBinder obj) {
            return obj == null ? null : (DaemonCallback) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
