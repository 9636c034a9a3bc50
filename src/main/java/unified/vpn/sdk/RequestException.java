/*
 * Carries a failed API request's HTTP status, result body and error text, with a message built
 * from the request and result.
 */
package unified.vpn.sdk;

public class RequestException extends PartnerRequestException {

    /**
     * Being transient, the request is skipped by Java serialization, so getRequest returns null on
     * a deserialized copy.
     */
    private final transient ApiRequest request;
    private final int httpCode;
    private final String error;
    private final String result;

    public RequestException(ApiRequest request, int httpCode, String result, String error) {

        super(ExceptionUtils.createMessage(request, result));

        this.request = request;
        this.httpCode = httpCode;
        this.error = error;
        this.result = result;
    }

    public String getError() {

        return error;
    }

    public int getHttpCode() {

        return httpCode;
    }

    public ApiRequest getRequest() {

        return request;
    }

    public String getResult() {

        return result;
    }
}
