/*
 * A Gson-serialized pair naming a category and the rule file whose domains fill it.
 */
package unified.vpn.sdk;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

/**
 * Assigns the domains of a rule file to a category.
 */
public class FireshieldCategoryRule {

    @NonNull
    @SerializedName("category")
    private final String category;

    /**
     * May be relative. FireshieldConfigProvider turns a relative path into an absolute one under
     * its root directory and keeps absolute paths as given.
     */
    @NonNull
    @SerializedName("file")
    private final String file;

    private FireshieldCategoryRule(@NonNull String category, @NonNull String file) {
        this.category = category;
        this.file = file;
    }

    public static class Builder {
        @NonNull
        public static FireshieldCategoryRule fromFile(@NonNull String category, @NonNull String file) {
            return new FireshieldCategoryRule(category, file);
        }
    }
}
