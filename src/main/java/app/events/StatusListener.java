package app.events;

import org.jetbrains.annotations.Nullable;

/**
 * Declares two methods; the message may be null, and the enabled flag is passed as is.
 */
public interface StatusListener {
    void onMessage(@Nullable String s);  // Método para manejar mensajes de estado.
    void onEnabledChanged(boolean enabled);  // Método para manejar el cambio de estado de habilitación.
}
