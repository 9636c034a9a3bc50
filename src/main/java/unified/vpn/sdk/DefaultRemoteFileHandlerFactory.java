/*
 * Creates, per carrier, the handlers that fetch and keep that carrier's remote files. Every
 * handler gets the same storage, downloader, retry service and event bus held here.
 */
package unified.vpn.sdk;

import androidx.annotation.NonNull;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * Handlers for the two remote files a carrier's config can name: the bypass list and the CNL.
 */
class DefaultRemoteFileHandlerFactory implements RemoteFileListener.RemoteFileHandlerFactory {

    @NonNull
    private final KeyValueStorage keyValueStorage;
    @NonNull
    private final FileDownloader fileDownloader;
    @NonNull
    private final RetryService retryService;
    @NonNull
    private final EventBus eventBus;

    public DefaultRemoteFileHandlerFactory(@NonNull KeyValueStorage keyValueStorage,
                                           @NonNull FileDownloader fileDownloader,
                                           @NonNull RetryService retryService,
                                           @NonNull EventBus eventBus,
                                           @NonNull Executor executor) {
        this.keyValueStorage = keyValueStorage;
        this.fileDownloader = fileDownloader;
        this.retryService = retryService;
        this.eventBus = eventBus;
    }

    @NonNull
    @Override
    public List<RemoteFileHandler> create(@NonNull String carrierId) {
        // Always two handlers in this order, bypass list first. The list from Arrays.asList is
        // fixed-size, so callers cannot add or remove handlers. Each call makes new handlers, so
        // two calls for one carrier give separate instances sharing the same dependencies.
        return Arrays.asList(
                new RemoteFileHandler(carrierId, RemoteFileListener.FILE_KEY_BPL, keyValueStorage, fileDownloader, retryService, eventBus),
                new RemoteFileHandler(carrierId, RemoteFileListener.FILE_KEY_CNL, keyValueStorage, fileDownloader, retryService, eventBus));
    }
}
