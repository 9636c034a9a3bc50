package unified.vpn.sdk;

/**
 * Posted when the stored notification config changed.
 */
class ConfigUpdatedEvent {
}
