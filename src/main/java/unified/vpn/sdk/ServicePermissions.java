/*
 * Starts and stops the VPN service shadow activity through its static methods, using the held
 * context; start returns that activity's task, and the caller's cancellation token is passed
 * straight through.
 */
package unified.vpn.sdk;

import android.content.Context;

import androidx.annotation.NonNull;

import bolts.CancellationToken;
import bolts.Task;

class ServicePermissions {

    @NonNull
    private final Context context;


    public ServicePermissions(@NonNull Context context) {
        this.context = context;
    }

    @NonNull
    public Task<Void> start(@NonNull CancellationToken cancellationToken) {
        return StartVPNServiceShadowActivity.start(context, cancellationToken);
    }

    public void stop() {
        StartVPNServiceShadowActivity.stop(context);
    }

}
