/*
 * Declares a package-private interface with no members.
 */
package unified.vpn.sdk;

interface AndroidExtensions {
}
