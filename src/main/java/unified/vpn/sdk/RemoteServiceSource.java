/*
 * Keeps a single bound connection to an Android service and exposes it as a Bolts task. bind
 * starts bindService and hands out the task of a TaskCompletionSource, which the inner connection
 * completes with the mapped interface. Repeated binds reuse that pending or finished task until a
 * disconnect or a failed bind clears it. The connection callbacks act only while they belong to
 * the current connection. The availability helpers run an action only when the current task
 * already holds a service.
 */
package unified.vpn.sdk;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import bolts.Task;
import bolts.TaskCompletionSource;

class RemoteServiceSource<T> {

    @NonNull
    private final Logger logger = Logger.create("RemoteServiceSource");
    @NonNull
    private final Consumer<T> actionOnDisconnect;
    @NonNull
    private final Consumer<T> actionOnConnect;
    @NonNull
    private final RemoteServiceMapper<T> mapper;

    /**
     * The current connection. Callbacks from an older connection are ignored by comparing against
     * this field.
     */
    @Nullable
    private RemoteServiceSource<T>.HydraServiceConnection serviceConnection;

    /**
     * Null before binding, after a failed bind and after a disconnect. Otherwise its task stays
     * pending until onServiceConnected sets the mapped interface.
     */
    @Nullable
    private TaskCompletionSource<T> serviceSource;

    private RemoteServiceSource(@NonNull final Builder<T> b) {
        this.actionOnDisconnect = b.actionOnDisconnect;
        this.actionOnConnect = b.actionOnConnect;
        this.mapper = b.mapper;
    }

    @NonNull
    public synchronized Task<T> bind(@NonNull Context context) {
        if (serviceSource == null) {
            // A previous connection is unbound before a new one is made. Android throws
            // IllegalArgumentException for a connection it no longer knows; that exception is
            // logged and the rebind goes on.
            if (serviceConnection != null) {
                try {
                    context.unbindService(serviceConnection);
                } catch (IllegalArgumentException e) {
                    logger.error(e, "unbind");
                }
            }
            serviceSource = new TaskCompletionSource<>();
            serviceConnection = new HydraServiceConnection();
            boolean bindResult = context.bindService(
                    new Intent(context, mapper.getService()),
                    serviceConnection,
                    Context.BIND_AUTO_CREATE);
            // When bindService returns false, the task fails with ServiceBindFailedException and
            // serviceSource is cleared, so the next bind tries again instead of handing back the
            // failed task.
            if (!bindResult) {
                serviceSource.trySetError(new ServiceBindFailedException());
                TaskCompletionSource<T> src = serviceSource;
                serviceSource = null;
                return src.getTask();
            }
        }
        // While serviceSource is set, every caller gets the same task, whether pending or
        // completed.
        return serviceSource.getTask();
    }

    public void doIfServiceAvailable(@NonNull Consumer<T> action) {
        TaskCompletionSource<T> source = serviceSource;
        if (source == null) {
            return;
        }
        // getResult is null while the task is still pending, so the action is skipped until the
        // service connects. Exceptions thrown by the action are logged, not rethrown.
        T service = source.getTask().getResult();
        if (service != null) {
            try {
                action.accept(service);
            } catch (Exception e) {
                logger.error(e, "doIfServiceAvailable");
            }
        }
    }

    @NonNull
    public <K> K getIfServiceAvailable(@NonNull K defaultValue, @NonNull Function<T, K> action) {
        TaskCompletionSource<T> source = serviceSource;
        if (source == null) {
            return defaultValue;
        }
        // Example: called before onServiceConnected, the task holds no result and defaultValue is
        // returned. defaultValue is also returned when action throws.
        T service = source.getTask().getResult();
        if (service != null) {
            try {
                return action.apply(service);
            } catch (Exception e) {
                logger.error(e, "getIfServiceAvailable");
            }
        }
        return defaultValue;
    }

    @NonNull
    public static <T> Builder<T> newBuilder(@NonNull RemoteServiceMapper<T> mapper) {
        return new Builder<>(mapper);
    }

    /**
     * Supplies the service class to bind and converts the received binder into the typed
     * interface.
     */
    public interface RemoteServiceMapper<T> {
        Class<? extends Service> getService();

        T map(@NonNull IBinder binderObject);
    }

    public static final class Builder<T> {

        @NonNull
        private final RemoteServiceMapper<T> mapper;
        /**
         * Both actions default to empty consumers, so a builder without them still produces a
         * usable source.
         */
        @NonNull
        private Consumer<T> actionOnDisconnect = EmptyConsumer.getEmptyConsumer();
        @NonNull
        private Consumer<T> actionOnConnect = EmptyConsumer.getEmptyConsumer();

        private Builder(@NonNull RemoteServiceMapper<T> mapper) {
            this.mapper = mapper;
        }

        @NonNull
        public Builder<T> actionOnConnect(@NonNull Consumer<T> actionOnConnect) {
            this.actionOnConnect = actionOnConnect;
            return this;
        }

        @NonNull
        public Builder<T> actionOnDisconnect(@NonNull Consumer<T> actionOnDisconnect) {
            this.actionOnDisconnect = actionOnDisconnect;
            return this;
        }

        @NonNull
        public RemoteServiceSource<T> build() {
            return new RemoteServiceSource<>(this);
        }
    }

    public class HydraServiceConnection implements ServiceConnection {

        private HydraServiceConnection() {
        }

        @Override
        public void onServiceConnected(@NonNull ComponentName name, @NonNull IBinder service) {
            // Events from a connection that has been replaced, or that arrive after serviceSource
            // was cleared, are ignored.
            if (serviceConnection == this && serviceSource != null) {
                T remoteInterface = mapper.map(service);
                // If the task already holds an outcome, a fresh source completed with the new
                // interface replaces it, so later callers see the live service.
                if (!serviceSource.trySetResult(remoteInterface)) {
                    serviceSource = new TaskCompletionSource<>();
                    serviceSource.setResult(remoteInterface);
                }

                // The connect action goes through doIfServiceAvailable, so its exceptions are
                // logged rather than thrown into the framework callback.
                doIfServiceAvailable(actionOnConnect);
            }
        }

        @Override
        public void onServiceDisconnected(@NonNull ComponentName name) {
            if (serviceConnection == this && serviceSource != null) {
                // The disconnect action runs before the cancel, while the task still returns the
                // service. Clearing serviceSource afterwards makes the next bind unbind this
                // connection and start a fresh one.
                doIfServiceAvailable(actionOnDisconnect);
                serviceSource.trySetCancelled();
                serviceSource = null;
            }
        }
    }
}
