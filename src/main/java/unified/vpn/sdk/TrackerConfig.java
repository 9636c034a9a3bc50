package unified.vpn.sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The trackers an app declares in its manifest metadata, as JSON.
 */
class TrackerConfig {

    @Nullable
    @SerializedName("trackers")
    private List<TrackerConfigData> dataList;

    @NonNull
    public List<TrackerConfigData> getDataList() {
        return dataList == null ? new ArrayList<>() : dataList;
    }
}
