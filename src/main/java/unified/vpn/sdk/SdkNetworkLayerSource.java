/*
 * Supplies a single network layer whose OkHttp client is built asynchronously from the router that
 * RouterProvider yields. DelegateNetworkLayer chains two Bolts tasks: the provider result becomes
 * a RouterConfigurer, which is then handed to an OkHttpNetworkLayer builder. Every request method
 * queues behind the current client task instead of blocking. rebuild and resetCache clear the
 * socket factory of a finished configurer and replace both tasks. RouterConfigurer sets timeouts,
 * HTTP/1.1 and a connection pool that is emptied on each configure call, plus protected DNS and
 * sockets when a router is present, and it applies any caller configurer last.
 */
package unified.vpn.sdk;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import bolts.Task;
import com.anchorfree.toolkit.utils.ObjectHelper;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;

class SdkNetworkLayerSource {

    /**
     * In seconds, used for both connect and read timeouts; the whole-call timeout is twice this,
     * so 10 gives 20 seconds.
     */
    private static final int CONNECT_TIMEOUT = 10;

    @NonNull
    private final INetworkLayer networkLayer;

    public SdkNetworkLayerSource(@NonNull Context context, @NonNull RouterProvider routerProvider, @Nullable HttpClientConfigurer configurer) {
        // Built once here, so every create() call returns this same delegate and all callers share
        // its tasks and rebuilds.
        networkLayer = new DelegateNetworkLayer(context, routerProvider, configurer);
    }

    @NonNull
    public INetworkLayer create() {
        return networkLayer;
    }

    public static class DelegateNetworkLayer implements INetworkLayer, HttpClientConfigurer {

        @NonNull
        private final Context context;

        /**
         * Not final because rebuild swaps in a fresh task; networkLayerTask is always derived from
         * whichever task is held here.
         */
        @NonNull
        private Task<RouterConfigurer> routerConfigurerTask;

        @NonNull
        private Task<INetworkLayer> networkLayerTask;

        @NonNull
        private final RouterProvider routerProvider;

        @Nullable
        private final HttpClientConfigurer externalConfigurer;

        public DelegateNetworkLayer(@NonNull Context context, @NonNull RouterProvider routerProvider,
                                    @Nullable HttpClientConfigurer networkConfig) {
            this.context = context;
            this.routerProvider = routerProvider;
            this.externalConfigurer = networkConfig;
            // buildClient reads this field, so the configurer task must be assigned first; with
            // the order swapped the field would still be null and buildClient would throw
            // NullPointerException.
            this.routerConfigurerTask = buildConfigurer();
            this.networkLayerTask = buildClient();
        }

        @NonNull
        public Task<INetworkLayer> buildClient() {
            // continueWith runs even when the configurer task failed or was cancelled, in which
            // case getResult() is null.
            return routerConfigurerTask
                    .continueWith(task -> new OkHttpNetworkLayer.Builder()
                            .configurer(ObjectHelper.requireNonNull(task.getResult())).build());
        }

        @NonNull
        public Task<RouterConfigurer> buildConfigurer() {
            // The router from the provider may be null, for example when provide() faults;
            // RouterConfigurer accepts that and then skips protected DNS and sockets.
            return routerProvider.provide()
                    .continueWith(task -> new RouterConfigurer(context, task.getResult(), externalConfigurer));
        }

        @Override
        public void resetCache() {
            rebuild();
        }

        @Override
        public void rebuild() {
            // getResult() is null while the task is still running or if it failed, so only a
            // configurer that has finished has its socket factory cleared.
            RouterConfigurer previousConfigurer = routerConfigurerTask.getResult();
            if (previousConfigurer != null) {
                previousConfigurer.clear();
            }
            // Same order as the constructor, because buildClient chains on the field assigned just
            // before it. Requests already queued on the old client task still run against the old
            // client.
            this.routerConfigurerTask = buildConfigurer();
            this.networkLayerTask = buildClient();
        }

        @Override
        public void getFullRequest(@NonNull String url,
                                   @NonNull Map<String, String> params,
                                   @NonNull ApiCallback<CallbackData> callback) {
            // Returns at once; the request runs when the client task completes, on the thread that
            // completes it, or right here if it has already finished (the Bolts immediate
            // executor). Results reach the caller only through the callback.
            networkLayerTask.continueWith(task -> {
                ObjectHelper.requireNonNull(task.getResult()).getFullRequest(url, params, callback);
                return null;
            });
        }

