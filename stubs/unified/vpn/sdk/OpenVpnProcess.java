// Stand-in for the native OpenVPN process the OpenVPN transport runs (a device part here). Like
// OpenVPN it reads the client config and, once it has a server ("remote") and a login, sets the
// tunnel up through the service delegate: local address, DNS, a route through the tunnel, then
// openTun. It dials nothing, so with the tunnel open it counts as connected to its first server.
// Without a server or a login, or when the tunnel cannot be opened, the process dies. It runs on
// its own thread.
package unified.vpn.sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

class OpenVpnProcess {

    @NonNull
    private static final ExecutorService PROCESS = Executors.newSingleThreadExecutor();

    @Nullable
    private IOpenVpnServiceDelegate running;

    public void start(@NonNull OpenVpnConfigWrapper config, @NonNull IOpenVpnServiceDelegate delegate) {
        PROCESS.execute(() -> run(config, delegate));
    }

    private void run(@NonNull OpenVpnConfigWrapper config, @NonNull IOpenVpnServiceDelegate delegate) {
        String remote = null;
        for (String line : config.getConfig().split("\n")) {
            if (remote == null && line.startsWith("remote ")) {
                remote = line.split(" ")[1];
            }
        }
        if (remote == null || config.getUsername().isEmpty()) {
            delegate.processDied();
            return;
        }
        delegate.setLocalIP("10.8.0.2", "255.255.255.0", 1500, "subnet");
        delegate.addDNS("10.8.0.1");
        delegate.addRoute("0.0.0.0", "0.0.0.0", "10.8.0.1", IOpenVpnServiceDelegate.VPNSERVICE_TUN);
        if (delegate.openTun() == null) {
            delegate.processDied();
            return;
        }
        synchronized (this) {
            running = delegate;
        }
    }

    /**
     * Ends a running process, which tells the delegate it stopped.
     */
    public void stop() {
        PROCESS.execute(() -> {
            IOpenVpnServiceDelegate delegate;
            synchronized (this) {
                delegate = running;
                running = null;
            }
            if (delegate != null) {
                delegate.openvpnStopped();
            }
        });
    }

    @NonNull
    public String version() {
        return "stand-in";
    }
}
