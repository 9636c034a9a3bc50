// Stand-in for com.anchorfree.toolkit.clz.ClassSpec (AnchorFree toolkit, not served): names a class
// by its type so it can be stored, sent between processes and created later.
package com.anchorfree.toolkit.clz;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ClassSpec<T> implements Serializable {

    @NonNull
    @SerializedName("type")
    private final String type;

    private ClassSpec(@NonNull String type) {
        this.type = type;
    }

    @NonNull
    public static <T> ClassSpec<T> createClassSpec(@NonNull Class<? extends T> clz) {
        return new ClassSpec<>(clz.getName());
    }

    @NonNull
    public String getType() {
        return type;
    }

    /**
     * Specs naming the same class are equal, also after a trip through a parcel or JSON.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof ClassSpec && type.equals(((ClassSpec<?>) o).type);
    }

    @Override
    public int hashCode() {
        return type.hashCode();
    }

    @Override
    public String toString() {
        return "ClassSpec{type='" + type + "'}";
    }
}
