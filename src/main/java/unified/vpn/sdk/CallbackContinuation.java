package unified.vpn.sdk;

import androidx.annotation.NonNull;

import bolts.Continuation;

/**
 * Ends a task chain in a Callback: a faulted or cancelled task calls failure, any other success.
 */
class CallbackContinuation {

    @NonNull
    public static <T> Continuation<T, Void> from(@NonNull Callback<T> callback) {
        return task -> {
            if (task.isFaulted()) {
                callback.failure(VpnException.cast(task.getError()));
            } else if (task.isCancelled()) {
                callback.failure(new VpnException("Cancelled"));
            } else {
                callback.success(task.getResult());
            }
            return null;
        };
    }
}
