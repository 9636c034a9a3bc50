package unified.vpn.sdk;

import androidx.annotation.NonNull;

import java.util.Arrays;

import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;

/**
 * Settings every SDK HTTP client shares: modern TLS for https backends and plain HTTP for the
 * others, following redirects.
 */
class HttpClientDefaults {

    public static void apply(@NonNull OkHttpClient.Builder builder) {
        builder.connectionSpecs(Arrays.asList(ConnectionSpec.MODERN_TLS, ConnectionSpec.CLEARTEXT))
                .followRedirects(true)
                .followSslRedirects(true);
    }
}
