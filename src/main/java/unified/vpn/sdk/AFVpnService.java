/*
 * Builds the VPN stack when the service is created and takes it down when the service is
 * destroyed. onCreate makes one StateHolder, which the notifier, the reporter and UnifiedVpn
 * share. It also makes a VpnRouter that protects sockets through this service, and three
 * single-thread executors. events goes to the config controller and UnifiedVpn, reporting goes to
 * the reporter and the network type source, and controlExecutor goes to the binder. The service is
 * itself the tun factory and reconnect service given to UnifiedVpn, and establish checks the VPN
 * permission before it builds a tunnel.
 */
package unified.vpn.sdk;

import android.content.Intent;
import android.net.VpnService;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * The SDK's VpnService. Its binder is the control interface the app binds; it opens the tunnels of
 * the transports, and sockets it is asked to bypass are protected from the tunnel. Its VPN config
 * comes from VpnConfigProvider, whose changes it follows.
 */
public class AFVpnService extends VpnService implements VpnTunFactory, ReconnectVpnService {

    @NonNull
    private static final Logger LOGGER = Logger.create("AFVpnService");

    @Nullable
    private IVpnControlServiceImpl binder;

    @Nullable
    private ScheduledExecutorService events;

    @Nullable
    private ScheduledExecutorService reporting;

    @Nullable
    private ExecutorService controlExecutor;

    @Nullable
    private UnifiedVpn unifiedVpn;

    @Nullable
    private ContentProviderObserver configObserver;

    @Override
    public void onCreate() {
        super.onCreate();
        StateHolder stateHolder = new StateHolder();
        ClientNotifier notifier = new ClientNotifier(LOGGER, stateHolder);
        // Both overloads call VpnService.protect, which keeps that socket's traffic off the
        // tunnel, and they return false when protecting fails.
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
        events = Executors.newSingleThreadScheduledExecutor();
        reporting = Executors.newSingleThreadScheduledExecutor();
        controlExecutor = Executors.newSingleThreadExecutor();
        ServiceCredentials credentials = new ServiceCredentials(this, vpnRouter);
        // The controller calls this lambda to start watching. The observer is stored in
        // configObserver so onDestroy can cancel it, and each change at the provider URI calls
        // change.onChange.
        VpnConfigControllerImpl configController = new VpnConfigControllerImpl(this,
                change -> configObserver = new ContentProviderObserver(this, VpnConfigProvider.getContentProviderUri(this), null,
                        key -> change.onChange()),
                events);
        unifiedVpn = new UnifiedVpn(this, notifier, stateHolder, new ServicePermissions(this), credentials,
                new ServiceReporter(stateHolder, reporting, credentials, new ReportingExceptionHandlerImpl()),
                configController, new ReconnectionPrefsImpl(this), this, this, this::protect, vpnRouter,
                DepsLocator.instance().provide(NetworkTypeSourceFactory.class).create(reporting), events);
        binder = new IVpnControlServiceImpl(unifiedVpn, vpnRouter, new UnifiedVpnListener(notifier),
                controlExecutor, LOGGER);
    }

    @Override
    public void onDestroy() {
        // UnifiedVpn is released before the executors are shut down, because work submitted to an
        // executor after shutdown is rejected. Each field is null-checked before use.
        if (unifiedVpn != null) {
            unifiedVpn.release();
        }
        if (configObserver != null) {
            configObserver.cancel();
        }
        if (events != null) {
            events.shutdown();
        }
        if (reporting != null) {
            reporting.shutdown();
        }
        if (controlExecutor != null) {
            controlExecutor.shutdown();
        }
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(@Nullable Intent intent) {
        // The system binds with the SERVICE_INTERFACE action and must get VpnService's own binder.
        // A bind with any other action, or with no intent, gets the SDK control binder.
        if (intent != null && VpnService.SERVICE_INTERFACE.equals(intent.getAction())) {
            return super.onBind(intent);
        }
        return binder;
    }

    @NonNull
    @Override
    public VpnTunParams createVpnTunParams(@NonNull VpnServiceCredentials vpnServiceCredentials) {
        // Each call gets a fresh TunBuilder over this service, and the credentials argument is not
        // used.
        return new VpnTunParams(new TunBuilder(this));
    }

    /**
     * The tunnels belong to the transports; the service keeps none of its own.
     */
    @Override
    public int getExistingFd() throws WrongStateException {
        throw new WrongStateException("No tunnel kept by the service");
    }

    /**
     * Null, as from VpnService.Builder, when the system gives no tunnel.
     */
    @Nullable
    @Override
    public ParcelFileDescriptor establish(@NonNull VpnTunParams vpnTunParams) throws VpnPermissionNotGrantedExeption {
        // The permission check runs first, so a missing permission is reported by
        // VpnPermissionNotGrantedExeption before any tunnel is built.
        establishVpnService();
        return vpnTunParams.getBuilder().establish();
    }

    /**
     * A tunnel can be made while the app holds the VPN permission.
     */
    @Override
    public boolean establishVpnService() throws VpnPermissionNotGrantedExeption {
        // prepare returns an Intent asking for the user's consent while permission is missing, and
        // null once it is granted.
        if (VpnService.prepare(this) != null) {
            throw new VpnPermissionNotGrantedExeption();
        }
        return true;
    }
}
