package unified.vpn.sdk;

import android.content.Context;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;

/**
 * Writes the session's DNS rules (for example domains that bypass the VPN) as the rules of the DNS
 * proxy; their domain lists go to files under root. Queries no rule takes follow the config type.
 */
class DnsRulesPatch implements HydraConfigPatch {

    @NonNull
    private final Context context;
    @NonNull
    private final File root;

    public DnsRulesPatch(@NonNull Context context, @NonNull File root) {
        this.context = context;
        this.root = root;
    }

    @Override
    public void apply(@NonNull JsonPatchHelper configBuilder,
                      @NonNull HydraConfigOptions configOptions,
                      @NonNull PartnerApiCredentials credentials) throws IOException, JSONException {
        configBuilder.patch("modules\\viper\\dns-proxy\\proxy-rules",
                HydraProxyRules.generateDnsProxyRules(context, root, configOptions.type, configOptions.dnsRules));
    }
}
