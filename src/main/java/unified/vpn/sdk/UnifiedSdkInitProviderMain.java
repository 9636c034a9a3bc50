/*
 * Content provider whose authority is the app's package name plus a fixed suffix;
 * getContentProviderUri wraps that authority in a content URI with no path.
 */
package unified.vpn.sdk;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

public class UnifiedSdkInitProviderMain extends SdkInitProvider {

    @NonNull
    public static String authority(@NonNull Context context) {
        return context.getPackageName() + ".anchorfree.sdk.init.provider";
    }

    @NonNull
    public static Uri getContentProviderUri(@NonNull Context context) {
        return new Uri.Builder().scheme("content").authority(authority(context)).build();
    }
}
