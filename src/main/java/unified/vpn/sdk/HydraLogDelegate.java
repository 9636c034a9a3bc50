package unified.vpn.sdk;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import bolts.Task;
import com.anchorfree.toolkit.clz.ClassSpec;
import com.google.gson.Gson;

/**
 * The SDK's default log delegate: writes lines at or above the log level to the Android log and
 * hands them to an optional LogHandler, whose class is kept in storage so every process uses it.
 * Storage is read and written in the background (DelegateCallable).
 */
class HydraLogDelegate extends UnifiedLogDelegate {

    @NonNull
    static final String KEY_LOG_HANDLER = "pref:sdk:log:handler";

    @NonNull
    private final Gson gson;
    @NonNull
    private final KeyValueStorage keyValueStorage;
    private int logLevel = Log.VERBOSE;
    @Nullable
    private volatile LogHandler logHandler;
    @Nullable
    private volatile ClassSpec<? extends LogHandler> logHandlerSpec;

    @SuppressWarnings("unchecked")
    public HydraLogDelegate(@NonNull Gson gson, @NonNull KeyValueStorage keyValueStorage) {
        this.gson = gson;
        this.keyValueStorage = keyValueStorage;
        Task.callInBackground(new DelegateCallable(this, keyValueStorage, gson));
    }

    /**
     * Takes the stored handler, unless one was set since.
     */
    @SuppressWarnings("unchecked")
    static Object storageGsonTask(@NonNull HydraLogDelegate delegate, @NonNull Gson gson, @NonNull KeyValueStorage storage) {
        String spec = storage.getString(KEY_LOG_HANDLER, "");
        if (!spec.isEmpty() && delegate.logHandlerSpec == null) {
            ClassSpec<? extends LogHandler> stored = gson.fromJson(spec, ClassSpec.class);
            delegate.logHandler = UnifiedSdkDeps.safeInflate(stored);
        }
        return null;
    }

    /**
     * Stores the handler set last.
     */
    static Object gsonStorageTask(@NonNull HydraLogDelegate delegate, @NonNull Gson gson, @NonNull KeyValueStorage storage) {
        storage.edit().putString(KEY_LOG_HANDLER, gson.toJson(delegate.logHandlerSpec)).apply();
        return null;
    }

    @SuppressWarnings("unchecked")
    public void setLogHandler(@NonNull ClassSpec<? extends LogHandler> logHandlerSpec) {
        this.logHandlerSpec = logHandlerSpec;
        logHandler = UnifiedSdkDeps.safeInflate(logHandlerSpec);
        Task.callInBackground(new DelegateCallable(this, gson, keyValueStorage));
    }

    @Override
    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }

    @Override
    public void log(int level, @Nullable Throwable t, @NonNull String tag, @NonNull String message, @Nullable Object... args) {
        if (level < logLevel) {
            return;
        }
        String text = args == null || args.length == 0 ? message : String.format(message, args);
        Log.println(level, tag, t == null ? text : text + "\n" + Log.getStackTraceString(t));
        LogHandler handler = logHandler;
        if (handler != null) {
            handler.log(level, tag, text, t);
        }
    }

    /**
     * Receives every logged line, for example to keep it in the app's own log.
     */
    public interface LogHandler {
        void log(int level, @NonNull String tag, @NonNull String message, @Nullable Throwable t);
    }
}
