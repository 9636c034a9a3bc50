package unified.vpn.sdk;

/**
 * What a ping measured: the replies against the requests and their mean round trip.
 */
class PingResult {

    /**
     * A ping that got no answer to report.
     */
    static final PingResult EMPTY_RESULT = new PingResult(0, 0, 0);

    private final int sent;
    private final int received;
    private final long averageMs;

    public PingResult(int sent, int received, long averageMs) {
        this.sent = sent;
        this.received = received;
        this.averageMs = averageMs;
    }

    @Override
    public String toString() {
        return "PingResult{sent=" + sent + ", received=" + received + ", averageMs=" + averageMs + '}';
    }
}
