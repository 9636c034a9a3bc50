/*
 * probe sends one GET to the address's root path and completes with a ProbeTestResult holding the
 * address, whether the server was reached and the elapsed milliseconds. Both callbacks set a
 * result, so the task never faults.
 */
package unified.vpn.sdk;

import androidx.annotation.NonNull;

import bolts.Task;
import bolts.TaskCompletionSource;

import java.util.HashMap;

/**
 * Probes a server through the tunnel with one HTTP request; any answer counts as reached.
 */
class SdkConnectionProbe {

    @NonNull
    private final OkHttpNetworkLayer networkLayer;

    public SdkConnectionProbe(@NonNull OkHttpNetworkLayer networkLayer) {
        this.networkLayer = networkLayer;
    }

    @NonNull
    public Task<ProbeTestResult> probe(@NonNull String address) {
        TaskCompletionSource<ProbeTestResult> source = new TaskCompletionSource<>();
        // Timing starts before the request is queued, so the duration includes connection setup.
        long start = System.currentTimeMillis();
        networkLayer.getFullRequest("http://" + address + "/", new HashMap<>(), new ApiCallback<CallbackData>() {
            @Override
            public void success(@NonNull ApiRequest request, @NonNull CallbackData response) {
                source.trySetResult(new ProbeTestResult(address, true, System.currentTimeMillis() - start));
            }

            @Override
            public void failure(@NonNull PartnerRequestException e) {
                // A failure counts as reached unless it is a NetworkException; an error answer
                // from the server still proves the address is reachable.
                source.trySetResult(new ProbeTestResult(address, !(e instanceof NetworkException), System.currentTimeMillis() - start));
            }
        });
        return source.getTask();
    }
}
