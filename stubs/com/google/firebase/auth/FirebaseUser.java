// Stand-in for com.google.firebase.auth.FirebaseUser (Firebase Authentication, not served here): a
// local user made from a sign-in credential. A Google ID token (a JWT) gives its claims: sub, name,
// email and picture; any other token stands for the account itself. The uid is derived from the
// provider and that account, so the same account always gets the same uid; a user without a name
// is named after it.
package com.google.firebase.auth;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class FirebaseUser {
    private final String uid;
    @Nullable
    private final String displayName;
    @Nullable
    private final String email;
    @Nullable
    private final Uri photoUrl;

    private FirebaseUser(String uid, @Nullable String displayName, @Nullable String email, @Nullable Uri photoUrl) {
        this.uid = uid;
        this.displayName = displayName;
        this.email = email;
        this.photoUrl = photoUrl;
    }

    /** The user the credential signs in, or null when it carries no token. */
    @Nullable
    static FirebaseUser fromCredential(@NonNull AuthCredential credential) throws Exception {
        String account = TextUtils.isEmpty(credential.idToken) ? credential.accessToken : credential.idToken;
        if (TextUtils.isEmpty(account)) return null;
        String name = null;
        String email = null;
        String picture = null;
        String[] jwt = account.split("\\.");
        if (jwt.length == 3) {
            JSONObject claims = new JSONObject(new String(
                    Base64.decode(jwt[1], Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP),
                    StandardCharsets.UTF_8));
            account = claims.optString("sub", account);
            name = claims.optString("name", null);
            email = claims.optString("email", null);
            picture = claims.optString("picture", null);
        }
        byte[] digest = MessageDigest.getInstance("SHA-256")
                .digest((credential.getProvider() + ":" + account).getBytes(StandardCharsets.UTF_8));
        String uid = Base64.encodeToString(digest, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP)
                .substring(0, 28);
        if (name == null) name = "User " + uid.substring(0, 6);
        return new FirebaseUser(uid, name, email, picture == null ? null : Uri.parse(picture));
    }

    @NonNull
    public String getUid() {
        return uid;
    }

    @Nullable
    public String getDisplayName() {
        return displayName;
    }

    @Nullable
    public String getEmail() {
        return email;
    }

    @Nullable
    public Uri getPhotoUrl() {
        return photoUrl;
    }
}
