/*
 * Gson target for one tracker entry of the manifest JSON; the getters turn absent optional fields
 * into defaults.
 */
package unified.vpn.sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.anchorfree.toolkit.clz.ClassSpec;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One tracker: its key, the factory of its upload transport and the collectors that add info to
 * its events.
 */
class TrackerConfigData {

    /**
     * Stays empty when the JSON has no key field.
     */
    @NonNull
    @SerializedName("key")
    private String key = "";

    /**
     * Has no default, so nothing fills it in when transport_factory is absent from the JSON.
     */
    @NonNull
    @SerializedName("transport_factory")
    private ClassSpec<? extends TrackerTransportFactory> transportFactoryClz;

    @Nullable
    @SerializedName("info_collectors")
    private List<ClassSpec<? extends BaseInfoCollector>> infoCollectorClz;

    @NonNull
    public String getKey() {
        return key;
    }

    @NonNull
    public ClassSpec<? extends TrackerTransportFactory> getTransportFactoryClz() {
        return transportFactoryClz;
    }

    @NonNull
    public List<ClassSpec<? extends BaseInfoCollector>> getInfoCollectorClz() {
        // A fresh empty list when info_collectors is absent; otherwise the parsed list itself, not
        // a copy.
        return infoCollectorClz == null ? new ArrayList<>() : infoCollectorClz;
    }
}
