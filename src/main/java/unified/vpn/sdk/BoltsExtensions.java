/*
 * Adapters from the SDK's callbacks to Bolts tasks. Each adapter owns a TaskCompletionSource, and
 * getTask exposes the task it completes.
 */
package unified.vpn.sdk;

import androidx.annotation.NonNull;

import bolts.Task;
import bolts.TaskCompletionSource;

/**
 * Callbacks whose outcome completes a Bolts task, so callback-style calls can be chained.
 */
class BoltsExtensions {

    public static class CallbackTask<T> implements Callback<T> {
        @NonNull
        private final TaskCompletionSource<T> source = new TaskCompletionSource<>();

        @Override
        public void success(@NonNull T response) {
            // trySetResult and trySetError ignore calls once the task has finished, so a second
            // callback does nothing instead of throwing.
            source.trySetResult(response);
        }

        @Override
        public void failure(@NonNull VpnException e) {
            source.trySetError(e);
        }

        @NonNull
        public Task<T> getTask() {
            return source.getTask();
        }
    }

    public static class CompletableCallbackTask implements CompletableCallback {
        @NonNull
        private final TaskCompletionSource<Void> source = new TaskCompletionSource<>();

        @Override
        public void complete() {
            // The Void task completes with a null result.
            source.trySetResult(null);
        }

        @Override
        public void error(@NonNull VpnException e) {
            source.trySetError(e);
        }

        @NonNull
        public Task<Void> getTask() {
            return source.getTask();
        }
    }
}
