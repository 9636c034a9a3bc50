/*
 * Carries one start's VPN params, config text, connection timeout, custom params, tracking data
 * and optional PKI certificate as a Parcelable. CredentialsContentProvider.load returns it under
 * "response". The fields are final, package-visible and read directly.
 */
package unified.vpn.sdk;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * What a credentials source hands the VPN service through CredentialsContentProvider.
 */
public class CredentialsResponse implements Parcelable {

    public static final Creator<CredentialsResponse> CREATOR = new Creator<CredentialsResponse>() {
        @Override
        public CredentialsResponse createFromParcel(@NonNull Parcel in) {
            return new CredentialsResponse(in);
        }

        @Override
        public CredentialsResponse[] newArray(int size) {
            return new CredentialsResponse[size];
        }
    };

    @NonNull
    final Bundle vpnParams;
    @NonNull
    final String config;
    final int connectionTimeout;
    @NonNull
    final Bundle customParams;
    @NonNull
    final Bundle trackingData;
    /**
     * Null when the source gives no certificate; writeString and readString carry the null
     * through.
     */
    @Nullable
    final String pkiCert;

    public CredentialsResponse(@NonNull Bundle vpnParams,
                               @NonNull String config,
                               int connectionTimeout,
                               @NonNull Bundle customParams,
                               @NonNull Bundle trackingData,
                               @Nullable String pkiCert) {
        this.vpnParams = vpnParams;
        this.config = config;
        this.connectionTimeout = connectionTimeout;
        this.customParams = customParams;
        this.trackingData = trackingData;
        this.pkiCert = pkiCert;
    }

    /**
     * Reads in the same order writeToParcel writes. The bundles use this class's loader, so
     * Parcelables inside them can be unpacked.
     */
    protected CredentialsResponse(@NonNull Parcel in) {
        vpnParams = in.readBundle(getClass().getClassLoader());
        config = in.readString();
        connectionTimeout = in.readInt();
        customParams = in.readBundle(getClass().getClassLoader());
        trackingData = in.readBundle(getClass().getClassLoader());
        pkiCert = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        // Order: vpnParams, config, timeout, customParams, trackingData, pkiCert, which must match
        // the Parcel constructor.
        dest.writeBundle(vpnParams);
        dest.writeString(config);
        dest.writeInt(connectionTimeout);
        dest.writeBundle(customParams);
        dest.writeBundle(trackingData);
        dest.writeString(pkiCert);
    }
}
