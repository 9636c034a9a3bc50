/*
 * Contract for handing out URLs and taking success or failure reports on them.
 */
package unified.vpn.sdk;

import androidx.annotation.NonNull;

public interface UrlRotator {
    void failure(@NonNull String url, @NonNull PartnerRequestException exception);

    @NonNull
    String provide();

    int size();

    void success(@NonNull String url);
}
