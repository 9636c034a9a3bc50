/*
 * Immutable, parcelable set of everything one start hands to the VPN service. Its fields are
 * public and final. It crosses process boundaries through writeToParcel and the Parcel
 * constructor. Both must handle the same eight values in the same order, or every later field is
 * read from the wrong bytes.
 */
package unified.vpn.sdk;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Credentials as the VPN service uses them for one start: transport parameters, config, timeout,
 * the carrier's own parameters and tracking data.
 */
public class VpnServiceCredentials implements Parcelable {

    /**
     * Factory Android uses when unparcelling; it delegates to the protected Parcel constructor.
     */
    public static final Creator<VpnServiceCredentials> CREATOR = new Creator<VpnServiceCredentials>() {
        @Override
        public VpnServiceCredentials createFromParcel(@NonNull Parcel in) {
            return new VpnServiceCredentials(in);
        }

        @Override
        public VpnServiceCredentials[] newArray(int size) {
            return new VpnServiceCredentials[size];
        }
    };

    @NonNull
    public final AppPolicy appPolicy;
    @NonNull
    public final Bundle vpnParams;
    @NonNull
    public final String config;
    public final int connectionTimeout;
    /**
     * Carries the start config and the backend credentials (see SwitcherParametersReader).
     */
    @NonNull
    public final Bundle customParams;
    @NonNull
    public final ConnectionAttemptId connectionAttemptId;
    @NonNull
    public final Bundle trackingData;
    @Nullable
    public final String pkiCert;

    public VpnServiceCredentials(@NonNull AppPolicy appPolicy,
                                 @NonNull Bundle vpnParams,
                                 @NonNull String config,
                                 int connectionTimeout,
                                 @NonNull Bundle customParams,
                                 @NonNull ConnectionAttemptId connectionAttemptId,
                                 @NonNull Bundle trackingData,
                                 @Nullable String pkiCert) {
        this.appPolicy = appPolicy;
        this.vpnParams = vpnParams;
        this.config = config;
        this.connectionTimeout = connectionTimeout;
        this.customParams = customParams;
        this.connectionAttemptId = connectionAttemptId;
        this.trackingData = trackingData;
        this.pkiCert = pkiCert;
    }

    /**
     * Reads in writeToParcel's exact order: policy, VPN params, config, timeout, custom params,
     * attempt id, tracking data, certificate.
     */
    protected VpnServiceCredentials(@NonNull Parcel in) {
        appPolicy = in.readParcelable(AppPolicy.class.getClassLoader());
        // Each bundle is given this class's loader, so Parcelable values stored inside it can be
        // resolved when they are unparcelled.
        vpnParams = in.readBundle(getClass().getClassLoader());
        config = in.readString();
        connectionTimeout = in.readInt();
        customParams = in.readBundle(getClass().getClassLoader());
        connectionAttemptId = in.readParcelable(ConnectionAttemptId.class.getClassLoader());
        trackingData = in.readBundle(getClass().getClassLoader());
        // pkiCert may be null; writeString and readString carry a null across unchanged.
        pkiCert = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        // The order here defines the Parcel layout that the Parcel constructor mirrors. A new
        // field must go in at the same position in both.
        dest.writeParcelable(appPolicy, flags);
        dest.writeBundle(vpnParams);
        dest.writeString(config);
        dest.writeInt(connectionTimeout);
        dest.writeBundle(customParams);
        dest.writeParcelable(connectionAttemptId, flags);
        dest.writeBundle(trackingData);
        dest.writeString(pkiCert);
    }
}
