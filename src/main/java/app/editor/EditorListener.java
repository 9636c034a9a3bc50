package app.editor;

import org.jetbrains.annotations.NotNull;

/**
 * Callbacks the editor raises on its host; setTitle is declared never to receive null.
 */
public interface EditorListener {
    void collapse();  // Método para colapsar la interfaz del editor.
    void setTitle(@NotNull String s);  // Método para establecer el título del editor.
    void expand();  // Método para expandir la interfaz del editor.
    void showKeyboard();  // Método para mostrar el teclado.
    void clear();  // Método para limpiar el estado del editor.
    void onAddViewListener();  // A view (emoji or layout) was added to the editor.
}
