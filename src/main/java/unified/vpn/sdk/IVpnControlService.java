/*
 * Declares the calls a client makes on the VPN service: starting and stopping with completion
 * callbacks, state and traffic queries, listener registration in add and remove pairs,
 * notification updates and socket bypass. The Stub only attaches itself under its descriptor and
 * returns itself as its binder. asInterface resolves a binder only through queryLocalInterface, so
 * it never builds a proxy for a binder living in another process.
 */
package unified.vpn.sdk;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

/**
 * The VPN service's control interface, which AFVpnService binds out. Client and VPN service run in
 * one process here, so a binder is always the local object.
 */
public interface IVpnControlService extends IInterface {

    /**
     * The outcome of the start arrives through the callback's onComplete or onError, not through a
     * return value.
     */
    void start(String appName, String transportKey, AppPolicy policy, Bundle extras, IRemoteCompletableCallback callback) throws RemoteException;

    void startPerformanceTest(String build, String type) throws RemoteException;

    void abortPerformanceTest() throws RemoteException;

    void performStartVpnAlwaysOn() throws RemoteException;

    void enableS2Channel() throws RemoteException;

    void callVoidOperation(int actionId, Bundle bundle) throws RemoteException;

    /**
     * As with start, the end of the stop is reported through the callback.
     */
    void stop(String reason, IRemoteCompletableCallback callback) throws RemoteException;

    VpnState getState() throws RemoteException;

    long getStartVpnTimestamp() throws RemoteException;

    ConnectionStatus getConnectionStatus() throws RemoteException;

    TrafficStats getTrafficStats() throws RemoteException;

    VpnServiceCredentials getLastStartCredentials() throws RemoteException;

    String getLogDump() throws RemoteException;

    int getSessionScannedConnectionsCount() throws RemoteException;

    int getScannedConnectionsCount(String packageName) throws RemoteException;

    void resetScannedConnectionsCount() throws RemoteException;

    void requestVpnPermission(IRemoteCompletableCallback callback) throws RemoteException;

    /**
     * Each listen call has a matching remove call that takes the same listener object.
     */
    void listenTraffic(IRemoteTrafficListener listener) throws RemoteException;

    void removeTrafficListener(IRemoteTrafficListener listener) throws RemoteException;

    void listenVpnCallback(IRemoteVpnDataCallback listener) throws RemoteException;

    void removeVpnCallback(IRemoteVpnDataCallback listener) throws RemoteException;

    void listenMessages(IRemoteServerMessageListener listener) throws RemoteException;

    void removeMessageListener(IRemoteServerMessageListener listener) throws RemoteException;

    void listenVpnState(IRemoteVpnStateListener listener) throws RemoteException;

    void removeVpnStateListener(IRemoteVpnStateListener listener) throws RemoteException;

    void update(NotificationData notificationData) throws RemoteException;

    boolean bypassSocket(ParcelFileDescriptor parcelFileDescriptor) throws RemoteException;

    /**
     * Completion or failure of the config update is reported only through the callback.
     */
    void updateConfig(String stagingKey, String productionKey, Bundle data, IRemoteCompletableCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements IVpnControlService {
        /**
         * The single key used both by attachInterface in the constructor and by the lookup in
         * asInterface, so a Stub is found only under this string.
         */
        private static final String DESCRIPTOR = "unified.vpn.sdk.IVpnControlService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. Otherwise the result is whatever queryLocalInterface returns
         * for this descriptor, which is null for a proxy to another process.
         */
        public static IVpnControlService asInterface(IBinder obj) {
            return obj == null ? null : (IVpnControlService) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
