/*
 * Defines the checked IOException type for partner API request failures and static factories that
 * pick a concrete exception by failure kind: an unparsable response body, an error result from the
 * API, a transport error, or any other throwable. The string constants are result codes. fromApi
 * matches two of them against the API result, and fromJsonParser attaches the parse code.
 */
package unified.vpn.sdk;

import androidx.annotation.NonNull;

import java.io.IOException;

public class PartnerRequestException extends IOException {

    /**
     * Package-private alias that fromApi treats exactly like CODE_NOT_AUTHORIZED.
     */
    @NonNull
    static final String CODE_UNAUTHORIZED = "UNAUTHORIZED";

    @NonNull
    public static PartnerRequestException fromJsonParser(@NonNull ApiRequest request, @NonNull Exception e, @NonNull String body) {
        // Uses response code 0 and the parse code, and puts the whole raw body into the message
        // text.
        return new RequestException(request, 0, CODE_PARSE_EXCEPTION,
                "Unable to parse: " + body);
    }

    @NonNull
    public static PartnerRequestException notAuthorized(@NonNull ApiRequest request) {
        // Carries the not-authorized code with an empty message.
        return new NotAuthorizedException(
                request,
                CODE_NOT_AUTHORIZED,
                ""
        );
    }

    @NonNull
    public static PartnerRequestException fromApi(@NonNull ApiRequest request, int responseCode,
                                                 @NonNull BaseResponse response) {
        String result = response.getResult();
        // Both "UNAUTHORIZED" and "NOT_AUTHORIZED" yield the same not-authorized exception. A null
        // result fails both equals checks and goes to the else branch.
        if (CODE_UNAUTHORIZED.equals(result) || CODE_NOT_AUTHORIZED.equals(result)) {
            return notAuthorized(request);
        } else {
            // Any other result keeps the HTTP status together with the API result code and its
            // error text.
            return new RequestException(
                    request,
                    responseCode,
                    response.getResult(),
                    response.getError()
            );
        }
    }

    @NonNull
    public static PartnerRequestException fromTransport(@NonNull Exception e) {
        return new NetworkException(e);
    }

    @NonNull
    public static PartnerRequestException unexpected(@NonNull Throwable t) {
        return new PartnerRequestException(t);
    }

    public static final String CODE_INTERNAL_SERVER_ERROR = "INTERNAL_SERVER_ERROR";
    public static final String CODE_INVALID = "INVALID";
    public static final String CODE_SESSION_NOT_FOUND = "SESSION_NOT_FOUND";
    public static final String CODE_DEVICES_EXCEED = "DEVICES_EXCEED";
    public static final String CODE_TRAFFIC_EXCEED = "TRAFFIC_EXCEED";
    public static final String CODE_SESSIONS_EXCEED = "SESSIONS_EXCEED";
    public static final String CODE_PARSE_EXCEPTION = "PARSE_EXCEPTION";
    public static final String CODE_SERVER_UNAVAILABLE = "SERVER_UNAVAILABLE";
    public static final String CODE_NOT_AUTHORIZED = "NOT_AUTHORIZED";
    public static final String CODE_USER_SUSPENDED = "USER_SUSPENDED";
    public static final String CODE_OAUTH_ERROR = "OAUTH_ERROR";

    public PartnerRequestException() {
        super();
    }

    public PartnerRequestException(@NonNull String message) {
        super(message);
    }

    public PartnerRequestException(@NonNull String message, @NonNull Throwable cause) {
        super(message, cause);
    }

    public PartnerRequestException(@NonNull Throwable cause) {
        super(cause);
    }
}
