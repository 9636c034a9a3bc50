/*
 * Wraps the callback-based RemoteVpn in methods that return Bolts tasks. Nearly every method
 * creates a CallbackTask (typed result) or a CompletableCallbackTask (completion only), passes it
 * as the last argument of the matching delegate call, and returns that callback's task, so the
 * outcome follows whatever the delegate reports through it. getVpnRouter differs: it calls the
 * delegate directly on a Bolts background thread. No state is kept beyond the delegate.
 */
package unified.vpn.sdk;

import android.os.Bundle;

import androidx.annotation.NonNull;

import bolts.Task;

import unified.vpn.sdk.BoltsExtensions.CallbackTask;
import unified.vpn.sdk.BoltsExtensions.CompletableCallbackTask;

class RemoteVpnBolts {

    @NonNull
    final RemoteVpn delegate;

    public RemoteVpnBolts(@NonNull RemoteVpn delegate) {
        this.delegate = delegate;
    }

    @NonNull
    public Task<Void> abortPerformanceTest() {
        // Completion-only callback: the returned task carries no value, just success or failure.
        CompletableCallbackTask callback = new CompletableCallbackTask();
        delegate.abortPerformanceTest(callback);
        return callback.getTask();
    }

    @NonNull
    public Task<ConnectionStatus> getConnectionStatus() {
        // The typed callback lets the delegate deliver a ConnectionStatus as the task result. The
        // getters below follow the same pattern with their own result type.
        CallbackTask<ConnectionStatus> callback = new CallbackTask<>();
        delegate.getConnectionStatus(callback);
        return callback.getTask();
    }

    @NonNull
    public Task<VpnServiceCredentials> getLastCredentials() {
        CallbackTask<VpnServiceCredentials> callback = new CallbackTask<>();
        delegate.getLastCredentials(callback);
        return callback.getTask();
    }

    @NonNull
    public Task<String> getRemoteLogPath() {
        CallbackTask<String> callback = new CallbackTask<>();
        delegate.getRemoteLogPath(callback);
        return callback.getTask();
    }

    @NonNull
    public Task<Long> getStartVpnTimestamp() {
        CallbackTask<Long> callback = new CallbackTask<>();
        delegate.getStartVpnTimestamp(callback);
        return callback.getTask();
    }

    @NonNull
    public Task<VpnState> getState() {
        CallbackTask<VpnState> callback = new CallbackTask<>();
        delegate.getState(callback);
        return callback.getTask();
    }

    @NonNull
    public Task<TrafficStats> getTrafficStats() {
        CallbackTask<TrafficStats> callback = new CallbackTask<>();
        delegate.getTrafficStats(callback);
        return callback.getTask();
    }

    @NonNull
    public Task<VpnRouter> getVpnRouter() {
        // Runs through Task.callInBackground, so the delegate call happens off the caller's
        // thread, and any exception it throws becomes the task's error instead of reaching the
        // caller.
        return Task.callInBackground(delegate::getVpnRouter);
    }

    @NonNull
    public Task<Void> restartVpn(@NonNull String token,
                                 @NonNull String transportKey,
                                 @NonNull AppPolicy policy,
                                 @NonNull Bundle extras) {
        CompletableCallbackTask callback = new CompletableCallbackTask();
        // restartVpn and startVpn forward the same four arguments in the same order; only the
        // delegate method differs.
        delegate.restartVpn(token, transportKey, policy, extras, callback);
        return callback.getTask();
    }

    @NonNull
    public Task<Void> startPerformanceTest(@NonNull String speedTestServerRegion,
                                           @NonNull String uploadTestAddress) {
        CompletableCallbackTask callback = new CompletableCallbackTask();
        // The region and upload address are forwarded unchanged; the task reports only completion
        // of the delegate call.
        delegate.startPerformanceTest(speedTestServerRegion, uploadTestAddress, callback);
        return callback.getTask();
    }

    @NonNull
    public Task<Void> startVpn(@NonNull String token,
                               @NonNull String transportKey,
                               @NonNull AppPolicy policy,
                               @NonNull Bundle extras) {
        CompletableCallbackTask callback = new CompletableCallbackTask();
        delegate.startVpn(token, transportKey, policy, extras, callback);
        return callback.getTask();
    }

    public Task<Void> stop(@NonNull String clientId) {
        CompletableCallbackTask callbackTask = new CompletableCallbackTask();
        // Maps to the delegate's stopVPN, passing the client id unchanged.
        delegate.stopVPN(clientId, callbackTask);
        return callbackTask.getTask();
    }

    @NonNull
    public Task<Void> transportVoidOperation(int operationId, @NonNull Bundle extras) {
        CompletableCallbackTask callback = new CompletableCallbackTask();
        // operationId is passed through as-is; its meaning belongs to the delegate's transport.
        delegate.transportVoidOperation(operationId, extras, callback);
        return callback.getTask();
    }

    @NonNull
    public Task<Void> updateConfig(@NonNull String resourceType,
                                   @NonNull String contentString,
                                   @NonNull Bundle extra) {
        CompletableCallbackTask callback = new CompletableCallbackTask();
        // resourceType, contentString and extra are forwarded unchanged, and the returned task
        // carries no value.
        delegate.updateConfig(resourceType, contentString, extra, callback);
        return callback.getTask();
    }
}
