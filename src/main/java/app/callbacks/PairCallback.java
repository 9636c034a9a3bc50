package app.callbacks;

import org.jetbrains.annotations.Nullable;

/**
 * Either string may be null independently of the other.
 */
public interface PairCallback {
    void onPairReceived(@Nullable String first, @Nullable String second);  // Método para manejar la recepción de un par de valores de tipo String, que pueden ser nulos.
}
