/*
 * Builds the SDK's shared objects and registers them with DepsLocator, so one Gson, one storage
 * and one config source are shared by everything that looks them up. The storage, config source,
 * event bus, daemon service and notification delegate are built first because later registrations
 * take them as constructor arguments. It also maps a callback mode to the executor callbacks run
 * on, and creates objects from class specs without letting a failure escape to the caller.
 */
package unified.vpn.sdk;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import bolts.Task;
import com.anchorfree.toolkit.clz.ClassInflator;
import com.anchorfree.toolkit.clz.ClassSpec;
import com.google.gson.Gson;

import java.util.concurrent.Executor;

/**
 * Registers the SDK's dependencies in DepsLocator, which SdkInitProvider does once per process,
 * and maps a callback mode to the executor callbacks run on.
 */
class UnifiedSdkDeps {

    /**
     * Being synchronized keeps two concurrent calls from interleaving their registrations.
     */
    public static synchronized void configure(@NonNull Context context) {
        // The application context lives as long as the process, so the long-lived singletons below
        // do not hold a shorter-lived context. A context whose getApplicationContext returns null
        // is used as it is.
        Context appContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
        DepsLocator locator = DepsLocator.instance();
        Gson gson = new Gson();
        KeyValueStorage keyValueStorage = new SharedPrefsStorage(appContext);
        UnifiedSdkConfigSource configSource = new UnifiedSdkConfigSource(keyValueStorage, gson);
        EventBus eventBus = new EventBus();
        RemoteDaemonService daemonService = new RemoteDaemonService(appContext);
        DefaultNotificationDelegate notificationDelegate = new DefaultNotificationDelegate();

        locator.registerSingleton(Gson.class, gson);
        locator.registerSingleton(KeyValueStorage.class, keyValueStorage);
        locator.registerSingleton(UnifiedSdkConfigSource.class, configSource);
        locator.registerSingleton(EventBus.class, eventBus);
        locator.registerSingleton(SwitcherParametersReader.class, new SwitcherParametersReader(gson));
        locator.registerSingleton(DeviceIDProvider.class, new DeviceIDProvider(keyValueStorage));
        locator.registerSingleton(RemoteVpnBolts.class, new RemoteVpnBolts(new RemoteVpn(appContext, new RemoteServiceImpl())));
        locator.registerSingleton(SwitchableSourceFactory.class, new SwitchableSourceFactory(appContext, configSource));
        locator.registerSingleton(CredsSourcePicker.class, new CredsSourcePicker());
        locator.registerSingleton(RemoteConfigAccess.class, new RemoteConfigAccess(keyValueStorage));
        locator.registerSingleton(RetryService.class, new RetryService(3, 1000));
        locator.registerSingleton(RemoteDaemonService.class, daemonService);
        locator.registerSingleton(UcrTrackerFactory.class, new UcrTrackerFactory(appContext, daemonService));
        locator.registerSingleton(NetworkTypeSourceFactory.class, new NetworkTypeSourceFactory(appContext));
        locator.registerSingleton(DepsData.class, new DepsData(null));
        // The same instance is registered under the interface and under its concrete class, so a
        // lookup by either type gets the one shared delegate.
        locator.registerSingleton(NotificationDelegate.class, notificationDelegate);
        locator.registerSingleton(DefaultNotificationDelegate.class, notificationDelegate);
        // Unlike the lines above, this passes a factory to register instead of an instance to
        // registerSingleton. The factory is given the shared config source, Gson, storage and
        // event bus.
        locator.register(RemoteConfigLoader.class,
                new RemoteConfigLoaderFactory(appContext, configSource, gson, keyValueStorage, eventBus));
    }

    /**
     * UI is the main thread, BACKGROUND Bolts' background pool, BINDER the thread that delivers
     * the result.
     */
    @NonNull
    public static Executor executor(@NonNull UnifiedSdkConfig.CallbackMode mode) {
        switch (mode) {
            case BACKGROUND:
                return Task.BACKGROUND_EXECUTOR;
            case BINDER:
                // Runs the callback inline on whichever thread calls execute, with no switch to
                // another thread.
                return Runnable::run;
            case UI:
            // default shares the UI branch, so any mode not listed also gets the main thread.
            default:
                return Task.UI_THREAD_EXECUTOR;
        }
    }

    /**
     * Null for a null spec or a class that cannot be created.
     */
    @Nullable
    public static <T> T safeInflate(@Nullable ClassSpec<? extends T> spec) {
        if (spec == null) {
            return null;
        }
        // Catching Throwable turns every inflation failure, errors as well as exceptions, into a
        // null result.
        try {
            return ClassInflator.getInstance().inflateClass(spec);
        } catch (Throwable t) {
            return null;
        }
    }
}
