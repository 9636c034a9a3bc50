/*
 * An immutable value whose only use in the shown code is its text form.
 */
package unified.vpn.sdk;

import androidx.annotation.NonNull;

import java.util.Map;

/**
 * Describes a request for error messages: method, URL and parameters.
 */
public class ApiRequest {

    @NonNull
    private final String method;
    @NonNull
    private final String url;
    @NonNull
    private final Map<String, String> params;

    public ApiRequest(@NonNull String method, @NonNull String url, @NonNull Map<String, String> params) {
        this.method = method;
        this.url = url;
        this.params = params;
    }

    @NonNull
    @Override
    public String toString() {
        // Only the parameter names are printed, not their values. For example, method GET, url u
        // and params {access_token=x} print as "GET u [access_token]".
        return method + " " + url + " " + params.keySet();
    }
}
