/*
 * Declares an empty, package-private interface with no methods or constants.
 */
package unified.vpn.sdk;

interface PartnerAndroidExtensions {
}
