package unified.vpn.sdk;

import android.os.Bundle;

import androidx.annotation.NonNull;

/**
 * Supplies the credentials of one VPN start; extras are the start extras.
 */
public interface CredentialsSource {

    void load(@NonNull String virtualLocation,
              @NonNull ConnectionAttemptId connectionAttemptId,
              @NonNull Bundle extras,
              @NonNull Callback<CredentialsResponse> callback);
}
