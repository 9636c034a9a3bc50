/*
 * test chains three steps: it runs the network probes, then asks for the connection status, then
 * probes each successfully connected IP through SdkConnectionProbe and waits for all of them.
 * Results collect in one list shared by the continuations, network results first and server probes
 * after, in status order. A step that yields no result adds nothing, so the round still finishes
 * with whatever was gathered.
 */
package unified.vpn.sdk;

import androidx.annotation.NonNull;

import bolts.Task;

import java.util.ArrayList;
import java.util.List;

/**
 * One round of connection checks: the device network probes, then an HTTP probe of each server the
 * session connected to.
 */
class SdkConnectionTest {

    @NonNull
    private final SdkConnectionProbe connectionProbe;
    @NonNull
    private final NetworkFullProbe networkProbe;
    @NonNull
    private final ConnectionStatusProvider statusProvider;

    public SdkConnectionTest(@NonNull SdkConnectionProbe connectionProbe,
                             @NonNull NetworkFullProbe networkProbe,
                             @NonNull ConnectionStatusProvider statusProvider) {
        this.connectionProbe = connectionProbe;
        this.networkProbe = networkProbe;
        this.statusProvider = statusProvider;
    }

    @NonNull
    public Task<List<ProbeTestResult>> test() {
        List<ProbeTestResult> results = new ArrayList<>();
        // A failed network probe leaves getResult null, so the chain goes on to the status step
        // without network entries.
        return networkProbe.probe().continueWithTask(network -> {
            if (network.getResult() != null) {
                for (NetworkProbeResult result : network.getResult()) {
                    // Network results have no timing, so their duration is 0; the entry's name
                    // joins probe name and result with a colon, for example "dns:ok".
                    results.add(new ProbeTestResult(result.getName() + ":" + result.getResult(), result.isSuccess(), 0));
                }
            }
            return statusProvider.getConnectionStatus();
        }).continueWithTask(status -> {
            List<Task<ProbeTestResult>> probes = new ArrayList<>();
            if (status.getResult() != null) {
                for (IpsInfo info : status.getResult().getSuccessInfo()) {
                    probes.add(connectionProbe.probe(info.getIp()));
                }
            }
            // With no connection status the list is empty and whenAllResult completes at once with
            // an empty list; otherwise results come back in the order the probes were started.
            return Task.whenAllResult(probes);
        }).continueWith(probes -> {
            if (probes.getResult() != null) {
                results.addAll(probes.getResult());
            }
            return results;
        });
    }
}
