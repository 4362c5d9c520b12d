/*
 * Each event passes down three names: onConnected, onServiceConnected, onServiceBound, and the
 * same for disconnecting. Overriding a name stops the chain there, so a client overrides only the
 * name it uses; the final names do nothing.
 */
package unnamed;

/**
 * Told when the connection to the playback service is made and when it is lost. Clients name
 * these onServiceConnected/onServiceDisconnected or onServiceBound/onServiceUnbound; the
 * connection's calls reach them through the defaults.
 */
public interface PlaybackCallback {
    default void onConnected() {
        onServiceConnected();
    }

    default void onDisconnected() {
        onServiceDisconnected();
    }

    default void onServiceConnected() {
        onServiceBound();
    }

    default void onServiceDisconnected() {
        onServiceUnbound();
    }

    default void onServiceBound() {
    }

    default void onServiceUnbound() {
    }
}
