package unified.vpn.sdk;

import androidx.annotation.NonNull;

import bolts.Task;

/**
 * Keeps one kind of remote file of one carrier up to date: when the config names a new URL for
 * it, the file is downloaded and its path stored.
 */
class RemoteFileHandler {

    @NonNull
    private static final Logger LOGGER = Logger.create("RemoteFileHandler");

    @NonNull
    private final String carrierId;
    @NonNull
    private final String fileKey;
    @NonNull
    private final KeyValueStorage keyValueStorage;
    @NonNull
    private final FileDownloader fileDownloader;
    @NonNull
    private final RetryService retryService;
    @NonNull
    private final EventBus eventBus;

    public RemoteFileHandler(@NonNull String carrierId,
                             @NonNull String fileKey,
                             @NonNull KeyValueStorage keyValueStorage,
                             @NonNull FileDownloader fileDownloader,
                             @NonNull RetryService retryService,
                             @NonNull EventBus eventBus) {
        this.carrierId = carrierId;
        this.fileKey = fileKey;
        this.keyValueStorage = keyValueStorage;
        this.fileDownloader = fileDownloader;
        this.retryService = retryService;
        this.eventBus = eventBus;
    }

    @NonNull
    private String urlKey() {
        return "pref:remote:file:url:" + carrierId + ":" + fileKey;
    }

    @NonNull
    private String pathKey() {
        return "pref:remote:file:path:" + carrierId + ":" + fileKey;
    }

    /**
     * Nothing is fetched when the config names no URL or the same one as last time.
     */
    @NonNull
    public Task<Void> gotRemote(@NonNull RemoteConfigLoader.FilesObject files, @NonNull PartnerApiCredentials credentials) {
        String url = files.get(fileKey);
        if (url == null || url.isEmpty() || url.equals(keyValueStorage.getString(urlKey(), ""))) {
            return Task.forResult(null);
        }
        LOGGER.debug("Got remote %s for %s: %s", fileKey, carrierId, url);
        return retryService.call(() -> fileDownloader.downloadToFile(url)).onSuccess(task -> {
            keyValueStorage.edit()
                    .putString(urlKey(), url)
                    .putString(pathKey(), task.getResult().getAbsolutePath())
                    .apply();
            eventBus.post(new ConfigUpdatedEvent());
            return null;
        });
    }
}
