/*
 * Binds to AFVpnService through a RemoteServiceSource, whose mapper turns the raw binder into an
 * IVpnControlService proxy. The bind and availability helpers are forwarded unchanged to that
 * source. Connect and disconnect events from the source are routed to actions supplied later
 * through configure; until configure has run, those events do nothing.
 */
package unified.vpn.sdk;

import android.app.Service;
import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import bolts.Task;

class RemoteServiceImpl implements RemoteService {

    /**
     * Built in the field initializer with method references to this instance, so the source's
     * connect and disconnect callbacks land in onConnectedToService and onServiceDisconnected of
     * this object.
     */
    @NonNull
    private final RemoteServiceSource<IVpnControlService> remoteServiceSource
            = RemoteServiceSource.newBuilder(new RemoteServiceSource.RemoteServiceMapper<IVpnControlService>() {
        @Override
        public Class<? extends Service> getService() {
            return AFVpnService.class;
        }

        @Override
        public IVpnControlService map(@NonNull IBinder binderObject) {
            return IVpnControlService.Stub.asInterface(binderObject);
        }
    }).actionOnConnect(RemoteServiceImpl.this::onConnectedToService)
            .actionOnDisconnect(RemoteServiceImpl.this::onServiceDisconnected)
            .build();
    @Nullable
    private Consumer<IVpnControlService> onConnectAction;
    @Nullable
    private Consumer<IVpnControlService> onDisConnectAction;

    public RemoteServiceImpl() {
    }

    @NonNull
    @Override
    public Task<IVpnControlService> bind(@NonNull Context context) {
        return remoteServiceSource.bind(context);
    }

    @Override
    public void configure(
            @NonNull Consumer<IVpnControlService> actionOnConnect,
            @NonNull Consumer<IVpnControlService> actionOnDisconnect) {
        // Each call replaces both actions. Only events that arrive after the assignment see the
        // new actions.
        this.onConnectAction = actionOnConnect;
        this.onDisConnectAction = actionOnDisconnect;
    }

    @Override
    public void doIfServiceAvailable(@NonNull Consumer<IVpnControlService> action) {
        remoteServiceSource.doIfServiceAvailable(action);
    }

    @Override
    @NonNull
    public <K> K getIfServiceAvailable(@NonNull K defaultValue, @NonNull Function<IVpnControlService, K> action) {
        return remoteServiceSource.getIfServiceAvailable(defaultValue, action);
    }

    private void onConnectedToService(@NonNull IVpnControlService service) throws RemoteException {
        // The field is read once into a local, so the null check and the call use the same
        // reference even if configure replaces it in between.
        Consumer<IVpnControlService> onConnectAction = this.onConnectAction;
        if (onConnectAction != null) {
            onConnectAction.accept(service);
        }
    }

    private void onServiceDisconnected(@NonNull IVpnControlService service) throws RemoteException {
        Consumer<IVpnControlService> onDisConnectAction = this.onDisConnectAction;
        if (onDisConnectAction != null) {
            onDisConnectAction.accept(service);
        }
    }
}
