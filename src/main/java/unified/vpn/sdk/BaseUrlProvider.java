/*
 * Caches the URL list after the first read and chooses from it on each provide call, using the
 * fail and success times in ReportUrlPrefs. readUrls and onReceiveEvent share the cache under the
 * object's lock.
 */
package unified.vpn.sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import bolts.Task;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Picks the URL tracking events go to: the first analytics domain of the registered carriers'
 * remote configs (primaries before backups) that has not failed since it last worked, or else the
 * one that failed longest ago. The URL handed out is marked as returned. A ConfigUpdatedEvent
 * makes the next call read the remote configs again.
 */
class BaseUrlProvider implements BusListener {

    @NonNull
    protected static final Logger LOGGER = Logger.create("BaseUrlProvider");

    @NonNull
    protected final Gson gson;
    @NonNull
    protected final UnifiedSdkConfigSource configSource;
    @NonNull
    protected final ReportUrlPrefs reportUrlPrefs;
    @Nullable
    private List<String> urls;

    public BaseUrlProvider(@NonNull Gson gson,
                           @NonNull UnifiedSdkConfigSource configSource,
                           @NonNull ReportUrlPrefs reportUrlPrefs,
                           @NonNull EventBus eventBus) {
        this.gson = gson;
        this.configSource = configSource;
        this.reportUrlPrefs = reportUrlPrefs;
        eventBus.register(this);
    }

    @Nullable
    public String provide() {
        String picked = null;
        for (String url : readUrls()) {
            // A URL whose last failure is not after its last success wins at once, and equal times
            // count as working. Only when every URL failed more recently does the loop keep the
            // oldest failure. For example, fail times 50, 20 and 30 with successes 10, 10 and 10
            // pick the second URL.
            if (reportUrlPrefs.getLastFail(url) <= reportUrlPrefs.getLastSuccess(url)) {
                picked = url;
                break;
            }
            if (picked == null || reportUrlPrefs.getLastFail(url) < reportUrlPrefs.getLastFail(picked)) {
                picked = url;
            }
        }
        // An empty list returns null and marks nothing.
        if (picked != null) {
            reportUrlPrefs.markDomainReturn(picked);
        }
        return picked;
    }

    @NonNull
    private synchronized List<String> readUrls() {
        // The list is read once and kept, even when it is empty or the read failed, until a
        // ConfigUpdatedEvent sets it back to null.
        if (urls == null) {
            List<String> read = new ArrayList<>();
            try {
                RemoteConfigAccess access = DepsLocator.instance().provide(RemoteConfigAccess.class);
                Task<List<ClientInfo>> clients = configSource.loadRegisteredClients();
                // Waits at most two seconds. If the task has not finished by then, getResult gives
                // null and no carrier URLs are read.
                clients.waitForCompletion(2, TimeUnit.SECONDS);
                List<ClientInfo> result = clients.getResult();
                for (ClientInfo client : result == null ? new ArrayList<ClientInfo>() : result) {
                    RemoteConfigData data = gson.fromJson(access.load(client.getCarrierId()), RemoteConfigData.class);
                    RemoteConfigData.ApplicationConfig application = data == null ? null : data.getApplicationConfig();
                    RemoteConfigData.ReportConfig analytics = application == null ? null : application.getAnalyticsConfig();
                    if (analytics != null) {
                        read.addAll(analytics.getUrls(true));
                    }
                }
            } catch (Throwable t) {
                // Any failure, including a carrier config that does not parse, stops the loop.
                // URLs read before the failure are kept.
                LOGGER.error(t);
            }
            urls = read;
        }
        return urls;
    }

    @Override
    public synchronized void onReceiveEvent(@NonNull Object event) {
        // Synchronized like readUrls, so clearing the cache cannot interleave with a read in
        // progress.
        if (event instanceof ConfigUpdatedEvent) {
            urls = null;
        }
    }
}
