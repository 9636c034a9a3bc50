/*
 * Holds two immutable long delays, an initial one and a test one. Each is exposed both as a
 * package field and through a getter.
 */
package unified.vpn.sdk;

class ProbeConfig {
    final long initialSecondsDelay;
    final long testSecondsDelay;

    public ProbeConfig(long initialSecondsDelay, long testSecondsDelay) {
        this.initialSecondsDelay = initialSecondsDelay;
        this.testSecondsDelay = testSecondsDelay;
    }

    public long getInitialSecondsDelay() {
        return initialSecondsDelay;
    }

    public long getTestSecondsDelay() {
        return testSecondsDelay;
    }
}
