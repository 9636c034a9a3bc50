package app.callbacks;

/**
 * Has a single method, so a lambda or method reference can implement it.
 */
public interface Dismissible {

    void dismiss();  // Método para descartar o cerrar algo, definido en una clase implementadora.
}
