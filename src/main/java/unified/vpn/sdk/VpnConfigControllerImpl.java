/*
 * Reads the VPN service config from a content provider on the events executor and compares it with
 * the config last delivered. It then tells the registered listener about the parts that changed:
 * reconnect settings, transport with network probe factory, and captive portal checker.
 * Registering triggers the first read, and later reads come from the
 * ConfigControllerChangeListener callback wired in the constructor. If class inflation fails, the
 * provider is reset to its default config and the config is read again, and a second failure is
 * rethrown.
 */
package unified.vpn.sdk;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import bolts.Task;
import com.anchorfree.toolkit.clz.ClassInflateException;
import com.anchorfree.toolkit.clz.ClassInflator;
import com.anchorfree.toolkit.clz.ClassSpec;
import com.anchorfree.toolkit.utils.ObjectHelper;

import java.util.concurrent.Executor;

class VpnConfigControllerImpl implements VpnConfigController {

    @NonNull
    private final static Logger LOGGER = Logger.create("VpnConfigController");

    @NonNull
    private final Context context;
    @NonNull
    private final Executor eventsThreadExecutor;
    @Nullable
    private VpnConfigChangeListener vpnConfigChangeListener;
    @Nullable
    private VpnServiceConfig vpnConfig;

    public VpnConfigControllerImpl(@NonNull Context context, @NonNull ConfigControllerChangeListener configControllerChangeListener, @NonNull Executor eventsThreadExecutor) {
        this.context = context;
        this.eventsThreadExecutor = eventsThreadExecutor;
        // Any later provider-side change re-reads the config, but only while a listener is
        // registered.
        configControllerChangeListener.listen(this::onConfigControllerChanged);
    }

    @NonNull
    private CaptivePortalChecker inflateCaptivePortalChecker(@NonNull VpnServiceConfig vpnConfig) {
        ClassSpec<CaptivePortalChecker> captivePortalCheckerSpec = vpnConfig.getCaptivePortalStringClz();
        if (null == captivePortalCheckerSpec) {
            // Without a checker spec, a no-op checker that completes its result at once is
            // delivered instead.
            return (context, router, result, extra) -> result.complete();
        }

        return (CaptivePortalChecker) ClassInflator.getInstance().inflateClass(captivePortalCheckerSpec);
    }

    @NonNull
    private static NetworkProbeFactory inflateNetworkProbFactory(@NonNull VpnServiceConfig vpnConfig) {
        ClassSpec<NetworkProbeFactory> networkProbeFactoryClassSpec = vpnConfig.getNetworkProbeFactoryClassSpec();
        if (networkProbeFactoryClassSpec != null) {
            return (NetworkProbeFactory) ClassInflator.getInstance().inflateClass(networkProbeFactoryClassSpec);
        }
        // Without a probe factory spec the default factory is used; the transport spec has no such
        // fallback.
        return new DefaultNetworkProbeFactory();
    }

    @NonNull
    private static TransportFactory inflateVpnTransportFactory(@NonNull VpnServiceConfig vpnConfig) {
        return (TransportFactory) ClassInflator.getInstance().inflateClass(vpnConfig.getTransportStringClz());
    }

    private void onConfigControllerChanged() {
        // Read once into a local so the null check and the call use the same listener even if
        // unregister runs in between.
        VpnConfigChangeListener vpnConfigChangeListener = this.vpnConfigChangeListener;
        if (vpnConfigChangeListener != null) {
            readCurrentVpnConfigAndNotifyListener(vpnConfigChangeListener, false);
        }
    }

    /**
     * Runs after a reset and ignores the reset task's outcome. It rereads with throwOnError true,
     * so a second inflation failure throws instead of resetting again.
     */
    private Task<Void> notifyVpnConfigChangedTask(VpnConfigChangeListener vpnConfigChangeListener, Task<Void> task) {
        return readCurrentVpnConfigAndNotifyListener(vpnConfigChangeListener, true);
    }

    private VpnServiceConfig readVpnConfigFromProvider() {
        Uri contentProviderUri = VpnConfigProvider.getContentProviderUri(context);
        Bundle result = ObjectHelper.requireNonNull(context.getContentResolver().call(contentProviderUri, "get_vpn_config", null, null));
        // The class loader must be set before getParcelable so the Bundle can unmarshal the
        // VpnServiceConfig type.
        result.setClassLoader(getClass().getClassLoader());

        return result.getParcelable("vpn_config");
    }

