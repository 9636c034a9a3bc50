package app.callbacks;

/**
 * Nothing is passed, so no result or error reaches the implementer.
 */
public interface VoidCallback {
    void onComplete();  // Método para manejar la finalización de una operación.
}
