package unified.vpn.sdk;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

class TrackingConstants {

    /**
     * Marks a start or stop reason, such as "m_ui" (the user) or "a_network" (a network change).
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface GprReason {
    }
}
