package app.editor;

/**
 * Constant order fixes ordinal() and values(), so inserting a constant shifts every later ordinal.
 */
public enum ContentType {
    TEXT,  // Representa contenido de texto.
    IMAGE,  // Representa contenido de imagen.
    EMOJI;  // Representa contenido de emoji.

}
