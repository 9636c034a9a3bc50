/*
 * Supplies a URL, preferring the config source's debug tracking URL. It falls back to the base
 * class's provider when that URL is empty, is not ready in time, or its lookup throws.
 */
package unified.vpn.sdk;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import bolts.Task;
import com.google.gson.Gson;

import java.util.concurrent.TimeUnit;

class PrefsConfigUrlProvider extends BaseUrlProvider {

    public PrefsConfigUrlProvider(@NonNull Gson gson, @NonNull UnifiedSdkConfigSource configSource,
                           @NonNull ReportUrlPrefs reportUrlPrefs, @NonNull EventBus eventBus) {
        super(gson, configSource, reportUrlPrefs, eventBus);
    }

    @Nullable
    @Override
    public String provide() {
        Task<String> debugTrackingUrlTask = configSource.getDebugTrackingUrl();

        try {
            // Blocks the caller for at most two seconds. A task that has not finished by then has
            // no result yet, so the empty check sends it to the fallback.
            debugTrackingUrlTask.waitForCompletion(2, TimeUnit.SECONDS);
            String debugTrackingUrl = debugTrackingUrlTask.getResult();
            if (!TextUtils.isEmpty(debugTrackingUrl)) {
                return debugTrackingUrl;
            }
        } catch (Throwable e) {
            LOGGER.error(e);
        }
        return super.provide();
    }
}
