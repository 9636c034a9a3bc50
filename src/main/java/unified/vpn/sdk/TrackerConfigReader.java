/*
 * Loads tracker configuration from a JSON metadata entry and turns it into a transport plus info
 * collectors per key. read parses the config on the executor, then runs inflate on the same
 * executor. For each entry, inflate builds a transport through the entry's factory class and
 * instantiates each collector class. The result maps every config key to its TrackerData, and a
 * missing config yields an empty map.
 */
package unified.vpn.sdk;

import android.content.Context;

import androidx.annotation.NonNull;

import bolts.Task;
import com.anchorfree.toolkit.clz.ClassInflator;
import com.anchorfree.toolkit.clz.ClassSpec;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

class TrackerConfigReader {

    @NonNull
    private static final String TRACKER_CONFIG_KEY = "com.anchorfree.sdk.tracker.config";

    @NonNull
    private final Context context;
    @NonNull
    private final Gson gson;
    @NonNull
    private final ResourceReader resourceReader;
    @NonNull
    private final ClassInflator inflator;
    @NonNull
    private final Executor executor;

    public TrackerConfigReader(@NonNull Context context,
                               @NonNull Gson gson,
                               @NonNull ResourceReader resourceReader,
                               @NonNull ClassInflator inflator, @NonNull Executor executor) {
        this.context = context;
        this.gson = gson;
        this.resourceReader = resourceReader;
        this.inflator = inflator;
        this.executor = executor;
    }

    private TrackerConfig readConfigFromMetadata() {
        String config = resourceReader.readMetadataConfig(TRACKER_CONFIG_KEY);
        // Gson returns null for null input, which read turns into an empty map rather than an
        // error.
        return gson.fromJson(config, TrackerConfig.class);
    }

    @NonNull
    public Map<String, TrackerData> inflate(@NonNull TrackerConfig trackerConfig) {
        Map<String, TrackerData> trackerDataMap = new HashMap<>();
        // A key repeated across entries is overwritten: the later entry's TrackerData replaces the
        // earlier one in the map.
        for (TrackerConfigData config : trackerConfig.getDataList()) {
            List<BaseInfoCollector> collectors = new ArrayList<>();
            // Each factory receives the entry key, so one factory class listed under two keys
            // yields two separate transports.
            ITrackerTransport transport = inflator.inflateClass(config.getTransportFactoryClz())
                    .create(context, DepsLocator.instance(), config.getKey());

            // Any inflation failure here or above propagates out of inflate, faulting the task
            // returned by read and discarding entries already built.
            for (ClassSpec<? extends BaseInfoCollector> spec : config.getInfoCollectorClz()) {
                collectors.add(inflator.inflateClass(spec));
            }
            trackerDataMap.put(config.getKey(), new TrackerData(transport, collectors));
        }
        return trackerDataMap;
    }

    @NonNull
    public Task<Map<String, TrackerData>> read() {
        return Task.call(this::readConfigFromMetadata, executor)
                .onSuccess(t -> {
                    TrackerConfig trackerConfig = t.getResult();
                    if (trackerConfig != null) {
                        return inflate(trackerConfig);
                    } else {
                        return Collections.emptyMap();
                    }
                }, executor);
    }
}
