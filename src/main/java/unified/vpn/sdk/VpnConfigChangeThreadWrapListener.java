/*
 * Decorates a VpnConfigChangeListener so each config-change callback is posted to the events
 * executor instead of running on the caller's thread. The public callbacks only enqueue a task and
 * return at once. The private notify methods then run on the executor and forward to the delegate,
 * so the delegate sees changes on the executor's thread, in whatever order that executor runs
 * them.
 */
package unified.vpn.sdk;

import android.util.Log;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;

class VpnConfigChangeThreadWrapListener implements VpnConfigChangeListener {

    @NonNull
    private final Executor eventsThreadExecutor;

    @NonNull
    private final VpnConfigChangeListener delegate;

    public VpnConfigChangeThreadWrapListener(@NonNull Executor eventsThreadExecutor, @NonNull VpnConfigChangeListener delegate) {
        this.eventsThreadExecutor = eventsThreadExecutor;
        this.delegate = delegate;
    }

    @Override
    public void onCaptivePortalChanged(@NonNull CaptivePortalChecker checker) {
        eventsThreadExecutor.execute(() -> notifyCaptivePortalChanged(checker));
    }

    @Override
    public void onReconnectionSettingChanged(@NonNull ReconnectSettings reconnectSettings) {
        eventsThreadExecutor.execute(() -> notifyReconnectionSettingChanged(reconnectSettings));
    }

    @Override
    public void onVpnTransportChanged(@NonNull TransportFactory transportFactory, @NonNull NetworkProbeFactory networkProbeFactory) {
        eventsThreadExecutor.execute(() -> notifyVpnTransportChanged(transportFactory, networkProbeFactory));
    }

    private void notifyCaptivePortalChanged(CaptivePortalChecker checker) {
        delegate.onCaptivePortalChanged(checker);
    }

    private void notifyReconnectionSettingChanged(ReconnectSettings reconnectSettings) {
        delegate.onReconnectionSettingChanged(reconnectSettings);
    }

    /**
     * Only the transport change is wrapped: an exception from the delegate is logged under the
     * VpnConfigChange tag and dropped, so it stays inside this task. The other two notify methods
     * do not catch, so their exceptions reach the executor's thread.
     */
    private void notifyVpnTransportChanged(TransportFactory transportFactory, NetworkProbeFactory networkProbeFactory) {
        try {
            delegate.onVpnTransportChanged(transportFactory, networkProbeFactory);
        } catch (Exception ex) {
            Log.e("VpnConfigChange", "exception in onVpnTransportChanged", ex);
        }
    }


}
