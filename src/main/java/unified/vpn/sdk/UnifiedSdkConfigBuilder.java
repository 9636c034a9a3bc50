/*
 * Mutable builder for UnifiedSdkConfig whose callback mode defaults to UI. runCallbacksOn returns
 * the builder for chaining, and build copies the current mode, so later builder changes don't
 * alter configs already built.
 */
package unified.vpn.sdk;

import androidx.annotation.NonNull;

public class UnifiedSdkConfigBuilder {
    @NonNull
    UnifiedSdkConfig.CallbackMode callbackMode = UnifiedSdkConfig.CallbackMode.UI;

    public UnifiedSdkConfigBuilder() {
    }

    @NonNull
    public UnifiedSdkConfig build() {
        return new UnifiedSdkConfig(this);
    }

    @NonNull
    public UnifiedSdkConfigBuilder runCallbacksOn(@NonNull UnifiedSdkConfig.CallbackMode callbackMode) {
        this.callbackMode = callbackMode;
        return this;
    }
}
