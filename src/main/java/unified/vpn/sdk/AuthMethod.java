/*
 * Immutable pair of an auth type string and an optional access token, created only through the
 * static factories because both constructors are private. Each named factory fixes the type to a
 * lowercase literal, while custom lets the caller choose any type.
 */
package unified.vpn.sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class AuthMethod {
    @NonNull
    private static final String ANONYMOUS = "anonymous";
    @NonNull
    private static final String FACEBOOK = "facebook";
    @NonNull
    private static final String TWITTER = "twitter";
    @NonNull
    private static final String FIREBASE = "firebase";
    @NonNull
    private static final String GOOGLE = "google";
    @NonNull
    private static final String CUSTOM_OAUTH = "oauth";
    @NonNull
    private static final String GITHUB = "github";
    @NonNull
    private final String type;
    /**
     * Null for anonymous(); the token-taking factories pass their argument straight through
     * without checking it, so it can be null there too.
     */
    @Nullable
    private final String accessToken;

    /**
     * Used only by anonymous(), which carries no token.
     */
    private AuthMethod(@NonNull String type) {
        this.type = type;
        this.accessToken = null;
    }

    private AuthMethod(@NonNull String type, @NonNull String accessToken) {
        this.type = type;
        this.accessToken = accessToken;
    }

    @NonNull
    public static AuthMethod anonymous() {
        return new AuthMethod("anonymous");
    }

    /**
     * The token comes first and the type second, the reverse of the private constructor's order.
     * Swapping the arguments would store the token as the type.
     */
    @NonNull
    public static AuthMethod custom(String accessToken, String type) {
        return new AuthMethod(type, accessToken);
    }

    @NonNull
    public static AuthMethod customOauth(String accessToken) {
        return new AuthMethod("oauth", accessToken);
    }

    @NonNull
    public static AuthMethod facebook(String accessToken) {
        return new AuthMethod("facebook", accessToken);
    }

    @NonNull
    public static AuthMethod firebase(String accessToken) {
        return new AuthMethod("firebase", accessToken);
    }

    @NonNull
    public static AuthMethod github(String accessToken) {
        return new AuthMethod("github", accessToken);
    }

    @NonNull
    public static AuthMethod google(String accessToken) {
        return new AuthMethod("google", accessToken);
    }

    @NonNull
    public static AuthMethod twitter(String accessToken) {
        return new AuthMethod("twitter", accessToken);
    }

    @Nullable
    public String getAccessToken() {
        return this.accessToken;
    }

    @NonNull
    public String getType() {
        return this.type;
    }

    /**
     * Formats both fields verbatim, e.g. anonymous() gives AuthMethod{type='anonymous',
     * accessToken='null'}.
     */
    @Override
    @NonNull
    public String toString() {
        return "AuthMethod{type='" + this.type + '\'' + ", accessToken='" + this.accessToken + '\'' + '}';
    }
}
