/*
 * Contract for classes named in tracker config that build a transport for a given key.
 */
package unified.vpn.sdk;

import android.content.Context;

import androidx.annotation.NonNull;

public interface TrackerTransportFactory {
    ITrackerTransport create(Context context, @NonNull DepsLocator depsLocator, String string);
}
