package unified.vpn.sdk;

import androidx.annotation.Nullable;

public interface ObservableListener {

    /**
     * key is the changed key, or null when the change does not name one.
     */
    void onChange(@Nullable String key);
}
