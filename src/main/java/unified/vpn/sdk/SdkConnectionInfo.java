/*
 * Holds the values describing a connection: country, target country, transport name, carrier name
 * and an extras map. All are set in the constructor and read through getters, with no setter
 * shown.
 */
package unified.vpn.sdk;

import androidx.annotation.NonNull;

import java.util.Map;

public class SdkConnectionInfo {
    private String carrier;

    @NonNull
    private final String country;
    @NonNull
    private final String transport;
    @NonNull
    private final String targetCountry;
    /**
     * The map passed in is stored and returned by reference, so later changes by the caller show
     * through getExtras.
     */
    @NonNull
    private final Map<String, String> extras;


    public SdkConnectionInfo(@NonNull String country,
                             @NonNull String transportName,
                             @NonNull String targetCountry,
                             @NonNull String carrierName,
                             @NonNull Map<String, String> extras) {
        this.country = country;
        // transportName and carrierName are stored under the shorter names transport and carrier.
        this.transport = transportName;
        this.targetCountry = targetCountry;
        this.carrier = carrierName;
        this.extras = extras;
    }

    public String getCarrier() {
        return carrier;
    }

    @NonNull
    public String getCountry() {
        return country;
    }

    /**
     * Extra params.
     */
    @NonNull
    public Map<String, String> getExtras() {
        return extras;
    }

    @NonNull
    public String getTargetCountry() {
        return targetCountry;
    }

    /**
     * Transport name.
     */
    @NonNull
    public String getTransport() {
        return transport;
    }
}
