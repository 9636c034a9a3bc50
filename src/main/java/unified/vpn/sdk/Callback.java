package unified.vpn.sdk;

import androidx.annotation.NonNull;

/**
 * Receives the result of an asynchronous SDK call: exactly one of success or failure is called.
 */
public interface Callback<T> {

    void success(@NonNull T response);

    void failure(@NonNull VpnException e);
}
