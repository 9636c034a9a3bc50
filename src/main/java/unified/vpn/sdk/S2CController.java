/*
 * Connects the VPN transport's lifecycle to a Server2Client and fans out the server messages it
 * delivers. Until init runs, this object is neither a transport callback nor the client's
 * listener. Once registered, a transport connect starts the client, and a disconnect logs the
 * error message and stops it. Each message goes to every added listener in the order they were
 * added.
 */
package unified.vpn.sdk;

import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

class S2CController implements VpnTransportCallback, ServerMessageListener {

    @NonNull
    private final VpnTransport transport;
    private final Logger logger = Logger.create("S2CController");

    private final Server2Client server2Client;
    /**
     * Copy-on-write, so listeners can be added or removed while onServerMessage iterates without
     * disturbing that dispatch.
     */
    private final List<ServerMessageListener> listeners = new CopyOnWriteArrayList<>();
    private final AtomicBoolean initStateFlag = new AtomicBoolean();

    public S2CController(@NonNull VpnTransport transport) {
        this.transport = transport;
        this.server2Client = new Server2Client();
    }

    public void addListener(@NonNull ServerMessageListener listener) {
        listeners.add(listener);
    }

    /**
     * Registration happens only on the first call; the flag is rechecked under the lock so two
     * concurrent callers cannot both register.
     */
    public void init() {
        if (initStateFlag.get()) {
            return;
        }
        synchronized (initStateFlag) {
            if (!initStateFlag.get()) {
                initStateFlag.set(true);
                transport.addTransportCallback(this);
                server2Client.setListener(this);
            }
        }

    }

    @Override
    public void onServerMessage(@NonNull String message) {
        for (ServerMessageListener listener : listeners) {
            listener.onServerMessage(message);
        }
    }

    @Override
    public void onVpnTransportConnected() {
        server2Client.start();
    }

    @Override
    public void onVpnTransportDisconnected(@NonNull VpnTransportException healthFail) {
        // The message may be null and is then not logged; the client is stopped in either case.
        String errMsg = healthFail.getMessage();
        if (errMsg != null) {
            logger.error(errMsg);
        }
        server2Client.stop();
    }

    @Override
    public void onTrafficUpdate(long rx, long tx) {
    }

    @Override
    public void onVpnCall(@NonNull Parcelable bundle) {
    }

    public void removeListener(@NonNull ServerMessageListener listener) {
        listeners.remove(listener);
    }
}
