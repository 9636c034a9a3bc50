package app.callbacks;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Only the third argument may be null; the other six are declared non-null.
 */
public interface AuthCallback {

    void onSubmit(@NotNull String first, @NotNull String second, @Nullable String third, @NotNull String fourth, @NotNull String fifth, @NotNull String sixth, @NotNull String seventh);  // Método para manejar la entrega de datos con múltiples parámetros de tipo String.

    public static final class CallbackWithDefaults {
        /**
         * Fills the seventh argument with an empty string so the non-null contract holds; callers
         * give only six.
         */
        public static void invokeWithDefaults(final AuthCallback callback, String first, String second, String third, String fourth, String fifth, String sixth) {
            callback.onSubmit(first, second, third, fourth, fifth, sixth, "");  // Método estático para invocar el callback con un valor predeterminado en una posición de parámetro.
        }
    }
}
