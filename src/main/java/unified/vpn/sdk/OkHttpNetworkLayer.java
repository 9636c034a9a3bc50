/*
 * Each request method builds an OkHttp Request and wraps its method, URL and params in an
 * ApiRequest used for error reporting. Both go to enqueue, which runs the call asynchronously and
 * reports through the callback on an OkHttp dispatcher thread. The client is built in the
 * constructor and replaced by rebuild and setConnectionPool, each of which starts from a fresh
 * builder through configure. Calls already enqueued keep the client they were created on.
 */
package unified.vpn.sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.ConnectionPool;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * INetworkLayer on OkHttp. A 2xx answer is passed on with its body; any other answer becomes the
 * backend error its body names, and a failed transfer a NetworkException.
 */
class OkHttpNetworkLayer implements INetworkLayer {

    /**
     * Content type of the raw-string post body; form posts and puts use FormBody's own type
     * instead.
     */
    @NonNull
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    /**
     * When null, configure falls back to HttpClientDefaults.
     */
    @Nullable
    private final HttpClientConfigurer configurer;
    /**
     * Replaced wholesale by rebuild and setConnectionPool; enqueue reads the current value for
     * each new call.
     */
    @NonNull
    private OkHttpClient client;

    private OkHttpNetworkLayer(@Nullable HttpClientConfigurer configurer) {
        this.configurer = configurer;
        // A null pool leaves the builder's default, so this first client gets a connection pool of
        // its own.
        this.client = buildClient(null);
    }

