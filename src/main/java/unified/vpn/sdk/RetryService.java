package unified.vpn.sdk;

import androidx.annotation.NonNull;

import bolts.Task;

import java.util.concurrent.Callable;

/**
 * Runs an action again while its task fails, up to a number of attempts, waiting a little longer
 * before each retry. The last failure is the result.
 */
class RetryService {

    private final int attempts;
    private final long delayMs;

    public RetryService(int attempts, long delayMs) {
        this.attempts = attempts;
        this.delayMs = delayMs;
    }

    @NonNull
    public <T> Task<T> call(@NonNull Callable<Task<T>> action) {
        return call(action, 1);
    }

    @NonNull
    private <T> Task<T> call(@NonNull Callable<Task<T>> action, int attempt) {
        Task<T> task;
        try {
            task = action.call();
        } catch (Exception e) {
            task = Task.forError(e);
        }
        return task.continueWithTask(t -> {
            if (t.isFaulted() && attempt < attempts) {
                return Task.delay(delayMs * attempt).continueWithTask(d -> call(action, attempt + 1));
            }
            return t;
        });
    }
}
