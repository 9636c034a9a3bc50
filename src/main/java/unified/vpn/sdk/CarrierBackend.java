/*
 * Each public call builds its parameters, wraps the network-layer call in a Call lambda and passes
 * it to request or complete. request parses the body into a result type, while complete only
 * reports success. Both go through send, which picks the URL, retries across URLs and updates the
 * rotator. withToken runs inside each lambda, so every attempt sends the token stored at that
 * moment. Results and errors are delivered through the executor.
 */
package unified.vpn.sdk;

import android.os.Bundle;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * Backend of one carrier over HTTP. Each call goes to the URL the rotator picks and moves on to the
 * next URL when one cannot be reached. The access token from login is stored and sent with every
 * later call; a NOT_AUTHORIZED answer drops it. Callbacks run on the given executor.
 */
class CarrierBackend implements Backend {

    @NonNull
    private static final Logger LOGGER = Logger.create("CarrierBackend");

    @NonNull
    private final ClientInfo clientInfo;
    @NonNull
    private final INetworkLayer networkLayer;
    @NonNull
    private final UrlRotator urlRotator;
    @NonNull
    private final TokenRepository tokenRepository;
    @NonNull
    private final DeviceInfo deviceInfo;
    @NonNull
    private final EventBus eventBus;
    @NonNull
    private final String sdkVersion;
    @NonNull
    private final String appCode;
    @NonNull
    private final Executor executor;
    /**
     * parse may throw or return null, and request turns both outcomes into errors.
     */
    @NonNull
    private final JsonParser parser = new GsonParser();

    public CarrierBackend(@NonNull ClientInfo clientInfo,
                          @NonNull INetworkLayer networkLayer,
                          @NonNull UrlRotator urlRotator,
                          @NonNull TokenRepository tokenRepository,
                          @NonNull DeviceInfo deviceInfo,
                          @NonNull EventBus eventBus,
                          @NonNull String sdkVersion,
                          @NonNull String appCode,
                          @NonNull Executor executor) {
        this.clientInfo = clientInfo;
        this.networkLayer = networkLayer;
        this.urlRotator = urlRotator;
        this.tokenRepository = tokenRepository;
        this.deviceInfo = deviceInfo;
        this.eventBus = eventBus;
        this.sdkVersion = sdkVersion;
        this.appCode = appCode;
        this.executor = executor;
    }

    /**
     * Receives the URL chosen by send and a callback for the raw answer, and each public method
     * supplies one as a lambda.
     */
    private interface Call {
        void send(@NonNull String url, @NonNull ApiCallback<CallbackData> callback);
    }

    @NonNull
    private Map<String, String> withToken(@NonNull Map<String, String> params) {
        // Works on a copy, so the caller's map is not changed and each retry starts from the same
        // parameters. The put replaces any access_token the caller set.
        Map<String, String> all = new HashMap<>(params);
        all.put("access_token", tokenRepository.getAccessToken());
        return all;
    }

    /**
     * Sends the call to the rotator's URL. An unreachable URL is marked failed and the next one
     * tried, at most once per URL; any other failure ends the call.
     */
    private void send(@NonNull Call call, int attempt, @NonNull ApiCallback<CallbackData> callback) {
        // attempt counts the URLs already tried. With three URLs, network failures on attempts 0
        // and 1 retry, and the third failure is delivered.
        String url = urlRotator.provide();
        // An empty URL fails at once, with no retry.
        if (url.isEmpty()) {
            callback.failure(new PartnerRequestException("No backend url for carrier " + clientInfo.getCarrierId()));
            return;
        }
        call.send(url, new ApiCallback<CallbackData>() {
            @Override
            public void success(@NonNull ApiRequest request, @NonNull CallbackData response) {
                urlRotator.success(url);
                callback.success(request, response);
            }

            @Override
            public void failure(@NonNull PartnerRequestException e) {
                // Only NetworkException moves on to another URL. Other failures from a backend
                // that was reached are delivered at once.
                if (e instanceof NetworkException) {
                    urlRotator.failure(url, e);
                    if (attempt + 1 < urlRotator.size()) {
                        send(call, attempt + 1, callback);
                        return;
                    }
                }
                // Drops the stored token so that later calls do not resend it.
                if (e instanceof NotAuthorizedException) {
                    tokenRepository.reset();
                }
                callback.failure(e);
            }
        });
    }

