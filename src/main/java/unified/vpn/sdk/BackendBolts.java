/*
 * Adapts the callback-based Backend to bolts Task results. Each method creates a fresh
 * BoltsExtensions callback task, passes it to the matching Backend call as the callback, and
 * returns that object's Task. Calls that yield a value use CallbackTask<T>, and completion-only
 * calls use CompletableCallbackTask, which yields Task<Void>.
 */
package unified.vpn.sdk;

import android.os.Bundle;

import androidx.annotation.NonNull;

import bolts.Task;

import java.util.Map;

class BackendBolts {
    @NonNull
    private final Backend backend;

    /**
     * Only stores the backend; no request is made until a method is called.
     */
    public BackendBolts(@NonNull Backend backend) {
        this.backend = backend;
    }

    @NonNull
    public Task<PartnerApiCredentials> credentials() {
        // Uses the credentials overload without a CredentialsRequest. A new task is built per
        // call, so concurrent calls never share a Task.
        BoltsExtensions.CallbackTask<PartnerApiCredentials> task = new BoltsExtensions.CallbackTask<>();
        this.backend.credentials(task);
        return task.getTask();
    }

    @NonNull
    public Task<User> currentUser() {
        BoltsExtensions.CallbackTask<User> task = new BoltsExtensions.CallbackTask<>();
        this.backend.currentUser(task);
        return task.getTask();
    }

    @NonNull
    public Task<Void> deleteRequest(@NonNull String urlPath, @NonNull Map<String, String> params) {
        // CompletableCallbackTask implements CompletableCallback, so Backend's success-only
        // methods can take it and the caller gets a Task<Void>.
        BoltsExtensions.CompletableCallbackTask task = new BoltsExtensions.CompletableCallbackTask();
        this.backend.deleteRequest(urlPath, params, task);
        return task.getTask();
    }

    @NonNull
    public Task<Boolean> isLoggedIn() {
        BoltsExtensions.CallbackTask<Boolean> task = new BoltsExtensions.CallbackTask<>();
        this.backend.isLoggedIn(task);
        return task.getTask();
    }

    @NonNull
    public Task<User> login(@NonNull AuthMethod method, @NonNull Bundle data) {
        BoltsExtensions.CallbackTask<User> task = new BoltsExtensions.CallbackTask<>();
        this.backend.login(method, data, task);
        return task.getTask();
    }

    @NonNull
    public Task<Void> postRequest(@NonNull String urlPath, @NonNull Map<String, String> params) {
        BoltsExtensions.CompletableCallbackTask task = new BoltsExtensions.CompletableCallbackTask();
        this.backend.postRequest(urlPath, params, task);
        return task.getTask();
    }

    @NonNull
    public <T> Task<T> postRequest(@NonNull String urlPath, @NonNull Map<String, String> params, @NonNull Class<T> responseType) {
        // Raw CallbackTask, so T is not checked here; the Task<T> returned relies on Backend
        // delivering a value of responseType.
        BoltsExtensions.CallbackTask task = new BoltsExtensions.CallbackTask();
        this.backend.postRequest(urlPath, params, responseType, task);
        return task.getTask();
    }

    @NonNull
    public Task<Void> putRequest(@NonNull String urlPath, @NonNull Map<String, String> params) {
        BoltsExtensions.CompletableCallbackTask task = new BoltsExtensions.CompletableCallbackTask();
        this.backend.putRequest(urlPath, params, task);
        return task.getTask();
    }

    @NonNull
    public Task<RemainingTraffic> remainingTraffic() {
        BoltsExtensions.CallbackTask<RemainingTraffic> task = new BoltsExtensions.CallbackTask<>();
        this.backend.remainingTraffic(task);
        return task.getTask();
    }

    @NonNull
    public Task<CallbackData> remoteConfig() {
        BoltsExtensions.CallbackTask<CallbackData> task = new BoltsExtensions.CallbackTask<>();
        this.backend.remoteConfig(task);
        return task.getTask();
    }
}
