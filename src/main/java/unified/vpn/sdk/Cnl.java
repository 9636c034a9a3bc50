package unified.vpn.sdk;

/**
 * A carrier's CNL: the list of networks on which the VPN connects or stays off. It is kept per
 * carrier by CarrierCnl.
 */
public interface Cnl {
}
