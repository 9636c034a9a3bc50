package app.callbacks;

/**
 * Has a single method, so a lambda or method reference can implement it.
 */
public interface IndexCallback {
    void onIndexChanged(int index);  // Método para manejar el cambio de índice.
}
