/*
 * Talks to CredentialsContentProvider through ContentResolver.call, using method names to cancel,
 * preload or fetch credentials and to gather reporting parameters. Replies come back as Bundles
 * holding either a "response" parcelable or an "exception" serializable. loadCredentials turns a
 * response into VpnServiceCredentials and adds tracking fields. Captive-portal checks go through a
 * replaceable checker, and their callback result is wrapped in a Bolts task.
 */
package unified.vpn.sdk;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import bolts.CancellationToken;
import bolts.Task;
import bolts.TaskCompletionSource;

class ServiceCredentials {

    @NonNull
    private final Context context;

    private final VpnRouter vpnRouter;

    /**
     * Default checker, replaceable through setCaptivePortal before checks are run.
     */
    @NonNull
    private CaptivePortalChecker captivePortalChecker = new DefaultCaptivePortalChecker();

    public ServiceCredentials(@NonNull Context context,
                              @NonNull VpnRouter vpnRouter) {
        this.context = context;
        this.vpnRouter = vpnRouter;
    }

    public void cancelLoad() {
        ContentResolver contentResolver = context.getContentResolver();
        contentResolver.call(
                CredentialsContentProvider.getContentProviderUri(context),
                "cancel_credentials",
                null,
                Bundle.EMPTY);
    }

    @NonNull
    public Task<Void> checkCaptivePortal(@NonNull Bundle extras, @NonNull CancellationToken cancellationToken) {
        TaskCompletionSource<Void> completionSource = new TaskCompletionSource<>();
        // Cancel, complete and error all use trySet*, so whichever comes first decides the task
        // and later signals are ignored.
        cancellationToken.register(() -> completionSource.trySetError(new CancelException()));
        try {
            captivePortalChecker.checkCaptivePortal(context, vpnRouter, new CompletableCallback() {
                @Override
                public void complete() {
                    completionSource.trySetResult(null);
                }

                @Override
                public void error(@NonNull VpnException e) {
                    completionSource.trySetError(e);
                }
            }, extras);
        } catch (Throwable throwable) {
            // A synchronous throw from the checker is treated as a passed check: the task
            // completes successfully with a null result.
            return Task.forResult(null);
        }
        return completionSource.getTask();
    }

    @NonNull
    public Task<VpnServiceCredentials> requestPreloadCredentialsAfterSuccessfulConnect(@NonNull Task<VpnServiceCredentials> initialTask,
                                                                                       @NonNull String vpnLocation,
                                                                                       @NonNull Bundle extras) {
        // Copied so the caller's extras are not changed when the location is added.
        Bundle extrasWithLocation = new Bundle(extras);
        extrasWithLocation.putString("virtualLocation", vpnLocation);
        // The provider's reply is ignored and initialTask is returned unchanged, so the caller's
        // chain continues as before.
        context.getContentResolver().call(
                CredentialsContentProvider.getContentProviderUri(context),
                "preload_credentials",
                null, extrasWithLocation);
        return initialTask;
    }

    @NonNull
    public Task<VpnServiceCredentials> loadCredentials(@NonNull Context context,
                                                       @NonNull String vpnLocation,
                                                       @NonNull String reason,
                                                       @NonNull ConnectionAttemptId connectionAttemptId,
                                                       @NonNull AppPolicy appPolicy,
                                                       @NonNull Bundle extras,
                                                       boolean isPartnerApiSdk,
                                                       @Nullable CancellationToken cancellationToken) {
        // Runs on the Bolts background executor; the provider call uses the context parameter, not
        // the field. A token that is already cancelled before the callable runs cancels the task.
        return Task.call(() -> {
            ContentResolver contentResolver = context.getContentResolver();
            Bundle portalExtras = new Bundle(extras);
            portalExtras.putString("virtualLocation", vpnLocation);
            portalExtras.putParcelable("connectionAttemptId", connectionAttemptId);
            String methodType;
            // Partner API builds ask the provider for "get_credentials"; all others ask for
            // "load_credentials".
            if (isPartnerApiSdk) {
                methodType = "get_credentials";
            } else {
                methodType = "load_credentials";
            }
            Bundle bundle = contentResolver.call(
                    CredentialsContentProvider.getContentProviderUri(context),
                    methodType,
                    null, portalExtras);
            if (bundle == null) {
                throw NoCredsSourceException.returnNull();
            } else {
                // The parcelled response holds SDK classes, so the bundle must unmarshal with this
                // class's loader before getParcelable.
                bundle.setClassLoader(getClass().getClassLoader());
                CredentialsResponse credentialsResponse = bundle.getParcelable("response");

                if (credentialsResponse == null) {
                    // With no response, the provider's exception is used; if there is none either,
                    // an empty-source exception is raised. VpnExceptions are rethrown as they are,
                    // and other throwables are wrapped in CredentialsLoadException.
                    Throwable throwable = (Throwable) bundle.getSerializable("exception");
                    if (throwable == null) {
                        throwable = NoCredsSourceException.returnEmpty();
                    }
                    if (throwable instanceof VpnException) {
                        throw (VpnException) throwable;
                    } else {
                        throw new CredentialsLoadException(throwable);
                    }
                } else {
                    VpnServiceCredentials vpnServiceCredentials = new VpnServiceCredentials(
                            appPolicy,
                            credentialsResponse.vpnParams,
                            credentialsResponse.config,
                            credentialsResponse.connectionTimeout,
                            credentialsResponse.customParams,
                            connectionAttemptId,
                            credentialsResponse.trackingData,
                            credentialsResponse.pkiCert);
                    vpnServiceCredentials.trackingData.putString("reason", reason);
                    // Example: location "us" gives vl_code "us", while an empty location gives
                    // "OPT".
                    if (!vpnLocation.isEmpty()) {
                        vpnServiceCredentials.trackingData.putString("vl_code", vpnLocation);
                    } else {
                        vpnServiceCredentials.trackingData.putString("vl_code", "OPT");
                    }
                    // A parent_caid from the provider is kept; otherwise it is taken from the
                    // caller's extras, which may hold none.
                    if (!vpnServiceCredentials.trackingData.containsKey("parent_caid")) {
                        vpnServiceCredentials.trackingData.putString("parent_caid", extras.getString("parent_caid"));
                    }
                    return vpnServiceCredentials;
                }
            }
        }, Task.BACKGROUND_EXECUTOR, cancellationToken);
    }

    @NonNull
    public Task<Exception> handleReportingException(@NonNull Bundle paramBundle,
                                                    @Nullable Exception exception) {
        // Task.call without an executor uses the Bolts immediate executor, so the provider call
        // runs synchronously on the caller's thread.
        return Task.call(() -> buildReportingException(paramBundle, exception));
    }

    private Exception buildReportingException(Bundle paramBundle, Exception exception) {
        Bundle extras = new Bundle(paramBundle);
        extras.putSerializable("exception", exception);
        // The provider receives the start parameters twice: flattened into the extras, and as the
        // original bundle under "start_params", next to the exception.
        extras.putParcelable("start_params", paramBundle);
        Bundle bundle = context.getContentResolver()
                .call(CredentialsContentProvider.getContentProviderUri(context),
                        "reporting_params", null, extras);
        return VpnException.addTrackingParamsToException(exception, bundle);
    }

    public void setCaptivePortal(@NonNull CaptivePortalChecker captivePortalChecker) {
        this.captivePortalChecker = captivePortalChecker;
    }
}
