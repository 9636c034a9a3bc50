/*
 * Asynchronous client contract for a backend covering country and location lists, credentials,
 * user sessions, purchases, traffic, remote config and raw HTTP requests. Value results come back
 * through Callback<T>, and success-only calls report through CompletableCallback. Only
 * getAccessToken() and isLoggedIn() also have synchronous forms that return directly.
 */
package unified.vpn.sdk;

import android.os.Bundle;

import androidx.annotation.NonNull;

import java.util.Map;

public interface Backend {
    /**
     * Overload with no ConnectionType; the other countries form takes one explicitly.
     */
    public void countries(@NonNull Callback<AvailableCountries> callback);

    public void countries(@NonNull ConnectionType connectionType, @NonNull Callback<AvailableCountries> callback);

    public void credentials(@NonNull Callback<PartnerApiCredentials> callback);

    /**
     * Overload taking a CredentialsRequest; the one-argument form supplies none.
     */
    public void credentials(@NonNull CredentialsRequest request, @NonNull Callback<PartnerApiCredentials> callback);

    public void currentUser(@NonNull Callback<User> callback);

    public void deletePurchase(int purchaseId, @NonNull CompletableCallback callback);

    /**
     * urlPath and params describe the raw request, and completion is reported without a value.
     */
    public void deleteRequest(@NonNull String urlPath, @NonNull Map<String, String> params, @NonNull CompletableCallback callback);

    @NonNull
    public String getAccessToken();

    public void getAccessToken(@NonNull Callback<String> callback);

    /**
     * responseType fixes T, so the callback receives a value of that class.
     */
    public <T> void getRequest(@NonNull String urlPath, @NonNull Map<String, String> params, @NonNull Class<T> responseType, @NonNull Callback<T> callback);

    public void isLoggedIn(@NonNull Callback<Boolean> callback);

    public boolean isLoggedIn();

    public void locations(@NonNull ConnectionType connectionType, @NonNull Callback<AvailableLocations> callback);

    /**
     * The Bundle carries extra login data alongside the AuthMethod; the other overload omits it.
     */
    public void login(@NonNull AuthMethod method, @NonNull Bundle data, @NonNull Callback<User> callback);

    public void login(@NonNull AuthMethod method, @NonNull Callback<User> callback);

    public void logout(@NonNull CompletableCallback callback);

    /**
     * Typed POST whose result arrives as T; the next overload reports completion only.
     */
    public <T> void postRequest(@NonNull String urlPath, @NonNull Map<String, String> params, @NonNull Class<T> responseType, @NonNull Callback<T> callback);

    public void postRequest(@NonNull String urlPath, @NonNull Map<String, String> params, @NonNull CompletableCallback callback);

    /**
     * Variant with an explicit purchaseType; the two-argument form leaves it out.
     */
    public void purchase(@NonNull String purchaseData, @NonNull String purchaseType, @NonNull CompletableCallback callback);

    public void purchase(@NonNull String purchaseData, @NonNull CompletableCallback callback);

    public void putRequest(@NonNull String urlPath, @NonNull Map<String, String> params, @NonNull CompletableCallback callback);

    public void remainingTraffic(@NonNull Callback<RemainingTraffic> callback);

    public void remoteConfig(@NonNull Callback<CallbackData> callback);
}