    private Void handleConfigReadResult(VpnConfigChangeListener vpnConfigChangeListener, boolean throwOnError, Task<VpnServiceConfig> task) {
        VpnServiceConfig updatedConfig = task.getResult();
        // When the read yields no config, the default config from VpnConfigProvider is delivered
        // instead.
        if (updatedConfig == null) {
            updatedConfig = VpnConfigProvider.getDefaultVpnConfig(context);
        }
        notifyVpnConfigChanged(vpnConfigChangeListener, updatedConfig, throwOnError);
        return null;
    }

    private Void performVpnConfigReset() {
        Uri contentProviderUri = VpnConfigProvider.getContentProviderUri(context);
        context.getContentResolver().call(contentProviderUri, "reset_to_default_vpn_config", null, null);
        return null;
    }

    private void notifyVpnConfigChanged(@NonNull VpnConfigChangeListener vpnConfigChangeListener, @NonNull VpnServiceConfig updatedConfig, @Nullable VpnServiceConfig currentConfig) {
        LOGGER.debug("notifyVpnConfigChanged, currentConfig = " + currentConfig + " updatedConfig =" + updatedConfig);

        // Each of the three checks fires when there is no baseline or its part differs. For
        // example, a new config that changes only the captive portal spec fires only
        // onCaptivePortalChanged.
        if (currentConfig == null || !ObjectHelper.equals(currentConfig.getReconnectSettings(), updatedConfig.getReconnectSettings())) {
            //force inflate exception handlers
            ReconnectSettings reconnectSettings = updatedConfig.getReconnectSettings();
            reconnectSettings.inflateExceptionHandlers();
            vpnConfigChangeListener.onReconnectionSettingChanged(reconnectSettings);
        }

        // Transport and probe factory are delivered together, so a change in either spec inflates
        // and sends both.
        if (currentConfig == null || !ObjectHelper.equals(currentConfig.getTransportStringClz(), updatedConfig.getTransportStringClz()) ||
                !ObjectHelper.equals(currentConfig.getNetworkProbeFactoryClassSpec(), updatedConfig.getNetworkProbeFactoryClassSpec())) {
            LOGGER.debug("should update vpn transport");
            vpnConfigChangeListener.onVpnTransportChanged(inflateVpnTransportFactory(updatedConfig), inflateNetworkProbFactory(updatedConfig));
        }

        if (currentConfig == null || !ObjectHelper.equals(currentConfig.getCaptivePortalStringClz(), updatedConfig.getCaptivePortalStringClz())) {
            vpnConfigChangeListener.onCaptivePortalChanged(inflateCaptivePortalChecker(updatedConfig));
        }

    }

    private void notifyVpnConfigChanged(@NonNull VpnConfigChangeListener vpnConfigChangeListener, VpnServiceConfig updatedConfig, boolean throwOnError) {
        try {
            notifyVpnConfigChanged(vpnConfigChangeListener, updatedConfig, vpnConfig);
            // Assigned only after the diff and all notifications finish. After a failure the old
            // config stays the baseline, and the retry compares against it.
            vpnConfig = updatedConfig;
        } catch (ClassInflateException e) {
            LOGGER.error(e);
            if (throwOnError) {
                throw new RuntimeException(e);
            }
            // First failure path: reset the provider to defaults, then reread with throwOnError
            // true, so this branch runs at most once per chain.
            resetCurrentVpnConfig().continueWithTask(t -> notifyVpnConfigChangedTask(vpnConfigChangeListener, t));
        }
    }

    @NonNull
    private Task<VpnServiceConfig> readCurrentVpnConfig() {
        return Task.call(this::readVpnConfigFromProvider, eventsThreadExecutor);
    }

    private Task<Void> readCurrentVpnConfigAndNotifyListener(@NonNull VpnConfigChangeListener vpnConfigChangeListener, boolean throwOnError) {
        // Both the provider read and the result handling run on eventsThreadExecutor, so listener
        // callbacks come from that executor.
        return readCurrentVpnConfig().continueWith(t -> handleConfigReadResult(vpnConfigChangeListener, throwOnError, t), eventsThreadExecutor);
    }

    private Task<Void> resetCurrentVpnConfig() {
        return Task.call(this::performVpnConfigReset, eventsThreadExecutor);
    }

    @Override
    public void registerChangeListener(@NonNull VpnConfigChangeListener vpnConfigChangeListener) {
        this.vpnConfigChangeListener = vpnConfigChangeListener;
        readCurrentVpnConfigAndNotifyListener(vpnConfigChangeListener, false);
    }

    @Override
    public void unregisterChangeListener() {
        try {
            // Clearing both fields means the next registration starts with no baseline and gets a
            // full notification.
            vpnConfigChangeListener = null;
            vpnConfig = null;
        } catch (Throwable ex) {
            LOGGER.warning(ex);
        }
    }
}
