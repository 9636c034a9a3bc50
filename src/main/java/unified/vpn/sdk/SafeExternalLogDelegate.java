/*
 * Wraps another UnifiedLogDelegate so that nothing it throws reaches the caller. A failure is
 * caught, and its stack trace goes to Android's Log if that tag is loggable at the level.
 */
package unified.vpn.sdk;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

class SafeExternalLogDelegate extends UnifiedLogDelegate {

    @NonNull
    private final UnifiedLogDelegate external;

    public SafeExternalLogDelegate(@NonNull UnifiedLogDelegate external) {
        this.external = external;
    }

    @Override
    public void log(int level,
                    @Nullable Throwable t,
                    @NonNull String tag,
                    @NonNull String message,
                    @Nullable Object... args) {
        try {
            // Without args, the message is passed as the argument of a "%s" pattern rather than
            // used as the pattern, so any % characters in it stay literal.
            if (args == null || args.length == 0) {
                external.log(level, t, tag, "%s", message);
            } else {
                external.log(level, t, tag, message, args);
            }
        } catch (Throwable ignore) {
            // The stack trace printed is that of the delegate's failure, not of t.
            if (Log.isLoggable(tag, level)) {
                Log.println(level, tag, Log.getStackTraceString(ignore));
            }

        }
    }

    @Override
    public void setLogLevel(int level) {
        external.setLogLevel(level);
    }
}
