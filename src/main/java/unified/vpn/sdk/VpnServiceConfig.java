/*
 * Parcelable value object that pairs class specs with reconnect settings. The service rebuilds it
 * from a Parcel, reading the fields in the same order they were written. Only the reconnect
 * settings get a fallback in code: getReconnectSettings turns a null into settings with an empty
 * handler list. The probe and captive portal specs come back null, and callers must handle that.
 */
package unified.vpn.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.anchorfree.toolkit.clz.ClassSpec;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * How the VPN service runs a transport: the factory of the transport and of its network probe,
 * the captive portal check and the reconnect settings. It is read as JSON from an app's manifest
 * metadata and handed over as a Parcelable; missing parts take the SDK's defaults where the
 * service uses them.
 */
public class VpnServiceConfig implements Parcelable {

    /**
     * Rebuilds a config from a Parcel. The reads must follow writeToParcel's order: transport,
     * probe, captive portal, then reconnect settings.
     */
    public static final Creator<VpnServiceConfig> CREATOR = new Creator<VpnServiceConfig>() {
        @Override
        @SuppressWarnings("unchecked")
        public VpnServiceConfig createFromParcel(@NonNull Parcel in) {
            // readSerializable loses the generic type, so the casts are unchecked. A null written
            // for the probe or captive portal spec reads back as null.
            return new VpnServiceConfig(
                    (ClassSpec<TransportFactory>) in.readSerializable(),
                    (ClassSpec<NetworkProbeFactory>) in.readSerializable(),
                    (ClassSpec<CaptivePortalChecker>) in.readSerializable(),
                    in.readParcelable(ReconnectSettings.class.getClassLoader()));
        }

        @Override
        public VpnServiceConfig[] newArray(int size) {
            return new VpnServiceConfig[size];
        }
    };

    @NonNull
    @SerializedName("transport")
    private final ClassSpec<TransportFactory> transport;

    @Nullable
    @SerializedName("network_probe_factory")
    private final ClassSpec<NetworkProbeFactory> networkProbeFactory;

    @Nullable
    @SerializedName("captive_portal")
    private final ClassSpec<CaptivePortalChecker> captivePortal;

    @Nullable
    @SerializedName("reconnect_settings")
    private final ReconnectSettings reconnectSettings;

    public VpnServiceConfig(@NonNull ClassSpec<TransportFactory> transport,
                            @Nullable ClassSpec<NetworkProbeFactory> networkProbeFactory,
                            @Nullable ClassSpec<CaptivePortalChecker> captivePortal,
                            @Nullable ReconnectSettings reconnectSettings) {
        this.transport = transport;
        this.networkProbeFactory = networkProbeFactory;
        this.captivePortal = captivePortal;
        this.reconnectSettings = reconnectSettings;
    }

    @NonNull
    public ClassSpec<TransportFactory> getTransportStringClz() {
        return transport;
    }

    @Nullable
    public ClassSpec<NetworkProbeFactory> getNetworkProbeFactoryClassSpec() {
        return networkProbeFactory;
    }

    @Nullable
    public ClassSpec<CaptivePortalChecker> getCaptivePortalStringClz() {
        return captivePortal;
    }

    /**
     * Settings without handlers when the config names none.
     */
    @NonNull
    public ReconnectSettings getReconnectSettings() {
        // When none was set, each call builds a fresh empty settings object. A config parsed from
        // JSON without reconnect_settings therefore still yields settings, with no exception
        // handlers.
        return reconnectSettings == null ? new ReconnectSettings(new ArrayList<>()) : reconnectSettings;
    }

    @NonNull
    @Override
    public String toString() {
        // Goes through getReconnectSettings, so a missing setting prints as an empty handler list
        // rather than as null.
        return "VpnServiceConfig{transport=" + transport + ", networkProbeFactory=" + networkProbeFactory
                + ", captivePortal=" + captivePortal + ", reconnectHandlers=" + getReconnectSettings().getExceptionHandlers() + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeSerializable(transport);
        dest.writeSerializable(networkProbeFactory);
        dest.writeSerializable(captivePortal);
        // Writes the raw field rather than getReconnectSettings(). A null therefore stays null
        // after the round trip, and the fallback is applied again on the reading side.
        dest.writeParcelable(reconnectSettings, flags);
    }
}
