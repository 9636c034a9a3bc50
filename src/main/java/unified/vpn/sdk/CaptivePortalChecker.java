package unified.vpn.sdk;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

/**
 * Tells before a start whether the network holds the device in a captive portal; the callback
 * completes when it does not.
 */
public interface CaptivePortalChecker {

    void checkCaptivePortal(@NonNull Context context,
                            @NonNull VpnRouter vpnRouter,
                            @NonNull CompletableCallback callback,
                            @NonNull Bundle extras);
}
