package unified.vpn.sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Repository to store and retrieve latest credentials.
 */
interface CredentialsRepository {

    /**
     * Mark credentials repository as "Loading"
     *
     * @param request request
     */
    void willLoadFor(@NonNull CredentialsRequest request);

    /**
     * Save new credentials into repository.
     *
     * @param request     request parameters.
     * @param credentials credentials object.
     */
    void store(@NonNull CredentialsRequest request, @NonNull PartnerApiCredentials credentials);

    /**
     * Returns latest credentials for specified {@link CredentialsRequest}.
     *
     * @param request request parameters.
     * @return actual credentials or null.
     */
    @Nullable
    PartnerApiCredentials credentials(@NonNull CredentialsRequest request);

    /**
     * Returns latest credentials available.
     *
     * @return actual credentials or null.
     */
    @Nullable
    PartnerApiCredentials credentials();

    /**
     * Reset local storage
     */
    void reset();

}
