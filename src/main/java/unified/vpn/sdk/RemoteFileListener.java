/*
 * Loads the registered clients from the config source, then for each client reads that carrier's
 * remote files and passes them, with the partner credentials, to every handler the factory builds
 * for that carrier id. All handler tasks run together, and the returned task finishes once every
 * one of them has finished. An empty or missing client list yields an already finished task.
 */
package unified.vpn.sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import bolts.Task;
import com.anchorfree.toolkit.utils.ObjectHelper;
import com.google.gson.Gson;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Executor;

class RemoteFileListener {
    @NonNull
    public static final String FILE_KEY_BPL = "bpl";
    @NonNull
    public static final String FILE_KEY_CNL = "cnl";
    @NonNull
    private final UnifiedSdkConfigSource configSource;
    @NonNull
    private final RemoteConfigAccess remoteConfigAccess;
    @NonNull
    private final RemoteFileHandlerFactory handlerFactory;
    @NonNull
    private final Gson gson;
    @NonNull
    private final Executor executor;

    public interface RemoteFileHandlerFactory {
        /**
         * @param carrierId id of user carrier
         * @return list of file handlers
         */
        @NonNull
        List<RemoteFileHandler> create(@NonNull String carrierId);
    }

    @NonNull
    public static final Logger LOGGER = Logger.create("RemoteFileListener");
    @NonNull
    private KeyValueStorage storeHelper;

    public RemoteFileListener(
            @NonNull Gson gson,
            @NonNull RemoteConfigAccess remoteConfigAccess,
            @NonNull KeyValueStorage storeHelper,
            @NonNull UnifiedSdkConfigSource configSource,
            @NonNull RemoteFileHandlerFactory handlerFactory,
            @NonNull final Executor executor
    ) {
        this.gson = gson;
        this.remoteConfigAccess = remoteConfigAccess;
        this.handlerFactory = handlerFactory;
        this.executor = executor;
        this.configSource = configSource;
        LOGGER.debug("create");
        this.storeHelper = storeHelper;
    }

    @NonNull
    public Task<Void> handleFile(@Nullable CallbackData callbackData, @NonNull PartnerApiCredentials credentials) {
        // The continuation runs whether the load succeeded or not. In Bolts, getResult is null for
        // a faulted or cancelled load, so that case ends the same way an empty list does.
        return configSource.loadRegisteredClients()
                .continueWithTask(task -> processRemoteFilesBody(credentials, task));
    }

    /**
     * Turns the whenAll task into a Task<Void>. Because the input task, including any error it
     * holds, is ignored, the resulting task completes with null even when a handler task failed.
     */
    private static Void discardResult(Task<?> justIgnore) {
        return null;
    }

    private Task<Void> processRemoteFilesBody(@NonNull PartnerApiCredentials credentials,
                                              Task<List<ClientInfo>> carriers) {
        List<ClientInfo> carrierList = carriers.getResult();
        // A null list, or zero registered clients, falls through to the finished null task below.
        if (carrierList != null && carrierList.size() > 0) {
            List<Task<Void>> processTasks = new LinkedList<>();
            for (ClientInfo carrier : carrierList) {
                // A new repository is built for each carrier. The one files object it returns is
                // shared by all of that carrier's handlers.
                RemoteConfigLoader.FilesObject files =
                        new RemoteConfigRepository(gson, remoteConfigAccess, carrier.getCarrierId()).getFiles();
                List<RemoteFileHandler> handlers = handlerFactory.create(carrier.getCarrierId());
                for (RemoteFileHandler handler : handlers) {
                    // Example: two carriers with three handlers each put six tasks into
                    // processTasks.
                    processTasks.add(handler.gotRemote(files, credentials));
                }
            }
            // whenAll finishes only after every collected task has finished.
            return ObjectHelper.requireNonNull(Task.whenAll(processTasks))
                    .continueWith(RemoteFileListener::discardResult);
        }
        return Task.forResult(null);
    }
}
