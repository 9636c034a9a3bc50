/*
 * Callback interface receiving a ConfigControllerChange through its single listen method.
 */
package unified.vpn.sdk;

import androidx.annotation.NonNull;

interface ConfigControllerChangeListener {
    void listen(@NonNull ConfigControllerChange configControllerChange);
}