        @Override
        public void getRequest(@NonNull String url,
                               @NonNull String path,
                               @NonNull Map<String, String> params,
                               @NonNull ApiCallback<CallbackData> callback) {
            networkLayerTask.continueWith(task -> {
                ObjectHelper.requireNonNull(task.getResult()).getRequest(url, path, params, callback);
                return null;
            });
        }

        @Override
        public void postRequest(@NonNull String url,
                                @NonNull String path,
                                @NonNull String requestBody,
                                @NonNull ApiCallback<CallbackData> callback) {
            networkLayerTask.continueWith(task -> {
                ObjectHelper.requireNonNull(task.getResult()).postRequest(url, path, requestBody, callback);
                return null;
            });
        }

        @Override
        public void postRequest(@NonNull String url,
                                @NonNull String path,
                                @NonNull Map<String, String> params,
                                @NonNull ApiCallback<CallbackData> callback) {
            networkLayerTask.continueWith(task -> {
                ObjectHelper.requireNonNull(task.getResult())
                        .postRequest(url, path, params, callback);
                return null;
            });
        }

        @Override
        public void putRequest(@NonNull String url,
                               @NonNull String path,
                               @NonNull Map<String, String> params,
                               @NonNull ApiCallback<CallbackData> callback) {
            networkLayerTask.continueWith(task -> {
                ObjectHelper.requireNonNull(task.getResult()).putRequest(url, path, params, callback);
                return null;
            });
        }

        @Override
        public void deleteRequest(@NonNull String url,
                                  @NonNull String path,
                                  @NonNull Map<String, String> params,
                                  @NonNull ApiCallback<CallbackData> callback) {
            networkLayerTask.continueWith(task -> {
                ObjectHelper.requireNonNull(task.getResult()).deleteRequest(url, path, params, callback);
                return null;
            });
        }

        /**
         * This delegate's own configurer hook leaves the builder untouched; the real client
         * settings come from RouterConfigurer.
         */
        @Override
        public void configure(@NonNull OkHttpClient.Builder builder) {
        }
    }

    public static class RouterConfigurer implements HttpClientConfigurer {

        @Nullable
        final VpnRouter vpnRouter;

        @Nullable
        private final HttpClientConfigurer externalConfigurer;

        @NonNull
        private final Context context;

        /**
         * Assigned only when configure runs with a non-null router; clear() releases it on
         * rebuild.
         */
        @Nullable
        private ProtectedSocketFactory socketFactory;

        /**
         * Zero idle connections with a 1 ns keep-alive, so a connection is not kept for reuse once
         * it goes idle.
         */
        private ConnectionPool connectionPool;

        private RouterConfigurer(@NonNull Context context,
                                 @Nullable VpnRouter vpnRouter,
                                 @Nullable HttpClientConfigurer externalConfigurer) {
            this.context = context;
            this.vpnRouter = vpnRouter;
            this.externalConfigurer = externalConfigurer;
            this.connectionPool = new ConnectionPool(0, 1, TimeUnit.NANOSECONDS);
        }

        @Override
        public void configure(@NonNull OkHttpClient.Builder builder) {
            // Example: connect and read are each limited to 10 s, and the full call to 20 s; only
            // HTTP/1.1 is offered, and a failed connection is retried.
            builder
                    .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
                    .readTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
                    .callTimeout(CONNECT_TIMEOUT * 2L, TimeUnit.SECONDS)
                    .protocols(Collections.singletonList(Protocol.HTTP_1_1))
                    .retryOnConnectionFailure(true);
            // configure can run once per client build on the same pool, so any idle connections
            // from an earlier client are closed before the pool is attached again.
            connectionPool.evictAll();
            builder.connectionPool(connectionPool);
            // With a router, DNS lookups go through ProtectedDns when create returns one, and
            // sockets come from a ProtectedSocketFactory that is kept for clear().
            if (vpnRouter != null) {
                ProtectedDns dns = ProtectedDns.create(context, vpnRouter);
                if (dns != null) {
                    builder.dns(dns);
                }
                socketFactory = new ProtectedSocketFactory(vpnRouter);
                builder.socketFactory(socketFactory);
            }
            // Defaults are applied after the router settings and the external configurer runs
            // last, so each later step can override values set above.
            HttpClientDefaults.apply(builder);
            if (externalConfigurer != null) {
                externalConfigurer.configure(builder);
            }
        }

        public void clear() {
            if (socketFactory != null) {
                socketFactory.clear();
            }
        }
    }
}
