// Stand-in for com.anchorfree.toolkit.utils.ObjectHelper (AnchorFree toolkit, not served).
package com.anchorfree.toolkit.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ObjectHelper {

    @NonNull
    public static <T> T requireNonNull(@Nullable T value) {
        if (value == null) {
            throw new NullPointerException("Required value was null");
        }
        return value;
    }

    /**
     * For a value the caller knows is set although it is typed nullable.
     */
    @NonNull
    @SuppressWarnings("ConstantConditions")
    public static <T> T castToNonNull(@Nullable T value) {
        return value;
    }

    public static boolean equals(@Nullable Object a, @Nullable Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
