/*
 * Base ContentProvider used to start the SDK and to record transports across processes. When the
 * platform creates it, onCreate configures dependencies and sets the static global.
 * registerTransport is the client side: it packs a TransportConfig into a Bundle and invokes this
 * provider through ContentResolver.call. The provider's call then adds the config to the stored
 * transport list, unless an entry with the same name already exists. The data methods serve
 * nothing: query, getType and insert return null, and delete and update report 0 rows.
 */
package unified.vpn.sdk;

import android.annotation.SuppressLint;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import bolts.Task;
import com.anchorfree.toolkit.utils.ObjectHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

abstract class SdkInitProvider extends ContentProvider {

    @NonNull
    private static final String ADD_TRANSPORT = "transports:add";
    @NonNull
    private static final String EXTRA_CONFIG = "extra:config";
    @NonNull
    private static final Logger LOGGER = Logger.create("UnifiedSDKInitProvider");

    @SuppressLint("StaticFieldLeak")
    @Nullable
    static UnifiedSdkGlobal global;

    public SdkInitProvider() {
    }

    /**
     * ContentResolver.call is synchronous, so the caller blocks while the provider loads and
     * stores, up to about 10 seconds for each step.
     */
    public static void registerTransport(@NonNull Context context,
                                         @NonNull TransportConfig transportConfig) {
        Bundle extras = new Bundle();
        extras.putParcelable(EXTRA_CONFIG, transportConfig);
        context.getContentResolver().call(
                UnifiedSdkInitProviderMain.getContentProviderUri(context),
                ADD_TRANSPORT,
                null,
                extras
        );
    }

    @Override
    @Nullable
    public Bundle call(@NonNull String method, @Nullable String arg, @Nullable Bundle extras) {
        // Acknowledges with done=true and does no other work.
        if ("init".equals(method)) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("done", true);
            return bundle;
        } else if (ADD_TRANSPORT.equals(method) &&
                extras != null) {
            try {
                TransportConfig transportConfig = extras.getParcelable(EXTRA_CONFIG);
                UnifiedSdkConfigSource source = DepsLocator.instance().provide(UnifiedSdkConfigSource.class);

                Task<List<TransportConfig>> task = source.loadTransports();
                // Waits up to 10 seconds. A load that times out or fails leaves the stored list as is.
                // A null result is treated as an empty list.
                if (!task.waitForCompletion(10, TimeUnit.SECONDS) || task.isFaulted() || task.isCancelled()) {
                    throw new IllegalStateException("Unable to load stored transports", task.getError());
                }
                List<TransportConfig> configs = task.getResult();
                if (configs == null) {
                    configs = new ArrayList<>();
                }
                boolean alreadyRegistered = false;
                // Names are compared for equality only, and an existing entry is kept as is; with
                // stored [a, b], adding a with new settings leaves [a, b] unchanged.
                for (TransportConfig config : configs) {
                    if (config.getName().equals(transportConfig.getName())) {
                        alreadyRegistered = true;
                        break;
                    }
                }
                if (!alreadyRegistered) {
                    configs.add(transportConfig);
                    // Waits up to 10 seconds for the store before returning; the store task's
                    // result is not read.
                    source.storeTransports(configs).waitForCompletion(10, TimeUnit.SECONDS);
                }
            } catch (Throwable t) {
                // Every failure, including the load error above, is logged and swallowed, and the
                // caller always gets Bundle.EMPTY.
                LOGGER.error(t);
            }
            return Bundle.EMPTY;
        }
        return super.call(method, arg, extras);
    }

    @Nullable
    @Override
    public Bundle call(@NonNull String authority,
                       @NonNull String method,
                       @Nullable String arg,
                       @Nullable Bundle extras) {
        // The platform's default forwards to the three-argument call, so authority-qualified calls
        // reach the same handling.
        return super.call(authority, method, arg, extras);
    }

    @Override
    public int delete(@NonNull Uri uri,
                      @Nullable String selection,
                      @Nullable String[] selectionArgs) {
        return 0;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        LOGGER.debug("onCreate");
        // getContext is expected to be set during onCreate; a null context throws here instead of
        // reaching later code.
        Context context = ObjectHelper.requireNonNull(getContext());
        UnifiedSdkDeps.configure(context);
        global = new UnifiedSdkGlobal(context);
        // Returning true tells the platform that the provider was created successfully.
        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri,
                        @Nullable String[] projection,
                        @Nullable String selection,
                        @Nullable String[] selectionArgs,
                        @Nullable String sortOrder) {
        return null;
    }

    @Override
    public int update(@NonNull Uri uri,
                      @Nullable ContentValues values,
                      @Nullable String selection,
                      @Nullable String[] selectionArgs) {
        return 0;
    }
}
