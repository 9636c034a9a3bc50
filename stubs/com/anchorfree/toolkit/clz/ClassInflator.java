// Stand-in for com.anchorfree.toolkit.clz.ClassInflator (AnchorFree toolkit, not served): creates
// the class a ClassSpec names through its no-argument constructor.
package com.anchorfree.toolkit.clz;

import androidx.annotation.NonNull;

public class ClassInflator {

    @NonNull
    private static final ClassInflator INSTANCE = new ClassInflator();

    @NonNull
    public static ClassInflator getInstance() {
        return INSTANCE;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public <T> T inflateClass(@NonNull ClassSpec<T> spec) {
        try {
            return (T) Class.forName(spec.getType()).getDeclaredConstructor().newInstance();
        } catch (Throwable t) {
            throw new ClassInflateException(t);
        }
    }
}
