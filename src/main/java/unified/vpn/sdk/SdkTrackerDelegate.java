package unified.vpn.sdk;

import android.os.Bundle;

import androidx.annotation.NonNull;

/**
 * Delivers a tracking event with its parameters to a tracking provider.
 */
interface SdkTrackerDelegate {

    /**
     * tag names the event; params carry its values.
     */
    void track(@NonNull String tag, @NonNull Bundle params);
}
