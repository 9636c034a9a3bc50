/*
 * Decorates a VpnTransportCallback so each event is posted to the events executor and forwarded to
 * the wrapped listener there. The transport's notifying thread therefore returns at once and never
 * runs listener code itself.
 */
package unified.vpn.sdk;

import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;

class VpnTransportThreadWrapCallback implements VpnTransportCallback {

    @NonNull
    private final VpnTransportCallback listener;
    @NonNull
    private final Executor executor;

    public VpnTransportThreadWrapCallback(@NonNull VpnTransportCallback listener, @NonNull Executor eventsThreadExecutor) {
        this.listener = listener;
        this.executor = eventsThreadExecutor;
    }

    @Override
    public void onVpnTransportConnected() {
        // Connected carries no arguments, so the listener's method reference is posted directly.
        executor.execute(listener::onVpnTransportConnected);
    }

    @Override
    public void onVpnTransportDisconnected(@NonNull VpnTransportException ex) {
        executor.execute(() -> notifyVpnTransportDisconnected(ex));
    }

    @Override
    public void onTrafficUpdate(long rx, long tx) {
        // rx and tx are captured when the event arrives, so each queued task delivers its own
        // values even if several updates are pending.
        executor.execute(() -> notifyTrafficUpdate(rx, tx));
    }

    @Override
    public void onVpnCall(@NonNull Parcelable bundle) {
        // No exception is caught in any forwarder here, so a listener failure surfaces on the
        // executor's thread.
        executor.execute(() -> notifyVpnCall(bundle));
    }

    private void notifyTrafficUpdate(long rx, long tx) {
        listener.onTrafficUpdate(rx, tx);
    }

    private void notifyVpnCall(Parcelable bundle) {
        listener.onVpnCall(bundle);
    }

    private void notifyVpnTransportDisconnected(VpnTransportException ex) {
        listener.onVpnTransportDisconnected(ex);
    }


}
