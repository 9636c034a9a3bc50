/*
 * Base for collectors that fill a Bundle with info from a Context. Subclasses implement
 * collectInfo, and putIfMissing writes a long or a String only when the key is absent, so the
 * first value written wins.
 */
package unified.vpn.sdk;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

public abstract class BaseInfoCollector {
    /**
     * A single logger tagged "InfoCollector", shared by every subclass.
     */
    protected static final Logger LOGGER = Logger.create("InfoCollector");

    public abstract void collectInfo(@NonNull Context context, @NonNull Bundle info);

    public void putIfMissing(@NonNull Bundle info, @NonNull String key, @NonNull long value) {
        if (!info.containsKey(key)) {
            info.putLong(key, value);
        }
    }

    public void putIfMissing(@NonNull Bundle info, @NonNull String key, @NonNull String value) {
        if (!info.containsKey(key)) {
            info.putString(key, value);
        }
    }
}
