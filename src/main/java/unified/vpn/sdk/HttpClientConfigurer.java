package unified.vpn.sdk;

import androidx.annotation.NonNull;

import okhttp3.OkHttpClient;

/**
 * Extension point to add some extra customizations to the okhttp builder.
 */
public interface HttpClientConfigurer {


    /**
     * No-op configurer that leaves the builder unchanged.
     */
    HttpClientConfigurer EMPTY = builder -> {
    };

    /**
     * Applies customizations.
     *
     * @param builder target builder to put customizations.
     */
    void configure(@NonNull OkHttpClient.Builder builder);
}
