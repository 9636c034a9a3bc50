/*
 * Builds a UrlRotator from an Android Context and the client's ClientInfo.
 */
package unified.vpn.sdk;

import android.content.Context;

import androidx.annotation.NonNull;

public interface UrlRotatorFactory {
    @NonNull
    UrlRotator create(@NonNull Context context, @NonNull ClientInfo clientInfo);
}
