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
}
