package unified.vpn.sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;

/**
 * Where Logger sends its lines. The message is a format string for the args.
 */
public interface LogDelegate {

    void log(int level, @Nullable Throwable t, @NonNull String tag, @NonNull String message, @Nullable Object... args);

    @Nullable
    File getLogDump(@NonNull File logDir);
}
