/*
 * Logs each payload at debug level on the caller's thread, then schedules one task on the executor
 * for the callbacks, so the callbacks run after this method has returned.
 */
package unified.vpn.sdk;

import android.os.Parcelable;

import androidx.annotation.NonNull;

import bolts.Task;

import java.util.List;
import java.util.concurrent.Executor;

/**
 * Hands each transport payload to every registered VpnCallback on the executor, in list order.
 */
class CompositeVpnCallListener implements VpnCallback<Parcelable> {

    @NonNull
    private final List<VpnCallback> callbacks;
    @NonNull
    private final Logger logger;
    @NonNull
    private final Executor executor;

    public CompositeVpnCallListener(@NonNull List<VpnCallback> callbacks,
                                    @NonNull Logger logger,
                                    @NonNull Executor executor) {
        this.callbacks = callbacks;
        this.logger = logger;
        this.executor = executor;
    }

    /**
     * The callbacks are raw VpnCallback, so passing the Parcelable to them is an unchecked call.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void onVpnCall(@NonNull Parcelable parcelable) {
        logger.debug("Vpn call %s", parcelable);
        // An exception from one callback faults the task and skips the callbacks after it; nothing
        // here logs it.
        Task.call(() -> {
            for (VpnCallback callback : callbacks) {
                callback.onVpnCall(parcelable);
            }
            return null;
        }, executor);
    }
}
