/*
 * Builds the routing and backend-pool sections of a Hydra config from HydraConfigOptions and hands
 * both to a JsonPatchHelper. generateRoutes walks every key of options.routes, and getJsonArray
 * turns each IP of a section into its own entry. Each entry pairs a one-server list tagged
 * "default" with the full proxy list built by getProxyArray. generateBackendPool emits one fixed
 * pool object and uses at most the first proxy. apply patches routes first, then the pool.
 */
package unified.vpn.sdk;

import androidx.annotation.NonNull;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state, so every apply call rebuilds both fragments from the options it is given.
 */
public class RoutesPatch implements HydraConfigPatch {

    @NonNull
    private JSONArray generateBackendPool(@NonNull HydraConfigOptions options) throws JSONException {
        JSONArray array = new JSONArray();
        JSONObject obj = new JSONObject();
        obj.put("impl", "remote");
        obj.put("id", 0);
        obj.put("ip", "0.0.0.0");
        obj.put("port", 443);
        obj.put("prealloc", 8);
        obj.put("preconnect", 8);
        obj.put("allocate", 8);
        obj.put("state_ring_sz", 24);
        obj.put("frame_size", 5824);

        // With no proxies the link is "evssl" and no proxy key is written; otherwise only proxy 0
        // is used here, while getProxyArray includes all of them.
        if (options.proxy.isEmpty()) {
            obj.put("link", "evssl");
        } else {
            obj.put("link", "evssl_proxy");

            CredentialsProxy credentialsProxy = options.proxy.get(0);
            JSONObject proxyObj = new JSONObject();
            proxyObj.put("addr", credentialsProxy.getAddress4());
            proxyObj.put("port", credentialsProxy.getPort());
            proxyObj.put("sni", credentialsProxy.getSni());

            // The auth value is the second space-separated token of the header, e.g. "Basic
            // abc123" gives "abc123"; when the header is absent, auth is omitted.
            String token = credentialsProxy.getHeaders().get("Proxy-Authorization");
            if (token != null) {
                proxyObj.put("auth", token.split(" ")[1]);
            }
            obj.put("proxy", proxyObj);
        }

        array.put(
                obj
        );
        return array;
    }

    @NonNull
    private JSONObject generateRoutes(@NonNull HydraConfigOptions options) throws JSONException {
        JSONObject object = new JSONObject();
        for (String section : options.routes.keySet()) {
            JSONObject routesObject = new JSONObject();
            routesObject.put("sections", getJsonArray(options, section));
            object.put(section, routesObject);
        }
        return object;
    }

    @NonNull
    private JSONArray getJsonArray(@NonNull HydraConfigOptions options, String section) throws JSONException {
        JSONArray data = new JSONArray();
        List<String> ips = options.routes.get(section);
        // A section mapped to null yields an empty sections array rather than failing.
        if (ips == null) {
            return data;
        }
        for (String ip : ips) {

            JSONArray ipsArr = new JSONArray();
            ipsArr.put(ip);
            JSONObject servers = new JSONObject();
            servers.put("ips", ipsArr);
            JSONArray sniTag = new JSONArray();
            sniTag.put("default");
            servers.put("sni_tag", sniTag);

            JSONArray array = new JSONArray();
            array.put(servers);

            JSONObject object = new JSONObject();
            object.put("servers", array);
            // The proxy array is rebuilt for every IP entry, so each entry holds its own array of
            // all proxies.
            object.put("proxies", getProxyArray(options));

            data.put(
                    object
            );
        }
        return data;
    }

    @NonNull
    private JSONArray getProxyArray(@NonNull HydraConfigOptions options) throws JSONException {
        JSONArray array = new JSONArray();
        for (CredentialsProxy credentialsProxy : options.proxy) {
            JSONObject proxyObj = new JSONObject();
            proxyObj.put("addr", credentialsProxy.getAddress4());
            proxyObj.put("port", credentialsProxy.getPort());
            proxyObj.put("sni", credentialsProxy.getSni());
            array.put(proxyObj);
        }
        return array;
    }

    @Override
    public void apply(@NonNull JsonPatchHelper mutator,
                      @NonNull HydraConfigOptions options,
                      @NonNull PartnerApiCredentials credentials) throws JSONException {
        // The routes patch is applied before the pool is built, so a JSONException from
        // generateBackendPool leaves routes already patched.
        mutator.patch("sd\\routes", generateRoutes(options));
        mutator.patch("modules\\tranceport\\backend\\pools", generateBackendPool(options));
    }
}
