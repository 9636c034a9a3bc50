/*
 * Receives posted bus events, and implementers filter them by type.
 */
package unified.vpn.sdk;

import androidx.annotation.NonNull;

public interface BusListener {

    void onReceiveEvent(@NonNull Object event);
}
