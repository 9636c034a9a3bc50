package unified.vpn.sdk;

import android.os.SystemClock;

/**
 * Simple interface for wall clock and monotonic clock
 */
public interface TimeProvider {

   long provide();

   /**
    * Below Lollipop this is wall-clock time; otherwise it is the monotonic time since boot. Never
    * mix readings taken from the two.
    */
   TimeProvider DEFAULT =
           android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP
                   ? System::currentTimeMillis
                   : SystemClock::elapsedRealtime;

}
