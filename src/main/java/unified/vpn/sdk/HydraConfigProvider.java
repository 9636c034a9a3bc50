/*
 * Builds one Hydra JSON config per usable template. provide rotates the credentials' server list,
 * and generateConfig puts those addresses, session rules and proxies into one HydraConfigOptions.
 * Template sources are read in list order, and a null or "{}" result is skipped. Each remaining
 * template is run through the built-in patches and then the caller's extra patches, all sharing
 * that options object. The result is empty if no source gives a usable template.
 */
package unified.vpn.sdk;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

class HydraConfigProvider {

    /**
     * Type used by the four-argument provide when the caller gives none.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PACKAGE_PRIVATE)
    @NonNull
    public static final String TYPE_PROXY_PEER = "proxy_peer";

    @NonNull
    protected final Context context;
    @NonNull
    protected final File root;
    private final ResourceReader resourceReader;
    private final FireshieldConfigProvider fireshieldConfigProvider;
    @NonNull
    protected List<HydraTemplateSource> templateSources;

    @NonNull
    private final ServerIpsRotator serverIpsRotator;

    public HydraConfigProvider(@NonNull Context context,
            @NonNull ResourceReader resourceReader,
            @NonNull FireshieldConfigProvider fireshieldConfigProvider,
            @NonNull ServerIpsRotator serverIpsRotator,
            @NonNull List<HydraTemplateSource> templateSources) {
        // Cache directory, handed to the DNS and categorization patches as their file root.
        this.root = context.getCacheDir();
        this.context = context;
        this.resourceReader = resourceReader;
        this.fireshieldConfigProvider = fireshieldConfigProvider;
        this.serverIpsRotator = serverIpsRotator;
        this.templateSources = templateSources;
    }

    @NonNull
    private List<JsonPatchHelper> generateConfig(
            @NonNull String type,
            @NonNull PartnerApiCredentials credentials,
            @Nullable String patchData,
            @NonNull SessionConfig sessionConfig,
            @NonNull List<HydraConfigPatch> extraPatches,
            @NonNull List<CredentialsServer> servers
    ) throws IOException, JSONException {

        List<JsonPatchHelper> result = new ArrayList<>();

        ConfigOptionsBuilder clientConf = new ConfigOptionsBuilder()
                .setType(type);

        // Every server is appended to the "default" route in the order rotate returned them.
        for (CredentialsServer server : servers) {
            clientConf.addRoute("default", server.getAddress());
        }

        // The fireshield config is taken from the session config, not from the credentials.
        clientConf.setFireshieldConfig(sessionConfig.getConfig());
        clientConf.setPatchData(patchData);
        clientConf.setSessionConfig(sessionConfig);
        clientConf.setDnsRules(sessionConfig.getDnsRules());
        clientConf.setProxyRules(sessionConfig.getProxyRules());
        clientConf.setProxies(credentials.getProxy());

        // Built once per call; the same options object is passed to every patch of every template.
        final HydraConfigOptions sharedClientConf = clientConf.createConfigOptions();

        final List<HydraConfigPatch> patches = getHydraConfigPatches();

        for (HydraTemplateSource templateSource : templateSources) {
            // An IOException here aborts the whole call, and configs already built for earlier
            // sources are discarded with it.
            String template = templateSource.read(credentials);
            if (template != null && templateValid(template)) {
                JsonPatchHelper configBuilder = new JsonPatchHelper(template);
                // Built-in patches run first and extra patches after, on the same builder, so
                // extra patches see and can overwrite the built-in edits.
                for (HydraConfigPatch patch : patches) {
                    patch.apply(configBuilder, sharedClientConf, credentials);
                }
                for (HydraConfigPatch patch : extraPatches) {
                    patch.apply(configBuilder, sharedClientConf, credentials);
                }
                result.add(configBuilder);
            }
        }

        return result;
    }

    private boolean templateValid(@NonNull String template) {
        // Only the exact string "{}" is rejected; "{ }" or an empty string passes this check.
        return !"{}".equals(template);
    }

    @NonNull
    public List<HydraConfigPatch> getHydraConfigPatches() {
        // A new list on each call; the order matters because each patch edits the builder left by
        // the one before.
        List<HydraConfigPatch> patches = new ArrayList<>();
        patches.add(new AuthConfigPatch());
        patches.add(new ProxyRulesPatch(context));
        patches.add(new DnsRulesPatch(context, root));
        patches.add(new CategorizationPatch(context, root, fireshieldConfigProvider, resourceReader));
        patches.add(new SslConfigPatch());
        patches.add(new RoutesPatch());
        patches.add(new SniPatch());
        return patches;
    }

    @NonNull
    public List<JsonPatchHelper> provide(
            @NonNull String type,
            @NonNull PartnerApiCredentials credentials,
            @Nullable String patchData,
            @NonNull SessionConfig sessionConfig,
            @NonNull List<HydraConfigPatch> extraPatches
    ) throws IOException, JSONException {
        // rotate runs on each provide call, so repeated calls can see servers in a different
        // order.
        return generateConfig(type, credentials, patchData, sessionConfig, extraPatches, serverIpsRotator.rotate(credentials));
    }

    @NonNull
    public List<JsonPatchHelper> provide(
            @NonNull PartnerApiCredentials credentials,
            @Nullable String patchData,
            @NonNull SessionConfig sessionConfig,
            @NonNull List<HydraConfigPatch> extraPatches
    ) throws IOException, JSONException {
        return provide(TYPE_PROXY_PEER, credentials, patchData, sessionConfig, extraPatches);
    }
}