    /**
     * Parses the answer into type, or hands the body as is when type is CallbackData.
     */
    private <T> void request(@NonNull Call call, @NonNull Class<T> type, @NonNull Callback<T> callback) {
        send(call, 0, new ApiCallback<CallbackData>() {
            @Override
            @SuppressWarnings("unchecked")
            public void success(@NonNull ApiRequest request, @NonNull CallbackData response) {
                T result;
                try {
                    // The unchecked cast holds because type is CallbackData.class on this branch,
                    // so T is CallbackData.
                    result = type == CallbackData.class ? (T) response : parser.parse(response.getBody(), type);
                } catch (Throwable e) {
                    deliverError(PartnerRequestException.fromJsonParser(request, new Exception(e), response.getBody()), callback);
                    return;
                }
                // A null parse result, for example from an empty body, is delivered as an error
                // rather than as a null success.
                if (result == null) {
                    deliverError(PartnerRequestException.fromJsonParser(request, new Exception("empty"), response.getBody()), callback);
                    return;
                }
                // Results and errors both go through the executor, so whoever builds the backend
                // picks the thread the callbacks run on.
                executor.execute(() -> callback.success(result));
            }

            @Override
            public void failure(@NonNull PartnerRequestException e) {
                deliverError(e, callback);
            }
        });
    }

    /**
     * Works like request, but the body of a successful answer is ignored.
     */
    private void complete(@NonNull Call call, @NonNull CompletableCallback callback) {
        send(call, 0, new ApiCallback<CallbackData>() {
            @Override
            public void success(@NonNull ApiRequest request, @NonNull CallbackData response) {
                executor.execute(callback::complete);
            }

            @Override
            public void failure(@NonNull PartnerRequestException e) {
                LOGGER.error(e, "request failed");
                executor.execute(() -> callback.error(VpnException.cast(e)));
            }
        });
    }

    private void deliverError(@NonNull PartnerRequestException e, @NonNull Callback<?> callback) {
        LOGGER.error(e, "request failed");
        executor.execute(() -> callback.failure(VpnException.cast(e)));
    }

    @Override
    public void countries(@NonNull Callback<AvailableCountries> callback) {
        // Defaults to HYDRA_TCP, and the one-argument credentials overload does the same with an
        // empty location.
        countries(ConnectionType.HYDRA_TCP, callback);
    }

    @Override
    public void countries(@NonNull ConnectionType connectionType, @NonNull Callback<AvailableCountries> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("type", connectionType.getTransport());
        request((url, cb) -> networkLayer.getRequest(url, "user/countries", withToken(params), cb), AvailableCountries.class, callback);
    }

    @Override
    public void credentials(@NonNull Callback<PartnerApiCredentials> callback) {
        credentials(new CredentialsRequest(ConnectionType.HYDRA_TCP.getTransport(), ""), callback);
    }

    @Override
    public void credentials(@NonNull CredentialsRequest request, @NonNull Callback<PartnerApiCredentials> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("type", request.getTransport());
        // country is sent even when it is empty.
        params.put("country", request.getVirtualLocation());
        request((url, cb) -> networkLayer.getRequest(url, "user/provide", withToken(params), cb), PartnerApiCredentials.class, callback);
    }

    @Override
    public void currentUser(@NonNull Callback<User> callback) {
        request((url, cb) -> networkLayer.getRequest(url, "user/current", withToken(new HashMap<>()), cb), User.class, callback);
    }

    @Override
    public void deletePurchase(int purchaseId, @NonNull CompletableCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("purchase_id", String.valueOf(purchaseId));
        complete((url, cb) -> networkLayer.deleteRequest(url, "user/purchase", withToken(params), cb), callback);
    }

    @Override
    public void deleteRequest(@NonNull String urlPath, @NonNull Map<String, String> params, @NonNull CompletableCallback callback) {
        complete((url, cb) -> networkLayer.deleteRequest(url, urlPath, withToken(params), cb), callback);
    }

    @NonNull
    @Override
    public String getAccessToken() {
        return tokenRepository.getAccessToken();
    }

    @Override
    public void getAccessToken(@NonNull Callback<String> callback) {
        // Even this immediately known value is delivered through the executor, like every other
        // callback.
        executor.execute(() -> callback.success(tokenRepository.getAccessToken()));
    }

    @Override
    public <T> void getRequest(@NonNull String urlPath, @NonNull Map<String, String> params, @NonNull Class<T> responseType, @NonNull Callback<T> callback) {
        request((url, cb) -> networkLayer.getRequest(url, urlPath, withToken(params), cb), responseType, callback);
    }

