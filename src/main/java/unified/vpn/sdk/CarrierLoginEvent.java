package unified.vpn.sdk;

import androidx.annotation.NonNull;

/**
 * Posted after a successful login to the carrier's backend.
 */
class CarrierLoginEvent {

    @NonNull
    private final String carrier;

    public CarrierLoginEvent(@NonNull String carrier) {
        this.carrier = carrier;
    }

    @NonNull
    public String getCarrier() {
        return carrier;
    }
}
