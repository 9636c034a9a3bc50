package unified.vpn.sdk;

/**
 * Posted when the tracker config changed and the notification is to be shown again.
 */
class NotificationUpdateEvent {
}