    @Override
    public void isLoggedIn(@NonNull Callback<Boolean> callback) {
        executor.execute(() -> callback.success(isLoggedIn()));
    }

    @Override
    public boolean isLoggedIn() {
        return tokenRepository.isValid();
    }

    @Override
    public void locations(@NonNull ConnectionType connectionType, @NonNull Callback<AvailableLocations> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("type", connectionType.getTransport());
        request((url, cb) -> networkLayer.getRequest(url, "user/locations", withToken(params), cb), AvailableLocations.class, callback);
    }

    /**
     * data may carry extra login fields; they are sent as strings.
     */
    @Override
    public void login(@NonNull AuthMethod method, @NonNull Bundle data, @NonNull Callback<User> callback) {
        // Device fields go in first, then bundle extras, then the fixed fields, so a later put
        // replaces an earlier one with the same key. An extra can override a device field, but an
        // extra named sdk_version is overwritten. Unlike other calls, no access_token is added.
        Map<String, String> params = new HashMap<>(deviceInfo.asMap(clientInfo.getCarrierId()));
        for (String key : data.keySet()) {
            Object value = data.get(key);
            if (value != null) {
                params.put(key, String.valueOf(value));
            }
        }
        params.put("auth_method", method.getType());
        params.put("sdk_version", sdkVersion);
        params.put("app_version", appCode);
        if (method.getAccessToken() != null) {
            params.put("oauth_token", method.getAccessToken());
        }
        request((url, cb) -> networkLayer.postRequest(url, "user/login", params, cb), User.class, new Callback<User>() {
            @Override
            public void success(@NonNull User user) {
                // The token is stored before the login event is posted and before the caller hears
                // of success, so both the listeners and the caller see the new token.
                tokenRepository.store(user.getAccessToken());
                eventBus.post(new CarrierLoginEvent(clientInfo.getCarrierId()));
                callback.success(user);
            }

            @Override
            public void failure(@NonNull VpnException e) {
                callback.failure(e);
            }
        });
    }

    @Override
    public void login(@NonNull AuthMethod method, @NonNull Callback<User> callback) {
        login(method, Bundle.EMPTY, callback);
    }

    /**
     * The token is dropped whatever the backend answers.
     */
    @Override
    public void logout(@NonNull CompletableCallback callback) {
        // The params are built before reset, so the request still carries the old token even
        // though the repository is cleared first.
        Map<String, String> params = withToken(new HashMap<>());
        tokenRepository.reset();
        complete((url, cb) -> networkLayer.postRequest(url, "user/logout", params, cb), callback);
    }

    @Override
    public <T> void postRequest(@NonNull String urlPath, @NonNull Map<String, String> params, @NonNull Class<T> responseType, @NonNull Callback<T> callback) {
        request((url, cb) -> networkLayer.postRequest(url, urlPath, withToken(params), cb), responseType, callback);
    }

    @Override
    public void postRequest(@NonNull String urlPath, @NonNull Map<String, String> params, @NonNull CompletableCallback callback) {
        complete((url, cb) -> networkLayer.postRequest(url, urlPath, withToken(params), cb), callback);
    }

    @Override
    public void purchase(@NonNull String purchaseData, @NonNull String purchaseType, @NonNull CompletableCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("purchase", purchaseData);
        params.put("type", purchaseType);
        complete((url, cb) -> networkLayer.postRequest(url, "user/purchase", withToken(params), cb), callback);
    }

    @Override
    public void purchase(@NonNull String purchaseData, @NonNull CompletableCallback callback) {
        // An empty purchase type is sent when none is given.
        purchase(purchaseData, "", callback);
    }

    @Override
    public void putRequest(@NonNull String urlPath, @NonNull Map<String, String> params, @NonNull CompletableCallback callback) {
        complete((url, cb) -> networkLayer.putRequest(url, urlPath, withToken(params), cb), callback);
    }

    @Override
    public void remainingTraffic(@NonNull Callback<RemainingTraffic> callback) {
        request((url, cb) -> networkLayer.getRequest(url, "user/remainingTraffic", withToken(new HashMap<>()), cb), RemainingTraffic.class, callback);
    }

    @Override
    public void remoteConfig(@NonNull Callback<CallbackData> callback) {
        // Passing CallbackData as the type hands back the raw config body without parsing it.
        request((url, cb) -> networkLayer.getRequest(url, "user/remoteConfig", withToken(new HashMap<>()), cb), CallbackData.class, callback);
    }
}
