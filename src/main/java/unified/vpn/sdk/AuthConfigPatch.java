/*
 * Writes partner credentials into the config via JsonPatchHelper: the username under the
 * tranceport auth_string path, and the password under its hash path.
 */
package unified.vpn.sdk;

import androidx.annotation.NonNull;

public class AuthConfigPatch implements HydraConfigPatch {
    @Override
    public void apply(@NonNull JsonPatchHelper helper, @NonNull HydraConfigOptions options, @NonNull PartnerApiCredentials credentials) {
        helper.patch("modules\\tranceport\\auth_string", credentials.getUsername());
        helper.patch("modules\\tranceport\\hash", credentials.getPassword());
    }
}
