package unified.vpn.sdk;

import android.content.Intent;
import android.net.VpnService;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.Executors;

/**
 * The SDK's VpnService. Its binder is the control interface the app binds; sockets it is asked to
 * bypass are protected from the tunnel.
 */
public class AFVpnService extends VpnService {

    @NonNull
    private static final Logger LOGGER = Logger.create("AFVpnService");

    @Nullable
    private IVpnControlServiceImpl binder;

    @Override
    public void onCreate() {
        super.onCreate();
        StateHolder stateHolder = new StateHolder();
        ClientNotifier notifier = new ClientNotifier(LOGGER, stateHolder);
        VpnRouter vpnRouter = new VpnRouter() {
            @Override
            public boolean bypassSocket(int fd) {
                return protect(fd);
            }

            @Override
            public boolean bypassSocket(@NonNull ParcelFileDescriptor fileDescriptor) {
                return protect(fileDescriptor.getFd());
            }
        };
        UnifiedVpn unifiedVpn = new UnifiedVpn(this, notifier, stateHolder,
                new ServicePermissions(this), new ServiceCredentials(this, vpnRouter));
        binder = new IVpnControlServiceImpl(unifiedVpn, vpnRouter, new UnifiedVpnListener(notifier),
                Executors.newSingleThreadExecutor(), LOGGER);
    }

    @Nullable
    @Override
    public IBinder onBind(@Nullable Intent intent) {
        return binder;
    }
}
