/*
 * A Gson model built only through its Builder. FireshieldConfigProvider serializes it and then
 * rewrites the file of each entry under category_rules.
 */
package unified.vpn.sdk;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Fireshield's filtering setup: the lookup services, the categories and the rules filling them.
 */
public class FireshieldConfig {

    @NonNull
    @SerializedName("services")
    private final List<String> services;

    @NonNull
    @SerializedName("categories")
    private final List<FireshieldCategory> categories;

    /**
     * The key must stay category_rules, because FireshieldConfigProvider looks up that key to fix
     * the file paths.
     */
    @NonNull
    @SerializedName("category_rules")
    private final List<FireshieldCategoryRule> categoryRules;

    /**
     * Keeps the builder's own lists rather than copies, so anything added to the builder after
     * build also shows up in the built config.
     */
    private FireshieldConfig(@NonNull Builder builder) {
        this.services = builder.services;
        this.categories = builder.categories;
        this.categoryRules = builder.categoryRules;
    }

    /**
     * Each add appends in call order and keeps duplicates. Building with nothing added gives empty
     * lists, which Gson writes as empty arrays.
     */
    public static class Builder {
        @NonNull
        private final List<String> services = new ArrayList<>();
        @NonNull
        private final List<FireshieldCategory> categories = new ArrayList<>();
        @NonNull
        private final List<FireshieldCategoryRule> categoryRules = new ArrayList<>();

        @NonNull
        public Builder addService(@NonNull String service) {
            services.add(service);
            return this;
        }

        @NonNull
        public Builder addCategory(@NonNull FireshieldCategory category) {
            categories.add(category);
            return this;
        }

        @NonNull
        public Builder addCategoryRule(@NonNull FireshieldCategoryRule rule) {
            categoryRules.add(rule);
            return this;
        }

        @NonNull
        public FireshieldConfig build() {
            return new FireshieldConfig(this);
        }
    }
}
