/*
 * Holds only a shared logger for implementers of this interface.
 */
package unified.vpn.sdk;

interface Tls12Api19Compat {
    Logger LOGGER = Logger.create("Tls12Api19Compat");
}
