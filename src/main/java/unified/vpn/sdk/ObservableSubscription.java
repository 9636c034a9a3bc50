/*
 * A handle whose only operation is cancel.
 */
package unified.vpn.sdk;

public interface ObservableSubscription {

    void cancel();
}
