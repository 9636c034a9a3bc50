/*
 * Declares an interface whose only member is a shared logger tagged FileCombiner.
 */
package unified.vpn.sdk;

interface FileCombiner {
    Logger LOGGER = Logger.create("FileCombiner");
}
