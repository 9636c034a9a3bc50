/*
 * Logger instances carry only a tag. Every call forwards the level, throwable, tag, format string
 * and arguments to the static delegate, which is read on each call, so a delegate set later
 * applies to loggers created earlier as well. The default delegate formats only when arguments are
 * present and appends the stack trace to the Android log line.
 */
package unified.vpn.sdk;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;

/**
 * Tagged logger of the SDK. All loggers write through one process-wide LogDelegate, which is the
 * Android log until UnifiedSdkGlobal sets its own.
 */
public class Logger {

    /**
     * Volatile so that a delegate set on one thread is seen by logging calls on other threads
     * without locking.
     */
    @NonNull
    private static volatile LogDelegate logDelegate = new LogDelegate() {
        @Override
        public void log(int level, @Nullable Throwable t, @NonNull String tag, @NonNull String message, @Nullable Object... args) {
            // Skipping String.format when there are no args keeps a literal percent sign from
            // being parsed as a format specifier, so a message like "100%" prints as is.
            String text = args == null || args.length == 0 ? message : String.format(message, args);
            Log.println(level, tag, t == null ? text : text + "\n" + Log.getStackTraceString(t));
        }

        @Nullable
        @Override
        public File getLogDump(@NonNull File logDir) {
            return null;
        }
    };

    @NonNull
    private final String tag;

    private Logger(@NonNull String tag) {
        this.tag = tag;
    }

    @NonNull
    public static Logger create(@NonNull String tag) {
        return new Logger(tag);
    }

    public static void setLogDelegate(@NonNull LogDelegate delegate) {
        logDelegate = delegate;
    }

    public void debug(@NonNull String message, @Nullable Object... args) {
        logDelegate.log(Log.DEBUG, null, tag, message, args);
    }

    public void info(@NonNull String message, @Nullable Throwable t) {
        logDelegate.log(Log.INFO, t, tag, message);
    }

    public void warning(@NonNull Throwable t) {
        // The throwable's message is passed as the argument to "%s" rather than as the format, so
        // percent signs in it print literally; a null message prints "null".
        logDelegate.log(Log.WARN, t, tag, "%s", t.getMessage());
    }

    public void warning(@NonNull Throwable t, @NonNull String message, @Nullable Object... args) {
        logDelegate.log(Log.WARN, t, tag, message, args);
    }

    public void error(@NonNull String message, @Nullable Object... args) {
        logDelegate.log(Log.ERROR, null, tag, message, args);
    }

    public void error(@Nullable Throwable t) {
        // A null throwable logs an empty message with no stack trace.
        logDelegate.log(Log.ERROR, t, tag, "%s", t == null ? "" : t.getMessage());
    }

    public void error(@Nullable Throwable t, @NonNull String message, @Nullable Object... args) {
        logDelegate.log(Log.ERROR, t, tag, message, args);
    }
}
