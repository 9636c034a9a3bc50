package app.callbacks;

import org.jetbrains.annotations.NotNull;

/**
 * The value is declared non-null, but the index comes with no stated range.
 */
public interface IndexedStringCallback {
    void onIndexedValue(int index, @NotNull String value);  // Método para manejar un valor de tipo String asociado con un índice.
}
