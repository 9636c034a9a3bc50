package unified.vpn.sdk;

import androidx.annotation.NonNull;

/**
 * The backend refused the access token; the stored token is dropped when this arrives.
 */
public class NotAuthorizedException extends RequestException {

    public NotAuthorizedException(@NonNull ApiRequest request, @NonNull String result, @NonNull String error) {
        super(request, 401, result, error);
    }
}