    @NonNull
    private OkHttpClient buildClient(@Nullable ConnectionPool connectionPool) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        configure(builder);
        // The pool is set after configure, so a pool passed in overrides any pool the configurer
        // or the defaults set.
        if (connectionPool != null) {
            builder.connectionPool(connectionPool);
        }
        return builder.build();
    }

    public void setConnectionPool(@NonNull ConnectionPool connectionPool) {
        // Besides this pool, the new client keeps only what configure applies again.
        client = buildClient(connectionPool);
    }

    @Override
    public void configure(@NonNull OkHttpClient.Builder builder) {
        if (configurer != null) {
            configurer.configure(builder);
        } else {
            HttpClientDefaults.apply(builder);
        }
    }

    @Override
    public void resetCache() {
        // Evicts the idle pooled connections of the current client, so that following requests
        // open fresh ones.
        client.connectionPool().evictAll();
    }

    @Override
    public void rebuild() {
        // Passes null, so a pool given earlier to setConnectionPool is not carried into the
        // rebuilt client.
        client = buildClient(null);
    }

    @NonNull
    private static HttpUrl.Builder urlOf(@NonNull String url, @NonNull String path) {
        HttpUrl base = HttpUrl.get(url);
        HttpUrl.Builder builder = base.newBuilder();
        // Empty segments are dropped, so "/user/login" and "user//login" both append the segments
        // user and login, each encoded by addPathSegment.
        for (String segment : path.split("/")) {
            if (!segment.isEmpty()) {
                builder.addPathSegment(segment);
            }
        }
        return builder;
    }

    @NonNull
    private static HttpUrl withQuery(@NonNull HttpUrl.Builder builder, @NonNull Map<String, String> params) {
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Parameters are appended in the map's iteration order, with each name and value
            // encoded by addQueryParameter.
            builder.addQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder.build();
    }

    @NonNull
    private static RequestBody formOf(@NonNull Map<String, String> params) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Entries with a null value are left out of the form rather than sent as empty fields.
            if (entry.getValue() != null) {
                form.add(entry.getKey(), entry.getValue());
            }
        }
        return form.build();
    }

    private void enqueue(@NonNull Request request, @NonNull ApiRequest apiRequest, @NonNull ApiCallback<CallbackData> callback) {
        Call call = client.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                // Reached for connection failures, timeouts and cancelled calls, never for an HTTP
                // status.
                callback.failure(PartnerRequestException.fromTransport(e));
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                String body;
                // try-with-resources closes the body before any callback runs. A read failure
                // part-way through is reported like a transfer failure, and processing stops
                // there.
                try (ResponseBody responseBody = response.body()) {
                    body = responseBody == null ? "" : responseBody.string();
                } catch (IOException e) {
                    callback.failure(PartnerRequestException.fromTransport(e));
                    return;
                }
                // isSuccessful covers codes 200 to 299, so a 204, for example, passes an empty
                // body string.
                if (response.isSuccessful()) {
                    callback.success(apiRequest, new CallbackData(body));
                    return;
                }
                BaseResponse baseResponse = null;
                try {
                    // A body Gson cannot parse throws and is ignored here, while an empty body
                    // parses to null; both leave baseResponse null.
                    baseResponse = new Gson().fromJson(body, BaseResponse.class);
                } catch (Throwable ignore) {
                    // not a backend error body
                }
                // A non-2xx body that parses and has a result becomes the backend's error through
                // fromApi. Anything else, for example a 502 with an HTML page, becomes a
                // RequestException with result HTTP_502 and the raw body as its error.
                if (baseResponse != null && baseResponse.getResult() != null) {
                    callback.failure(PartnerRequestException.fromApi(apiRequest, response.code(), baseResponse));
                } else {
                    callback.failure(new RequestException(apiRequest, response.code(), "HTTP_" + response.code(), body));
                }
            }
        });
    }

    @Override
    public void getFullRequest(@NonNull String url, @NonNull Map<String, String> params, @NonNull ApiCallback<CallbackData> callback) {
        // The url is used as given with no path appended, and the ApiRequest records the url
        // alone.
        HttpUrl httpUrl = withQuery(HttpUrl.get(url).newBuilder(), params);
        enqueue(new Request.Builder().url(httpUrl).get().build(), new ApiRequest("GET", url, params), callback);
    }

    @Override
    public void getRequest(@NonNull String url, @NonNull String path, @NonNull Map<String, String> params, @NonNull ApiCallback<CallbackData> callback) {
        HttpUrl httpUrl = withQuery(urlOf(url, path), params);
        // The ApiRequest records url plus path as plain concatenation, which can differ from the
        // built URL when the slashes between them are missing or doubled.
        enqueue(new Request.Builder().url(httpUrl).get().build(), new ApiRequest("GET", url + path, params), callback);
    }

    @Override
    public void postRequest(@NonNull String url, @NonNull String path, @NonNull String requestBody, @NonNull ApiCallback<CallbackData> callback) {
        Request request = new Request.Builder().url(urlOf(url, path).build()).post(RequestBody.create(requestBody, JSON)).build();
        // The ApiRequest gets an empty param map because the data travels as a raw JSON body, not
        // as key-value pairs.
        enqueue(request, new ApiRequest("POST", url + path, java.util.Collections.emptyMap()), callback);
    }

    @Override
    public void postRequest(@NonNull String url, @NonNull String path, @NonNull Map<String, String> params, @NonNull ApiCallback<CallbackData> callback) {
        Request request = new Request.Builder().url(urlOf(url, path).build()).post(formOf(params)).build();
        enqueue(request, new ApiRequest("POST", url + path, params), callback);
    }

    @Override
    public void putRequest(@NonNull String url, @NonNull String path, @NonNull Map<String, String> params, @NonNull ApiCallback<CallbackData> callback) {
        Request request = new Request.Builder().url(urlOf(url, path).build()).put(formOf(params)).build();
        enqueue(request, new ApiRequest("PUT", url + path, params), callback);
    }

    @Override
    public void deleteRequest(@NonNull String url, @NonNull String path, @NonNull Map<String, String> params, @NonNull ApiCallback<CallbackData> callback) {
        // Like GET, DELETE sends its params in the query string instead of a body.
        HttpUrl httpUrl = withQuery(urlOf(url, path), params);
        enqueue(new Request.Builder().url(httpUrl).delete().build(), new ApiRequest("DELETE", url + path, params), callback);
    }

    /**
     * The constructor is private, so this builder is the only way to create the layer; without a
     * configurer, clients are set up with HttpClientDefaults.
     */
    public static class Builder {
        @Nullable
        private HttpClientConfigurer configurer;

        @NonNull
        public Builder configurer(@NonNull HttpClientConfigurer configurer) {
            this.configurer = configurer;
            return this;
        }

        @NonNull
        public OkHttpNetworkLayer build() {
            return new OkHttpNetworkLayer(configurer);
        }
    }
}
