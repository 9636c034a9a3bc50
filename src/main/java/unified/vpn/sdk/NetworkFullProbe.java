package unified.vpn.sdk;

import androidx.annotation.NonNull;

import bolts.Task;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs every network probe side by side and collects their results in probe order.
 */
class NetworkFullProbe {

    @NonNull
    private final List<NetworkProbe> probes;

    public NetworkFullProbe(@NonNull List<NetworkProbe> probes) {
        this.probes = probes;
    }

    @NonNull
    public Task<List<NetworkProbeResult>> probe() {
        List<Task<NetworkProbeResult>> tasks = new ArrayList<>();
        for (NetworkProbe probe : probes) {
            tasks.add(probe.probe());
        }
        return Task.whenAllResult(tasks);
    }
}
