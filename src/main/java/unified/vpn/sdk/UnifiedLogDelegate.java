/*
 * Log delegate base that adds a log level setter; getLogDump is final and always returns null.
 */
package unified.vpn.sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;

public abstract class UnifiedLogDelegate implements LogDelegate {

    public abstract void setLogLevel(int logLevel);

    @Nullable
    @Override
    public final File getLogDump(@NonNull File logDir) {
        return null;
    }
}
