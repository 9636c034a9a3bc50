package unified.vpn.sdk;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.anchorfree.toolkit.clz.ClassSpec;

import java.util.ArrayList;

/**
 * Serves the VPN service its config: "get_vpn_config" answers it under "vpn_config". The config
 * is the SDK's default, so "reset_to_default_vpn_config" finds nothing else to drop. Transports
 * name their own configs in the manifest metadata "unified.sdk.config.vpn.<transport>".
 */
public class VpnConfigProvider extends ContentProvider {

    @NonNull
    public static String authority(@NonNull Context context) {
        return context.getPackageName() + ".anchorfree.sdk.vpn.config.provider";
    }

    @NonNull
    public static Uri getContentProviderUri(@NonNull Context context) {
        return new Uri.Builder().scheme("content").authority(authority(context)).build();
    }

    /**
     * The hydra transport with the SDK's network probe and captive portal check; the reconnect
     * handlers are the transports' own.
     */
    @NonNull
    public static VpnServiceConfig getDefaultVpnConfig(@NonNull Context context) {
        return new VpnServiceConfig(
                ClassSpec.createClassSpec(HydraTransportFactory.class),
                ClassSpec.createClassSpec(DefaultNetworkProbeFactory.class),
                ClassSpec.createClassSpec(DefaultCaptivePortalChecker.class),
                new ReconnectSettings(new ArrayList<>()));
    }

    @Nullable
    @Override
    public Bundle call(@NonNull String method, @Nullable String arg, @Nullable Bundle extras) {
        if ("get_vpn_config".equals(method)) {
            Bundle result = new Bundle();
            result.putParcelable("vpn_config", getDefaultVpnConfig(getContext()));
            return result;
        }
        return Bundle.EMPTY;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection,
                        @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        return null;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection,
                      @Nullable String[] selectionArgs) {
        return 0;
    }
}
