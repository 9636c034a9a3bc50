/*
 * Limits a test to once per 24 hours for each location and server pair, storing the last
 * completion time in KeyValueStorage. A missing key reads as 0, so a pair never tested always
 * needs a test.
 */
package unified.vpn.sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.TimeUnit;

class InternalTestFrequency {

    @NonNull
    private final KeyValueStorage prefs;

    public InternalTestFrequency(@NonNull KeyValueStorage prefs) {
        this.prefs = prefs;
    }

    private long testTTL() {
        return TimeUnit.HOURS.toMillis(24);
    }


    public boolean needTest(@NonNull String location, @NonNull String serverIp) {
        String keyLat = testKey(location, serverIp);
        long timestamp = prefs.getLong(keyLat, 0);
        // The difference is taken as an absolute value, so a stored time more than 24 hours in the
        // future also triggers a test.
        return Math.abs(System.currentTimeMillis() - timestamp) > testTTL();
    }

    public void testCompleted(@NonNull String location, @Nullable String serverIp) {
        String keyLat = testKey(location, serverIp);
        prefs.edit()
                .putLong(keyLat, System.currentTimeMillis())
                .apply();
    }

    @NonNull
    private String testKey(@NonNull String location, @Nullable String serverIp) {
        return "internal_test_" + location + "_" + serverIp;
    }
}
