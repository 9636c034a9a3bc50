package app.callbacks;

import org.jetbrains.annotations.Nullable;

/**
 * Each of the three values may be null on its own, so check each one.
 */
public interface TripleStringCallback {

    void onResult(@Nullable String first, @Nullable String second, @Nullable String third);  // Método para manejar el resultado de tres valores de tipo String, que pueden ser nulos.
}
