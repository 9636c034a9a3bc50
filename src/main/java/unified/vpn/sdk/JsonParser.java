/*
 * Parses a string into an instance of the requested type.
 */
package unified.vpn.sdk;

interface JsonParser {

    <T> T parse(String in, Class<T> type);

}
