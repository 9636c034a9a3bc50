package app.callbacks;

/**
 * Has a single method, so a lambda or method reference can implement it.
 */
public interface Reloadable {
    void reload(); // Método para recargar algo, definido en una clase implementadora.
}
