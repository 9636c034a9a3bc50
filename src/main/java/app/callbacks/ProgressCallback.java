package app.callbacks;

/**
 * Declares two methods, so a lambda cannot implement it and a class must supply both.
 */
public interface ProgressCallback {
    void onProgress(int progress);  // Método para manejar las actualizaciones de progreso.
    void onIndexSelected(int index);  // Método para manejar la selección de un índice.
}
