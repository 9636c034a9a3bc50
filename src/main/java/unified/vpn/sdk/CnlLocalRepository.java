/*
 * Persists each named list of CnlConfig as one JSON string in KeyValueStorage. The key is the
 * fixed prefix followed by the name, so each name has its own entry.
 */
package unified.vpn.sdk;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

class CnlLocalRepository implements CnlRepository {
    @NonNull
    static final String KEY_LOCAL_CNL_CONFIG = "data:cnl:config:local";

    @NonNull
    private final Gson gson;

    @NonNull
    private final KeyValueStorage storeHelper;

    public CnlLocalRepository(@NonNull Gson gson, @NonNull KeyValueStorage storeHelper) {
        this.gson = gson;
        this.storeHelper = storeHelper;
    }

    @Override
    public void clear(@NonNull String name) {
        // Clears only this name's key. Writes here use apply, so they are queued and not awaited.
        storeHelper.edit().remove(KEY_LOCAL_CNL_CONFIG + name).apply();
    }

    @NonNull
    @Override
    public List<CnlConfig> load(@NonNull String name) {
        // A missing key yields the empty string, which Gson parses to null. That case, like a
        // stored JSON null, falls back to a new empty list.
        List<CnlConfig> cnlList = gson.fromJson(storeHelper.getString(KEY_LOCAL_CNL_CONFIG + name, ""),
                new TypeToken<List<CnlConfig>>() {
                }.getType());
        return cnlList != null ? cnlList : new ArrayList<>();
    }

    @Override
    public void store(@NonNull String name, @NonNull List<CnlConfig> cnlConfigs) {
        String cnlListStr = gson.toJson(cnlConfigs);
        storeHelper.edit()
                .putString(KEY_LOCAL_CNL_CONFIG + name, cnlListStr).apply();
    }
}
