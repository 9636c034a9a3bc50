/*
 * Holds a private group name, which Gson reads and writes under the JSON key "name". toString
 * renders it as PrivateGroup{name='x'}.
 */
package unified.vpn.sdk;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public class PrivateGroup {

    @SerializedName("name")
    @NonNull
    private String name;

    public PrivateGroup(@NonNull String name) {
        this.name = name;
    }

    @NonNull
    public String getName() {
        return name;
    }

    @NonNull
    @Override
    public String toString() {
        return "PrivateGroup{" +
                "name='" + name + '\'' +
                '}';
    }
}
