package app.callbacks;

import org.jetbrains.annotations.Nullable;

/**
 * The text may be null, which is a separate case from an empty string.
 */
public interface SingleStringCallback {
    void onText(@Nullable String s);  // Método para manejar un texto, que puede ser nulo.
}
