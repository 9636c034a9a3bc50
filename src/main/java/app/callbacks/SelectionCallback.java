package app.callbacks;

import org.jetbrains.annotations.NotNull;

/**
 * The argument is declared non-null, so implementations need no null check.
 */
public interface SelectionCallback {
    void onSelected(@NotNull String url);  // Método para manejar la selección de una opción, dada como un String no nulo.
}
