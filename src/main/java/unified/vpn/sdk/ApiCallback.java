package unified.vpn.sdk;

import androidx.annotation.NonNull;

/**
 * Result of one network-layer request.
 */
public interface ApiCallback<T> {

    void success(@NonNull ApiRequest request, @NonNull T response);

    void failure(@NonNull PartnerRequestException e);
}
