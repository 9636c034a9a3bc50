package unified.vpn.sdk;

import android.os.Bundle;

import androidx.annotation.NonNull;

/**
 * The credentials of the hydra transport: the start's carrier backend asked for hydra servers,
 * through the credentials source the SDK serves.
 */
public class HydraCredentialsSource implements CredentialsSource {

    @Override
    public void load(@NonNull String virtualLocation,
                     @NonNull ConnectionAttemptId connectionAttemptId,
                     @NonNull Bundle extras,
                     @NonNull Callback<CredentialsResponse> callback) {
        Bundle hydraExtras = new Bundle(extras);
        hydraExtras.putString(CredsSourcePicker.EXTRA_TRANSPORT, HydraTransport.TRANSPORT_ID);
        UnifiedSdkGlobal.getInstance().credentialsSource.load(virtualLocation, connectionAttemptId, hydraExtras, callback);
    }
}
