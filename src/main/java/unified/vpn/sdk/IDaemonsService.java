/*
 * Binder interface for sending a daemon service a message made of an int code, an optional Bundle
 * and a callback. Stub is the receiving side: onTransact unpacks the parcel and calls sendMessage.
 * asInterface hands callers either the local object or a Proxy, which packs the same fields into a
 * parcel and transacts over the binder. The write order in Proxy and the read order in Stub must
 * match exactly.
 */
package unified.vpn.sdk;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IDaemonsService extends IInterface {

    void sendMessage(int i, Bundle bundle, DaemonCallback daemonCallback);

    abstract class Stub extends Binder implements IDaemonsService {
        private static final String DESCRIPTOR = "unified.vpn.sdk.IDaemonsService";
        static final int TRANSACTION_sendMessage = 1;

        /**
         * A null binder gives null, and an object in the same process is returned directly;
         * otherwise calls go through a Proxy.
         */
        public static IDaemonsService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof IDaemonsService)) {
                return new Proxy(obj);
            }
            return (IDaemonsService) iin;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_sendMessage) {
                data.enforceInterface(DESCRIPTOR);
                // Reads the code, then a 1/0 presence flag for the Bundle, then the callback
                // binder, in the same order Proxy writes them.
                sendMessage(data.readInt(), data.readInt() != 0 ? (Bundle) Bundle.CREATOR.createFromParcel(data) : null, DaemonCallback.Stub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;
            } else if (code != 1598968902) {
                return super.onTransact(code, data, reply, flags);
            } else {
                reply.writeString(DESCRIPTOR);
                return true;
            }
        }

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static class Proxy implements IDaemonsService {
            public static IDaemonsService sDefaultImpl;
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            public void sendMessage(int what, Bundle bundle, DaemonCallback callback) {
                try {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken(Stub.DESCRIPTOR);
                        _data.writeInt(what);
                        if (bundle != null) {
                            _data.writeInt(1);
                            bundle.writeToParcel(_data, 0);
                        } else {
                            _data.writeInt(0);
                        }
                        _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                        // Flags 0 make the call synchronous. If the remote does not handle the
                        // transaction and a default implementation is set, the call is handed to
                        // that default instead.
                        if (!this.mRemote.transact(1, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                            Stub.getDefaultImpl().sendMessage(what, bundle, callback);
                            return;
                        }
                        // Rethrows any exception the remote side wrote into the reply.
                        _reply.readException();
                    } finally {
                        // Both parcels are recycled on every path, including the fallback return.
                        _reply.recycle();
                        _data.recycle();
                    }
                } catch (Throwable th) {
                    throw rethrow(th);
                }
            }

            // rethrows checked exceptions without declaring them
            @SuppressWarnings("unchecked")
            private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }

        public static IDaemonsService getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * The default can be set only once: any later call throws, and before that a null argument
         * returns false.
         */
        public static boolean setDefaultImpl(IDaemonsService impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl == null) {
                return false;
            } else {
                Proxy.sDefaultImpl = impl;
                return true;
            }
        }
    }

    /**
     * No-op implementation whose binder is null.
     */
    public class Default implements IDaemonsService {
        public IBinder asBinder() {
            return null;
        }

        public void sendMessage(int code, Bundle data, DaemonCallback callback) {
        }
    }
}
