package app.callbacks;

/**
 * The position is passed on as is, so bounds checks fall to the implementer.
 */
public interface ItemClickListener {
    void onItemClick(int position);  // Método para manejar clics en elementos, proporcionando el índice del elemento clickeado.
}
