/*
 * A Gson-serialized pair naming a category and the action applied to it, written under the keys
 * category and type.
 */
package unified.vpn.sdk;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

/**
 * What Fireshield does with a category's traffic, e.g. "block".
 */
public class FireshieldCategory {

    @NonNull
    @SerializedName("category")
    private final String category;

    @NonNull
    @SerializedName("type")
    private final String type;

    private FireshieldCategory(@NonNull String category, @NonNull String type) {
        this.category = category;
        this.type = type;
    }

    /**
     * Only static factories are offered, and block is the only one, so every category built here
     * has type block.
     */
    public static class Builder {
        @NonNull
        public static FireshieldCategory block(@NonNull String category) {
            return new FireshieldCategory(category, "block");
        }
    }
}
