/*
 * Loads VPN credentials for the carrier named in a start's extras. load reads the start config
 * from the extras, lets the picker choose the transport and virtual location, and asks that
 * carrier's cached backend for credentials. On success the credentials first go to the remote file
 * listener, then are packed into a response whose custom params carry the start config and
 * credentials back; failures pass straight to the callback.
 */
package unified.vpn.sdk;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.google.gson.Gson;

/**
 * The credentials source CredentialsContentProvider serves. It reads the carrier and session of a
 * start from its extras, asks that carrier's backend for servers, and hands the VPN service the
 * credentials with the start config in their custom params. The loaded credentials also update
 * the carrier's remote files.
 */
class SwitchableCredentialsSource implements CredentialsSource {

    /**
     * Shared instance for callers of getGson; load and toResponse use the injected gson instead.
     */
    @NonNull
    private static final Gson GSON = new Gson();
    @NonNull
    private static final Logger LOGGER = Logger.create("SwitchableCredentialsSource");
    /**
     * Passed as the timeout slot of every CredentialsResponse built here.
     */
    private static final int CONNECTION_TIMEOUT_SECONDS = 30;

    @NonNull
    private final Gson gson;
    @NonNull
    private final SwitcherParametersReader parametersReader;
    @NonNull
    private final SwitchableSourceFactory sourceFactory;
    @NonNull
    private final CredsSourcePicker sourcePicker;
    @NonNull
    private final RemoteFileListener remoteFileListener;

    public SwitchableCredentialsSource(@NonNull Gson gson,
                                       @NonNull KeyValueStorage keyValueStorage,
                                       @NonNull UnifiedSdkConfigSource configSource,
                                       @NonNull SwitcherParametersReader parametersReader,
                                       @NonNull SwitchableSourceFactory sourceFactory,
                                       @NonNull CredsSourcePicker sourcePicker,
                                       @NonNull RemoteFileListener remoteFileListener) {
        this.gson = gson;
        this.parametersReader = parametersReader;
        this.sourceFactory = sourceFactory;
        this.sourcePicker = sourcePicker;
        this.remoteFileListener = remoteFileListener;
    }

    @NonNull
    public static Gson getGson() {
        return GSON;
    }

    @Override
    public void load(@NonNull String virtualLocation,
                     @NonNull ConnectionAttemptId connectionAttemptId,
                     @NonNull Bundle extras,
                     @NonNull Callback<CredentialsResponse> callback) {
        // Throws IllegalArgumentException when the extras hold no start config, before any backend
        // call is made.
        SwitcherStartConfig startConfig = parametersReader.startConfigFromResponse(extras);
        // A missing transport extra reaches the picker as an empty string, not null.
        CredentialsRequest request = sourcePicker.pick(startConfig.getSessionConfig(), virtualLocation,
                extras.getString(CredsSourcePicker.EXTRA_TRANSPORT, ""));
        LOGGER.debug("Load credentials of %s for %s in %s", startConfig.getClientInfo().getCarrierId(),
                request.getTransport(), request.getVirtualLocation());
        // The factory caches backends per ClientInfo, so repeated loads for one carrier reuse one
        // backend and its executor.
        sourceFactory.create(startConfig.getClientInfo()).credentials(request, new Callback<PartnerApiCredentials>() {
            @Override
            public void success(@NonNull PartnerApiCredentials credentials) {
                // The remote files are updated before the caller gets its response.
                remoteFileListener.handleFile(null, credentials);
                callback.success(toResponse(startConfig, request, credentials));
            }

            @Override
            public void failure(@NonNull VpnException e) {
                callback.failure(e);
            }
        });
    }

    @NonNull
    private CredentialsResponse toResponse(@NonNull SwitcherStartConfig startConfig,
                                           @NonNull CredentialsRequest request,
                                           @NonNull PartnerApiCredentials credentials) {
        Bundle vpnParams = new Bundle();
        // vpnParams name the chosen transport and hold the credentials as JSON for it.
        vpnParams.putString("transport", request.getTransport());
        vpnParams.putString("credentials", gson.toJson(credentials));
        Bundle customParams = new Bundle();
        parametersReader.putStartConfig(customParams, startConfig);
        parametersReader.putCredentials(customParams, credentials);
        Bundle trackingData = new Bundle();
        trackingData.putString("carrier", startConfig.getClientInfo().getCarrierId());
        trackingData.putString("transport", request.getTransport());
        // customParams let a later reader get the carrier and credentials back through
        // SwitcherParametersReader; the empty string and null fill the remaining slots.
        return new CredentialsResponse(vpnParams, "", CONNECTION_TIMEOUT_SECONDS, customParams, trackingData, null);
    }
}
