package app.callbacks;

/**
 * Has a single method, so a lambda or method reference can implement it.
 */
public interface BooleanCallback {
    void onToggled(boolean state);  // Método para manejar cuando un valor booleano ha cambiado.
}
