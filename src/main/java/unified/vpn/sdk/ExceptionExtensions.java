/*
 * Declares an empty package-private interface with no members or constants.
 */
package unified.vpn.sdk;

interface ExceptionExtensions {

}
