package unified.vpn.sdk;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base class providing vpn connection protocol abstraction.
 * Extend it and pass it in  {@link TransportFactory}
 */
public abstract class VpnTransport {

    /**
     * Copy-on-write lets callbacks be added or removed during a notify loop. Each loop walks a
     * snapshot, so a callback removed mid-loop still gets that event.
     */
    @NonNull
    private final List<VpnTransportCallback> transportCallbacks = new CopyOnWriteArrayList<>();

    /**
     * Override to add vpn extra list of network probes, that will be run before vpn establishing
     *
     * @return the extra list of probes
     */
    @NonNull
    public List<NetworkProbe> getTransportSpecificProbes() {
        return Collections.emptyList();
    }

    /**
     * Override to give the transport a unique name
     *
     * @return transport name
     */
    @NonNull
    public abstract String getTransportName();

    /**
     * Override it to implement vpn negotiation
     *
     * @param vpnServiceCredentials credentials provided application to UnifiedSDK
     * @param vpnTunFactory optional parameter that provides android specific vpn establishment
     * @throws VpnPermissionNotGrantedExeption if vpn permissions not granted
     */
    public abstract void startVpn(@NonNull VpnServiceCredentials vpnServiceCredentials, @NonNull VpnTunFactory vpnTunFactory) throws VpnPermissionNotGrantedExeption;

    /**
     * Override it to stop active vpn connection
     */
    public abstract void stopVpn();

    /**
     * Throws unless overridden. Only transports that override it support updating credentials.
     */
    public void updateConfig(@NonNull VpnServiceCredentials vpnServiceCredentials) {
        throw new UnsupportedOperationException();
    }

    /**
     * Override it to perform extra custom operations before vpn establishing
     *
     * @param extra extra start parameters
     */
    public void prepareStartVpn(@NonNull Bundle extra) {
        // no-op
    }

    /**
     * Override it to add additional control operations with active vpn session.
     * @param opCode operation code
     * @param vpnContext operation parameters
     */
    public void performVoidOperation(int opCode, @NonNull Bundle vpnContext) {
        throw new UnsupportedOperationException();
    }

    /**
     * Override it to implement vpn session status after vpn establishing/paused/stuck/etc
     * @return vpn session status
     */
    @NonNull
    public abstract ConnectionStatus getConnectionStatus();

    /**
     * Override it to implement transport version
     * @return version
     */
    @NonNull
    public abstract String version();

    @Override
    @NonNull
    public String toString() {
        return getTransportName();
    }

    public boolean isSupportsPersistTun() {
        return true;
    }

    /**
     * The scanned-connection counters throw unless a subclass overrides them. Callers must know
     * the transport supports them.
     */
    public int getScannedConnectionsCount(@NonNull String networkId) {
        throw new UnsupportedOperationException();
    }


    public void resetScannedConnectionsCount() {
        throw new UnsupportedOperationException();
    }

    public int getSessionScannedConnectionsCount() {
        throw new UnsupportedOperationException();
    }

    /**
     * The performance test hooks do nothing by default, so calling them on a transport without
     * support has no effect.
     */
    public void startPerformanceTest(@NonNull String arg1, @NonNull String arg2) {

    }

    public void abortPerformanceTest() {

    }

    public void addTransportCallback(@NonNull VpnTransportCallback vpnTransportCallback) {
        // Duplicates are not filtered: adding a callback twice delivers every event twice, and one
        // remove drops only one copy.
        transportCallbacks.add(vpnTransportCallback);
    }

    public void removeTransportCallback(@NonNull VpnTransportCallback vpnTransportCallback) {
        transportCallbacks.remove(vpnTransportCallback);
    }

    /**
     * Notifies callbacks after vpn successful connection
     */
    public void notifyConnected() {
        // Unlike the other notify methods, this one is not final. Callbacks run on the caller's
        // thread in registration order, and an exception from one stops delivery to the rest.
        for (VpnTransportCallback vpnTransportCallback : transportCallbacks) {
            vpnTransportCallback.onVpnTransportConnected();
        }
    }

    /**
     * Notifies callbacks after some vpn connection error
     * @param ex reason of disconnection
     */
    public final void notifyDisconnected(@NonNull VpnTransportException ex) {
        for (VpnTransportCallback listener : transportCallbacks) {
            listener.onVpnTransportDisconnected(ex);
        }
    }

    /**
     * Notifies callbacks about vpn traffic updates (bytes)
     *
     * @param rx received bytes
     * @param tx transmitted bytes
     */
    public final void notifyTrafficUpdated(long rx, long tx) {
        for (VpnTransportCallback listener : transportCallbacks) {
            listener.onTrafficUpdate(rx, tx);
        }
    }

    /**
     * Notifies callbacks about vpn custom notifications
     * @param bundle parcelable object passed to the callbacks
     */
    public final void notifyVpnCall(@NonNull Parcelable bundle) {
        for (VpnTransportCallback listener : transportCallbacks) {
            listener.onVpnCall(bundle);
        }
    }

}
