/*
 * Immutable SDK configuration holding only the callback mode, copied from the builder at
 * construction; Gson serializes the mode under "mode".
 */
package unified.vpn.sdk;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public class UnifiedSdkConfig {
    /**
     * Passed through getMode to UnifiedSdkDeps.executor, which chooses the executor used for SDK
     * callbacks.
     */
    public enum CallbackMode {
        UI, BINDER, BACKGROUND
    }

    @NonNull
    @SerializedName("mode")
    private final CallbackMode mode;

    public UnifiedSdkConfig(@NonNull UnifiedSdkConfigBuilder builder) {
        mode = builder.callbackMode;
    }

    @NonNull
    public static UnifiedSdkConfigBuilder newBuilder() {
        return new UnifiedSdkConfigBuilder();
    }

    @NonNull
    public CallbackMode getMode() {
        return mode;
    }
}
