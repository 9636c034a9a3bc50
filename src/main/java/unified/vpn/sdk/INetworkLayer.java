package unified.vpn.sdk;

import androidx.annotation.NonNull;

import java.util.Map;

import okhttp3.OkHttpClient;

/**
 * HTTP access of the SDK. path is appended to url; params go in the query for GET and DELETE and in
 * a form body otherwise. Each answer arrives through the callback.
 */
interface INetworkLayer {

    void configure(@NonNull OkHttpClient.Builder builder);

    void resetCache();

    void rebuild();

    void getFullRequest(@NonNull String url, @NonNull Map<String, String> params, @NonNull ApiCallback<CallbackData> callback);

    void getRequest(@NonNull String url, @NonNull String path, @NonNull Map<String, String> params, @NonNull ApiCallback<CallbackData> callback);

    void postRequest(@NonNull String url, @NonNull String path, @NonNull String requestBody, @NonNull ApiCallback<CallbackData> callback);

    void postRequest(@NonNull String url, @NonNull String path, @NonNull Map<String, String> params, @NonNull ApiCallback<CallbackData> callback);

    void putRequest(@NonNull String url, @NonNull String path, @NonNull Map<String, String> params, @NonNull ApiCallback<CallbackData> callback);

    void deleteRequest(@NonNull String url, @NonNull String path, @NonNull Map<String, String> params, @NonNull ApiCallback<CallbackData> callback);
}
