package unified.vpn.sdk;

import androidx.annotation.Nullable;

import com.anchorfree.toolkit.clz.ClassSpec;

/**
 * Classes the host app may supply in place of the SDK's own; null means the SDK's default.
 */
class DepsData {

    @Nullable
    private final ClassSpec<? extends UnifiedLogDelegate> loggerClassSpec;

    public DepsData(@Nullable ClassSpec<? extends UnifiedLogDelegate> loggerClassSpec) {
        this.loggerClassSpec = loggerClassSpec;
    }

    @Nullable
    public ClassSpec<? extends UnifiedLogDelegate> getLoggerClassSpec() {
        return loggerClassSpec;
    }
}
