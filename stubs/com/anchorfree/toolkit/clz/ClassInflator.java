// Stand-in for com.anchorfree.toolkit.clz.ClassInflator (AnchorFree toolkit, not served): creates
// the class a ClassSpec names through its no-argument constructor, also of a class that is not public.
package com.anchorfree.toolkit.clz;

import androidx.annotation.NonNull;

import java.lang.reflect.Constructor;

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
            Constructor<?> constructor = Class.forName(spec.getType()).getDeclaredConstructor();
            constructor.setAccessible(true);
            return (T) constructor.newInstance();
        } catch (Throwable t) {
            throw new ClassInflateException(t);
        }
    }
}
