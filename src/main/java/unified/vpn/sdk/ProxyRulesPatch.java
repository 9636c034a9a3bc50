/*
 * Writes the generic proxy rules, built from the context and the options' type and proxyRules,
 * into the Hydra configuration through the patch helper.
 */
package unified.vpn.sdk;

import android.content.Context;

import androidx.annotation.NonNull;

import org.json.JSONException;

public class ProxyRulesPatch implements HydraConfigPatch {
    @NonNull
    private final Context context;

    public ProxyRulesPatch(@NonNull Context context) {
        this.context = context;
    }

    @Override
    public void apply(@NonNull JsonPatchHelper patchHelper,
                      @NonNull HydraConfigOptions options,
                      @NonNull PartnerApiCredentials partnerApiCredentials) throws JSONException {
        // Path segments are separated by backslashes, not dots or slashes.
        patchHelper.patch(
                "modules\\viper\\generic-proxy\\proxy-rules",
                HydraProxyRules.generateGenericProxyRules(context, options.type , options.proxyRules)
        );
    }
}
