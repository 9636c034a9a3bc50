/*
 * Converts a list of traffic rules into the JSON rule array the Hydra config uses, in two forms:
 * DNS rules that point at one merged rule file per mode, and generic rules that emit one entry per
 * resolved domain. Both public methods first group domain rules by mode through
 * getCombinedDomains. They then append one entry per non-domain rule and finish with a default
 * entry carrying the default policy. Group order follows HashMap iteration, not input order, while
 * non-domain entries keep input order.
 */
package unified.vpn.sdk;

import android.content.Context;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class HydraProxyRules {
    @NonNull
    public static final String TYPE = "type";
    @NonNull
    public static final String FILE = "file";

    public HydraProxyRules() {}

    @NonNull
    public static JSONArray generateDnsProxyRules(@NonNull Context context,
                                                  @NonNull File fortDir,
                                                  @NonNull String defaultPolicy,
                                                  @NonNull List<TrafficRule> rules)
            throws IOException, JSONException {
        JSONArray vpnSetup = new JSONArray();

        // Example: rules A(bypass, domains), B(bypass, domains) and C(proxy, not domains) give one
        // bypass entry whose file merges A's and B's files, then C's entry, then the default
        // entry.
        Map<String, List<TrafficRule>> mergedDomains = getCombinedDomains(rules);
        for (String type : mergedDomains.keySet()) {
            List<TrafficRule> domains = mergedDomains.get(type);
            if (domains == null) {
                continue;
            }

            LinkedList<File> trafficFiles = new LinkedList<>();
            Map<String, Object> trafficOpt = new HashMap<>();
            for (TrafficRule data : domains) {
                File ruleFile = data.getFile(context, fortDir);
                if (ruleFile != null) {
                    trafficFiles.add(ruleFile);
                }
                // Options of every rule in the group are flattened into one map, so on a key clash
                // the later rule's value wins.
                trafficOpt.putAll(data.getOpts());
            }
            File trafficFile = RuleFileMerger.merge("dns", trafficFiles);
            JSONObject rule = new JSONObject();
            rule.put(TYPE, type);
            rule.put(FILE, trafficFile);
            // Options are written after type and file, so an option named type or file overwrites
            // them.
            for (String key : trafficOpt.keySet()) {
                rule.put(key, trafficOpt.get(key));
            }
            vpnSetup.put(rule);
        }

        for (TrafficRule trafficRule : rules) {
            if (!trafficRule.isDomains()) {
                JSONObject d = new JSONObject();

                d.put(TYPE, trafficRule.getMode());

                Map<String, Object> opts = trafficRule.getOpts();
                for (String opt : opts.keySet()) {
                    d.put(opt, opts.get(opt));
                }
                vpnSetup.put(d);
            }
        }
        JSONObject jsonObject = new JSONObject();
        // The default entry is always appended last, after every group and non-domain entry, and
        // is told apart by default=1.
        jsonObject.put("default", 1);
        jsonObject.put(TYPE, defaultPolicy);
        vpnSetup.put(jsonObject);

        return vpnSetup;
    }

    @NonNull
    public static JSONArray generateGenericProxyRules(
            @NonNull Context context,
            @NonNull String defaultPolicy,
            @NonNull List<TrafficRule> rules
    ) throws JSONException {
        JSONArray vpnSetup = new JSONArray();

        Map<String, List<TrafficRule>> mergedDomains = getCombinedDomains(rules);
        for (String type : mergedDomains.keySet()) {
            List<TrafficRule> domains = mergedDomains.get(type);
            if (domains == null) {
                continue;
            }

            List<String> resolvedDomains = new ArrayList<>();
            HashMap<String, Object> opts = new HashMap<>();
            for (TrafficRule data : domains) {
                // A rule whose domains resolve to null adds no domains but still contributes its
                // options.
                List<String> trafficDomains = data.getDomains(context);
                if (trafficDomains != null) {
                    resolvedDomains.addAll(trafficDomains);
                }
                opts.putAll(data.getOpts());
            }
            // Each domain becomes its own JSON object, so a group whose domains are all null or
            // empty emits no entry at all, options included.
            putGenericDomains(vpnSetup, type, resolvedDomains, opts);
        }

        for (TrafficRule trafficRule : rules) {
            if (!trafficRule.isDomains()) {
                JSONObject d = new JSONObject();

                d.put(TYPE, trafficRule.getMode());

                Map<String, Object> opts = trafficRule.getOpts();
                for (String opt : opts.keySet()) {
                    d.put(opt, opts.get(opt));
                }
                vpnSetup.put(d);
            }
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("default", 1);
        jsonObject.put("type", defaultPolicy);
        vpnSetup.put(jsonObject);

        return vpnSetup;
    }

    @NonNull
    private static Map<String, List<TrafficRule>> getCombinedDomains(
            @NonNull List<TrafficRule> rules
    ) {
        HashMap<String, List<TrafficRule>> mergedDomains = new HashMap<>();
        for (TrafficRule rule : rules) {
            // Groups are keyed by mode, and a new list is stored in the map only for domain rules,
            // so a non-domain rule with no existing group lands in a throwaway list and is left
            // out of the result.
            List<TrafficRule> domain = mergedDomains.get(rule.getMode());
            if (domain == null) {
                domain = new LinkedList<>();
                if (rule.isDomains()) {
                    mergedDomains.put(rule.getMode(), domain);
                }
            }
            domain.add(rule);
        }
        return mergedDomains;
    }

    private static void putGenericDomains(
            @NonNull JSONArray out,
            @NonNull String type,
            @NonNull List<String> domains,
            @NonNull Map<String, Object> opts
    ) throws JSONException {
        for (String domain : domains) {
            JSONObject d = new JSONObject();
            d.put(TYPE, type);
            // Example: domains [a.com, b.com] with type bypass produce two objects, each with type
            // bypass, its own FQDN and the shared options.
            d.put("FQDN", domain);
            for (String opt : opts.keySet()) {
                d.put(opt, opts.get(opt));
            }
            out.put(d);
        }
    }
}
