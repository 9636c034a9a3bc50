package app.callbacks;

import org.jetbrains.annotations.Nullable;

/**
 * The value may be null, which is a separate case from an empty string.
 */
public interface StringCallback {
    void onValue(@Nullable String value);  // Método para manejar un valor de tipo String, que puede ser nulo.
}
