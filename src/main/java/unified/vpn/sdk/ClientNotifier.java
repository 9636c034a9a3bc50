/*
 * Fans VPN events out to remote listeners held in four RemoteCallbackLists, one for each kind:
 * state and errors, traffic, server messages and raw data callbacks. Listeners join and leave
 * through the listen and remove methods. Traffic and state listeners are also sent the current
 * value from StateHolder as soon as they register. Each broadcast pairs beginBroadcast with
 * finishBroadcast. A RemoteException from one listener is logged and does not stop delivery to the
 * rest.
 */
package unified.vpn.sdk;

import android.os.Bundle;
import android.os.Parcelable;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import androidx.annotation.NonNull;

class ClientNotifier {
    @NonNull
    private final Logger logger;

    @NonNull
    private final StateHolder stateHolder;

    @NonNull
    private final RemoteCallbackList<IRemoteTrafficListener> trafficListeners = new RemoteCallbackList<>();

    @NonNull
    private final RemoteCallbackList<IRemoteVpnStateListener> stateListeners = new RemoteCallbackList<>();

    @NonNull
    private final RemoteCallbackList<IRemoteServerMessageListener> messageListeners = new RemoteCallbackList<>();

    @NonNull
    private final RemoteCallbackList<IRemoteVpnDataCallback> callbackListeners = new RemoteCallbackList<>();

    public ClientNotifier(@NonNull Logger logger, @NonNull StateHolder stateHolder) {
        this.logger = logger;
        this.stateHolder = stateHolder;
    }

    public void listenMessages(@NonNull IRemoteServerMessageListener listener) {
        messageListeners.register(listener);
    }

    public void listenTraffic(@NonNull IRemoteTrafficListener listener) {
        trafficListeners.register(listener);
        // Pushes the totals StateHolder already holds, so a listener that joins mid-session sees
        // the current byte counts at once. If that push fails, it is logged and the listener stays
        // registered.
        try {
            TrafficStats trafficStats = stateHolder.getTrafficStats();
            listener.onTrafficUpdate(trafficStats.getBytesTx(), trafficStats.getBytesRx());
        } catch (RemoteException e) {
            logger.error(e);
        }
    }

    public void listenVpnCallback(@NonNull IRemoteVpnDataCallback callback) {
        callbackListeners.register(callback);
    }

    public void listenVpnState(@NonNull IRemoteVpnStateListener listener) {
        stateListeners.register(listener);
        try {
            // The new listener gets the present state immediately instead of waiting for the next
            // change; a failed call is only logged.
            listener.vpnStateChanged(stateHolder.getState());
        } catch (RemoteException e) {
            logger.error(e);
        }
    }

    /**
     * Synchronized because a RemoteCallbackList allows one broadcast at a time, and a nested
     * beginBroadcast on the same list throws. Listeners whose process has died are dropped by the
     * list itself.
     */
    public synchronized void notifyStateChanged(@NonNull VpnState state) {
        int count = stateListeners.beginBroadcast();
        for (int i = 0; i < count; i++) {
            try {
                stateListeners.getBroadcastItem(i)
                        .vpnStateChanged(state);
            } catch (RemoteException e) {
                logger.error(e);
            }
        }
        stateListeners.finishBroadcast();
    }

    public synchronized void notifyVpnError(@NonNull VpnException error) {
        int count = stateListeners.beginBroadcast();
        for (int i = 0; i < count; i++) {
            try {
                // A new ExceptionContainer wrapping the same error is built for each listener.
                stateListeners.getBroadcastItem(i)
                        .vpnError(new ExceptionContainer(error));
            } catch (RemoteException e) {
                logger.error(e);
            }
        }
        stateListeners.finishBroadcast();
    }

    public synchronized void onServerMessage(@NonNull String message) {
        int count = messageListeners.beginBroadcast();
        for (int i = 0; i < count; i++) {
            try {
                messageListeners.getBroadcastItem(i)
                        .onServerMessage(message);
            } catch (RemoteException e) {
                logger.error(e);
            }
        }
        messageListeners.finishBroadcast();
    }

    public synchronized void onTrafficUpdate(long bytesTx, long bytesRx) {
        // The totals are recorded before broadcasting, so listenTraffic hands the newest figures
        // to listeners that register later.
        stateHolder.updateTraffic(bytesTx, bytesRx);
        int count = trafficListeners.beginBroadcast();
        for (int i = 0; i < count; i++) {
            try {
                trafficListeners.getBroadcastItem(i)
                        .onTrafficUpdate(bytesTx, bytesRx);
            } catch (RemoteException e) {
                logger.error(e);
            }
        }
        trafficListeners.finishBroadcast();
    }

    public void onVpnCall(@NonNull Parcelable args) {
        // One Bundle is built, with the Parcelable under the key arg, and the same Bundle is
        // passed to every callback.
        Bundle bundle = new Bundle();
        bundle.putParcelable("arg", args);
        int count = callbackListeners.beginBroadcast();
        for (int i = 0; i < count; i++) {
            try {
                callbackListeners.getBroadcastItem(i)
                        .onVpnCall(bundle);
            } catch (RemoteException e) {
                logger.error(e);
            }
        }
        callbackListeners.finishBroadcast();
    }

    public void removeMessageListener(@NonNull IRemoteServerMessageListener listener) {
        // Removal is keyed by the listener's binder, so a listener can be removed from one list
        // while staying in the others.
        messageListeners.unregister(listener);
    }

    public void removeTrafficListener(@NonNull IRemoteTrafficListener listener) {
        trafficListeners.unregister(listener);
    }

    public void removeVpnCallback(@NonNull IRemoteVpnDataCallback listener) {
        callbackListeners.unregister(listener);
    }

    public void removeVpnStateListener(@NonNull IRemoteVpnStateListener listener) {
        stateListeners.unregister(listener);
    }
}
