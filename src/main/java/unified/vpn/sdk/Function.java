package unified.vpn.sdk;

import android.os.RemoteException;

import androidx.annotation.NonNull;

/**
 * Functional analog.
 *
 * @param <T> the input type.
 * @param <R> the output type.
 */
interface Function<T, R> {

    /**
     * @param item the function input.
     * @return the result.
     * @throws RemoteException that can be raised during the function execution process.
     */
    @NonNull
    R apply(@NonNull T item) throws RemoteException;
}
