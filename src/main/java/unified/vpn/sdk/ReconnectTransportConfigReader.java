/*
 * Builds the reconnect exception handlers for one transport by reading that transport's JSON
 * service config from metadata and instantiating each class spec listed in its reconnect settings.
 * Any failure while reading, parsing or inflating is caught and logged, so read never throws and
 * returns whatever handlers were added before the failure.
 */
package unified.vpn.sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.anchorfree.toolkit.clz.ClassInflator;
import com.anchorfree.toolkit.clz.ClassSpec;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

class ReconnectTransportConfigReader {

    @NonNull
    private static final Logger LOGGER = Logger.create("SDKReconnectExceptionHandler");

    @NonNull
    private final ResourceReader resourceReader;

    public ReconnectTransportConfigReader(@NonNull ResourceReader resourceReader) {
        this.resourceReader = resourceReader;
    }

    @Nullable
    private VpnServiceConfig readTransportConfig(String transport) {
        // The metadata key is the fixed prefix plus the transport name, so transport "t" reads key
        // "unified.sdk.config.vpn.t".
        String configStr = resourceReader.readMetadataConfig(String.format("unified.sdk.config.vpn.%s", transport));
        // Gson returns null for a null string, which read treats as no config for this transport.
        return new Gson().fromJson(configStr, VpnServiceConfig.class);
    }

    @NonNull
    public List<ReconnectExceptionHandler> read(@NonNull String transport) {
        ArrayList<ReconnectExceptionHandler> handlers = new ArrayList<>();

        try {
            VpnServiceConfig vpnServiceConfig = readTransportConfig(transport);
            if (vpnServiceConfig != null) {
                LOGGER.debug("Read exceptions handlers for %s", transport);
                // Each spec is inflated and cast; a class that is not a ReconnectExceptionHandler
                // throws ClassCastException, which the catch logs, keeping only the earlier
                // handlers.
                for (ClassSpec spec : vpnServiceConfig.getReconnectSettings().getExceptionHandlers()) {
                    handlers.add(
                            (ReconnectExceptionHandler) ClassInflator.getInstance()
                                    .inflateClass(spec)
                    );
                }
            } else {
                LOGGER.debug("Not found exceptions handler for %s. Skip", transport);
            }
        } catch (Throwable e) {
            LOGGER.error(e);
        }
        return handlers;
    }
}
