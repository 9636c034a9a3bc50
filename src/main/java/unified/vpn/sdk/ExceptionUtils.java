/*
 * Builds error text for a failed API request by joining the request's string form with the
 * response's string form or with a given message.
 */
package unified.vpn.sdk;

import okhttp3.Response;

class ExceptionUtils {

    public static String createMessage(ApiRequest request, Response response) {
        StringBuilder builder = new StringBuilder();
        builder.append("Error on request ");
        builder.append(request.toString());
        // Two spaces follow the colon, giving "Error on request R with response:  S".
        builder.append(" with response:  ");
        builder.append(response.toString());
        return builder.toString();
    }

    public static String createMessage(ApiRequest request, String message) {
        StringBuilder builder = new StringBuilder();
        builder.append("Error on request ");
        builder.append(request.toString());
        builder.append(" ");
        builder.append(message);
        return builder.toString();
    }
}
