package unified.vpn.sdk;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;

/**
 * Runs tasks on an executor that can be swapped later; tasks already handed over stay where they
 * went.
 */
class ProxyExecutor implements Executor {

    @NonNull
    private volatile Executor executor;

    public ProxyExecutor(@NonNull Executor executor) {
        this.executor = executor;
    }

    public void setExecutor(@NonNull Executor executor) {
        this.executor = executor;
    }

    @Override
    public void execute(@NonNull Runnable command) {
        executor.execute(command);
    }
}
