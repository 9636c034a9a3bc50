/*
 * Turns the remote VPN's last stored credentials into the connection info that
 * ConnectionStatusProvider callers ask for, and passes connection status through from the remote
 * VPN unchanged. Connection info is parsed from the credentials' custom params, using the
 * switchable credentials source's Gson in a switcher parameters reader.
 */
package unified.vpn.sdk;

import android.os.Bundle;

import androidx.annotation.NonNull;

import bolts.Task;
import com.google.gson.Gson;

import java.util.HashMap;

class ConnectionInfoProvider implements ConnectionStatusProvider {

    final UnifiedSdkGlobal global;

    public ConnectionInfoProvider(UnifiedSdkGlobal global) {
        this.global = global;
    }

    @NonNull
    @Override
    public Task<SdkConnectionInfo> getConnectionInfo() {
        return global
                .remoteVpn
                .getLastCredentials()
                .continueWith(task -> {
                    // When no credentials are stored, the result is null and the task yields null
                    // instead of info.
                    VpnServiceCredentials lastCredentials = task.getResult();
                    if (lastCredentials != null) {
                        Gson gson = SwitchableCredentialsSource.getGson();
                        SwitcherParametersReader parametersReader = new SwitcherParametersReader(gson);
                        Bundle params = lastCredentials.customParams;
                        SwitcherStartConfig startConfig = parametersReader.startConfigFromResponse(params);
                        // The target country is read from the server list in the same params, as
                        // UnifiedSdkGlobal.getTargetCountry describes.
                        String targetCountry = global.getTargetCountry(parametersReader, params);
                        HashMap<String, String> hashMap = new HashMap<>();
                        // The session extras value under probe_user is cast to String, so a value
                        // of another type fails the continuation, and an absent key stores a null
                        // user.
                        hashMap.put("user", (String) startConfig.getSessionConfig().getExtras().get("probe_user"));

                        return new SdkConnectionInfo(
                                startConfig.getSessionConfig().getCountry(),
                                startConfig.getSessionConfig().getTransport(),
                                targetCountry,
                                startConfig.getClientInfo().getCarrierId(),
                                hashMap
                        );
                    }
                    return null;
                });
    }

    @NonNull
    @Override
    public Task<ConnectionStatus> getConnectionStatus() {
        return global.remoteVpn.getConnectionStatus();
    }


}
