package unified.vpn.sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide registry of the SDK's dependencies. UnifiedSdkDeps.configure registers a factory per
 * type; provide builds, or for shared objects returns, the instance.
 */
class DepsLocator {

    @NonNull
    private static final DepsLocator INSTANCE = new DepsLocator();

    @NonNull
    private final Map<Class<?>, DepsFactory<?>> factories = new HashMap<>();

    @NonNull
    public static DepsLocator instance() {
        return INSTANCE;
    }

    public synchronized <T> void register(@NonNull Class<T> type, @NonNull DepsFactory<? extends T> factory) {
        factories.put(type, factory);
    }

    /**
     * Registers one shared object; every provide returns it.
     */
    public <T> void registerSingleton(@NonNull Class<T> type, @NonNull T value) {
        register(type, deps -> value);
    }

    @NonNull
    public <T> T provide(@NonNull Class<T> type) {
        return provide(type, null);
    }

    /**
     * Throws when nothing is registered for the type or its factory gives null.
     */
    @NonNull
    @SuppressWarnings("unchecked")
    public synchronized <T> T provide(@NonNull Class<T> type, @Nullable Map<String, Object> deps) {
        DepsFactory<?> factory = factories.get(type);
        if (factory == null) {
            throw new IllegalStateException("No dependency registered for " + type.getName());
        }
        T value = (T) factory.create(deps);
        if (value == null) {
            throw new IllegalStateException("Dependency " + type.getName() + " created null for " + deps);
        }
        return value;
    }

    public interface DepsFactory<T> {
        @Nullable
        T create(@Nullable Map<String, Object> depsMap);
    }
}
