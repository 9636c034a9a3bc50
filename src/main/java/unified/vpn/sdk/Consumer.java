/*
 * Callback that takes one non-null value, and whose accept may throw RemoteException back to its
 * caller.
 */
package unified.vpn.sdk;

import android.os.RemoteException;

import androidx.annotation.NonNull;

interface Consumer<T> {
    void accept(@NonNull T data) throws RemoteException;
}
